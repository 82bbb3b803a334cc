/*
 * Builds an AlertDialog from values packed into the fragment's arguments and reports button
 * presses or cancellation to a Callbacks listener. Builder.create stores every setting in the
 * argument Bundle, and onCreateDialog reads them back each time the dialog is built, including
 * after recreation. onClick and onCancel both find the listener through getCallbacks and pass back
 * the fragment's tag with the caller's params Bundle.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * アイコン・タイトル・メッセージと肯定/否定ボタンを持つダイアログ.
 * Builder で作成し、押されたボタンやキャンセルを Callbacks に通知する.
 * 通知先はターゲットのFragment、それが Callbacks でなければ Activity.
 * Builder.setParams で渡した Bundle (呼び出し側は "id" を入れる) がそのまま返される.
 * タイトル・メッセージ・ボタンの文字列が空の場合、その部分は表示しない.
 */
public class MyDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	private static final String TAG = "MyDialogFragment";

	private static final String ARG_ICON = "icon";
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive";
	private static final String ARG_NEGATIVE = "negative";
	private static final String ARG_PARAMS = "params";

	/**
	 * ダイアログの結果を受け取るインタフェース.
	 */
	public interface Callbacks {
		/**
		 * ボタンが押された時.
		 * @param tag ダイアログのタグ
		 * @param args Builder.setParams で渡したパラメータ
		 * @param which 押されたボタン (DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE)
		 * @param isChecked チェック状態 (このダイアログにはチェックボックスが無いので常に false)
		 */
		public void onDialogClicked(String tag, Bundle args, int which, boolean isChecked);

		/**
		 * ボタンを押さずに閉じられた時 (戻るキー等).
		 * @param tag ダイアログのタグ
		 * @param args Builder.setParams で渡したパラメータ
		 */
		public void onDialogCancelled(String tag, Bundle args);
	}

	/**
	 * MyDialogFragment の作成.
	 */
	public static class Builder {
		private Fragment targetFragment;
		private int requestCode;
		private int icon;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private Bundle params;

		public Builder() {
		}

		/**
		 * 結果の通知先.
		 */
		public Builder setTargetFragment(Fragment fragment, int requestCode) {
			this.targetFragment = fragment;
			this.requestCode = requestCode;
			return this;
		}

		public Builder setIcon(int icon) {
			this.icon = icon;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveText(String positiveText) {
			this.positiveText = positiveText;
			return this;
		}

		public Builder setNegativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		/**
		 * 通知時にそのまま返されるパラメータ.
		 */
		public Builder setParams(Bundle params) {
			this.params = params;
			return this;
		}

		public MyDialogFragment create() {
			// 再生成されても同じ内容になるように、すべて引数に保持する
			Bundle args = new Bundle();
			args.putInt(ARG_ICON, icon);
			args.putString(ARG_TITLE, title);
			args.putString(ARG_MESSAGE, message);
			args.putString(ARG_POSITIVE, positiveText);
			args.putString(ARG_NEGATIVE, negativeText);
			// A null params Bundle is stored as null; getParams later replaces it with an empty
			// Bundle.
			args.putBundle(ARG_PARAMS, params);

			MyDialogFragment fragment = new MyDialogFragment();
			fragment.setArguments(args);
			// Without a target fragment, getCallbacks falls back to the hosting Activity.
			if (targetFragment != null) {
				fragment.setTargetFragment(targetFragment, requestCode);
			}
			return fragment;
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// getInt returns 0 for a missing key, and 0 is treated as no icon.
		int icon = args.getInt(ARG_ICON);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		String title = args.getString(ARG_TITLE);
		// TextUtils.isEmpty is true for both null and "", so builder fields that were never set
		// leave their part out. With neither button text set, the dialog has no buttons and can
		// only be cancelled.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		String message = args.getString(ARG_MESSAGE);
		if (!TextUtils.isEmpty(message)) {
			builder.setMessage(message);
		}
		String positive = args.getString(ARG_POSITIVE);
		if (!TextUtils.isEmpty(positive)) {
			// The fragment is the listener for both buttons, so onClick tells them apart by which.
			builder.setPositiveButton(positive, this);
		}
		String negative = args.getString(ARG_NEGATIVE);
		if (!TextUtils.isEmpty(negative)) {
			builder.setNegativeButton(negative, this);
		}
		return builder.create();
	}

	/**
	 * ボタン押下をコールバックに通知する.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		TTGPUtility.DebugLog(TAG, "onClick : " + which);
		Callbacks callbacks = getCallbacks();
		if (callbacks != null) {
			// isChecked is always false because this dialog never shows a checkbox.
			callbacks.onDialogClicked(getTag(), getParams(), which, false);
		}
	}

	/**
	 * キャンセルをコールバックに通知する.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// The superclass runs first so DialogFragment handles its own cancel before the listener
		// is notified.
		super.onCancel(dialog);
		TTGPUtility.DebugLog(TAG, "onCancel");
		Callbacks callbacks = getCallbacks();
		if (callbacks != null) {
			callbacks.onDialogCancelled(getTag(), getParams());
		}
	}

	/**
	 * 通知先の取得. ターゲットのFragment、無ければ Activity. どちらも Callbacks でなければ null.
	 */
	private Callbacks getCallbacks() {
		Fragment target = getTargetFragment();
		// The target fragment wins even when the Activity also implements Callbacks; instanceof is
		// false for a null target, so the check falls through.
		if (target instanceof Callbacks) {
			return (Callbacks) target;
		}
		if (getActivity() instanceof Callbacks) {
			return (Callbacks) getActivity();
		}
		return null;
	}

	private Bundle getParams() {
		Bundle params = getArguments().getBundle(ARG_PARAMS);
		// Listeners never receive null params, even when setParams was never called.
		return (params != null) ? params : new Bundle();
	}
}
