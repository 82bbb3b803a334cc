/*
 * Holds device-wide screen sizes and a few on/off flags. initializeContentArea reads the
 * activity's display size and visible frame. It fits a content area with a height/width ratio of
 * 1.48 into that space and stores the display, content and spacer sizes in static fields, which
 * the static getters return. Until it runs, the getters return the 640x960 defaults. The lock and
 * C2DM flags belong to the single instance from getInstance, and onC2dm and offC2dm also clear the
 * lock.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

//*****************************************************************************
//*****************************************************************************
/*!
 @ingroup    core
 @brief      デバイス固有の設定を扱う
 */
//*****************************************************************************
public class DeviceManager {
    private static final String	TAG				= "DeviceManager";
    private static int sDisplayWidth = 640; //!< 端末の解像度幅
    private static int sDisplayHeight = 960; //!< 端末の解像度高さ
    /**
     * Content size starts equal to the display defaults, so getDisplayScale returns 1.0 before
     * initializeContentArea has run.
     */
    private static int sContentWidth = sDisplayWidth; //!< コンテンツ領域の幅
    private static int sContentHeight = sDisplayHeight; //!< コンテンツ領域の高さ
    /**
     * Empty band below the content on tall screens; it is 0 until initializeContentArea sets it,
     * and the width-fitted branch always sets it to 0.
     */
    private static int sSpacerHeight; 
    /**
     * Target height-to-width ratio of the content area; 960/640 is 1.5, so this ratio is slightly
     * shorter than the base size.
     */
    private static final float BASE_ASPECT_RATE	= 1.48F;
    private static final int BASE_WIDTH = 640;
    private static final int BASE_HEIGHT = 960;
    private static final DeviceManager INSTANCE = new DeviceManager();
    
    /** ロックがかかる場合のフラグ */
    private boolean	isLock = false;
    
    private boolean c2dmDeviceRegistration = false;
    private boolean c2dmEnable = true;

    static protected final String SHARP_IS03_MODEL_ID = "IS03";
    static protected final String SHARP_IS05_MODEL_ID = "IS05";


    public void onLock() {
        TTGPUtility.DebugLog(TAG, "onLock");
        isLock = true;
    }
    public void offLock() {
        TTGPUtility.DebugLog(TAG, "offLock");
        isLock = false;
    }
    public boolean locked() {
        TTGPUtility.DebugLog(TAG, "locked");
        return isLock;
    }    

    public boolean c2dm() {
        return c2dmEnable;
    }

    public boolean c2dmDeviceRegist() {
        return c2dmDeviceRegistration;
    }

    /**
     * Switching C2DM on or off also releases the lock, so a caller that holds the lock loses it
     * here.
     */
    public void onC2dm() {
        if(isLock == true) {
            isLock = false;
        }
        TTGPUtility.DebugLog(TAG, "onC2dm");
        c2dmEnable = true;
    }

    public void offC2dm() {
        if(isLock == true) {
            isLock = false;
        }
        TTGPUtility.DebugLog(TAG, "offC2dm");
        c2dmEnable = false;
    }


    public void onC2dmDeviceRegist() {
        c2dmDeviceRegistration = true;
    }
    
    public void offC2dmDeviceRegist() {
        c2dmDeviceRegistration = false;
    }

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void release() {
    }

    /**
     * Call this before reading the content getters, or they return the defaults. rect.top of the
     * visible frame is used as the status bar height. For example, 720x1280 with a 50 px bar gives
     * content 720x1066 (720*1.48=1065.6) and spacer 1280-1066-50=164. A landscape 1280x800 screen
     * with a 50 px bar gives content height 750, width round(750/1.48)=507 and spacer 0.
     */
    public static void initializeContentArea(Activity act){
        WindowManager wm = act.getWindowManager();
        Display disp = wm.getDefaultDisplay();

        Rect rect = new Rect();
        Window window = act.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int dw = disp.getWidth();
        int dh = disp.getHeight();
        sDisplayWidth = dw;
        sDisplayHeight = dh;
        float rate = (float)dh / (float)dw;

        if (rate >= BASE_ASPECT_RATE) {
            sContentWidth = dw;
            sContentHeight = Math.round(dw * BASE_ASPECT_RATE);
            // The status bar is taken out of the spacer, not the content. A negative remainder is
            // clamped to 0, as with 640x960 and a 38 px bar, where 960-947-38=-25.
            int dummyHeight = dh - sContentHeight - statusBarHeight;
            if (dummyHeight <= 0) {
                dummyHeight = 0;
            }
            sSpacerHeight = dummyHeight;
        } else {
            float tmpHeight = dh - statusBarHeight;
            sContentWidth = Math.round(tmpHeight / BASE_ASPECT_RATE);
            sContentHeight = Math.round(tmpHeight);
            sSpacerHeight = 0;
        }

        TTGPUtility.DebugLog(TAG, "DisplayWidth = " + sDisplayWidth);
        TTGPUtility.DebugLog(TAG, "DisplayHeight= " + sDisplayHeight);
        TTGPUtility.DebugLog(TAG, "ContentWidth = " + sContentWidth);
        TTGPUtility.DebugLog(TAG, "ContentHeight= " + sContentHeight);
        TTGPUtility.DebugLog(TAG, "SpacerHeight= " + sSpacerHeight);
        TTGPUtility.DebugLog(TAG, "StatusBarHeight = " + statusBarHeight);

    }

    /** デバイスのディスプレイ幅 */
    public static int getDisplayWidth() {
        return sDisplayWidth;
    }

    /** デバイスのディスプレイ高さ */
    public static int getDisplayHeight() {
        return sDisplayHeight;
    }   

    public static int getContentWidth() {
        return sContentWidth;
    }

    public static int getContentHeight() {
        return sContentHeight;
    }
    
    public static int getSpacerHeight(){
        return sSpacerHeight;
    }
    

    public static float getAspectRateBase(){
        return BASE_ASPECT_RATE;
    }

    public static boolean isBannerInvisible(String model){
        return (android.os.Build.MODEL.equals(SHARP_IS03_MODEL_ID)
	        || android.os.Build.MODEL.equals(SHARP_IS05_MODEL_ID));
    }
    /**
     * Returns true for exactly 320x480, and otherwise when height/width is at most 1.5: 640x960
     * gives 1.5 and true, while 480x800 gives about 1.667 and false.
     */
    public static boolean isBannerInvisible(int width, int height){
        if (width == 320 && height == 480){
            return true;
        }
        float rate = (float)height / (float)width;
	if(! (1.5F >= rate))	{
	    return false;
	}else{
	    return true;
	}
    }
	
    public static boolean isQVGA(int width , int height){
	return width == 240 && height == 320;
    }
	
    /**
     * Returns true when height/width is at most 1.48, e.g. 480x640 at 1.333. A width of 0 with a
     * positive height divides to infinity and returns false.
     */
    public static boolean isAdjustWidth(int width, int height){
	float aspect = (float)height / width;
        TTGPUtility.DebugLog(TAG , "aspect["+aspect+"]");
	return aspect <= BASE_ASPECT_RATE;
    }
    
    /** 基準幅に対するコンテンツ幅の倍率 */
    public static float getDisplayScale() {
        // Content width over the 640 base, e.g. 720/640 = 1.125; the float cast avoids integer
        // division.
        return sContentWidth / (float) DeviceManager.BASE_WIDTH;
    }   

    
}
