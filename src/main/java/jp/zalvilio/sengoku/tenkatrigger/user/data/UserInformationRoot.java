package jp.zalvilio.sengoku.tenkatrigger.user.data;

/**
 * Pairs a result code with a user record. The value is null until set.
 */
public class UserInformationRoot {

	private int result;

	private UserInformation value;

	/**
	 * @return result
	 */
	public int getResult() {
		return result;
	}

	/**
	 * @param result
	 *            セットする result
	 */
	public void setResult(int result) {
		this.result = result;
	}

	/**
	 * @return value
	 */
	public UserInformation getValue() {
		return value;
	}

	/**
	 * @param value
	 *            セットする value
	 */
	public void setValue(UserInformation value) {
		this.value = value;
	}

}
