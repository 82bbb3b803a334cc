/*
 * Builds share texts for Twitter and Facebook posts. Each builder joins a headline, a comment
 * picked by the current clock second, a fixed tagline, the share link and the player's friend code
 * from the UserInformationManager singleton, each part on its own line. The Twitter forms add the
 * hash tag after the tagline, while the Facebook forms keep only the space that would precede it.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

import java.util.Calendar;

import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;

public class SnsMessageUtil
{
	// Twitterハッシュタグ/シェアURL文字列
	private static final String TWITTER_HASH_TAG = "#戦国テンカトリガー";
	private static final String SNS_URL = "http://goo.gl/LAjPO";

	// SNS投稿用コメント文字列
	private static final String SNS_COMMENT[] =
		{"殿！ いますぐご出陣を！",
		"殿！ 天下は目前にござる！",
		"殿！ 強敵たちが待ってござる！",
		"殿！ 出陣をお命じくだされ！",
		"殿！ ……殿はいずこ！？",
		"殿！ いますぐ蹴っ飛ば…間違えましてござる！",
		"殿！ 次の戦場が待っているでござる！",
		"殿！ 諸将、出陣の準備は整ってござる！",
		"殿！ 人は石垣・人は城にござる！",
		"殿！ 武士の嘘は武略にござる！",
		"殿！ 勝って兜の緒を締めましょうぞ！",
		"殿！ 出陣の時は今にござる！",
		"殿！ 果報は寝て待ちましょうぞ！",
		"殿！ 知略の冴えを今こそ発揮するとき！",
		"殿！ 一番槍の栄誉が待ってござるぞ！",
		"殿！ 屍は戦場に晒しましょうぞ！",
		"殿！ 皆が殿の采配を待ってござる！",
		"殿！ 戦働きは武門の誉れにござるぞ！",
		"殿！ 血湧き肉躍る戦場が待ってござる！",
		"殿！ 戦術も兵糧も整ってござるぞ！",
		"殿！ さあ、天下取りと参りましょうぞ！",
		"殿！ タップと放置で天下取りをいたしましょう！",
		"殿！ いますぐ殿もテンカトリガー！",
		"殿！ 常在戦場にござる！",
		"殿！ 寝る前に兵どもの夢を見ましょうぞ！",
		"殿！ 戦場で思う存分ひょうげましょうぞ！",
		"殿！ テンカトリガーで協奏曲を奏でましょうぞ！",
		"殿がご出陣じゃ！ 馬をひけい！",
		"殿！ 人生五十年、下天のうちをくらぶれましょうぞ！",
		"殿！ KING OF ZIPANG の座が待ってござる！",
		"殿！ 下天は夢にはござりませぬぞ！",
		"殿！ 戦国の魔王となりましょうぞ！",
		"殿！ 毘沙門天もご照覧にございますぞ！",
		"殿！ 風林火山のごとく進軍しましょうぞ！",
		"殿！ 小田原評定は終わってございますぞ！",
		"殿！ 天下の覇業をはじめましょうぞ！",
		"殿！ いまこそテンカトリガーにござる！",
		"殿！ 覇王への道ははじまったばかりにござる！",
		"殿！ 戦は五分の勝ちをもって上となしましょうぞ！",
		"殿！ 天下の勇将どもが殿の帰りを待ってござる！",
		"殿！ 天下は夢幻ではございませぬぞ！",
		"殿！ 皆が出陣の命を待ってござる！",
		"殿！ 力と智のぶつかりあいを楽しみましょうぞ！",
		"殿！ 戦国キターーーーー！ でござる！",
		"殿！ 天下取りなう！ にござる！",
		"殿！ テンカトリガーをBuzzらせましょうぞ！",
		"殿！ いますぐ出陣を！ そして放置を！",
		"殿！ 我々を天下へとお導きくだされ！",
		"殿！ 征って国獲って良い気持ち！ でござる！",
		"殿！ 勝負は水物といえど殿の勝利は間違いござらぬ！",
		"殿！ 挑戦者とは殿のためにある言葉にござる！",
		"殿！ 天下取りは奇跡でも魔法でもござらぬ！",
		"殿！ 天下の行く末は殿の采配次第にござる！",
		"殿！ おやすみの前の出陣をお忘れなく！",
		"殿！ お出かけ前の出陣をお忘れなく！",
		"殿！ そろそろ軍団が帰還した頃にございませぬか？",
		"殿！ いざ押して参りましょうぞ！",
		"殿！ さあ今すぐ出陣して放置しましょうぞ！",
		"殿！ 家臣どもの気力は充実してございますぞ！",
		"殿！ 飛ぶが如く天下覇業へと参りましょうぞ！"};

	// レアリティ文字列
	private static final String RARITY_TEXT[] =
		{""		// 0
		,"C"	// 1
		,"UC"	// 2
		,"R"	// 3
		,"SR"	// 4
		,"SSR"	// 5
		,"UR"	// 6
		,"LOB"	// 7
		,"SP"	// 8
	};

	//=============================================================================
	/**
	 * 現在秒に応じたツイートメッセージを取得する
	 * @return メッセージ文字列
	 */
	private static String getRandomMessage()
	{
		// The pick is not random: the same second of any minute always gives the same comment.
		Calendar cal = Calendar.getInstance();
		/* 0 ～ 59 の間で取得されるため,配列の範囲と合わせてある */
		int rndNum = cal.get(Calendar.SECOND);
		// SNS_COMMENT holds 60 entries, one for each value 0 to 59 of Calendar.SECOND, so at
		// second 7 index 7, the eighth comment, is used.
		return SNS_COMMENT[rndNum];
	}

	/**
	 * 実績系ツイートの取得
	 * @param snsMessage 実績メッセージ
	 * @return ツイート文字列
	 */
	public static String getTweetAchievement(String snsMessage)
	{
		// ユーザー情報取得
		UserInformationManager userInfoManager = UserInformationManager.getInstance();

		// The layout is message, comment, tagline plus hash tag, link and the friend-code line,
		// joined by newlines with no trailing newline.
		return snsMessage
				+ "\n"
				+ getRandomMessage()
				+ "\n"
				+ "放置型本格国取りゲーム"
				+ " "
				+ TWITTER_HASH_TAG
				+ "\n"
				+ SNS_URL
				+ "\n"
				+ "【Android】フレンドコード:"
				+ userInfoManager.getFriendCode();
	}

	/**
	 * 実績系フェイスブックの取得
	 * @param snsMessage　実績メッセージ
	 * @return ツイート文字列
	 */
	public static String getFacebookAchievement(String snsMessage)
	{
		// ユーザー情報取得
		UserInformationManager userInfoManager = UserInformationManager.getInstance();

		// Built like getTweetAchievement minus the hash tag; the space before it stays, so the
		// tagline line ends with a space.
		return snsMessage
				+ "\n"
				+ getRandomMessage()
				+ "\n"
				+ "放置型本格国取りゲーム"
				+ " "
				+ "\n"
				+ SNS_URL
				+ "\n"
				+ "【Android】フレンドコード:"
				+ userInfoManager.getFriendCode();
	}

	/**
	 * 武将引き系ツイートの取得
	 * @param rarity レアリティ番号
	 * @param characterName キャラクター名
	 * @return ツイート文字列
	 */
	public static String getTweetLot(int rarity, String characterName)
	{
		// ユーザー情報取得
		UserInformationManager userInfoManager = UserInformationManager.getInstance();

		// rarity indexes RARITY_TEXT and must be 0 to 8; e.g. 4 gives "SR <name> GET!!", 0 gives a
		// leading space before the name, and any other value throws
		// ArrayIndexOutOfBoundsException.
		return RARITY_TEXT[rarity]
				+ " "
				+ characterName
				+ " GET!!"
				+ "\n"
				+ getRandomMessage()
				+ "\n"
				+ "放置型本格国取りゲーム"
				+ " "
				+ TWITTER_HASH_TAG
				+ "\n"
				+ SNS_URL
				+ "\n"
				+ "【Android】フレンドコード:"
				+ userInfoManager.getFriendCode();
	}

	/**
	 * 武将引き系フェイスブックの取得
	 * @param rarity レアリティ番号
	 * @param characterName キャラクター名
	 * @return ツイート文字列
	 */
	public static String getFacebookLot(int rarity, String characterName)
	{
		// ユーザー情報取得
		UserInformationManager userInfoManager = UserInformationManager.getInstance();

		// Same headline and the same 0 to 8 rarity range as getTweetLot, but without the hash tag.
		return RARITY_TEXT[rarity]
				+ " "
				+ characterName
				+ " GET!!"
				+ "\n"
				+ getRandomMessage()
				+ "\n"
				+ "放置型本格国取りゲーム"
				+ " "
				+ "\n"
				+ SNS_URL
				+ "\n"
				+ "【Android】フレンドコード:"
				+ userInfoManager.getFriendCode();
	}

	/**
	 * バージョンアップ系ツイートの取得
	 * @return ツイート文字列
	 */
	private static String getTweetVersionUp()
	{
		// ユーザー情報取得
		UserInformationManager userInfoManager = UserInformationManager.getInstance();

		// A fixed headline replaces the caller's message; the rest is built like
		// getTweetAchievement.
		return "バージョンアップ"
				+ "\n"
				+ getRandomMessage()
				+ "\n"
				+ "放置型本格国取りゲーム"
				+ " "
				+ TWITTER_HASH_TAG
				+ "\n"
				+ SNS_URL
				+ "\n"
				+ "【Android】フレンドコード:"
				+ userInfoManager.getFriendCode();
	}

	/**
	 * バージョンアップ系フェイスブックの取得
	 * @return ツイート文字列
	 */
	private static String getFacebookVersionUp()
	{
		// ユーザー情報取得
		UserInformationManager userInfoManager = UserInformationManager.getInstance();

		// Facebook counterpart of getTweetVersionUp, which drops the hash tag.
		return "バージョンアップ"
				+ "\n"
				+ getRandomMessage()
				+ "\n"
				+ "放置型本格国取りゲーム"
				+ " "
				+ "\n"
				+ SNS_URL
				+ "\n"
				+ "【Android】フレンドコード:"
				+ userInfoManager.getFriendCode();
	}
}
