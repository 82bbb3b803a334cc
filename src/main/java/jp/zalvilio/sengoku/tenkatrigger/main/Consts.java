package jp.zalvilio.sengoku.tenkatrigger.main;

/**
 * These equal the android.os.Build.VERSION_CODES values for the same API levels.
 */
public class Consts {
	/** HONEYCOMB の API レベル */
	public static final int VERSION_CODES_HONEYCOMB = 11;
	/** KITKAT_WATCH の API レベル */
	public static final int VERSION_CODES_KITKAT_WATCH = 20;
}
