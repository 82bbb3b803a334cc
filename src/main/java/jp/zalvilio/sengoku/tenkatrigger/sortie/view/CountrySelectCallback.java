package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

/**
 * 国のタップ時の処理
 *
 */
public interface CountrySelectCallback {

	/**
	 * 国選択時のコールバック
	 * 
	 * @param countryId
	 *            国ID
	 * @param countryName
	 *            国名
	 */
	void onCountorySelect(int countryId, String countryName);
}
