/*
 * Handles Google Play in-app purchases by two routes. The main route runs through
 * BillingClientLifecycle: init sets it up with the Activity, and reqPurchase stores the product
 * and order ids and starts the billing flow once GetIsInitSuccess reports true. The second route
 * uses IabHelper and acts only while iap_is_ok is true: run launches a purchase flow, and results
 * reach mPurchaseFinishedListener, which consumes purchases through mConsumeFinishedListener.
 * mContext comes from init and must be set before any dialog is shown.
 */
package scriptAPI.extAPI;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.gamebox.googlebilling.BillingClientLifecycle;
import com.gamebox.googlebilling.IabHelper;
import com.gamebox.googlebilling.IabResult;
import com.gamebox.googlebilling.Inventory;
import com.gamebox.googlebilling.Purchase;

import valneRen.data.TextRes;
import valneRen.game.AppLauncher;

public class GoogleInApp {

	public static final String TAG = "TrivialDrive";
	public static int mTank = 0;
	/**
	 * Request code passed to launchPurchaseFlow; onActivityResult hands the result on to the
	 * helper.
	 */
	public static final int RC_REQUEST = 10001;
	/**
	 * Product ids scanned by the inventory listener; getProdution indexes this array, so with the
	 * default six ids the valid indexes are 0 to 5.
	 */
	public static String[] productions = { "googleplay_001", "googleplay_002", "googleplay_003", "googleplay_004", "googleplay_005",
			"googleplay_006" };

	/**
	 * Guards every IabHelper call in this class.
	 */
	public static boolean iap_is_ok = false;

	public static IabHelper mHelper;
	public static Activity mContext;
	/**
	 * Last product and order ids requested; each reqPurchase overwrites them, even when billing is
	 * not ready.
	 */
	public static String produceid = "";
	public static String orderid = "";

	/**
	 * Disposes the helper only when the guard is on and the helper exists, but always clears the
	 * reference.
	 */
	public static void destroy() {
		if (iap_is_ok) {
			if (mHelper != null)
				mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * Builds the dialog on the calling thread, unlike showMessage, so callers should already be on
	 * the UI thread.
	 */
	public static void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mContext);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	public static void complain(String message) {
		alert("Error: " + message);
	}

	/**
	 * Returns null only when the array itself is null; an index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getProdution(int index) {
		if(productions==null)
			return null;
		return productions[index];
	}

	public static void init(Activity context) {
		BillingClientLifecycle.getInstance(context).Init();
		mContext = context;
	}

	public static void reqRubyUrl() {
		AppLauncher.launchMode = 3;
		AppLauncher.launch("com.gbc.ruby.gamebox");
	}

	public static void LoginAndRubySuccess(String ReqRubyURL) {
		BillingClientLifecycle.InitUrl(ReqRubyURL);
		BillingClientLifecycle.getInstance(mContext).LoginSuccess();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (iap_is_ok) {
			// Pass on the activity result to the helper for handling
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// A failed result shows an error dialog and skips the consume step.
			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			// Only the product last requested in produceid is consumed; a purchase of any other id
			// is left as it is.
			if (purchase.getSku().equals(produceid)) {
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}
		}
	};
	
	

	public static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			// Walks every configured product id and consumes each owned purchase that passes
			// verifyDeveloperPayload; ids with no purchase are skipped.
			for (int i = 0; i < productions.length; i++) {
				Purchase purchase = inventory.getPurchase(productions[i]);
				if (purchase == null || !verifyDeveloperPayload(purchase))
					continue;
				mHelper.consumeAsync(inventory.getPurchase(productions[i]), mConsumeFinishedListener);
			}
		}
	};

	public static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// Only failures are reported; a successful consume ends silently.
			if (!result.isSuccess()) {
				complain("Error while consuming: " + result);
			}
		}
	};

	public static boolean verifyDeveloperPayload(Purchase p) {
		// payload 不做校验，始终返回 true
		p.getDeveloperPayload();

		return true;
	}
	
	/**
	 * The parameter productions shadows the static array; the single product id it carries goes
	 * into produceid.
	 */
	public static void reqPurchase(String productions, String orderid,String ReqRubyURL) {
		produceid = productions;
		GoogleInApp.orderid = orderid;
		// If billing is not initialized yet, a localized notice is shown instead and no flow
		// starts.
		if (BillingClientLifecycle.getInstance(mContext).GetIsInitSuccess()) {
			BillingClientLifecycle.InitUrl(ReqRubyURL);
			BillingClientLifecycle.getInstance(mContext).launchBillingFlow(produceid,GoogleInApp.orderid);
		} else {
			GoogleInApp.showMessage(TextRes.getText(2778, "di_google提示标题", null),
					TextRes.getText(2779, "di_google提示内容", null));
		}
	}

	/**
	 * Starts the IabHelper purchase for produceid, passing orderid as the last argument, when the
	 * guard is on; otherwise shows the same notice as reqPurchase.
	 */
	public static void run() {
		if (iap_is_ok) {
			mHelper.launchPurchaseFlow(mContext, produceid, RC_REQUEST, mPurchaseFinishedListener, orderid);
		} else {
			// 提示
			GoogleInApp.showMessage(TextRes.getText(2778, "di_google提示标题", null),
					TextRes.getText(2779, "di_google提示内容", null));
		}
		
	}

	/**
	 * Posts to the UI thread so it can be called from any thread; title and message are final so
	 * the inner Runnable can use them.
	 */
	public static void showMessage(final String title, final String message) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mContext).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * Replaces the id list used by getProdution and the inventory scan; after setting null,
	 * getProdution returns null.
	 */
	public static void setProdution(String[] stringArray) { 
		productions = stringArray;
	}

}
