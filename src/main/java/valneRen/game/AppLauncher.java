/*
 * Runs the recharge window as a chain of account-centre requests kept in static fields. open asks
 * for the product list, and onProductsLoaded lays out one row per product plus a back button.
 * update waits while a request is out, then turns a press-and-release on a row into a
 * charge-address request through launch and sets payStep to 1. The later steps fit each payment
 * type: startPay and submitOrder place an order (12) and handleType12 then queries it (13), while
 * payWithGoogle hands over to Google billing. clearOrder runs when handleType13 reports a result
 * and frees the order recorded for the selected product.
 */
package valneRen.game;

import java.nio.charset.StandardCharsets;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseUtil;
import scriptAPI.extAPI.GoogleInApp;

/*
 * 充值页：向账号中心要商品列表（11 号，由 PassportConnector 读入下面的数组），选商品后要充值地址（17 号），
 * 再按商品的支付方式付款：下单（12 号）、查单（13 号），或交给渠道、Google 支付。
 * launchState：-1 关闭，0 开着。payStep：0 选商品，1 付款中，2 已下单、查单中，3 结束（PassportConnector 设）
 */
public class AppLauncher {

	public static int launchState = -1;
	/* 要充值地址的用途，launch 时记为 chargeState：1 买商品，3 Google 支付的地址；-1 为不显示等待 */
	public static int launchMode = 1;
	/**
	 * This copies launchMode at the moment of launch, so changing launchMode afterwards does not
	 * alter the use of a request already sent.
	 */
	public static int chargeState = -1;
	public static String chargeUrl = "";
	/**
	 * Set while the product-list request is out; update clears it once the wait box has gone.
	 */
	public static boolean loading;
	public static int payStep;
	public static int selectedProduct;
	/* 未完成的订单号 */
	public static String pendingOrder;

	/* 商品列表（11 号回应每行：名字`编号`价格`支付方式[`Google 商品号]`说明；最后一行：说明`标题） */
	public static String[] productNames;
	public static int[] productIds;
	public static String[] productPrices;
	public static String[] productSkus;
	public static String[] productDescs;
	public static int[] payTypes;
	public static String footerText = "";
	public static String footerTitle = "";
	/* 每个商品编号一格：本次下过、还没有结果的订单号（UTF-8），null 为没有 */
	public static int[] cachedIds;
	/**
	 * Each entry lines up with the cachedIds entry at the same index, and BaseMath.isContains on a
	 * product's id finds that slot.
	 */
	public static byte[][] cachedData;

	static int selected = -1;
	/* 窗口 {x, y, w, h}，各商品行，最后是返回按钮 */
	static int[] rect = new int[4];
	static int[][] rows = new int[0][];

	/* 打开充值页，要商品列表 */
	public static void open(){
		launchState = 0;
		payStep = 0;
		selectedProduct = 0;
		selected = -1;
		productNames = null;
		// If the request could not be submitted there is no wait box, and update closes the page
		// because productNames is still null.
		loading = ArmyHandler.request(11, "pay/products.action");
		if(loading)
			DrawUtil.showLoading("获取商品列表");
	}

	/* 商品列表到了：排出各行 */
	public static void onProductsLoaded(){
		DrawUtil.loading = false;
		int w = Math.min(BaseUtil.getScreenW() - 60, 600), h = Math.min(BaseUtil.getScreenH() - 40, 400);
		rect = new int[]{(BaseUtil.getScreenW() - w) / 2, (BaseUtil.getScreenH() - h) / 2, w, h};
		int bh = DrawUtil.getButtonHeight(28), bw = DrawUtil.getButtonWidth(28);
		// The number of rows is capped by the window height. For h = 400 and bh = 40 it is
		// (400-45-40-50)/46 = 5, so a sixth product gets no row.
		int n = Math.min(productNames.length, (h - 45 - bh - 50) / (bh + 6));
		rows = new int[n + 1][];
		for(int i = 0; i < n; i++)
			rows[i] = new int[]{rect[0] + 20, rect[1] + 45 + i * (bh + 6), w - 40, bh};
		// The back button is the last row, at index n, in the bottom-right corner; update and draw
		// both rely on that position.
		rows[n] = new int[]{rect[0] + w - bw - 20, rect[1] + h - bh - 12, bw, bh};
	}

	/* 要充值地址：identity 为要地址的是什么（商品编号，或 Google 支付的应用），用途记为 launchMode */
	public static void launch(String identity){
		chargeState = launchMode;
		chargeUrl = "";
		ArmyHandler.request(17, "pay/charge-url.action", "identity", identity);
	}

	/* 6400 号渠道付款：按 PayChannel6400.payMode 下单 */
	public static void startPay(int product){
		ArmyHandler.request(12, "pay/order.action", "product", "" + productIds[product], "mode", "" + GamePages.PayChannel6400.payMode);
		DrawUtil.showLoading("提交订单");
	}

	/* 2910 号渠道：订单号由客户端生成，记在所选商品的格里，提交到渠道的充值地址 */
	public static void submitOrder(String orderId){
		// If the product has no cache slot, the order is still kept in pendingOrder but is not
		// marked in the list.
		int slot = BaseMath.isContains(productIds[selectedProduct], cachedIds);
		if(slot >= 0)
			cachedData[slot] = orderId.getBytes(StandardCharsets.UTF_8);
		pendingOrder = orderId;
		payStep = 2;
		ArmyHandler.request(12, "pay/order.action", "product", "" + productIds[selectedProduct], "order", orderId);
		DrawUtil.showLoading("提交订单");
	}

