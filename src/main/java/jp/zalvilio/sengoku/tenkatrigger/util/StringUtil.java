package jp.zalvilio.sengoku.tenkatrigger.util;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字列ユーティリティ
 */
public class StringUtil {

	/**
	 * Name line width in full-width characters, which is 16 points.
	 */
	private final static int LIMIT_LINE_CHARA_NUM = 8;


	/**
	 * 半角文字数を二倍幅起算で取得します。
	 * @param s 文字列
	 * @return		二倍幅起算での文字数
	 */
	public static int getLengthPoint(final String s) {
		// Counts per UTF-16 unit. ASCII and half-width katakana score 1 and everything else scores
		// 2, so "あa" scores 3.
		int nLen = s.length();
		int len = 0;

		for (int i = nLen - 1; 0 <= i; --i) {
			int c = s.codePointAt(i);
			len += isHalfChar(c) ? 1 : 2;
		}

		return len;
	}


	/**
	 * 引数の文字が半角文字か否かを返します。
	 * @param	c 文字
	 * @return	半角文字か否か
	 */
	private final static boolean isHalfChar(final int c) {
		return ((0 <= c) && (c <= 0x007F))
				|| ((0xFF61 <= c) && (c <= 0xFF9F));
	}


	/**
	 * 指定された文字数で文字列を切り取ります。
	 * @param str			文字列
	 * @param pt			文字数制限
	 * @return	切り取った文字列
	 */
	public final static String restrictString(String str, int pt) {


		// pt is in full-width characters, so the point limit is pt*2. For example, "あいうえお" with pt
		// 4 scores 10 > 8, fits 4 chars and returns "あいう…", dropping one more to make room for the
		// ellipsis. pt must be at least 1, or substring receives -1.
		if ((getLengthPoint(str) > (pt * 2))) {

			// 制限内に収まる文字数を取得する
			int lengthIndex = getLengthIndex(str, pt);

			// 後ろに"…"を付け、制限内に切り取った文字列を返す
			str = new StringBuilder(str.substring(0, lengthIndex-1)).append("\u2026").toString();
		}


		return str;
	}



	/**
	 * 【全角：2半角：1】指定された文字数で文字が収まるようなインデックスを取得します。
	 * @param s				文字列
	 * @param limitLength	文字数制限
	 * @return	インデックス
	 */
	private static int getLengthIndex(String s, int limitLength) {
		int nLen = s.length();
		limitLength *=2;
		int len = 0;
		int lenIndex = 0;
		for (int i = 0; i < nLen; ++i) {
			int c = s.codePointAt(i);
			len += isHalfChar(c) ? 1 : 2;
			if(len > limitLength){
				break;
			}
			lenIndex++;
		}
		return lenIndex;
	}

	/**
	 * 文字列を適切に改行します。
	 * @param str			文字列
	 * @param strPoint		一行の文字数
	 * @return	改行処理を行われた文字列
	 */
	public static String appendEnter(String str, int strPoint)
	{
		// Counts characters, not points, and inserts only one newline: "abcdefghij" with 8 becomes
		// "abcdefgh\nij".
		int length = str.length();

		// テキスト全体が一行の文字数を超えているか確認
		if (length > strPoint) {
			// 適度に一行にテキストがなるようにする
			str = TextUtils.substring(str, 0, strPoint) + "\n"
					+ TextUtils.substring(str, strPoint, length);
		}

		return str;
	}

	/**
	 * 文字列の前後にある空白を除去します。
	 * @param orgStr	文字列
	 * @return	文字列
	 */
	public static String trimSpace(String orgStr) {

			char[] val = orgStr.toCharArray();

			int len = val.length;
			int st = 0;
			char[] chars = val;
			// Trims control characters, ASCII space and the ideographic space U+3000 from both
			// ends. Returns orgStr itself when nothing is trimmed.
			while ((st < len) && ((chars[st] <= ' ') || (chars[st] == '　'))) {
					st++;
			}
			while ((st < len) && (((chars[(len - 1)] <= ' ') || (chars[(len - 1)] == '　')))) {
					len--;
			}
			return ((st <= 0) && (len >= val.length)) ? orgStr : orgStr.substring(st, len);
	}

	/**
	 * 文字列の追い出し処理を行います。
	 * @param strName		文字列
	 */
	public static void setCharacterNameText(TextView nameTextView, String strName, float fontScale, int line1FontSize, int line2FontSize)
	{
		// 半角16文字 or 全角8文字を超えるかのチェック
		if(LIMIT_LINE_CHARA_NUM*2 < StringUtil.getLengthPoint(strName))
		{
			// Over 16 points uses the two-line size. Both sizes are in pixels scaled by fontScale.
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line2FontSize * fontScale);
		}
		else
		{
			nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, line1FontSize * fontScale);
		}

		// Breaks after 8 characters whatever their width.
		strName = StringUtil.appendEnter(strName, LIMIT_LINE_CHARA_NUM);

		// 文字列をセットします。
		nameTextView.setText(strName);
	}

}
/* EOF */
