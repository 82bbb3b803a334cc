/*
 * Lets the player pick a rival either from the win or lose list kept in BattleSortieManager, or by
 * typing a friend code in a dialog. The friendCode field is the shared state. It is set by a list
 * click, by the dialog's OK button, and by the text watcher on the displayed code, and reset on
 * create. The two tabs swap the contents of one backing list and notify the adapter. Submit stores
 * the code and a selected flag in the manager, then returns the code under "friendCode" with
 * RESULT_OK.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleListItem;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.online.util.RivalSelectAdapter;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class RivalSelectActivity extends MyActivityBase {

	@SuppressWarnings("unused")
	static final String TAG = RivalSelectActivity.class.getSimpleName();

	/* ダイアログのDialogID */
	private static final int FRIEND_CODE_INPUT_ID = 9;

	private BattleSortieManager bsManager;

	private PixelAssignedTextView friendCodeText;
	private String friendCode = "";
	private EditText ed; // フレンドコード入力EditText

	/** フレンドコード入力画面 inputView */
	private View inputView;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Marked open here. The OK handler sets it back to false, and the dialog's dismiss
		// listener is this activity.
		isDialogOpen = true;

		Dialog dialog = null;

		switch (id) {
		case FRIEND_CODE_INPUT_ID:
			/** フレンドコード入力ダイアログ */
			dialog = createInputDialog();

			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// A managed dialog is created only once per id, but it is prepared each time it is shown.
		// So the input is refilled here with the current friendCode, which may have changed
		// through a list pick.
		if(id == FRIEND_CODE_INPUT_ID) {
			ed.getText().clear();
			ed.getText().append(friendCode);
		}
	}

	/**
	 * Inflates the input layout and keeps the EditText in a field for onPrepareDialog. Cancel has
	 * no listener, so it leaves friendCode unchanged.
	 */
	private Dialog createInputDialog() {
		inputView = LayoutInflater.from(this).inflate(
				R.layout.dialog_text_input, null);
		ed = (EditText) inputView.findViewById(R.id.dialog_edittext);
		ed.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard once the input loses focus.
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		ed.getText().clear();
		ed.getText().append(friendCode);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info)
				.setTitle(R.string.friend_code_dialog_title)
				.setMessage(R.string.online_input_friend_code_message)
				.setView(inputView)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								isDialogOpen = false;

								friendCode = ed.getText().toString();

								// Showing the code in friendCodeText also fires its TextWatcher,
								// which assigns the same value to friendCode again.
								setFriendCode();
							}
						}).setNegativeButton(android.R.string.cancel, null);

		AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(this);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_rival);

		/** バトル招待の選択キャラクター情報 */
		bsManager = BattleSortieManager.getInstance();
		// Starts every launch with no code, so submit without a choice clears the manager's
		// selection.
		friendCode = "";

		/** 勝利リスト */
		final Collection<BattleListItem> winList = bsManager.getWinList();
		/** 敗北リスト */
		final Collection<BattleListItem> loseList = bsManager.getLoseList();

		// This single list backs the adapter for both tabs. A null source list leaves it empty.
		final ArrayList<BattleListItem> list = new ArrayList<BattleListItem>();
		if(winList != null)
			list.addAll(winList);

		final ImageButton win = (ImageButton) findViewById(R.id.tab_win);
		// The selected tab is disabled so it cannot be clicked again. The win tab is active first.
		win.setSelected(true);
		win.setEnabled(false);
		final ImageButton lose = (ImageButton) findViewById(R.id.tab_lose);

		final Button submit = (Button) findViewById(R.id.submit);
		final PixelAssignedTextView submitText = (PixelAssignedTextView) findViewById(R.id.submit_text);

		/** フレンドコード入力部分 */
		friendCodeText = (PixelAssignedTextView) findViewById(R.id.friend_code);
		friendCodeText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				showDialog(FRIEND_CODE_INPUT_ID);
			}
		});
		friendCodeText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the displayed text into friendCode, and an empty display gives an empty
				// code.
				if (friendCodeText.getText().toString().length() > 0) {
					friendCode = friendCodeText.getText().toString();
				} else {
					friendCode = "";
				}
			}
		});

		/** listview */
		final ListView lv = (ListView) findViewById(R.id.listview);
		final RivalSelectAdapter adapter = new RivalSelectAdapter(
				getApplicationContext(), list);
		lv.setScrollingCacheEnabled(false);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Checks row 0 before the adapter is attached, in single choice mode.
		lv.setItemChecked(0, true);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				playButtonSe();
				/** 選択したプレイヤーのフレンドコード */
				friendCode = list.get(position).getFriend_code();

				setFriendCode();

				submit.setEnabled(true);
				submitText.setEnabled(true);
			}
		});

		/** 勝利タブ */
		win.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				// Only switches when the other tab was active. It refills the list from the win
				// collection and refreshes the adapter.
				if (!win.isSelected()) {
					win.setSelected(true);
					win.setEnabled(false);
					lose.setSelected(false);
					lose.setEnabled(true);

					// リスト更新
					list.clear();
					if (winList != null)
						list.addAll(winList);
					adapter.notifyDataSetChanged();
				}
			}
		});

		/** 敗北タブ */
		lose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				// Mirror of the win tab: it marks lose active and reloads the list from the lose
				// collection.
				if (!lose.isSelected()) {
					win.setSelected(false);
					win.setEnabled(true);
					lose.setSelected(true);
					lose.setEnabled(false);

					// リスト更新
					list.clear();
					if (loseList != null)
						list.addAll(loseList);
					adapter.notifyDataSetChanged();
				}
			}
		});

		/** 決定ボタン */
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();

				// An empty code clears the manager's code and flag. The result intent still
				// carries the empty string.
				if (friendCode.length() < 1) {
					/** 選択されたフレンド情報がなければ、空文字でセット */
					bsManager.setSelectedFriendCode("");
					bsManager.setFriendSelected(false);
				} else {
					/* 選択されたフレンド情報をセット */
					bsManager.setSelectedFriendCode(friendCode);
					bsManager.setFriendSelected(true);
				}

				/** RESULT_OKをセット */
				Intent data = new Intent();
				data.putExtra("friendCode", friendCode);
				setResult(RESULT_OK, data);

				finish();
			}
		});

		/** 戻るボタン */
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				// Finishes without setResult, so the caller receives the default canceled result
				// and the manager is left untouched.
				finish();
			}
		});
	}

	/**
	 * 選択されたフレンドコードを表示する
	 */
	private void setFriendCode() {
		friendCodeText.setText(friendCode);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
