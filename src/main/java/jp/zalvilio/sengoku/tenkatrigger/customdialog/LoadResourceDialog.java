/*
 * Shows a modal loading screen with an animated image, a title, an "x/y" step counter and a
 * horizontal progress bar, sized to fit the display when built. Callers set the step total with
 * setTotalOperationCnt and the bar maximum with setMax, then call show(). After that, switchView
 * flips the title and animation between two states, and updateProgress adds to the bar. The
 * counter advances on each show() and each time switchView returns the title to its first state.
 * dismiss() zeroes the counter, total and bar so the same instance can be reused.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

/**
 * ローディングダイアログクラス
 */
public class LoadResourceDialog extends Dialog {

    private static final String TAG = "LoadResourceDialog";

    /** アニメーションイメージビュー */
    private ImageView image;
    /** アニメーションドローアブル */
    private AnimationDrawable animation;
    /** タイトルテキスト */
    private TextView titleText;
    /** 進行度.x/y */
    private TextView progressText;

    private ProgressBar mProgressBar;

    /** 実行された回数 */
    private int nowOperationCnt = 0;
    /** 呼び出される回数 */
    private int totalOperationCnt;

    /**
     * Running sum of the deltas passed to updateProgress; set back to 0 by initProgress and
     * setMax.
     */
    private int nowProgress;


    public LoadResourceDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        setContentView(R.layout.dialog_loading_progress);

        // Sizing runs right after setContentView because it looks up the base layout inside the
        // inflated view.
        fixedDialogAspect();

        LinearLayout progressArea = (LinearLayout)findViewById(R.id.progress_area);
        // The bar is created in code with the horizontal style. dismiss resets it to zero, and every
        // bar call checks for null first.
        mProgressBar = new ProgressBar(context, null,
                android.R.attr.progressBarStyleHorizontal);
        progressArea.addView(mProgressBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        titleText = (TextView)findViewById(R.id.title_text);
        // The enabled flags on the title and image are used by switchView as toggle markers:
        // enabled means the first state, disabled the second.
        titleText.setText("準備中");
        titleText.setEnabled(true);

        progressText = (TextView)findViewById(R.id.progress_text);

        image = (ImageView)findViewById(R.id.g_anim);
        image.setBackgroundResource(R.drawable.gunshi_run);
        image.setEnabled(true);
        // The cast holds only while the background is an animation drawable; the field is re-read
        // whenever the background changes.
        animation = (AnimationDrawable) image.getBackground();

    }


    @Override
    public void show() {
        // The counter is pre-incremented, so the first show() after construction or dismiss
        // displays "1/total".
        updateProgressText();
        // Both markers are reset to enabled so that the next switchView moves to the second title
        // and image.
        titleText.setEnabled(true);
        image.setEnabled(true);
        animation = (AnimationDrawable) image.getBackground();

        super.show();
    }


    /**
     * ローディングする総数を設定する
     *
     * @param totalOperationCnt 総数
     */
    public void setTotalOperationCnt(int totalOperationCnt) {
        TTGPUtility.DebugLog(TAG, "total operation cnt = " + Integer.toString(totalOperationCnt));
        this.totalOperationCnt = totalOperationCnt;
    }


    public void switchView() {
        switchTitleText();
        switchAnimation();

        // switchAnimation replaced the background, so the freshly read drawable is started here if
        // it is not already running.
        if ( !animation.isRunning() ) {
            animation.start();
        }
    }


    public void initProgress() {
        nowProgress = 0;
        if (mProgressBar != null)
            mProgressBar.setProgress(0);
    }


    /**
     * ダイアログのMAX値を設定する
     *
     * @param max 最大値
     */
    public void setMax(int max) {
        nowProgress = 0;
        if (mProgressBar != null) {
            mProgressBar.setMax(max);
            mProgressBar.setProgress(0);
        }
    }


    /**
     * progress is a delta, not an absolute value: after setMax(10), calls with 3 and then 4 leave
     * the bar at 7. The animation is also started if it was idle.
     */
    public void updateProgress( int progress ) {
        if ( !animation.isRunning() ) {
            animation.start();
        }
        nowProgress += progress;
        if (mProgressBar != null)
            mProgressBar.setProgress(nowProgress);
    }


    // タイトルテキストをの設定変更
    private void switchTitleText() {
        if ( titleText.isEnabled() ) {
            titleText.setText("支度中");
            titleText.setEnabled(false);
        } else {
            titleText.setText("準備中");
            titleText.setEnabled(true);
            updateProgressText();
        }
    }

    // 進行度テキストの更新
    private void updateProgressText() {
        // With a total of 5, the first show() prints "1/5"; after two switchView calls the title
        // is back at its first text and "2/5" is printed.
        int nowCnt = ++nowOperationCnt;
        int totalCnt = totalOperationCnt;
        progressText.setText( nowCnt + "/" + totalCnt );
    }


    // アニメーションの切り替え
    private void switchAnimation() {
        if ( image.isEnabled() ) {
            image.setBackgroundResource(R.drawable.gunshi_tired);
            image.setEnabled(false);
        } else {
            image.setBackgroundResource(R.drawable.gunshi_run);
            image.setEnabled(true);
        }
        // The drawable is re-fetched for the new background so later isRunning/start calls act on
        // the visible animation.
        animation = (AnimationDrawable) image.getBackground();
    }


    @Override
    public void dismiss() {
        super.dismiss();

        // Reset after the window closes, so a reused instance shows "1/0" until a new total is
        // set.
        nowOperationCnt = 0;
        setTotalOperationCnt(0);

        initProgress();

        TTGPUtility.DebugLog(TAG, "LoadResourceDialogを閉じた");
    }


    /**
     * 枠に合うようにダイアログサイズを固定する
     */
    private void fixedDialogAspect() {
        LinearLayout dialogBase = (LinearLayout) findViewById(R.id.dialog_loading_base);
        float aspectBase = DeviceManager.getAspectRateBase();
        int displayW = DeviceManager.getDisplayWidth();
        int displayH = DeviceManager.getDisplayHeight();
        int dw;
        int dh;
        // This fits the largest box with height/width ratio aspectBase inside the display. For
        // example, 1080x1920 with a base of 1.5 gives 1.78 > 1.5, so dw is 1080 and dh is 1620. A
        // wider screen keeps the full height and narrows the width instead.
        float aspect = (float) displayH / (float) displayW;
        if (aspect > aspectBase) {
            dw = displayW;
            dh = (int) (displayW * aspectBase);
        } else {
            dw = (int) (displayH / aspectBase);
            dh = displayH;
        }

        TTGPUtility.DebugLog(TAG, "aspect = " + aspect);
        TTGPUtility.DebugLog(TAG, "dialog(" + dw + "," + dh + ")");
        TTGPUtility.DebugLog(TAG, "display(" + displayW + "," + displayH + ")");

        final int DEFAULT_ALERT_WIDTH = 640;
        final int DEFAULT_ALERT_HEIGHT = 600;

        // Both sides scale from dw with integer division: with dw 1080, width is 1080*600/640 =
        // 1012 and height is 1080*460/600 = 828.
        int daw = dw * 600 / DEFAULT_ALERT_WIDTH;
        int dah = dw * 460 / DEFAULT_ALERT_HEIGHT;
        dialogBase.getLayoutParams().width = daw;
        dialogBase.getLayoutParams().height = dah;
        TTGPUtility.DebugLog(TAG, "dialogArea(" + daw + "," + dah + ")");
    }

}
