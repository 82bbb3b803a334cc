// Stand-in for the in-app billing v3 helper (IabHelper): no store is reachable here, so it answers unpaid.
// Setup succeeds, the inventory is empty and a purchase flow ends with "billing unavailable" and no purchase.
// Only a test's own call to setPurchaseForTest(sku) lets one purchase of that product go through; no program code calls it.
package jp.zalvilio.sengoku.tenkatrigger.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * アプリ内課金ヘルパー.
 * 結果はすべてメインスレッドのリスナーへ非同期に返す. dispose() はまだ返していない結果を捨てる.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	/** 応答コード: 成功 */
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	/** 応答コード: 課金を利用できない */
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/** 応答コード: 所有済み */
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	/** 応答コード: 所有していない */
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	/** テストが購入を許可した商品ID (1回の購入フローで消える) */
	private static final Set<String> sTestPurchasable = new HashSet<String>();
	/** 購入済みで未消費の商品 (ストア側の状態なのでインスタンス間で共有) */
	private static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	/** 公開鍵は使わない (署名を検証する購入データが無い). */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/**
	 * テスト用: 次の1回だけ、この商品IDの購入フローを成功させる.
	 */
	public static void setPurchaseForTest(String sku) {
		synchronized (IabHelper.class) {
			sTestPurchasable.add(sku);
		}
	}

	/**
	 * テスト用: 許可した購入と未消費の購入をすべて消す.
	 */
	public static void resetForTest() {
		synchronized (IabHelper.class) {
			sTestPurchasable.clear();
			sOwned.clear();
		}
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/**
	 * Reports success without binding to any billing service, unlike the real helper, which binds
	 * to Google Play and can report billing as unavailable.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("startSetup");
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * No check that setup has finished or that no other async call is running, unlike the real
	 * helper, which throws IllegalStateException in those cases.
	 */
	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inv = new Inventory();
		synchronized (IabHelper.class) {
			for (Purchase p : sOwned.values()) {
				inv.addPurchase(p);
			}
			logDebug("queryInventoryAsync owned:" + sOwned.keySet());
		}
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
			}
		});
	}

	/**
	 * 購入フロー. 購入画面は出さずに結果を返す: テストが許可した商品だけ購入済みになり、
	 * それ以外は課金利用不可 (所有済みなら応答コード7) で購入情報は null.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		final IabResult result;
		final Purchase purchase;
		synchronized (IabHelper.class) {
			if (sOwned.containsKey(sku)) {
				result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned: " + sku);
				purchase = null;
			} else if (sTestPurchasable.remove(sku)) {
				purchase = new Purchase(sku);
				sOwned.put(sku, purchase);
				result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
			} else {
				result = new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: " + sku);
				purchase = null;
			}
		}
		logDebug("launchPurchaseFlow " + result);
		post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(result, purchase);
			}
		});
	}

	/**
	 * 購入画面を開かないので、待っている購入結果は無い.
	 * @return 常に false (呼び出し側で処理する)
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The real helper returns true and delivers the purchase result when requestCode matches
		// the one given to launchPurchaseFlow.
		return false;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		final IabResult result = consume(purchase);
		post(new Runnable() {
			public void run() {
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
		final List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase p : purchases) {
			results.add(consume(p));
		}
		post(new Runnable() {
			public void run() {
				listener.onConsumeMultiFinished(purchases, results);
			}
		});
	}

	/** 未送信の結果を捨てる. */
	public void dispose() {
		logDebug("dispose");
		// The real helper also unbinds from the billing service here.
		mHandler.removeCallbacksAndMessages(null);
	}

	private IabResult consume(Purchase purchase) {
		synchronized (IabHelper.class) {
			if (sOwned.remove(purchase.mSku) != null) {
				logDebug("consumed " + purchase.mSku);
				return new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku);
			}
		}
		return new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.mSku);
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}

	private void logDebug(String msg) {
		if (mDebugLog) Log.d(TAG, msg);
	}
}
