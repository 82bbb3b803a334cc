/*
 * Static helpers that turn rank, reward and battle numbers into Japanese display text for the
 * online battle screens. Reward text depends on a type code, and the cheer message is picked from
 * a table by rank and by a win count that is negative during a losing streak.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.content.Context;

import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;

public class BattleSortieUtil {

	public static String getRankText(int rank){
		String rankText = rank + "段";
		return rankText;
	}

	/**
	 * Type 0 gives a dash, 1 a character name, and 2 an item name with a count such as " × 3"; any
	 * other type yields an empty string. For type 2 a missing item still gives the count suffix.
	 */
	public static String getRewardItem(Context context, int type, int reward_id, int num){
		StringBuilder text = new StringBuilder();

		switch(type){
		case 0:
			text.append("--");
			break;

		case 1:
			text.append(MasterItemManager.getCharacter(context, reward_id).getName());
			break;

		case 2:
			if(MasterItemManager.getItem(reward_id) != null){
				text.append(MasterItemManager.getItem(reward_id).getName());
			}

			text.append(" × ");
			text.append(num);
			break;
		}
		return text.toString();
	}

	public static String getYellMessage(Context context, int rank, int winCnt){
		// 登録されているランクの頂点段数を取得する
		int topRank = MasterItemManager.getBattleRewardDictionary(context).size();
		String[] message =  new String[7];
		String yell;
		int cnt = winCnt + 2;
		
		// ランク1以上
		if(rank > 0){
			if(rank < topRank){
				message[0]  = "次が正念場! がんばって!";
				message[1]  = "あと2連敗で降段してしまうぞ!";
				message[2]  = "さあ、気合いを入れてがんばろう";
				message[3] = "まずは1勝!これからだ!";
				message[4]  = "調子がいいね、２連勝";
				message[5]  = "昇段が見えてきたぞ! ３連勝";
				message[6]  = "いよいよ昇段戦! 殿、がんばって!";
			}
			else{
				message[0]  = "次が正念場! がんばって!";
				message[1]  = "あと2連敗で降段してしまうぞ!";
				message[2]  = "賞品獲得の為、がんばろう!";
				message[3] = "まずは1勝!これからだ!";
				message[4]  = "調子がいいね、２連勝";
				message[5]  = "賞品が見えてきたぞ! ３連勝";
				message[6]  = "いよいよ賞品獲得戦! 殿、がんばって!";
			}

			// winCnt is shifted by two, so a two-loss streak (-2) maps to message[0], zero wins to
			// message[2] and three wins to message[5].
			yell = (cnt < 0) ? "" : message[winCnt+2];
		}

		// ランク0以下
		else{
			// 連敗中
			if(winCnt < 0){
				yell = "まだまだこれから! がんばろう!";
			}

			else{
				message[0]  = "さあ、気合いを入れてがんばろう";
				message[1] = "まずは1勝!これからだ!";
				message[2]  = "調子がいいね、２連勝";
				message[3]  = "昇段が見えてきたぞ! ３連勝";
				message[4]  = "いよいよ昇段戦! 殿、がんばって!";

				// At rank zero or below, the table starts at zero wins, so winCnt 1 picks
				// message[1].
				yell = (winCnt < 0) ? "" : message[winCnt];
			}
		}

		return yell;
	}

	public static String getNowMessage(String rivalName){
		return "「" + rivalName + "」との対戦に出陣中";
	}

	public static String getResultMessage(String rivalName){
		return "「" + rivalName + "」との対戦結果";
	}

	public static String getNowBattleTime(String startTime,String endTime){
		String nowBattleTime = "";
		return nowBattleTime;
	}

}
