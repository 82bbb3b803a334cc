/*
 * Adds a checked state to LinearLayout so a selector background can react to it. setChecked and
 * toggle update mChecked and refresh the drawable state. onCreateDrawableState then appends
 * android.R.attr.state_checked while the view is checked.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * チェック状態を持つ LinearLayout.
 * ListView の選択モードで行のルートに使うと、選択された行が state_checked になり、
 * 背景のセレクタで選択表示が切り替わる.
 */
public class CheckedLinearLayout extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	/** チェック状態 */
	private boolean mChecked = false;

	public CheckedLinearLayout(Context context) {
		super(context);
	}

	public CheckedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same state again does not refresh the drawable state, which avoids redundant
		// redraws when a list rebinds rows.
		if (mChecked != checked) {
			mChecked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Asking for one extra slot leaves room for the state that mergeDrawableStates writes into
		// the same array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}
}
