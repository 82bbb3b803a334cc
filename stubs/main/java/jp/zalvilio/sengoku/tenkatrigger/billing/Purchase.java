// Stand-in for the in-app billing v3 helper's Purchase: one bought, not yet consumed item (only its product id).
package jp.zalvilio.sengoku.tenkatrigger.billing;

/**
 * 購入済みアイテム. 呼び出し側は受け渡すだけなので、商品IDのみ保持する.
 */
public class Purchase {
	final String mSku;

	Purchase(String sku) {
		mSku = sku;
	}

	@Override
	public String toString() {
		return "Purchase:" + mSku;
	}
}
