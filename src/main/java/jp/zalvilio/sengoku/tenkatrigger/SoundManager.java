/*
 * Plays the game's sound through one shared instance: a single MediaPlayer for background music
 * and a SoundPool, built on first use, for ten fixed short effects. Each play, playSe and switch
 * call reads or writes the volume under "bgm_volume" or "se_volume" in the "ttgp" preferences. The
 * switch methods store only 0.0 or 1.0, and the isMute methods treat anything below 1.0 as muted.
 * Effects load asynchronously, so a request made before its sample is ready is kept in
 * pendingSoundId and played by the load listener. release frees both players, and the next play or
 * playSe builds them again.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

public class SoundManager {
    private static final String TAG = "SoundManager";

    /**
     * Caps how many effect streams the pool mixes at once, and sizes mSound, which holds one
     * sample id for each of the ten effect resources loaded in playSe.
     */
    private static final int MAX_STREAMS = 10;
    
    /**
     * Created eagerly, so every caller of getInstance shares the same players, volumes and flags.
     */
    private static final SoundManager INSTANCE = new SoundManager();
    
    /**
     * Resource id of the music that is playing, or 0 after stop or release; play(Context, ...)
     * skips a request only when this matches and the player is running.
     */
    private int currentBgmId = 0;
    private MediaPlayer mp = null;
    private SoundPool sp = null;
    private SharedPreferences mSharedPreferences;
    private int[] mSound = new int[MAX_STREAMS];
    /**
     * Sample id whose SoundPool.play returned 0 while it was still loading; 0 means none. A newer
     * failed request replaces an older one, so only the latest is played once it loads.
     */
    private int pendingSoundId = 0;
    private float bgmVolume;
    private float seVolume;
    private boolean isUserLeave = false;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return INSTANCE;
    }
    public boolean isPlaying() {
        TTGPUtility.DebugLog(TAG, "isPlaying");
        return mp == null ? false : mp.isPlaying();
    }

    /**
     * Reads bgm_volume on every call; a stored value below 0.2 returns before touching the player,
     * so music muted to 0.0 never starts, while 1.0 plays at full volume.
     */
    public void play(Context context, int rId, boolean isLoop) {
        TTGPUtility.DebugLog(TAG, "play");
        mSharedPreferences = context.getSharedPreferences("ttgp", 0);
        bgmVolume = mSharedPreferences.getFloat("bgm_volume", 1.0f);
        if (bgmVolume < 0.2f) {
            return;
        }
        // A request for the id already playing leaves that track running instead of restarting it;
        // a different track is stopped first.
        if (mp != null) {
            if ((rId == currentBgmId) && mp.isPlaying()) {
                return;
            } else if (mp.isPlaying()) {
                this.stop();
            }
        } else {
            mp = new MediaPlayer();
        }
        // The old player is always released, and MediaPlayer.create returns a player that is
        // already prepared, so start can follow directly.
        mp.release();
        mp = MediaPlayer.create(context, rId);
        if (isLoop) {
            mp.setLooping(true);
        }
        mp.setVolume(bgmVolume, bgmVolume);
        mp.start();
        currentBgmId = rId;
    }

    /**
     * Reads no preferences: it uses the bgmVolume field as last set by play(Context, ...) or
     * switchBgmVolume, and currentBgmId is left as it was.
     */
    public void play(String filePath, boolean isLoop) {
        TTGPUtility.DebugLog(TAG, "play");
        if (mp != null && mp.isPlaying()) {
            this.stop();
        }
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        if (isLoop) {
            mp.setLooping(true);
        }
        // A setDataSource failure is only printed; prepare then fails on the unset source and
        // returns before start.
        try {
            mp.setDataSource(filePath);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            mp.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        mp.setVolume(bgmVolume, bgmVolume);
        mp.start();
    }

    /**
     * Stops only a running player and keeps the object; the play methods release it later.
     * Clearing currentBgmId lets the same track be started again.
     */
    public void stop() {
        TTGPUtility.DebugLog(TAG, "stop");
        if (mp != null && mp.isPlaying()) {
            mp.stop();
            currentBgmId = 0;
        }
    }
    
    /**
     * se_volume is read on every call, so switchSeVolume takes effect on the next effect. The pool
     * is created and all ten samples are queued for loading only on the first call, or the first
     * call after release.
     */
    public void playSe(Context context, int rId) {
        TTGPUtility.DebugLog(TAG, "play se");
        mSharedPreferences = context.getSharedPreferences("ttgp", 0);
        seVolume = mSharedPreferences.getFloat("se_volume", 1.0f);

        if (sp == null) {
            sp = new SoundPool(MAX_STREAMS,
                               AudioManager.STREAM_MUSIC,
                               0);
            sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Status 0 is a successful load; only the sample still pending is played,
                    // once, and pendingSoundId is cleared so a later load does not trigger it
                    // again.
                    if (status == 0 && sampleId == pendingSoundId) {
                        pendingSoundId = 0;
                        soundPool.play(sampleId, seVolume, seVolume, 0, 0, 1.0f);
                    }
                }
            });
            // load returns the sample id at once while decoding continues in the background, so an
            // early play of that id can fail.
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

        // An rId outside the ten cases leaves soundId at 0.
        int soundId = 0;
        switch(rId){
        case R.raw.se_btn_click:
            soundId = mSound[0];
            break;
        case R.raw.se_sortie_start:
            soundId = mSound[1];
            break;
        case R.raw.se_composit_start:
            soundId = mSound[2];
            break;
        case R.raw.se_composit_failed:
            soundId = mSound[3];
            break;
        case R.raw.se_composit_success:
            soundId = mSound[4];
            break;
        case R.raw.se_lot:
            soundId = mSound[5];
            break;
        case R.raw.se_lot_normal:
            soundId = mSound[6];
            break;
        case R.raw.se_lot_rare:
            soundId = mSound[7];
            break;
        case R.raw.se_lot_super:
            soundId = mSound[8];
            break;
        case R.raw.se_lot_ten:
            soundId = mSound[9];
            break;
        default:
            break;
        }
        // SoundPool.play returns 0 when it cannot start, for example before the sample has
        // finished loading; the id is then left for the load listener.
        if (sp.play(soundId, seVolume, seVolume, 0, 0, 1.0f) == 0) {
            pendingSoundId = soundId;
        }
    }
    /**
     * Ducks running music to a fixed 0.1; restoreBgmVolume sets it back to the stored bgmVolume.
     */
    public void downBgmVolume() {
        TTGPUtility.DebugLog(TAG, "down bgm volume");
        if (mp != null && mp.isPlaying()) {
            mp.setVolume(0.1f, 0.1f);
        }
    }

    public void restoreBgmVolume() {
        TTGPUtility.DebugLog(TAG, "restore bgm volume");
        if (mp != null && mp.isPlaying()) {
            mp.setVolume(bgmVolume, bgmVolume);
        }
    }

    /**
     * Saves 0.0 for mute or 1.0 for on; commit writes synchronously before returning.
     */
    public void switchSeVolume(Context context, boolean isMute) {
        TTGPUtility.DebugLog(TAG, "switch se volume");
        mSharedPreferences = context.getSharedPreferences("ttgp", 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (isMute) {
            seVolume = 0.0f;
        } else {
            seVolume = 1.0f;
        }
        editor.putFloat("se_volume", seVolume);
        editor.commit();
    }

    public boolean isMuteSe(Context context) {
        TTGPUtility.DebugLog(TAG, "isMute se");
        mSharedPreferences = context.getSharedPreferences("ttgp", 0);
        float volume;
        volume = mSharedPreferences.getFloat("se_volume", 1.0f);
        TTGPUtility.DebugLog(TAG, "se volume : " + volume);

        // A key that was never written reads as 1.0 and so counts as not muted.
        return volume < 1.0f ? true : false;
    }

    /**
     * Saves 0.0 or 1.0 and applies it to any existing player. Muting also stops the music, but
     * unmuting does not start it again, so callers must call play.
     */
    public void switchBgmVolume(Context context, boolean isMute) {
        TTGPUtility.DebugLog(TAG, "switch bgm volume");
        mSharedPreferences = context.getSharedPreferences("ttgp", 0);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        if (isMute) {
            bgmVolume = 0.0f;
        } else {
            bgmVolume = 1.0f;
        }
        editor.putFloat("bgm_volume", bgmVolume);
        editor.commit();
        if (mp != null) {
            mp.setVolume(bgmVolume, bgmVolume);
            if (bgmVolume < 1.0f) {
                this.stop();
            }
        }
    }

    public boolean isMuteBgm(Context context) {
        TTGPUtility.DebugLog(TAG, "isMute bgm");
        mSharedPreferences = context.getSharedPreferences("ttgp", 0);
        float volume;
        volume = mSharedPreferences.getFloat("bgm_volume", 1.0f);
        TTGPUtility.DebugLog(TAG, "bgm volume : " + volume);
        return volume < 1.0f ? true : false;
    }

    /**
     * Stops, resets and releases the player, then releases the pool. Both fields are set to null
     * so the next play or playSe rebuilds them, and mSound is refilled when the pool is rebuilt.
     */
    public void release() {
        TTGPUtility.DebugLog(TAG, "release");
        if (mp != null) {
            if (mp.isPlaying())
                mp.stop();
            mp.reset();
            mp.release();
            mp = null;
            currentBgmId = 0;
        }
        if (sp != null) {
            sp.release();
            sp = null;
        }
    }

    public void setUserLeave(boolean bool) {
    	isUserLeave = bool;
    }
    public boolean isUserLeave() {
    	return isUserLeave;
    }

}
