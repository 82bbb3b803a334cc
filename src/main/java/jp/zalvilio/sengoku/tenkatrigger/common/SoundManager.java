/*
 * Plays background music through one MediaPlayer and short effects through a SoundPool that is
 * built on first use, all from one process-wide instance. Each play call re-reads its volume from
 * the "ttgp" SharedPreferences. The switch methods store only 0 or 1 there, and the isMute methods
 * read those values back. The BGM methods share mp, currentBgmId and bgmVolume, so a repeat
 * request for the track already playing is ignored and stop() clears the remembered track.
 * release() tears down both players; the next play or playSe call builds them again.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

import jp.zalvilio.sengoku.tenkatrigger.R;

public class SoundManager {

	/**
	 * ログ
	 */
	private static final String TAG = "SoundManager";

	
	/**
	 * シングルトン
	 */
	private static final SoundManager INSTANCE = new SoundManager();
	/**
	 * 再生中のBGMのID
	 */
	private int currentBgmId = 0;
	/**
	 * 音楽を管理するクラス
	 */
	private MediaPlayer mp = null;
	/**
	 * 効果音を管理するクラス
	 */
	private SoundPool sp = null;
	/**
	 * 同時に再生できるストリームの最大数
	 */
	private static final int MAX_STREAMS = 10;
	/**
	 * 読み込んだ効果音のストリームID
	 */
	private int[] mSound = new int[MAX_STREAMS];
	/**
	 * 再生する効果音のボリューム
	 */
	private float seVolume;
	/**
	 * Sample id of the one effect whose play request failed because its sample was still loading.
	 * The load listener plays it once that sample finishes and then clears it. Only the latest
	 * such request is kept.
	 */
	private int pendingSoundId = 0;
	/**
	 * 再生するBGMのボリューム
	 */
	private float bgmVolume;
	/**
	 * 共有データ
	 */
	private SharedPreferences mSharedPreferences;
	/**
	 * アプリが意図的にホームキーを押されたかどうかのフラグ
	 */
	private boolean isUserLeave = false;
	
	/**
	 * シングルトンを使用するので外部からインスタンスを作れないようにする
	 */
	private SoundManager() {}
	
	/**
	 * Every caller gets this one object, so the player, the pool and the cached volumes carry over
	 * between activities.
	 */
	public static SoundManager getInstance() {
		return INSTANCE;
	}
	
	public boolean isPlaying() {
		TTGPUtility.DebugLog(TAG, "isPlaying");
		// Before the first play and after release() there is no player, and that counts as not
		// playing.
		if (null == mp) return false;
		return mp.isPlaying();
	}

	/**
	* 対象のBGMを再生開始します。
	* 対象のBGMがすでに同じのが再生されている場合は何もしません。
	* 対象のBGMが停止中の場合は、そのBGMを再生します。
	*
	* @param context	コンテキスト
	* @param rId		Resoucesのid
	* @param isLoop	ループを行うかどうか
	*/
	public void play(Context context, int rId, boolean isLoop) {

		TTGPUtility.DebugLog(TAG, "play");

		// 音楽のボリュームを取得します。
		mSharedPreferences = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		// Falls back to 1.0 when no volume has been saved yet. switchBgmVolume saves 0.0 when
		// muted, so the check below skips playback, for example 0.0 < 0.2.
		bgmVolume = mSharedPreferences.getFloat("bgm_volume", 1.0f);

		// bgmの音量が0.2未満の場合は再生しません。
		if (bgmVolume < 0.2f) return;

		
		// mpがnullの場合は、MediaPlayerを生成します
		if (null != mp) {
			// 同じBGMが再生中の場合は何もしません
			if (rId == currentBgmId && mp.isPlaying()) return;
			// 違うBGMの場合は停止させます。
			if (mp.isPlaying()) stop();
		} else {
			// This player is released just below and replaced by MediaPlayer.create. Either path
			// therefore ends with one new player built from rId.
			mp = new MediaPlayer();
		}

		// 新しいMediaPlayerを作り直します。
		if (null != mp) mp.release();
		// MediaPlayer.create returns a player that is already prepared, so start() can follow
		// without calling prepare().
		mp = MediaPlayer.create(context, rId);

		// ループフラグが指定されていたら設定します。
		if (true == isLoop) mp.setLooping(true);
		
		// 音量を設定します
		mp.setVolume(bgmVolume, bgmVolume);

		// 再生します
		mp.start();
		// Remembered so that a later call with the same rId while it is still playing returns
		// early. The file-path overload does not set it.
		currentBgmId = rId;
	}
	
	/**
	* 対象のBGMを再生開始します。<br>
	* ファイルからストリーミング再生します。
	*
	* @param filePath	対象のファイルのパス
	* @param isLoop	ループを行うかどうか
	*/
	public void play(String filePath, boolean isLoop) {
		TTGPUtility.DebugLog(TAG, "play");
		
		// インスタンスがnullでない場合は既に再生されている場合は停止します。
		if (null != mp) {
			if (mp.isPlaying()) stop();
		}
		
		// 再生を生成し再生します。
		if (null != mp) mp.release();
		// A new player is built on every call. There is no same-track check here, unlike the
		// resource overload.
		mp = new MediaPlayer();
		if (true == isLoop) mp.setLooping(true);
		
		try {
			// A failure here is only printed. prepare() below still runs and ends the call if the
			// player cannot be prepared.
			mp.setDataSource(filePath);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			// prepare() is synchronous, so the stream must be readable before start(). If it
			// fails, the method returns without playing.
			mp.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		
		// Uses whatever bgmVolume last held: the value loaded by play(Context, ...) or set by
		// switchBgmVolume. It is not re-read from preferences, and the 0.2 threshold is not
		// applied here.
		mp.setVolume(bgmVolume, bgmVolume);
		mp.start();
	}
	
	/**
	* 再生中のBGMを停止します。
	*/
	public void stop() {

		TTGPUtility.DebugLog(TAG, "stop");

		if (null != mp) {
			if (mp.isPlaying()) {
				mp.stop();
				// The id is cleared only when something was actually playing. A stopped player is
				// never restarted; play(Context, ...) builds a new one.
				currentBgmId = 0;				
			}
		}
	}

	/**
	* 対象のSEを再生します。
	*
	* @param context	コンテキスト
	* @param rId		Resoucesのid
	*/
	public void playSe(Context context, int rId) {

		TTGPUtility.DebugLog(TAG, "play se");

		// seの音量を取得します。
		mSharedPreferences = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		seVolume = mSharedPreferences.getFloat("se_volume", 1.0f);

		// SoundPoolが生成されてない場合は生成します
		if (null == sp) {
			// Built once with MAX_STREAMS simultaneous streams on the music stream. All ten
			// samples are loaded in this one block.
			sp = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
			// load() works in the background; an effect requested before its sample is ready plays
			// once the sample has loaded.
			sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
					// A status of 0 means the load succeeded. Only the sample that was refused
					// earlier is played, at the current seVolume.
					if (0 == status && sampleId == pendingSoundId) {
						pendingSoundId = 0;
						soundPool.play(sampleId, seVolume, seVolume, 0, 0, 1f);
					}
				}
			});
			// Each slot keeps the sample id that load returns. The switch below maps rId to the
			// same slot, so adding an effect needs both a load here and a case there, within the
			// MAX_STREAMS-sized array.
			mSound[0] = sp.load(context, R.raw.se_btn_click, 1);
			mSound[1] = sp.load(context, R.raw.se_sortie_start, 1);
			mSound[2] = sp.load(context, R.raw.se_composit_start, 1);
			mSound[3] = sp.load(context, R.raw.se_composit_failed, 1);
			mSound[4] = sp.load(context, R.raw.se_composit_success, 1);
			mSound[5] = sp.load(context, R.raw.se_lot, 1);
			mSound[6] = sp.load(context, R.raw.se_lot_normal, 1);
			mSound[7] = sp.load(context, R.raw.se_lot_rare, 1);
			mSound[8] = sp.load(context, R.raw.se_lot_super, 1);
			mSound[9] = sp.load(context, R.raw.se_lot_ten, 1);
		}

		// rIdからストリームIDを取得します
		int streamId = 0;
		// An rId that is not listed leaves streamId at 0.
		switch (rId) {
		case R.raw.se_btn_click :
			streamId = mSound[0];
			break;
		case R.raw.se_sortie_start :
			streamId = mSound[1];
			break;
		case R.raw.se_composit_start :
			streamId = mSound[2];
			break;
		case R.raw.se_composit_failed :
			streamId = mSound[3];
			break;
		case R.raw.se_composit_success :
			streamId = mSound[4];
			break;
		case R.raw.se_lot :
			streamId = mSound[5];
			break;
		case R.raw.se_lot_normal :
			streamId = mSound[6];
			break;
		case R.raw.se_lot_rare :
			streamId = mSound[7];
			break;
		case R.raw.se_lot_super :
			streamId = mSound[8];
			break;
		case R.raw.se_lot_ten :
			streamId = mSound[9];
			break;
		}

		// 再生します
		if (0 == sp.play(streamId, seVolume, seVolume, 0, 0, 1f)) {
			// sp.play returns 0 when it could not start the sound. On the very first call the
			// samples were loaded a moment ago, so mSound[0] for a button click is remembered and
			// the listener plays it once it has loaded.
			pendingSoundId = streamId;
		}
	}

	/**
	* 対象のBGMの音量を下げます。
	*/
	public void downBgmVolume() {

		TTGPUtility.DebugLog(TAG, "down bgm volume");

		// Ducks to a fixed 0.1 whatever the user volume is. restoreBgmVolume puts back the cached
		// bgmVolume.
		final float DOWN_VOLUME = 0.1f;
		if (null != mp) {
			if (mp.isPlaying()) {
				mp.setVolume(DOWN_VOLUME, DOWN_VOLUME);
			}
		}
	}

	/**
	* 対象のBGMの音量を元に戻します。
	*/
	public void restoreBgmVolume() {

		TTGPUtility.DebugLog(TAG, "restore bgm volume");

		if (null != mp) {
			if (mp.isPlaying()) {
				mp.setVolume(bgmVolume, bgmVolume);
			}
		}
	}

	/**
	* SEの音量を(無音)/(標準)にします。
	*
	* @param context	コンテキスト
	* @param isMute		ミュートにするかどうか true(ミュートにする)/false(ミュートにしない)
	*/
	public void switchSeVolume(Context context, boolean isMute) {

		TTGPUtility.DebugLog(TAG, "switch se volume");

		mSharedPreferences = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		if (true == isMute) {
			// The cached field is updated as well, so the load listener and later plays use the
			// new volume right away.
			seVolume = 0.0f;
		} else {
			seVolume = 1.0f;
		}
		edit.putFloat("se_volume", seVolume);
		// commit() writes synchronously, so isMuteSe sees the new value immediately.
		edit.commit();
	}

	/**
	* mute状態の場合はtrueを返します。
	*
	* @param context	コンテキスト
	* @return 音量が無音状態の場合はtrue、それ以外の場合はfalse
	*/
	public boolean isMuteSe(Context context) {

		TTGPUtility.DebugLog(TAG, "isMute se");

		mSharedPreferences = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		float volume = mSharedPreferences.getFloat("se_volume", 1.0f);

		TTGPUtility.DebugLog(TAG, "se volume : " + volume);

		// Any stored value below 1.0 counts as muted. Through switchSeVolume only 0.0 or 1.0 is
		// ever stored.
		return volume < 1.0f ? true : false;
	}

	/**
	* BGMの音量を(無音)/(標準)にします。
	*
	* @param context	コンテキスト
	* @param isMute		ミュートにするかどうか true(ミュートにする)/false(ミュートにしない)
	*/
	public void switchBgmVolume(Context context, boolean isMute) {

		TTGPUtility.DebugLog(TAG, "switch bgm volume");

		mSharedPreferences = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSharedPreferences.edit();
		if (true == isMute) {
			bgmVolume = 0.0f;
		} else {
			bgmVolume = 1.0f;
		}
		edit.putFloat("bgm_volume", bgmVolume);
		edit.commit();

		if (null != mp) {
			// Unmuting only raises the volume on the existing player and does not restart it.
			// After a mute stop, a later play(Context, ...) with the same rId is needed, and it
			// passes the same-track check because nothing is playing.
			mp.setVolume(bgmVolume, bgmVolume);

			if (bgmVolume < 1.0f) {
				// 音量がminの場合は、BGMの再生自体を止めるので停止する
				stop();
			}
		}
	}

	/**
	* mute状態の場合はtrueを返します。
	*
	* @param context	コンテキスト
	* @return 音量が無音状態の場合はtrue、それ以外の場合はfalse
	*/
	public boolean isMuteBgm(Context context) {

		TTGPUtility.DebugLog(TAG, "isMute bgm");

		mSharedPreferences = context.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		float volume = mSharedPreferences.getFloat("bgm_volume", 1.0f);

		TTGPUtility.DebugLog(TAG, "bgm volume : " + volume);

		return volume < 1.0f ? true : false;
	}
	
	/**
	 * サウンドを開放します
	 */
	public void release() {
		TTGPUtility.DebugLog(TAG, "release");
		if (null != mp) {
			/* 再生中の場合は停止します */
			if (mp.isPlaying()) mp.stop();
			/* リソースを破棄します */
			mp.reset();
			mp.release();
			mp = null;
			currentBgmId = 0;
		}
		if (null != sp) {
			sp.release();
			// With sp null, the next playSe call builds the pool again and reloads all samples.
			sp = null;
		}
	}
	
	/**
	 * ユーザーが意図的にホームキー等でホームに戻る時に使用する
	 * @param bool userLeaveした場合はtrue
	 */
	public void setUserLeave(boolean bool) {
		// The flag is only stored and returned here; this class does not act on it.
		this.isUserLeave = bool;
	}
	
	/**
	 * ユーザーが意図的にホームキー等で(バックグラウンドに行った場合は)
	 * ホームに戻ったかどうかを取得します
	 * @return userLeaveした場合はtrueを返す
	 */
	public boolean isUserLeave() {
		return isUserLeave;
	}
}
