// Stand-in for the in-app billing v3 helper's Inventory: the purchases owned at query time, by product id.
package jp.zalvilio.sengoku.tenkatrigger.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * 所有アイテムの一覧 (商品ID → 購入情報).
 */
public class Inventory {
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	Inventory() {
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.mSku, p);
	}

	/** 商品IDの購入情報を返す. 所有していなければ null. */
	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}
}
