// Stand-in for the NumberPicker widget of util.numberpicker: a "+" button, a number field
// (id timepicker_input, which the dialog reads) and a "-" button; the buttons step the value within setRange's bounds.
package jp.zalvilio.sengoku.tenkatrigger.util.numberpicker;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;

/**
 * 数値選択ウィジェット (上から「+」ボタン、入力欄、「-」ボタン).
 * 値は入力欄の文字列そのもの. ボタンと入力欄のフォーカス喪失で範囲内に収める.
 */
public class NumberPicker extends LinearLayout {
	private final EditText mText;
	private int mStart = 0;
	private int mEnd = 0;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);

		Button increment = new Button(context);
		increment.setText("+");
		increment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrent(getCurrent() + 1);
			}
		});

		mText = new EditText(context);
		mText.setId(R.id.timepicker_input);
		mText.setGravity(Gravity.CENTER);
		mText.setSingleLine(true);
		mText.setInputType(InputType.TYPE_CLASS_NUMBER);
		mText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					setCurrent(getCurrent());
				}
			}
		});

		Button decrement = new Button(context);
		decrement.setText("-");
		decrement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCurrent(getCurrent() - 1);
			}
		});

		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(increment, lp);
		addView(mText, new LayoutParams(lp));
		addView(decrement, new LayoutParams(lp));
		setCurrent(mStart);
	}

	/**
	 * 選択できる範囲を設定し、現在値を範囲内に収める.
	 */
	public void setRange(int start, int end) {
		mStart = start;
		mEnd = end;
		setCurrent(getCurrent());
	}

	/** 入力欄の値 (空または数値でなければ最小値). */
	private int getCurrent() {
		try {
			return Integer.parseInt(mText.getText().toString());
		} catch (NumberFormatException e) {
			return mStart;
		}
	}

	private void setCurrent(int current) {
		int value = Math.max(mStart, Math.min(mEnd, current));
		mText.setText(Integer.toString(value));
		mText.setSelection(mText.getText().length());
	}
}
