/*
 * A dialog that plays a three-layer sortie animation (background, text, flash) in a band as wide
 * as the screen and 35% as tall, then tells a callback it has ended and closes itself. The
 * constructor inflates the layout, sizes the band, loads the three animations, hooks the text
 * animation's end, and looks up the image views. show() then starts all three animations. Only the
 * text animation has a listener, so its length alone decides when the callback fires and the
 * dialog closes.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;

public class SortieDialog extends Dialog {

	private Animation animBack;
	private Animation animText;
	private Animation animFlash;
	private ImageView bg;
	private ImageView text;
	private ImageView flash;

	/**
	 * The callback is invoked with no null check when the text animation ends, so it must not be
	 * null.
	 */
	public SortieDialog(Context context, final SortieAnimationCallback callback) {
		super(context,R.style.Theme_CustomDialog);

		setContentView(R.layout.dialog_sortie_animation);

		RelativeLayout animMainLayout = (RelativeLayout)findViewById(R.id.sortie_animation);
		
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display disp = wm.getDefaultDisplay();
	    // The width comes from the default display, not from the dialog's own window.
	    int mDisplayWidth = disp.getWidth();
	    // 背景の高さは画面幅の35%
	    int bgHeight = (int) (mDisplayWidth * 0.35);
	    // The layout params are changed in place before the dialog is shown, so the first layout
	    // pass already uses them; for example, a 1080 px wide display gives a 1080 by 378 px band.
	    animMainLayout.getLayoutParams().width = mDisplayWidth;
	    animMainLayout.getLayoutParams().height = bgHeight;
		
		// Each animation is loaded once per dialog and reused on every call to show().
		animBack = AnimationUtils.loadAnimation(context, R.anim.anim_sortie_back);
		animText = AnimationUtils.loadAnimation(context, R.anim.anim_sortie_text);
		animFlash = AnimationUtils.loadAnimation(context, R.anim.anim_sortie_flash);

		// テキストのアニメーション終了時にコールバックしてダイアログを閉じる
		animText.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The callback runs before dismiss(), so the caller is notified while the dialog
				// is still on screen.
				callback.sortieAnimationEnd();
				dismiss();
				
			}
		});

		bg = (ImageView)findViewById(R.id.sortie_back);
        text = (ImageView)findViewById(R.id.sortie_text);
        flash = (ImageView)findViewById(R.id.sortie_light);
	}

	@Override
	public void show() {
		
		// startAnimation only schedules each animation to begin at its view's first draw, so
		// starting them before super.show() still lines them up with the dialog appearing.
		bg.startAnimation(animBack);
		text.startAnimation(animText);
		flash.startAnimation(animFlash);
		
		super.show();
	}
	
    @Override
    public void dismiss() {
        super.dismiss();
    }

}
