/*
 * One-method listener; implementers decide what onFakeSortieFinish does.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

public interface TutorialFinishInterface {
	/**
	 * チュートリアルの疑似出撃が完了した時の処理
	 */
	public void onFakeSortieFinish();
}
