/*
 * Shows one of three pages picked by the launching intent's "page" extra: a secret item code form,
 * a friend code entry page, or a data transfer page where the user sets a password or takes over
 * another account's data. Each page inflates a layout into the content container and wires its
 * buttons. Each submit queues RestOperations on the shared RestManager singleton; their callbacks
 * store replies in fields (result, resultCodeItem, resultValue), and the completion callback then
 * reads those fields to choose a dialog or flipper page. Dialogs are built by id in
 * onCreateDialog, and the confirm dialogs' OK buttons start setPassword or dataTakeOver. A
 * successful takeover runs reloadData, whose completion calls setData to rebuild local state.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.LoadEventLogOperation;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.data.AchievementItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.Item;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.DatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.MasterDatabaseManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.DataTakeOverOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.FriendCodeOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.ItemCodeOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadBattleRootOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadDataOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerCharacterOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerRecordOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadTableOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserItemOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.SavePasswordOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.CodeItem;
import jp.zalvilio.sengoku.tenkatrigger.model.CodeValue;
import jp.zalvilio.sengoku.tenkatrigger.model.Data4SParent;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecord;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerTable;
import jp.zalvilio.sengoku.tenkatrigger.model.UserItem;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleSortieRoot;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.other.Result;
import jp.zalvilio.sengoku.tenkatrigger.player.Characters;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class UserDataActivity extends MyActivityBase {
	/**
	 * Singleton read in setData, where a non-null event state marks a battle in progress.
	 */
	private final EventLogManager logManager = EventLogManager.getInstance();

	static final String TAG = "UserDataActivity";

	/**
	 * Values of the "page" extra read in onCreate; any other value adds no page to the content
	 * container.
	 */
	private static final int CODE_INPUT_SECRET = 1;
	private static final int CODE_INPUT_FRIEND = 2;
	private static final int CODE_TRANCE_DATA = 4;
	/**
	 * Friend code reply value, reset to 0 before each request; 0 matches no case in the completion
	 * switch, so no dialog appears if the callback never ran.
	 */
	private int resultValue;
	/**
	 * Reply of the item code operation, stored by its callback and read by the completion callback
	 * of the same request.
	 */
	private CodeItem resultCodeItem;
	/**
	 * Dialog ids passed to showDialog and resolved by the switch in onCreateDialog, so each value
	 * must stay distinct from the others.
	 */
	private static final int CODE_NOT_FOUND_ID = 10;
	private static final int ALREADY_DATA_TAKE_OVER_ID = 11;
	private static final int CODE_ALREADY_USED_ID = 12;
	private static final int CODE_ALREADY_INPUT_ID = 13;
	private static final int CODE_INPUT_COMPLITE_ID = 14;
	private static final int PASSWD_CONFIRM_DIALOG_ID = 15;
	private static final int PASSWD_SET_SUCCESS = 16;
	private static final int PASSWD_SET_FAILED = 17;
	private static final int PASSWD_FORMAT_ERROR = 18;
	private static final int PASSWD_EMPTY_ERROR = 19;
	private static final int FRIENDCODE_EMPTY_ERROR = 20;
	private static final int ALL_EMPTY_ERROR = 21;
	private static final int DATA_TAKE_OVER_COMFIRM_DIALOG_ID = 22;
	private static final int DATA_NOTFOUND_ERROR = 23;
	private static final int DATA_ALREADY_TOOK_ERROR = 24;
	private static final int FRIEND_CODE_INPUT_ID = 25;

	private static final int LOT_EXPIRATION_ERROR_ID = 9;
	/**
	 * Upper bound on password length, checked before both set password and takeover, and also
	 * filled into the format error message by createDialog; a 10-character password passes the
	 * length test, an 11-character one fails.
	 */
	private static final int PASSWORD_LENGTH_MAX = 10;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		isDialogOpen = true;
		switch (id) {
		
		case LOT_EXPIRATION_ERROR_ID:
			dialog = createDialog(
					R.string.character_lot_error_title,
					R.string.lot_expiration_error_message,
					android.R.drawable.stat_sys_warning);
			break;
			
		case CODE_NOT_FOUND_ID:
			dialog = createDialog(R.string.input_error_title,
					R.string.code_not_found_message,
					android.R.drawable.stat_sys_warning);
			break;

		case ALREADY_DATA_TAKE_OVER_ID:
			dialog = createDialog(R.string.already_data_take_over_title,
					R.string.already_data_take_over_message,
					android.R.drawable.stat_sys_warning);
			break;

		case CODE_ALREADY_USED_ID:
			dialog = createDialog(R.string.input_error_title,
					R.string.code_already_use_message,
					android.R.drawable.stat_sys_warning);
			break;

		case CODE_ALREADY_INPUT_ID:
			dialog = createDialog(R.string.input_error_title,
					R.string.code_already_input_message,
					android.R.drawable.stat_sys_warning);
			break;

		case CODE_INPUT_COMPLITE_ID:
			dialog = createDialog(R.string.friend_code_input_title,
					R.string.friend_code_input_message,
					android.R.drawable.ic_dialog_info);
			break;
			
		case PASSWD_CONFIRM_DIALOG_ID:
			dialog = createConfirmDialog(R.string.set_password_title,
					R.string.set_password_message,
					android.R.drawable.ic_dialog_info);
			break;

		case PASSWD_SET_SUCCESS:
			dialog = createDialog(R.string.set_password_title,
					R.string.set_password_success_message,
					android.R.drawable.ic_dialog_info);
			break;

		case PASSWD_SET_FAILED:
			dialog = createDialog(R.string.set_password_title,
					R.string.set_password_failed_message,
					android.R.drawable.ic_dialog_info);
			break;
			
		case PASSWD_FORMAT_ERROR:
			dialog = createDialog(R.string.set_password_title,
					R.string.password_format_error_message,
					android.R.drawable.ic_dialog_info);
			break;

		case PASSWD_EMPTY_ERROR:
			dialog = createDialog(R.string.get_userdata_title,
					R.string.empty_passwd_message,
					android.R.drawable.ic_dialog_info);
			break;

		case FRIENDCODE_EMPTY_ERROR:
			dialog = createDialog(R.string.get_userdata_title,
					R.string.empty_friendcode_message,
					android.R.drawable.ic_dialog_info);
			break;

		case ALL_EMPTY_ERROR:
			dialog = createDialog(R.string.get_userdata_title,
					R.string.empty_all_message,
					android.R.drawable.ic_dialog_info);
			break;

		case DATA_TAKE_OVER_COMFIRM_DIALOG_ID:
			dialog = createConfirmDialog(R.string.get_userdata_title,
					R.string.get_userdata_message,
					android.R.drawable.ic_dialog_info);
			break;

		case DATA_NOTFOUND_ERROR:
			dialog = createDialog(R.string.get_userdata_error_title,
					R.string.data_notfound_message,
					android.R.drawable.ic_dialog_info);
			break;

		case DATA_ALREADY_TOOK_ERROR:
			dialog = createDialog(R.string.get_userdata_error_title,
					R.string.data_already_took_message,
					android.R.drawable.ic_dialog_info);
			break;
			
		case FRIEND_CODE_INPUT_ID:
			dialog = createInputDialog();
			break;
			
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected Dialog createDialog(int titleId, int messageId, int icon) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titleId).setIcon(icon);
		switch(messageId){
		// The format error string takes the maximum length as its argument, so it is resolved here
		// with getString rather than passed as a bare resource id.
		case R.string.password_format_error_message:
		String message = getString(messageId, PASSWORD_LENGTH_MAX);
		builder.setMessage(message);
			break;
			
		default:
			builder.setMessage(messageId);
			break;
		}
		
		// Not cancelable, so the back key cannot dismiss it; only the button does.
		builder.setCancelable(false);

		switch (titleId) {
		// After a successful friend code entry, OK closes the whole activity.
		case R.string.friend_code_input_title:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							isDialogOpen = false;
							finish();
						}
					});
			break;
		// The success, failure and format error dialogs all share this title, so OK here only
		// clears the flag and leaves the page as it is, also when the format error came from the
		// takeover form.
		case R.string.set_password_title:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							isDialogOpen = false;
						}
					});
			break;
		default:
			// A null listener only dismisses the dialog; isDialogOpen is not cleared in this
			// listener.
			builder.setPositiveButton(R.string.data_takeover_dialog_ok, null);
			break;
		}
		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		
		return d;
	}

	/**
	 * Builds an OK/Cancel dialog whose OK runs the network action tied to the message id:
	 * set_password_message calls setPassword and get_userdata_message calls dataTakeOver. Any
	 * other message id gets only the Cancel button.
	 */
	protected Dialog createConfirmDialog(int titleId, int messageId, int icon) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titleId).setIcon(icon).setMessage(messageId)
				.setCancelable(false);

		switch (messageId) {
		
		case R.string.set_password_message:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							isDialogOpen = false;
							setPassword();
						}
					});
			break;
		case R.string.get_userdata_message:
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							isDialogOpen = false;
							dataTakeOver();
						}
					});
			break;
			
		default:
			break;
		}
		builder.setNegativeButton(android.R.string.cancel, null);

		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		
		return d;
	}

	/**
	 * Builds the friend code prompt around an inflated EditText; OK reads the field's text at
	 * click time and posts it, and Cancel just dismisses.
	 */
	private Dialog createInputDialog() {

		View inputView = LayoutInflater.from(this).inflate(R.layout.dialog_text_input, null);

		final EditText ed = (EditText) inputView.findViewById(R.id.dialog_edittext);
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setIcon(android.R.drawable.ic_dialog_info)
		.setTitle(R.string.friend_code_dialog_title)
		.setMessage(R.string.userdata_input_friend_code_message)
		.setView(inputView)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						isDialogOpen = false;
						postFriendCode(ed.getText().toString());
					}
				})
		.setNegativeButton(android.R.string.cancel, null);
		
		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		
		return d;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	private LinearLayout content;
	private RestManager restManager;
	private UserInformationManager userInfoManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_user);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		restManager = RestManager.getInstance();
		userInfoManager = UserInformationManager.getInstance();

		content = (LinearLayout) findViewById(R.id.content);

		Intent intent = getIntent();
		int showContent = intent.getExtras().getInt("page");

		switch (showContent) {
		case CODE_INPUT_SECRET:
			setInputSecretCodeContent();
			break;
		case CODE_INPUT_FRIEND:
			setInputFriendCodeContent();
			break;
		case CODE_TRANCE_DATA:
			setTranceDataContent();
			break;
		}
	}

	/**
	 * Reply shared by setPassword and dataTakeOver, set to null before each request and filled by
	 * the operation callback before the completion callback reads it.
	 */
	private Result result;

	/**
	 * Views on the flipper page that show the saved password and friend code after a set or a
	 * takeover.
	 */
	private PixelAssignedTextView userPassword;
	private PixelAssignedTextView userFriendCode;
	/**
	 * Hold what was typed on the transfer page between the submit click and the confirm dialog's
	 * OK, which sends them.
	 */
	private String password;
	private String friendcode;
	private ViewFlipper vf;

	/**
	 * Builds the transfer page. The flipper children are used as follows: 0 main menu, 1 set
	 * password form, 2 password and friend code display, 3 form for another account's friend code
	 * and password, 4 shown after a successful takeover. Users with no saved password get the
	 * takeover controls; users with one are sent straight to child 2.
	 */
	private void setTranceDataContent() {

		password = "";
		friendcode = "";

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.userdata_trancedata, null);
		// The page is added to the activity before the activity-level findViewById calls below,
		// which only find views already attached.
		content.addView(view);

		vf = (ViewFlipper) view.findViewById(R.id.flipper);

		userPassword = (PixelAssignedTextView) view.findViewById(R.id.pass_code);
		userFriendCode = (PixelAssignedTextView) view.findViewById(R.id.friend_code);
		
		final EditText setPasswordInput = (EditText) findViewById(R.id.set_password_input);
		ImageButton setPass = (ImageButton) view.findViewById(R.id.set_password);
		Button setPassSubmit = (Button) view.findViewById(R.id.set_password_submit);
		Button setPassCancel = (Button) view.findViewById(R.id.set_password_close);
		Button setPassFinish = (Button) view.findViewById(R.id.set_password_result_close);

		setPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSe();
				vf.setDisplayedChild(1);
			}
		});

		setPassSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSe();
				
				Editable editable = setPasswordInput.getText();
				password = editable.toString();
				// Accepts at most PASSWORD_LENGTH_MAX characters that TTGPUtility.stringCheck also
				// accepts. An empty entry passes the length test, so whether it is refused depends
				// on stringCheck alone.
				if(PASSWORD_LENGTH_MAX >= password.length() && TTGPUtility.stringCheck(password)){
					showDialog(PASSWD_CONFIRM_DIALOG_ID);
				}else{
					showDialog(PASSWD_FORMAT_ERROR);
				}
			}
		});
		setPassCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSe();
				vf.setDisplayedChild(0);
			}
		});
		setPassFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playButtonSe();
				finish();
			}
		});
		String pass = userInfoManager.getPassword();
		// A null or empty saved password means none has been set yet; only then do the takeover,
		// close and other-data buttons get listeners.
		if(pass == null || pass.length() <= 0){
			ImageButton otherData = (ImageButton) view.findViewById(R.id.other_data);

			Button close = (Button) view.findViewById(R.id.close);
			Button otherDataFinish = (Button) view.findViewById(R.id.other_data_finish);
			Button otherDataSubmit = (Button) view.findViewById(R.id.other_data_submit);
			Button otherDataCancel = (Button) view.findViewById(R.id.other_data_close);

			final EditText otherFriendCodeInput = (EditText) findViewById(R.id.other_friendcode_input);
			final EditText otherPasswordInput = (EditText) findViewById(R.id.other_passcode_input);

			otherData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playButtonSe();
					vf.setDisplayedChild(3);
				}
			});
			otherDataSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playButtonSe();
					Editable editable = otherFriendCodeInput.getEditableText();
					friendcode = editable.toString();
					editable = otherPasswordInput.getEditableText();
					password = editable.toString();
					// Empty checks run in this order: both empty, then friend code, then password.
					// For example, an empty friend code with password "abc" shows
					// FRIENDCODE_EMPTY_ERROR, and only non-empty pairs reach the same format test
					// used for setting a password.
					if(friendcode.length() < 1 &&  password.length() < 1){
						showDialog(ALL_EMPTY_ERROR);
					}
					else if(friendcode.length() < 1 ){
						showDialog(FRIENDCODE_EMPTY_ERROR);
					}
					else if( password.length() < 1){
						showDialog(PASSWD_EMPTY_ERROR);
					}else{
						if(PASSWORD_LENGTH_MAX >= password.length() && TTGPUtility.stringCheck(password)){
							showDialog(DATA_TAKE_OVER_COMFIRM_DIALOG_ID);
						}else{
							showDialog(PASSWD_FORMAT_ERROR);
						}
					}
				}
			});
			otherDataCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playButtonSe();
					vf.setDisplayedChild(0);
				}
			});
			otherDataFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playButtonSe();
					finish();
				}
			});

			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playButtonSe();
					finish();
				}
			});
		}else{
			// With a password already saved, the page opens on the display child and shows the
			// saved pair.
			userPassword.setText(pass);
			userFriendCode.setText(userInfoManager.getFriendCode());
			vf.setDisplayedChild(2);
			
		}

	}

	/**
	 * Sends the password field to the server. The operation callback stores the Result, and the
	 * completion callback decides what to show from both the resultCode and that Result.
	 */
	private void setPassword() {
		result = null;
		showProgressDialog();
		RestOperation op;
		op = new SavePasswordOperation(getApplicationContext(),
				new RestManagerCallback() {

					@Override
					public void finishDataLoadingWithObject(Object object) {
						result = (Result) object;
					}
				}, password);

		restManager.setOperation(op);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				// A negative code is reported and then returns at the next check; a code of 0
				// returns without any message.
				if (resultCode < 0) {
					restError(resultCode);
				}
				if (resultCode <= 0) {
					return;
				}

				// Only -1 counts as failure; any other value, such as 0 or 1, is treated as
				// success and flips to the display page with the new password and the current
				// friend code.
				switch (result.getValue()) {
				case -1:
					showDialog(PASSWD_SET_FAILED);
					break;
				default:
					vf.setDisplayedChild(2);
					if(userPassword != null)userPassword.setText(password);
					if(userFriendCode != null)userFriendCode.setText(userInfoManager.getFriendCode());
					break;
				}
			}
		});
	}

	/**
	 * Sends the friend code and password typed on the other-data form. Only a positive resultCode
	 * leads to reading the Result; 0 does nothing and a negative code goes to restError.
	 */
	private void dataTakeOver() {
		result = null;
		showProgressDialog();
		RestOperation op;
		op = new DataTakeOverOperation(getApplicationContext(),
				new RestManagerCallback() {

					@Override
					public void finishDataLoadingWithObject(Object object) {
						result = (Result) object;
					}
				}, friendcode, password);

		restManager.setOperation(op);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					TTGPUtility.DebugLog(TAG, "result.getValue() = " + result.getValue());
					// -2 means the data was already taken over, -1 means no match, and 1 means
					// success; any other value shows nothing.
					switch (result.getValue()) {
					case -2:
						showDialog(DATA_ALREADY_TOOK_ERROR);
						break;
					case -1:
						showDialog(DATA_NOTFOUND_ERROR);
						break;
					case 1:
						// reloadData only queues work and returns, so child 4 is shown while the
						// reload is still running.
						reloadData();
						vf.setDisplayedChild(4);
						break;
					}
				} else if (resultCode < 0) {
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * Fetches the account state again after a takeover. Six operations are queued and each
	 * callback pushes its part into the matching manager; only when the whole batch ends with a
	 * positive code does setData rebuild local storage from those managers.
	 */
	private void reloadData() {

		TTGPUtility.DebugLog(TAG, "reloadData");
		final PlayerManager playerManager = PlayerManager.getInstance();
		final UserItemManager userItemManager = UserItemManager.getInstance();
		final AchievementManager achieveManager = AchievementManager.getInstance();
		final BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
		final UserInformationManager userInfoManager = UserInformationManager.getInstance();
		RestOperation op;
		RestOperation op2;
		RestOperation op4;
		RestOperation op5;
		RestOperation op6;
		RestOperation op7;

		final Context context = getApplicationContext();
		final MasterDatabaseManager mMasterDatabaseManager = MasterDatabaseManager.getInstance();

		// The master database is opened just long enough to read its version, which is then passed
		// to LoadDataOperation.
		mMasterDatabaseManager.open(context);
		int version = mMasterDatabaseManager.getMasterVersion();
		mMasterDatabaseManager.close();

		op = new LoadDataOperation(context, new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object object) {
				Data4SParent resultCloset = (Data4SParent) object;
				TTGPUtility.DebugLog(TAG, "Data4SParent = " + resultCloset.getResult());
				userItemManager.setUserItemValue(resultCloset.getValue()
						.getItems());
				achieveManager.setDictionary(resultCloset.getValue().getAchievement());
			}
		}, 1, version);

		op2 = new LoadTableOperation(context, new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object object) {
				PlayerTable resultClosets = (PlayerTable) object;
				TTGPUtility.DebugLog(TAG, "PlayerTable = " + resultClosets.getResult());
				playerManager.setPlayerValue(resultClosets.getValue());
			}
		});
		// Its callback consumes nothing here, unlike the other five.
		op4 = new LoadEventLogOperation(context, new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object object) {
			}
		}, 0, 0L, true);
		op5 = new LoadPlayerRecordOperation(context, new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object object) {
				PlayerRecord resultClosets = (PlayerRecord) object;
				playerManager.setPlayerRecordValue(resultClosets.getValue());
			}
		});
		op6 = new LoadUserInfoOperation(context, new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object object) {
				UserInformationRoot resultClosets = (UserInformationRoot) object;
				userInfoManager.setValue(resultClosets.getValue());
			}
		});
		op7 = new LoadBattleRootOperation(context, new RestManagerCallback() {

			@Override
			public void finishDataLoadingWithObject(Object object) {
				BattleSortieRoot battleSortie = (BattleSortieRoot) object;
				battleSortieManager.setValue(battleSortie.getValue());
			}
		});

		restManager.setOperation(op);
		restManager.setOperation(op2);
		restManager.setOperation(op4);
		restManager.setOperation(op5);
		restManager.setOperation(op6);
		restManager.setOperation(op7);
		// The progress dialog is shown after queuing and before start, and every completion path
		// dismisses it.
		showProgressDialog();
		restManager.start(new RestCallback() {

			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					setData();
				} else if (resultCode < 0) {
					restError(resultCode);
				}
			}
		});

	}

	/**
	 * Rebuilds local state from the freshly loaded managers. The event log flags follow from
	 * whether an event state exists, the local database is cleared, and then tutorial steps,
	 * ticket flags, achievements, character history, friend code count and battle rank are written
	 * again. Finally the player character map is flagged for reset.
	 */
	private void setData() {
		TTGPUtility.DebugLog(TAG, "setData");
		final Context context = getApplicationContext();
		boolean nowBattle = false;
		// A non-null event state sets reload, battle and battle-for-report to true and retreat to
		// false; a null state gives the opposite of each.
		if (logManager.getEventState() != null) {
			nowBattle = true;
		}
		logManager.setDoReload(nowBattle);
		logManager.setNowBattle(nowBattle);
		logManager.setNowRetreat(!nowBattle);
		logManager.setNowBattleForReport(nowBattle);
		final PlayerManager playerManager = PlayerManager.getInstance();
		final List<Player> characterArray = playerManager
				.getCharacterArray(context);
		TTGPUtility.DebugLog(TAG, "characterArray.size() = " + characterArray.size());

		DatabaseManager dataManager = DatabaseManager.getInstance();
		// Clearing comes first because every update below writes into the cleared store; running
		// it later would erase them.
		dataManager.allClear(context);
		TTGPUtility.DebugLog(TAG, "database achievement size : " + dataManager.getUserAchievement(context).size());
		UserInformationManager userInfoManager = UserInformationManager
				.getInstance();
		// Tutorial steps 0 to 3 are always marked. At least one completed country also marks 4 to
		// 10 and 99 and sets the tutorial flag, and more than three adds 18 and 98. For example, a
		// count of 3 marks through 99 but not 18 or 98, while 4 marks all of them.
		userInfoManager.updateUserTutorialCnt(context, 0);
		userInfoManager.updateUserTutorialCnt(context, 1);
		userInfoManager.updateUserTutorialCnt(context, 2);
		userInfoManager.updateUserTutorialCnt(context, 3);

		int compliteCnt = playerManager.getCompliteCountryNum(context);
		if (compliteCnt > 0) {
			userInfoManager.updateUserTutorialCnt(context, 4);
			userInfoManager.updateUserTutorialCnt(context, 5);
			userInfoManager.updateUserTutorialCnt(context, 6);
			userInfoManager.updateUserTutorialCnt(context, 7);
			userInfoManager.updateUserTutorialCnt(context, 8);
			userInfoManager.updateUserTutorialCnt(context, 9);
			userInfoManager.updateUserTutorialCnt(context, 10);
			userInfoManager.updateUserTutorialCnt(context, 99);
			TutorialUtil.setTutorialFlag(context);
		}
		if (3 < compliteCnt) {
			userInfoManager.updateUserTutorialCnt(context, 18);
			userInfoManager.updateUserTutorialCnt(context, 98);
		}
		// Only a flag of 1 is stored in the "ttgp" preferences, not the actual count; commit
		// writes it synchronously.
		if (userInfoManager.getBuyTicketCount() > 0) {
			SharedPreferences sp = getSharedPreferences("ttgp", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("buy_ticket_count", 1);
			editor.commit();
		}
		if (userInfoManager.getBuyTicket30() > 0) {
			SharedPreferences sp = getSharedPreferences("ttgp", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("buy_ticket_count_30", 1);
			editor.commit();
		}
		
		final AchievementManager achieveManager = AchievementManager.getInstance();
		final SparseArray<Integer> userAchievement = achieveManager.getUserAchievement();
		List<Integer> achieveList = new ArrayList<Integer>();
		final SparseArray<AchievementItem> achievementDictionary = MasterItemManager.getAchievementDictionary(context);
		int size = achievementDictionary.size();
		// Keeps master achievement ids that the user has with a value above 0. For example, with
		// user values {5:1, 7:0} and master ids 5, 7 and 9, the list becomes [5]; 7 is dropped for
		// its 0 and 9 because it is missing.
		for(int i = 0 ; i < size ; i++){
			AchievementItem item = achievementDictionary.valueAt(i);
			int item_id = item.getItem_id();
			if( userAchievement.indexOfKey(item_id) >= 0 ){
				if(userAchievement.get(item_id) > 0){
					achieveList.add(item_id);
				}
			}
		}
		dataManager.updateUserAchievementForAll(context, achieveList);
		
		// Records every character the player owns after the reload as seen in the character
		// history.
		List<Integer> cIdList = new ArrayList<Integer>();
		for(Player p : playerManager.getCharacterArray(context)){
			cIdList.add(p.getCharacter_id());
		}
		dataManager.updateCharacterHistoryForAll(context, cIdList);
		
		dataManager.updateUserFriendCodeCnt(context, userInfoManager.getFriendCodeCnt());
		BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();
		dataManager.updateUserBattleRank(context, battleSortieManager.getRank());
		
		playerManager.setPlayerCharacterMapResetRequest();
	}

	/**
	 * Builds the secret code page. Submit queues three operations: redeem the typed code, reload
	 * the user's items, and reload their characters, so the inventory is current when the reward
	 * is shown.
	 */
	private void setInputSecretCodeContent() {
		final PlayerManager playerManager = PlayerManager.getInstance();
		final UserItemManager userItemManager = UserItemManager.getInstance();
		resultValue = 0;
		resultCodeItem = null;
		View view = getLayoutInflater().inflate(R.layout.userdata_secretcode, null);
		content.addView(view);
		// This local flipper shadows the field, which stays unset on this page.
		final ViewFlipper vf = (ViewFlipper) view.findViewById(R.id.flipper);
		final EditText inputCode = (EditText) findViewById(R.id.editText);

		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				showProgressDialog();
				Editable editable = inputCode.getText();
				final String itemCode = editable.toString();

				RestOperation op;
				op = new ItemCodeOperation(getApplicationContext(),
						new RestManagerCallback() {

							@Override
							public void finishDataLoadingWithObject(
									Object object) {
								resultCodeItem = (CodeItem) object;
							}
						}, itemCode);
				RestOperation op2 = new LoadUserItemOperation(
						getApplicationContext(), new RestManagerCallback() {

							@Override
							public void finishDataLoadingWithObject(
									Object object) {
								UserItem resultClosets = (UserItem) object;
								userItemManager
										.setUserItemValue(resultClosets
												.getValue());
							}
						});
				RestOperation op3 = new LoadPlayerCharacterOperation(
						getApplicationContext(), new RestManagerCallback() {

							@Override
							public void finishDataLoadingWithObject(
									Object object) {
								Characters resultClosets = (Characters) object;
								playerManager.setPlayerCharacter(getApplicationContext(), resultClosets.getValue());
							}
						});

				showProgressDialog("Loading...", true);
				restManager.setOperation(op);
				restManager.setOperation(op2);
				restManager.setOperation(op3);
				restManager.start(new RestCallback() {

					@Override
					public void complite(int resultCode) {
						dismissProgressDialog();
						if (resultCode > 0) {
							// -3 and -2 both show the already-used dialog, -1 shows not found, and
							// 1 fills the reward view and flips to the next child; any other value
							// shows nothing.
							switch (resultCodeItem.getValue().getResult()) {
							case -3:
								showDialog(CODE_ALREADY_USED_ID);
								break;
							case -2:
								showDialog(CODE_ALREADY_USED_ID);
								break;
							case -1:
								showDialog(CODE_NOT_FOUND_ID);
								break;
							case 1:
								setSecretResult(resultCodeItem.getValue());
								vf.showNext();
								break;
							}
						} else if (resultCode < 0) {
							restError(resultCode);
						}

					}
				});
			}
		});
		Button cancel = (Button) view.findViewById(R.id.close);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				finish();
			}
		});
	}

	/**
	 * Fills the reward view from master data. Item type 1 is a character, shown with its rarity
	 * name before its name and a large image; type 2 is an item shown with its count, so an item
	 * named Potion with count 3 reads "Potion×3". Any other type leaves the name and image
	 * untouched.
	 */
	private void setSecretResult(CodeValue value) {

		PixelAssignedTextView itemName = (PixelAssignedTextView) findViewById(R.id.item_name);
		ImageView itemImage = (ImageView) findViewById(R.id.item_image);
		Context context = getApplicationContext();

		if (value.getItem_type() == 1) {
			CharacterItem item = MasterItemManager.getCharacter(context,
					value.getItem_id());
			itemName.setText(TextTable.getRarityName(item.getRarity()) + " "
					+ item.getName());
			Bitmap bmp = ImageCache.getLargeImage(item.getImage());

			// The image is set only when the cache returns a bitmap; otherwise the layout's own
			// image stays.
			if (bmp != null) {
				TTGPUtility.DebugLog(TAG, "bmp != null");
				itemImage.setImageBitmap(bmp);
			}
		}
		if (value.getItem_type() == 2) {
			Item item = MasterItemManager.getItem(value.getItem_id());
			itemName.setText(item.getName() + "×" + value.getItem_num());
		}
		Button close = (Button) findViewById(R.id.finish);

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				finish();
			}
		});
	}

	/**
	 * Builds the friend code page: two explanatory texts are parsed from HTML string resources as
	 * spannable text, the image is sized from the screen width, and submit opens the input dialog.
	 */
	private void setInputFriendCodeContent() {

		final View view = getLayoutInflater().inflate(
				R.layout.userdata_friendcode, null);
		content.addView(view);

		Resources res = getResources();
		PixelAssignedTextView text1 = (PixelAssignedTextView) view.findViewById(R.id.spannable_text_1);
		text1.setText(Html.fromHtml(res.getString(R.string.etc_friendcode_1)),
				TextView.BufferType.SPANNABLE);

		PixelAssignedTextView text2 = (PixelAssignedTextView) view.findViewById(R.id.spannable_text_2);
		text2.setText(Html.fromHtml(res.getString(R.string.etc_friendcode_2)),
				TextView.BufferType.SPANNABLE);

		ImageView imageView = (ImageView) findViewById(R.id.image);
		imageView.getLayoutParams().height = getScrollHeight();

		Button submit = (Button) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				showDialog(FRIEND_CODE_INPUT_ID);
			}
		});
		Button cancel = (Button) view.findViewById(R.id.cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playButtonSe();
				finish();
			}
		});
	}

	/**
	 * Posts a friend code and reloads the user information in the same batch. The code reply lands
	 * in resultValue: -2 shows not found, -1 shows already entered, and 1 shows the completion
	 * dialog, whose OK closes the activity.
	 */
	private void postFriendCode(String friendCode) {
		resultValue = 0;
		RestOperation op;
		op = new FriendCodeOperation(getApplicationContext(),
				new RestManagerCallback() {

					@Override
					public void finishDataLoadingWithObject(Object object) {
						Result result = (Result) object;
						resultValue = result.getValue();
					}
				}, friendCode);

		RestOperation op2 = new LoadUserInfoOperation(getApplicationContext(),
				new RestManagerCallback() {

					@Override
					public void finishDataLoadingWithObject(Object object) {

						UserInformationRoot resultClosets = (UserInformationRoot) object;
						userInfoManager.setValue(resultClosets.getValue());
					}
				});
		

		showProgressDialog("Loading...", true);
		restManager.setOperation(op);
		restManager.setOperation(op2);
		restManager.start(new RestCallback() {

			@Override
			public void complite(int resultCode) {
				dismissProgressDialog();
				if (resultCode > 0) {
					switch (resultValue) {
					case -2:
						showDialog(CODE_NOT_FOUND_ID);
						break;
					case -1:
						showDialog(CODE_ALREADY_INPUT_ID);
						break;
					case 1:
						showDialog(CODE_INPUT_COMPLITE_ID);
						break;
					}
				} else if (resultCode < 0) {
					restError(resultCode);
				}
			}
		});

	}

	/**
	 * Scales the display width by 23/16 and then by 740/920, truncating at each integer division.
	 * For example, a width of 1080 gives 1552 and then 1248.
	 */
	private int getScrollHeight() {
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		int mDisplayWidth = disp.getWidth();
		int contentHeight = mDisplayWidth * 23 / 16;
		int profileHeight = contentHeight * 740 / 920;

		return profileHeight;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.v("KeyUp", "KeyCode=" + keyCode);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		return super.onKeyUp(keyCode, event);
	}

}