	/* Google 支付：商品号来自列表，订单号为时间；之后的结果由 Google 支付自己通知 */
	public static void payWithGoogle(){
		payStep = 0;
		// payStep returns to 0 straight away because Google billing reports the result itself;
		// chargeUrl is the address received from request 17.
		GoogleInApp.reqPurchase(GoogleInApp.getProdution(selectedProduct), "" + BaseUtil.getCurTime(), chargeUrl);
	}

	/* 订单结束：放掉所选商品记下的订单 */
	public static void clearOrder(){
		int slot = BaseMath.isContains(productIds[selectedProduct], cachedIds);
		if(slot >= 0)
			cachedData[slot] = null;
		pendingOrder = null;
	}

	/* 12 号下单：1`订单号；再查这张订单 */
	public static void handleType12(String response){
		String[] f = ArmyHandler.fields(response);
		if(f == null){
			// fields has already shown the error, so this only ends the payment step.
			payStep = 0;
			return;
		}
		pendingOrder = f[1];
		payStep = 2;
		ArmyHandler.request(13, "pay/query.action", "order", f[1]);
	}

	/* 13 号查单：1`订单号`状态（1 已付款，0 未付款） */
	public static void handleType13(String response){
		String[] f = ArmyHandler.fields(response);
		if(f == null){
			payStep = 0;
			return;
		}
		DrawUtil.loading = false;
		// A status of "1" means paid. Any other status shows the order number as unpaid, and the
		// order is cleared either way.
		DrawUtil.showMessage(f[2].equals("1") ? "充值成功" : "订单 " + f[1] + " 未付款");
		payStep = 0;
		clearOrder();
	}

	/* 答 -1 为还开着，0 为关闭 */
	public static int update(){
		if(launchState < 0)
			return 0;
		// While a request is out, taps are ignored and the window stays open.
		if(loading || payStep == 1 || payStep == 2){
			// 等账号中心回应：超时为失败；等待框被回应关掉、又没有下一个请求时结束
			if(DrawUtil.getLoadingResult() == 0){
				loading = false;
				payStep = 0;
				DrawUtil.showMessage("连接服务器失败，请稍后再试");
			}else if(!DrawUtil.isBusy()){
				loading = false;
				// payStep 3 is left alone so the next call reaches the channel message below.
				if(payStep != 3)
					payStep = 0;
			}
			return -1;
		}
		if(payStep == 3){
			// 交给渠道的订单：到账由服务器另行通知
			payStep = 0;
			DrawUtil.showMessage("订单已交给支付渠道，到账后会通知");
			return -1;
		}
		// No list after the wait ended (request failed or never sent) closes the page.
		if(productNames == null){
			launchState = -1;
			return 0;
		}
		int touch = DrawUtil.getTouchState();
		// A row is chosen on press (touch 0) and acted on at release (touch 2). If pressed areas
		// overlap, the highest index wins.
		if(touch == 0){
			selected = -1;
			for(int i = 0; i < rows.length; i++){
				int[] r = rows[i];
				if(BaseInput.isPointerAction(BaseInput.POINTER_PRESSED, r[0], r[1], r[2], r[3])){
					DrawUtil.pressArea(r[0], r[1], r[2], r[3]);
					selected = i;
				}
			}
		}else if(touch == 2 && selected >= 0){
			int i = selected;
			selected = -1;
			// Releasing on the last row, the back button, closes the page.
			if(i == rows.length - 1){
				launchState = -1;
				return 0;
			}
			selectedProduct = i;
			launchMode = 1;
			launch("" + productIds[i]);
			// Setting payStep to 1 after the request makes the next update wait for the charge
			// address.
			payStep = 1;
			DrawUtil.showLoading("获取充值地址");
		}
		return -1;
	}

	public static void show(){
		draw();
	}

	public static void draw(){
		if(launchState < 0 || productNames == null)
			return;
		int x = rect[0], y = rect[1], w = rect[2], h = rect[3];
		DrawUtil.drawFrame(2, x, y, w, h);
		DrawUtil.drawString(footerTitle, x + (w - BasePaint.getStringWidth(footerTitle)) / 2, y + 12, 0xFFCC33, 0, 0);
		for(int i = 0; i < rows.length - 1; i++){
			int[] r = rows[i];
			// A product whose cache slot holds an order number is labelled as still processing.
			int slot = BaseMath.isContains(productIds[i], cachedIds);
			String mark = slot >= 0 && cachedData[slot] != null ? "  (订单处理中)" : "";
			DrawUtil.drawTextButton(r[0], r[1], 28, r[2], productNames[i] + "  " + productPrices[i] + "  " + productDescs[i] + mark, selected == i);
		}
		int[] back = rows[rows.length - 1];
		// The footer text is limited to the width left of the back button.
		DrawUtil.drawText(footerText, x + 20, back[1] + 8, back[0] - x - 30, 0xCCCCCC);
		DrawUtil.drawTextButton(back[0], back[1], 28, back[2], "返回", selected == rows.length - 1);
	}
}
