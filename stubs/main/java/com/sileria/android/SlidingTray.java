// Stand-in for com.sileria.android.SlidingTray (an external drawer widget): a ViewGroup holding a handle and a
// content view; the content slides out from the handle's side when opened and slides back and hides when closed.
package com.sileria.android;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * ハンドルとコンテンツを持つ引き出し. 最初は閉じている (コンテンツ非表示).
 * orientation はハンドルの位置: 0 上、1 左、2 下、3 右. コンテンツはハンドルの反対側に並ぶ.
 * ハンドルのタップで開閉する.
 */
public class SlidingTray extends LinearLayout {
	private static final int TOP = 0;
	private static final int LEFT = 1;
	private static final int BOTTOM = 2;
	private static final int RIGHT = 3;

	private static final long ANIMATION_DURATION = 300;

	private final View mContent;
	/** 閉じた位置 (コンテンツの大きさに対する割合) */
	private final float mClosedX;
	private final float mClosedY;
	private boolean mOpened = false;

	private final Runnable mHideContent = new Runnable() {
		public void run() {
			mContent.setVisibility(View.GONE);
		}
	};

	public SlidingTray(Context context, View handle, View content, int orientation) {
		super(context);
		mContent = content;
		setOrientation((orientation == TOP || orientation == BOTTOM) ? VERTICAL : HORIZONTAL);
		mClosedX = (orientation == LEFT) ? -1f : (orientation == RIGHT) ? 1f : 0f;
		mClosedY = (orientation == TOP) ? -1f : (orientation == BOTTOM) ? 1f : 0f;

		LayoutParams contentParams = (getOrientation() == VERTICAL)
				? new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f)
				: new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
		LayoutParams handleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		content.setVisibility(View.GONE);
		if (orientation == TOP || orientation == LEFT) {
			addView(handle, handleParams);
			addView(content, contentParams);
		} else {
			addView(content, contentParams);
			addView(handle, handleParams);
		}

		// Only a tap on the handle opens or closes the tray in this stub, unlike the library's
		// tray, which can also be dragged open or closed by its handle.
		handle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mOpened) {
					animateClose();
				} else {
					animateOpen();
				}
			}
		});
	}

	/** コンテンツをハンドル側から引き出して表示する. */
	public void animateOpen() {
		removeCallbacks(mHideContent);
		if (mOpened) return;
		mOpened = true;
		mContent.setVisibility(View.VISIBLE);
		mContent.startAnimation(slide(mClosedX, 0f, mClosedY, 0f));
	}

	/** コンテンツをハンドル側へ戻し、戻り終えたら非表示にする. */
	public void animateClose() {
		if (!mOpened) return;
		mOpened = false;
		mContent.startAnimation(slide(0f, mClosedX, 0f, mClosedY));
		postDelayed(mHideContent, ANIMATION_DURATION);
	}

	private Animation slide(float fromX, float toX, float fromY, float toY) {
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(ANIMATION_DURATION);
		anim.setFillAfter(true);
		return anim;
	}
}
