/*
 * Holds banned words loaded from an app asset and tests or masks them inside user text. Either
 * loadCSV or loadTxt must run first; until then checkNGWord returns false and filterNGWord returns
 * its input unchanged. Both loaders fill the shared mWordList and clear it first, so the last file
 * loaded replaces any earlier one, and IOExceptions are printed, not rethrown.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * NGワードユーティリティ<br />
 * <br />
 * メンバー関数の処理途中で発生した例外は全て握りつぶされる<br />
 * e.printStackTraceでログ吐くだけ<br />
 */
public class NGWord
{
	private ArrayList<String> mWordList = new ArrayList<String>();
	private Context mContext;

	public NGWord(Context context)
	{
		this.mContext = context;
	}

	/**
	 * CSVをロードする
	 * @param fileName ファイル名
	 */
	public void loadCSV(String fileName)
	{
		// The list is cleared before the asset is opened, so a failed open leaves it empty and a
		// read error part way leaves only the lines read so far.
		mWordList.clear();

		Resources res = mContext.getResources();
		AssetManager am = res.getAssets();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try
		{
			is = am.open(fileName);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			while(true)
			{
				String buffer = br.readLine();
				if( buffer == null )
				{
					break;
				}

				// CSVから単語を抜き出す
				// カンマを区切りとしてトークン生成
				StringTokenizer stTokenizer = new StringTokenizer(buffer, "\",");
				// Both the quote and the comma are delimiters, so a line "abc","x" gives abc as
				// its first token, while an empty line or one made only of those characters gives
				// none and is skipped.
				if(stTokenizer.hasMoreTokens() == true)
				{
					// 1カラム目の文字列を取得
					String word = stTokenizer.nextToken();
					mWordList.add(word);
				}
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			closeQuietly(br, is);
		}
	}

	/**
	 * Closing the BufferedReader also closes the reader and asset stream it wraps; the raw stream
	 * is closed directly only when no reader was built.
	 */
	private static void closeQuietly(BufferedReader br, InputStream is)
	{
		try
		{
			if( br != null )
			{
				br.close();
			}
			else if( is != null )
			{
				is.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * TXTをロードする
	 * @param fileName ファイル名
	 */
	public void loadTxt(String fileName)
	{
		mWordList.clear();

		Resources res = mContext.getResources();
		AssetManager am = res.getAssets();
		InputStream is = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		try
		{
			is = am.open(fileName);
			isr = new InputStreamReader(is);
			br = new BufferedReader(isr);

			while(true)
			{
				String buffer = br.readLine();
				if( buffer == null )
				{
					break;
				}

				// Every line is kept as is, including an empty one, and indexOf finds an empty
				// entry in any string.
				mWordList.add(buffer);
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			closeQuietly(br, is);
		}
	}

	/**
	 * NGワードをチェックする
	 * @param word チェック対象文字列
	 * @return  <p>チェック成功(NGワードあり) true</p>
	 * 			<p>チェック成功なし(NGワードなし) false</p>
	 */
	public boolean checkNGWord(String word)
	{
		boolean bRet = false;

		// 追加されたNGワードを検索
		Iterator<String> it = mWordList.iterator();
		while(it.hasNext())
		{
			String ngWord = it.next();
			// This is a plain substring test, and the first entry found anywhere in word ends the
			// scan with true.
			if( word.indexOf(ngWord) >= 0 )
			{
				bRet = true;
				break;
			}
		}

		return bRet;
	}

	/**
	 * NGワードをフィルタリングする
	 * @param word 対象文字列
	 * @return 置換された文字列
	 */
	public String filterNGWord(String word)
	{
		String filterWord = word;

		if( checkNGWord(word) == true )
		{
			String[] hideWordList = {
										"",							// 0文字
										"*",						// 1文字
										"**",						// 2文字
										"***",						// 3文字
										"****",						// 4文字
										"*****",					// 5文字
										"******",					// 6文字
										"*******",					// 7文字
										"********",					// 8文字
										"*********",				// 9文字
										"**********",				// 10文字
										"***********",				// 11文字
										"************",			// 12文字
										"*************",			// 13文字
										"**************",			// 14文字
										"***************",		// 15文字
										"****************",		// 16文字
										"*****************",		// 17文字
										"******************",	// 18文字
										"*******************",	// 19文字
										"********************"	// 20文字
									};

			// 追加されたNGワードを検索
			Iterator<String> it = mWordList.iterator();
			// Entries are applied in list order to the already masked text, so an entry is masked
			// only where earlier replacements left it intact.
			while(it.hasNext())
			{
				String ngWord = it.next();
				// 置換される文字数を取得（指定文字数を超える場合は指定文字数に合わせる）
				int length = ngWord.length();
				// The cap keeps the index inside hideWordList, whose last index is 20; e.g. a
				// 3-char entry becomes "***" and a 25-char one becomes 20 asterisks, with length
				// counted in UTF-16 units.
				length = (length <= 20) ? length : 20;

				// replace treats ngWord as plain text, like the indexOf test in checkNGWord.
				filterWord = filterWord.replace(ngWord, hideWordList[length]);
			}
		}

		return filterWord;
	}
}
