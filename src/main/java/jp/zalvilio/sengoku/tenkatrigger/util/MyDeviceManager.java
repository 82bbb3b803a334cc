/*
 * Lazily built singleton that reads the default display size once and precomputes pixel bands from
 * it into static fields. Most bands are measured against a height of width * 23 / 16 rather than
 * the real height. They are then shifted down by the space left after that height and a banner of
 * height / 20. release only drops the instance, so the next getInstance recomputes everything.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class MyDeviceManager {

	private static int dispWidth;
	private static int dispHeight;
	private static float collectionTop;
	private static float collectionBottom;
	private static float collectionLeft;
	private static float collectionRight;
	private static float detailTop;
	private static float detailBottom;
	private static float resultlotTop;
	private static float resultlotBottom;

	private static MyDeviceManager instance = null;
	private MyDeviceManager(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		dispWidth = display.getWidth();
		dispHeight = display.getHeight();
		getProcessWidth();
		int procH = getProcessHeight();
		collectionLeft = 0f;
		// On a 720 x 1280 display this gives 1035, banner 64 and blank 181, so collectionTop =
		// (int)(1035 * 249 / 920 + 181) = 461.
		int afterHeight = display.getWidth()*23/16;
		int bannerHeight = display.getHeight()/20;
		int blankHeight = display.getHeight() - afterHeight - bannerHeight;

		collectionTop = (int) ((double) afterHeight * (-25 + 274) / 920 + blankHeight);

		collectionBottom = (int) ((double) afterHeight * (-25 + 682) / 920 + blankHeight);

		collectionRight = dispWidth;



		detailTop = (int) ((double) afterHeight * (-25 + 73) / 920 + blankHeight);


		detailBottom = (int) ((double) afterHeight * (-25 + 581) / 920 + blankHeight);
		// Unlike the bands above, these are not shifted by blankHeight and use integer division:
		// 1035 * 66 / 920 = 74.
		resultlotTop = procH * 66 / 920;
		resultlotBottom = procH * 452 / 920;
	}
	
	public static MyDeviceManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyDeviceManager(context);
		}
		return instance;
	}
	
	public int getProcessWidth() {
        return dispWidth;
	}

	public int getProcessHeight() {
		int processHeight = dispWidth*23/16;
		return processHeight;
	}

	public int getWidth() {
		return dispWidth;
	}
	
	public int getHeight() {
		return dispHeight;
	}
	/**
	 * Uses the computed height / 10 with integer division, not the constructor's real height / 20;
	 * width 720 gives 103.
	 */
	public int getBannerHeight() {
		int afterHeight = dispWidth*23/16;
		float bannerHeight = (afterHeight/10);
		float fl = Math.round(bannerHeight);
		return (int)fl;
	}
	
	public float getCollectionTop() {
		return collectionTop;
	}
	
	
	public float getCollectionBottom() {
		return collectionBottom;
	}
	

	public float getDetailTop() {
		return detailTop;
	}
	
	public float getDetailBottom() {
		return detailBottom;
	}
	

	public float getResultlotTop() {
		return resultlotTop;
	}

	public float getResultlotBottom() {
		return resultlotBottom;
	}


	public void release() {
		instance = null;
	}

}
