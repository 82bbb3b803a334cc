/*
 * Maps a country ID to a kind by scanning ascending upper bounds: IDs up to 18 give 1, 19 to 37
 * give 2, 38 to 57 give 3, and anything above 57 gives 0.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.util;

/** 国変換 */
public class CountryUtil {

	/** IDデータ定数値用 */
	private static final class CountryIdData {
		private final int end_id;
		private final int kind;
		public CountryIdData(int end_id, int kind) {
			this.end_id = end_id;
			this.kind = kind;
		}
	}
	
	/** 国IDの上限と国種別の対応 */
	private static final CountryIdData[] COUNTRY_ID_DATA_TBL = {
		new CountryIdData(18, 1),
		new CountryIdData(37, 2),
		new CountryIdData(57, 3),
	};
	
	/**
	 * IDから国種別を取得<br>
	 * @param countryId 国ID
	 * @return 国種別
	 */
	public static int getCountryKind(final int countryId) {
		int kind = 0;
		for(CountryIdData d:COUNTRY_ID_DATA_TBL) {
			// The first bound at or above the ID wins, so the table must stay in ascending order;
			// e.g. 37 matches the second row.
			if (countryId <= d.end_id) {
				kind = d.kind;
				break;
			}
		}
		return kind;
	}
}
