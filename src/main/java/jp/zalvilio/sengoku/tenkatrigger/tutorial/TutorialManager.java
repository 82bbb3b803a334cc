/*
 * Keeps two tutorial flags in one eagerly created singleton. isTutorialReady lets PlayerManager's
 * completed field count override the stored ready flag, while the lot tutorial flag is a plain
 * setter and getter pair with no link to it.
 */
package jp.zalvilio.sengoku.tenkatrigger.tutorial;

import android.content.Context;

import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;

/**
 * チュートリアルの準備状態と、ガチャのチュートリアルの完了状態を管理するクラス。
 */
public class TutorialManager {

	private static TutorialManager instance=new TutorialManager();

	private PlayerManager playerManager = PlayerManager.getInstance();	//来る度にインスタンス作るのではなく変数として保存する
	private boolean isTutorialReady = false;
	private boolean isLotTutorialFinish = false;

	private TutorialManager(){

	}

	public static TutorialManager getInstance(){

		return instance;

	}

	public void setTutorialReady( boolean value ){

		isTutorialReady = value;

	}

	public boolean isTutorialReady( Context motherContext ){

		//完了したフィールド数が3未満なら常にtrueを返す
		if ( playerManager.getCompleteFieldNum( motherContext ) < 3 ) {

			return true;

		}

		// From 3 completed fields on, the result is whatever setTutorialReady last stored, false
		// by default; for example, 2 completed fields give true even after
		// setTutorialReady(false).
		return isTutorialReady;

	}

	public void setLotTutorialFinish( boolean value ){

		isLotTutorialFinish = value;

	}

	public boolean isLotTUtorialFinihs(){

		return isLotTutorialFinish;

	}

}
