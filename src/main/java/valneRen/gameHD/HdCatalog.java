package valneRen.gameHD;

/*
 * 商城的回应：请求 0x3160 reqMallGoods（byte 分类, short 页, short 每页）回 0xA160，
 * 请求 0x3162 reqBuyGood（long 商品, short 数量, byte 付款方式）回 0xA162；由 MallPage 读取
 */
public class HdCatalog {

	// 0xA160 商品页：byte 分类（10 起为白银商城）, short 页数, short 当前页, byte 条数, 每条 long 商品, short 图标, int 数量, short 黄金价, short 白银价
	public static void onPacketA160(String s){
		MallPage.onMallGoods(s);
	}

	// 0xA162 购买结果：byte 结果, UTF 提示, BadgeData.read 块, long 商品, int 数量, short 黄金价, short 白银价
	public static void onPacketA162(String s){
		MallPage.onBuyResult(s);
	}
}
