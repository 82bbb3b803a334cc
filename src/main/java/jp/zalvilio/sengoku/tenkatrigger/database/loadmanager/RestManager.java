/*
 * Runs network operations one at a time, in the order they were queued, through one shared
 * instance. Callers queue operations with setOperation, then call start with a callback. Each
 * operation must finish by calling startNextQueue, which polls the next operation, or
 * operationError, which stops the run. When the queue runs empty or an error is reported, complete
 * resets the state, drops any remaining operations and passes the last result code to the
 * callback. cancel stops the run with result 0 unless setLock was called.
 */
package jp.zalvilio.sengoku.tenkatrigger.database.loadmanager;

import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;

/**
 * 通信管理用 Operationを指定した順番に通信処理をします.
 */
public class RestManager {

	private static final String TAG = "RestManager";

	/**
	 * 処理のキュー
	 */
	private final Queue<RestOperation> operationQueue = new LinkedList<RestOperation>();

	/**
	 * 実行中の処理
	 */
	private RestOperation currentOperation;

	/**
	 * インスタンスデータ
	 */
	private static RestManager instance = new RestManager();

	/**
	 * コールバック
	 */
	private RestCallback callBack;

	/**
	 * 実行中フラグ
	 */
	private boolean isLoading;

	/**
	 * ロック
	 */
	private boolean isLocked;

	/**
	 * Last code passed to startNextQueue or operationError and reported by complete; it is not
	 * reset between runs, so an empty run reports the previous value.
	 */
	private int resultCode;

	/**
	 * シングルトン
	 */
	public static RestManager getInstance() {
		return instance;
	}

	/**
	 * キャンセル禁止をセットする.
	 */
	public void setLock() {
		// While set, cancel does nothing; only complete clears it.
		this.isLocked = true;
	}

	/**
	 * キューに積まれているOperationの件数を返すメソッド
	 * @return キューの件数
	 */
	public int getQueueCount() {
		return operationQueue.size();
	}

    /**
     * 実行中か否かを返すメソッド.
     */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * Queueにより通信を開始する.
	 *
	 * @param callBack コールバック
	 */
	public void start(RestCallback callBack) {
		// A call made while a run is active is ignored, and the first callback stays in place.
		if (!isLoading) {
			isLoading = true;
			TTGPUtility.DebugLog(TAG, "start loading!!");
			this.callBack = callBack;
			startQueue();
		}
	}

	/**
	 * 現在通信しているOperationの任意の処理の終了時に呼ばれる.
	 *
	 * @param resultCode 結果コード
	 */
	public void startNextQueue(int resultCode) {
		this.resultCode = resultCode;
		startQueue();
	}

	/**
	 * Operationの処理が例外により終了した場合に呼ばれる.
	 *
	 * @param resultCode エラーコード
	 */
	public void operationError(int resultCode) {
		this.resultCode = resultCode;
		complete();
	}

	/**
	 * 通信の開始
	 */
	private void startQueue() {
		TTGPUtility.DebugLog(TAG, "startQueueCount : " + operationQueue.size());
		// Operations are polled, so each one runs only once.
		if (!operationQueue.isEmpty()) {
			currentOperation = operationQueue.poll();
			TTGPUtility.DebugLog(TAG, "startQueueClass : " + currentOperation.getClass());
			// Returns at once; the run continues only when the operation calls startNextQueue or
			// operationError.
			currentOperation.execute(0);
		} else {
			// Starting with an empty queue calls the callback at once with the stored resultCode.
			complete();
		}
	}

	/**
	 * 実行するOperationをセットする
	 *
	 * @param restOperation
	 */
	public void setOperation(RestOperation restOperation) {
		// Adds the operation at the tail, so one queued during a run still executes in that run.
		operationQueue.offer(restOperation);
	}

	/**
	 * 複数あるOperationの処理が完了した際に呼ばれる.
	 */
	private void complete() {
		isLoading = false;
		isLocked = false;
		currentOperation = null;
		// Operations still queued after an error are dropped, not carried into the next start.
		operationQueue.clear();
		// Needs a callback from an earlier start; with none set, this call throws
		// NullPointerException.
		callBack.complite(resultCode);
		TTGPUtility.DebugLog(TAG, "complite(" + resultCode + ")");
	}

	/**
	 * 通信処理をキャンセルする.
	 * (ロック中はキャンセルしない)
	 */
	public void cancel() {
		TTGPUtility.DebugLog(TAG, "startCancel queCount:" + operationQueue.size());
		// Only runs while unlocked, so isLocked needs no reset here.
		if (!isLocked) {
			if (currentOperation != null) {
				currentOperation.cancel(true);
				currentOperation = null;
			}
			operationQueue.clear();
			if (isLoading) {
				isLoading = false;
				// Reports 0 rather than resultCode, and only if a run was active.
				callBack.complite(0);
				TTGPUtility.DebugLog(TAG, "complite(0)");
			}
		}
	}
}
