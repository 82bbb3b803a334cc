/*
 * Keeps process-wide state in two forms. Singleton instance flags hold a lock and C2DM settings.
 * Static fields hold screen geometry. initializeContentArea measures the window's visible frame
 * and fits a 640-wide layout of the base aspect ratio inside it, storing display size, content
 * size, spacer and scale for the static getters. Until it runs, the getters return the 640x960
 * defaults and a scale of 1. fixedContentArea reads the stored width, so it depends on
 * initializeContentArea having run. The banner, QVGA and width tests only compare the sizes they
 * are given, except the model check.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class DeviceManager {
    private static final String TAG = "DeviceManager";
	private final static int BASE_WIDTH = 640;			// 元データの画面幅
	private final static int BASE_HEIGHT = 960;			// 元データの画面高
	/**
	 * Height divided by width; it decides which dimension limits the content area and derives the
	 * other one.
	 */
	private final static float BASE_ASPECT_RATE = 1.4375f; // 元データ画面アスペクト比
	private static int sDisplayWidth = BASE_WIDTH;		// 本体画面幅
	private static int sDisplayHeight = BASE_HEIGHT;	// 本体画面高
	private static int sContentWidth = BASE_WIDTH;		// 実処理画面幅
	private static int sContentHeight = BASE_HEIGHT;	// 実処理画面高
    /**
     * Height left over beyond the content area when the screen is taller than the base ratio,
     * otherwise 0.
     */
    private static int sSpacerHeight;	          		// スペーサ／オフセット
    private static float sDisplayScale = 1.0f;         // 画像倍率

    private boolean c2dmDeviceRegistration = false;
    private boolean c2dmEnable = true; 
    /**
     * Cleared by offLock and also by onC2dm and offC2dm.
     */
    private boolean isLock = false; 
	private static final DeviceManager INSTANCE = new DeviceManager();

	protected static final String SHARP_IS03_MODEL_ID = "IS03";
	protected static final String SHARP_IS05_MODEL_ID = "IS05";

	private DeviceManager(){
	}

	/**
	 * Created eagerly when the class loads, so every caller shares one instance.
	 */
	public static DeviceManager getInstance(){
		return INSTANCE;
	}

	public void onLock()
	{
		TTGPUtility.DebugLog(TAG, "onLock");
		isLock = true;
	}

	public void offLock()
	{
		TTGPUtility.DebugLog(TAG, "offLock");
		isLock = false;
	}

	public boolean locked()
	{
		TTGPUtility.DebugLog(TAG, "locked");
		return isLock;
	}

	public boolean c2dm()
	{
		return c2dmEnable;
	}

	public boolean c2dmDeviceRegist()
	{
		return c2dmDeviceRegistration;
	}

	public void onC2dm()
	{
		// Changing the C2DM setting also releases any lock.
		if (isLock)
			isLock = false;
		TTGPUtility.DebugLog(TAG, "onC2dm");
		c2dmEnable = true;
	}

	public void offC2dm()
	{
		if (isLock)
			isLock = false;
		TTGPUtility.DebugLog(TAG, "offC2dm");
		c2dmEnable = false;
	}

	public void onC2dmDeviceRegist() {
		c2dmDeviceRegistration = true;
	}

	public void offC2dmDeviceRegist() {
		c2dmDeviceRegistration = false;
	}

	public void release()
	{
	}

    public static void initializeContentArea(Activity act) {
        Rect rect = new Rect();
        Window window = act.getWindow();
        // The visible display frame leaves out areas covered by system bars such as the status
        // bar.
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int dw = rect.width();
        int dh = rect.height();
        sDisplayWidth = dw;
        sDisplayHeight = dh;
        // A zero width makes this Infinity, or NaN if both are zero, which the comparison below
        // handles without throwing.
        float aspect = (float)dh / dw;
        // AP処理画面を算出
        if(aspect >= BASE_ASPECT_RATE) {
            sContentWidth = dw;
            sContentHeight = Math.round(dw * BASE_ASPECT_RATE);
            int spacer = dh - sContentHeight;
            sSpacerHeight = (spacer>0) ? spacer : 0;
        }
        else {
            // Wide screen: fit the height. For 1080x1400, aspect 1.296 gives content width
            // round(973.9)=974, height 1400, no spacer and scale 974/640 = about 1.52.
            sContentWidth = Math.round(dh / BASE_ASPECT_RATE);
            sContentHeight = dh;
            sSpacerHeight = 0;
        }
        // The scale is always measured against the 640 base width, whichever dimension was fitted.
        sDisplayScale = (float)sContentWidth / BASE_WIDTH;

        // debug out
        TTGPUtility.DebugLog(TAG, "DisplayWidth = " + sDisplayWidth);
        TTGPUtility.DebugLog(TAG, "DisplayHeight= " + sDisplayHeight);
        TTGPUtility.DebugLog(TAG, "ContentWidth = " + sContentWidth);
        TTGPUtility.DebugLog(TAG, "ContentHeight= " + sContentHeight);
        TTGPUtility.DebugLog(TAG, "SpacerHeight= " + sSpacerHeight);
        TTGPUtility.DebugLog(TAG, "DisplayScale= " + sDisplayScale);
    }

    public static void fixedContentArea(Activity act) {
        fixedAreaSize(act);
    }

    /**
     * Compares the physical display width with the width stored by initializeContentArea. When
     * they differ, it forces the window's layout width to the stored value.
     */
    private static final void fixedAreaSize(Activity act) {
        // 機種情報から画面横解像度を取得
        Point realDisplaySize = getRealDisplaySize(act);
        // ディスプレイ情報から画面横解像度を取得
        int displayWidth = getDisplayWidth();
        // コンテンツ領域が実解像度と異なる場合
        if(realDisplaySize.x != displayWidth) {
            // 修正します。
            Window window = act.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // On API levels below 13, or when reflection fails, realDisplaySize is (0,0), so any
            // nonzero stored width triggers this override.
            lp.width = getDisplayWidth();
            window.setAttributes(lp);
        }
    }

    private static final Point getRealDisplaySize(Activity act) {
        Display display = act.getWindowManager().getDefaultDisplay();
        Point realSize = new Point(0, 0);
        // API 17 and above reports the full physical size; API 13 to 16 reads it through
        // reflection; anything older leaves (0,0).
        if (Build.VERSION.SDK_INT >= 17) {
            // 17API以上ではDisplayから直接取得
            display.getRealSize(realSize);
        } else if (Build.VERSION.SDK_INT >= 13) {
            // API 13から14,15,16の画面サイズを取得
            try {
                // Any reflection failure is printed and swallowed, and the zero size is returned.
                Method getRawWidth = Display.class.getMethod("getRawWidth");
                Method getRawHeight = Display.class.getMethod("getRawHeight");
                int width = (Integer) getRawWidth.invoke(display);
                int height = (Integer) getRawHeight.invoke(display);
                realSize.set(width, height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return realSize;
    }

	/**
	 * 動作端末の画面幅[pixel]を返却
	 * @return 画面幅[pixel]
	 */
	public static int getDisplayWidth() {
		return sDisplayWidth;
	}

	/**
	 * 動作端末の画面高[pixel]を返却
	 * @return 画面高[pixel]
	 */
	public static int getDisplayHeight() {
		return sDisplayHeight;
	}

	/**
	 * 処理領域幅[pixel]を返却
	 * @return 処理領域幅[pixel]
	 */
	public static int getContentWidth() {
		return sContentWidth;
	}

	/**
	 * 処理領域高[pixel]を返却
	 * @return 処理領域高[pixel]
	 */
	public static int getContentHeight() {
		return sContentHeight;
	}

	/**
	 * スペーサの高さ[pixel]を返却
	 * @return スペーサの高さ[pixel]
	 */
	public static int getSpacerHeight() {
		return sSpacerHeight;
	}

	/**
	 * 基本画面アスペクト比を返却
	 * @return 基本画面アスペクト比
	 */
	public static float getAspectRateBase() {
		return BASE_ASPECT_RATE;
	}

	/**
	 * 表示倍率を返却
	 * @return 表示倍率
	 */
	public static float getDisplayScale() {
		return sDisplayScale;
	}

    /**
     * True when the device's Build.MODEL equals either of the two model ids.
     */
    public static boolean isBannerInvisible(String model) {
        return android.os.Build.MODEL.equals(SHARP_IS03_MODEL_ID)
	            || android.os.Build.MODEL.equals(SHARP_IS05_MODEL_ID);
    }

	/**
	 * 320x480、または縦横比1.5以下の画面ではバナー非表示とする
	 * @param displayWidth
	 * @param displayHeight
	 * @return　trueならバナー非表示
	 **/
	public static boolean isBannerInvisible(int displayWidth, int displayHeight) {
        // 320x480 returns true at once; otherwise the banner is hidden only when the aspect is 1.5
        // or less. For example, 480x800 (1.667) gives false and 640x960 (1.5) gives true.
        if(displayWidth != 320 || displayHeight != 480) {
            float aspect = (float)displayHeight/(float)displayWidth;
            if(!(1.5f >= aspect)) {
            	return false;
            }
        }
        return true;
	}

	public static boolean isQVGA(int displayWidth, int displayHeight)
	{
		// QVGAか否か
		return (displayWidth == 240 && displayHeight == 320);
	}

	public static boolean isAdjustWidth(int displayWidth, int displayHeight)
	{
		// 幅を合わせるか否か
        float aspect = (float)displayHeight/(float)displayWidth;
        TTGPUtility.DebugLog(TAG, "aspect[" + aspect + "]");
        // 幅を合わせない
        if(!(aspect <= BASE_ASPECT_RATE)) return false;
		return true;
	}

}
