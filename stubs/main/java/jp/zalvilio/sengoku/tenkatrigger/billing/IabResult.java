// Stand-in for the in-app billing v3 helper's IabResult: the response code and message of one billing operation.
package jp.zalvilio.sengoku.tenkatrigger.billing;

/**
 * 課金処理の結果 (応答コードとメッセージ).
 * 0 が成功、それ以外は失敗 (3: 課金利用不可、7: 所有済み、8: 未所有).
 */
public class IabResult {
	private final int mResponse;
	private final String mMessage;

	IabResult(int response, String message) {
		mResponse = response;
		mMessage = message;
	}

	public int getResponse() {
		return mResponse;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
