/*
 * Logging and timing helpers whose bodies are all empty, so every call has no effect; the flags
 * and the time field are never read.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.content.Context;

public class MyLog {

	// 通常ログ
	private static final boolean ENABLE_LOG = false;

	// 掛かった時間を測定
	private static final boolean MEASURING_TIME = true;

	// 時間計測用変数
	private static long time         = 0L;

	// 時間計測用ログ
	private static final boolean ENABLE_TIME_LOG = false;


	public static final void DebugLog(final String TAG, final String message) {
	}

	public static final void DebugTimeLog(final String TAG, final String message) {
	}

	public static final void showNativeHeap() {
	}

	public static final void initTime(){
	}

	public static final void MeasureTimeLog(final String TAG, final String flag, final String message) {
	}

	public static final void initTimeNano() {
	}

	public static final void MeasureTimeNanoLog(final String TAG, final String message) {
	}

	public static final void DebugMsg(final Context context, final String TAG, final String msg) {
	}

}
