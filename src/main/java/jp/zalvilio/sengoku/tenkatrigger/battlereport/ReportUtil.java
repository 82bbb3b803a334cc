package jp.zalvilio.sengoku.tenkatrigger.battlereport;

/**
 * ログ表示レイアウトの文字列を処理する
 *
 */
public class ReportUtil {

	/**
	 * One builder is shared by every method. Each call clears it and returns a new String, so
	 * calls must not overlap across threads.
	 */
	private static final StringBuilder sb = new StringBuilder();
	
	/**
	 * 開始終了時間の文字列を作成する
	 * @return 加工された日付文字列（ex. 出陣 XX/XX XX:XX 帰還予定 XX/XX XX:XX）
	 */
	public static String makeStartEndTime(String datetime, String lasttime){
		sb.setLength(0);
		sb.append("出陣 ");
		// Keeps characters 5 to 15, 11 characters in all. Both inputs need at least 16 characters,
		// or substring throws.
		sb.append(datetime.substring(5, 16));
		sb.append(" 帰還予定 ");
		sb.append(lasttime.substring(5, 16));
		return sb.toString();
	}
	
	/**
	 * 出陣タグの文字列を作成する
	 * @return 加工された文字列（ex. < お市 > 出陣中,　< お市 >退却中）
	 */
	public static String makeNowSortie(String message, boolean retreat){
		sb.setLength(0);
		sb.append("< ");
		sb.append(message);
		sb.append(" >");
		
		if(retreat){//帰還処理時
			sb.append("退却中");
		}else{
			sb.append(" 出陣中");
		}
		
		return sb.toString();
	}
	
	/**
	 * 過去ログにつけるタグの文字列を作成する
	 * @return 加工された文字列（ex. < お市 > 詳細）
	 */
	public static String makePastSortie(String message){
		sb.setLength(0);
		sb.append("< ");
		sb.append(message);
		sb.append(" >");
		sb.append(" 詳細");
		
		return sb.toString();
	}
}
