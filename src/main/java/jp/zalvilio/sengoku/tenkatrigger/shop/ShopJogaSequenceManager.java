/*
 * Runs an age-gated purchase check for one shop item: the constructor at once asks the server,
 * through RestManager, for the amount already spent, and if that plus the item price stays within
 * 5000 it calls doComplete straight away. Otherwise the user picks one of three buttons in an
 * age-selection layout, which then completes, asks a yes/no confirmation, or shows a
 * ConfirmAgeCustomDialog that only closes. A second path, createDialog, collects a birthday
 * through JogaCustomDialog, sends it, derives a limit from the age and then goes through
 * procedureBuyItem, which asks users under 20 for a consent kept in SharedPreferences. Each REST
 * query shows a spinner that its completion callback dismisses, and results pass from the
 * operation callbacks to the completion callbacks through the resultPLO and resultBirthItem
 * fields.
 */
package jp.zalvilio.sengoku.tenkatrigger.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.ConfirmAgeCustomDialog;
import jp.zalvilio.sengoku.tenkatrigger.customdialog.JogaCustomDialog;
import jp.zalvilio.sengoku.tenkatrigger.data.ShopItem;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.InputBirthOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.PurchaseLimitOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.RestOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;
import jp.zalvilio.sengoku.tenkatrigger.model.InputBirthItem;

public class ShopJogaSequenceManager {
	private final String TAG = "ShopJogaSequenceManager";

	/**
	 * Compared against spent-plus-price in the constructor to decide whether any age check is
	 * needed at all.
	 */
	private final static int	AGE_0_16_PURCHASE_LIMIT	= 5000;	// 16歳以下の上限5000円
	/**
	 * Inclusive bound used only by the middle age button: a total of exactly 20000 still reaches
	 * the confirmation dialog.
	 */
	private final static int	AGE_16_19_PURCHASE_LIMIT= 20000;	// 17～19歳の上限20000円
	private final static boolean	IS_DEBUG	= false;
	private boolean 			bShowDialog;			// ダイアログ表示のステータス
	/**
	 * Set only after a birthday is registered; while it is 0, checkLimitAmountOver reports any
	 * positive total as over the limit.
	 */
	private int					mLimitAmount = 0;
	/**
	 * Amount already spent, first taken from the purchase-limit result and later replaced by the
	 * amount the birthday dialog reports.
	 */
	private int					mPriceAmount = 0;
	/**
	 * -1 means no age is known yet, which makes isValidEntry false and sends the -90 dialog step
	 * to birthday entry.
	 */
	private int					mUserAge = -1;
	private final Activity		mActivity;
	private final int			mBuyItemPrice;	// 購入するアイテムの金額
	/**
	 * At most one spinner exists at a time; null means none is showing and the next show call
	 * builds a new one.
	 */
	private ProgressDialog spinnerDialog = null;
	
	/**
	 * Each query sets its operation on this manager and then starts it, and the non-modal spinner
	 * cancels it on back.
	 */
	private final RestManager	restManager = RestManager.getInstance();
	/**
	 * Written by the PurchaseLimitOperation callback and read by the constructor's completion
	 * callback and by the birthday step.
	 */
	PurchaseLimitOperation.Result resultPLO = null;
	private InputBirthItem resultBirthItem = null;


	private JogaCustomDialog infoDialog;

	ShopJogaSequenceManager(final Activity activity, final ShopItem item) {
		mActivity = activity;
		bShowDialog = false;
		// Parsed before any query starts, so a non-numeric price throws NumberFormatException and
		// no request is made.
		mBuyItemPrice = Integer.parseInt(item.getPrice());
		
		final Context context = mActivity.getApplicationContext();
		// The query starts right away, so constructing the object begins the sequence; a
		// resultCode of 0 falls through both branches and ends with the spinner closed and no
		// dialog.
		queryPurchaseLimit( new RestCallback() {
			@Override
			public void complite(int resultCode) {
				TTGPUtility.DebugLog(TAG, "queryPurchaseLimit:complete");
				// The spinner is closed first so any dialog that follows is not left underneath
				// it.
				dismissProgressDialog();
				if(resultCode > 0) {
					if(resultPLO != null ) {
						
						mPriceAmount = resultPLO.getValue();
						// Example: 4000 already spent plus a 1200 item gives 5200, which exceeds
						// 5000 and opens the age selection; 3000 plus 1200 gives 4200 and
						// completes at once.
						int tempPrice = mPriceAmount + mBuyItemPrice;
						TTGPUtility.DebugLog(TAG, "price" + tempPrice);
						if(AGE_0_16_PURCHASE_LIMIT < (tempPrice)) {
							// 5000を超えるので年齢選択ダイアログを表示
							createSelectAgeDialog();
						} else {
							doComplete();
						}
					}
				} else if(resultCode < 0) {
					restError(resultCode);
				}
			}
		});
	}

	/**
	 * Empty here, yet each path that ends the sequence successfully calls it; being public and
	 * non-final, a subclass can override it.
	 */
	public void doComplete() {
	}

	/**
	 * True only once an age has been stored, since mUserAge starts at -1 and mPriceAmount starts
	 * at 0.
	 */
	private boolean isValidEntry() {
		return (mUserAge >= 0 && mPriceAmount >= 0);
	}
	
	
	/**
	 * Strictly greater: with 3000 spent, a 2000 item and a 5000 limit the total equals the limit
	 * and is not over.
	 */
	private boolean checkLimitAmountOver(int price) {
		return (mPriceAmount+price) > mLimitAmount;
	}


	/**
	 * The first dialog shown has item id -90, and the callback moves that same JogaCustomDialog
	 * between types -92 and -91 with changeType instead of opening new dialogs.
	 */
	private void createDialog() {
		final Context context = mActivity.getApplicationContext();
		
		
		final JogaCustomDialog.Callback callback = new JogaCustomDialog.Callback() {
			@Override
			public void onClickOk(JogaCustomDialog dialog) {
				// Copied to a final local so the nested REST callback can still reach the dialog
				// after the query returns.
				final JogaCustomDialog jcDialog=dialog;
				switch(dialog.getType()) {
					case -92:
						// Only type -92 reacts to OK; OK on any other type does nothing here.
						querySendBirthDay(dialog.getBirthDay(), new RestCallback() {
							@Override
							public void complite(int resultCode) {
								TTGPUtility.DebugLog(TAG, "querySendBirthDay:complete");
								dismissProgressDialog();
								if(resultCode > 0) {
									if(resultBirthItem != null ) {
										// ここはあんま使わないはず・・・。
										resultBirthItem.getResult();
										switch(resultPLO.getResult()){
											case 1:
												// 誕生日登録成功
												mUserAge = jcDialog.getUserAge();
												mPriceAmount = jcDialog.getAmount();
												// The limit comes from the age just registered, so
												// the check below uses the new age, amount and limit
												// together.
												mLimitAmount = JogaCustomDialog.calcLimitAmount(mUserAge);
												if(checkLimitAmountOver(mBuyItemPrice)) {
													// 上限超えている。
													jcDialog.changeType(-91);
												} else {
													jcDialog.dismiss();
													procedureBuyItem();
												}
												break;
											default:
												showDialog(0,"");
												break;
										}
										
									}
								} else if(resultCode < 0) {
									restError(resultCode);
								}
							}
						});
						break;
				}
			}
			@Override
			public void onShowNext(JogaCustomDialog dialog) {
				// Branches on the id of the Information the dialog holds, not on the dialog's
				// type.
				final Information information = dialog.getInformation();
				switch(information.getItem_id()) {
					case -92:
						dialog.changeType(-92);
						break;
					case -90:
						// With no known age the dialog first goes to birthday entry; otherwise the
						// stored amount and limit decide between type -91 and buying.
						if (!isValidEntry()) {
							dialog.changeType(-92);
						} else {
							if(checkLimitAmountOver(mBuyItemPrice)) {
								dialog.changeType(-91);
							} else {
								dialog.dismiss();
								procedureBuyItem();
							}
						}
						break;
					case -91:
						dialog.dismiss();
						break;
					default:
						dialog.dismiss();
				}
			}
		};

		final Information item = new Information();
		item.setItem_id(-90);
		showDialog(item, callback);
	}


	/**
	 * Only clears the bShowDialog flag; it does not close any dialog.
	 */
	public void cancelAlertDialog() {
		TTGPUtility.DebugLog(TAG, "cancelAlertDialog");
		bShowDialog = false;
	}

	/**
	 * Does exactly what cancelAlertDialog does.
	 */
	public void acceptAlertDialog() {
		cancelAlertDialog();
	}

	public boolean isShowDialog() {
		return bShowDialog;
	}

	/**
	 * Age, spent amount and price are ints passed by value at creation, so changes made after this
	 * call are not seen by the dialog.
	 */
	private void showDialog(Information item, JogaCustomDialog.Callback callback) {
		TTGPUtility.DebugLog(TAG, "showDialog");

		// Held in a field, so it refers to the last dialog shown by this instance.
		infoDialog = new JogaCustomDialog(mActivity, item, callback, mUserAge, mPriceAmount, mBuyItemPrice);
		// Back does not cancel it by default; the key listener below dismisses it on back or
		// search instead.
		infoDialog.setCancelable(false);

		infoDialog.setOnKeyListener(
			new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog,
									 int keycode, KeyEvent e)
				{
					switch(keycode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						break;
					}
					// Returning false leaves the key event unconsumed even after the dismiss.
					return false;
				}
			}
		);
	
		infoDialog.setOnDismissListener(
			new DialogInterface.OnDismissListener() {
		    	public void onDismiss(DialogInterface arg0) {
	    		}
			}
		);

		infoDialog.show();

	}

	// RESTによるPurchaseLimit問い合わせ
	private void queryPurchaseLimit(RestCallback restCallback) {
		final Context context = mActivity.getApplicationContext();

		// The operation callback only stores the result; the decision logic lives in the
		// RestCallback passed in, which the constructor supplies.
		RestOperation op = new PurchaseLimitOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object object) {
				// オペレーションから返された戻り値を、クラスメンバーに設定。
				resultPLO = (PurchaseLimitOperation.Result)object;
				TTGPUtility.DebugLog(TAG, "queryPurchaseLimit:result = " + resultPLO.getResult());
			}
		});
		// The spinner is shown before the request starts so the completion callback's
		// dismissProgressDialog has a dialog to close.
		showProgressDialog();
		restManager.setOperation(op);
		restManager.start(restCallback);

	}

	// RESTによる誕生日送信
	private void querySendBirthDay(String birthDay, RestCallback restCallback) {
		final Context context = mActivity.getApplicationContext();
		// とりあえず初期化
		resultBirthItem = null;
		// With the field cleared first, the completion callback skips its branch when this send
		// delivers no object.
		RestOperation op = new InputBirthOperation(context, new RestManagerCallback() {
			@Override
			public void finishDataLoadingWithObject(Object object) {
				// オペレーションから返された戻り値を、クラスメンバーに設定。
				resultBirthItem = (InputBirthItem)object;
				TTGPUtility.DebugLog(TAG, "querySendBirthDay:result = " + resultBirthItem.getResult());
			}
		}, birthDay);
		showProgressDialog();
		restManager.setOperation(op);
		restManager.start(restCallback);
	}

	/**
	 * Users of 20 or more complete at once; younger users, including an unknown age of -1, need
	 * the stored consent flag, otherwise the buying warning asks for it.
	 */
	void procedureBuyItem() {
		if(mUserAge >= 20) {
			doComplete();
		} else {
			if(!isCheckedConsentWarning()) {
				createWarningBuyingDialog();
			} else {
				doComplete();
			}
		}
	}

	protected void showProgressDialog(boolean isModal) {
		onShowProgressDialog("Loading...", isModal);
	}

	protected void showProgressDialog(String msg, boolean isModal) {
		onShowProgressDialog(msg, isModal);
	}

	/**
	 * Both REST queries use this non-modal form, so back on their spinner cancels the request.
	 */
	protected void showProgressDialog() {
		onShowProgressDialog("Loading...", false);
	}

	/**
	 * Progress Dialog を表示
	 * @param msg 表示メッセージ
	 * @param isModal 処理のキャンセル可否
	 */
	synchronized private void onShowProgressDialog(String msg, boolean isModal) {
		// If a spinner is already up, the new message and modality are ignored.
		if( spinnerDialog == null ) {
			spinnerDialog = new ProgressDialog( mActivity );
			spinnerDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );

			spinnerDialog.setMessage( msg );
			if( isModal ) {
				// 処理のキャンセル禁止
				spinnerDialog.setCancelable( false );
				spinnerDialog.setOnKeyListener( new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch(keyCode) {
							case KeyEvent.KEYCODE_SEARCH:
							case KeyEvent.KEYCODE_BACK:
								return true;
						}
						return false;
					}
				});
			} else {
				spinnerDialog.setOnKeyListener( new DialogInterface.OnKeyListener(){
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						switch(keyCode) {
							case KeyEvent.KEYCODE_BACK:
								// Back cancels the running REST request and returns false so the
								// dialog's own back handling then cancels it; every other key is
								// consumed.
								if(restManager != null){
									restManager.cancel();
								}
								return false;
						}
						return true;
					}
				});
			}
			spinnerDialog.show();
		}
	}

	
    /**
     * ProgressDialog を閉じる
     */
    synchronized protected void dismissProgressDialog(){
    	TTGPUtility.DebugLog(TAG, "dismissProgressDialog");
    	if( spinnerDialog != null ){
    		if( spinnerDialog.isShowing()){
    			spinnerDialog.dismiss();
    		}
    		// Nulling the field lets the next query build a fresh spinner with its own message and
    		// modality.
    		spinnerDialog = null;
    	}
    }

    private void showDialog(int id, String title) {
    	final Context context = mActivity.getApplicationContext();
    }
	/**
	 * Maps REST error codes to Activity.showDialog ids: -1 to 2, -2 to 3, -3 to 4, and -11 or -12
	 * to 1; any other code shows nothing.
	 */
	protected void restError(int errcode) {
		if( mActivity != null ){
			switch( errcode ){
			case -1:
				mActivity.showDialog( 2 );
				break;
			case -2:
				mActivity.showDialog( 3 );
				break;
			case -3:
				mActivity.showDialog( 4 );
				break;
			case -12:
			case -11:
				mActivity.showDialog( 1 );
				break;
			}
		}
	}

	// dialog_joga_select_age
	private void createSelectAgeDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

		final View view = mActivity.getLayoutInflater().inflate(R.layout.dialog_joga_select_age, null);
		
		builder.setView(view);

		final AlertDialog d = builder.create();

 		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		// This dialog opens only when spent plus price exceeds 5000, so the low button always
		// leads to the type 1 information dialog rather than a purchase.
		final Button low = (Button) view.findViewById(R.id.lowButton);
		low.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TTGPUtility.DebugLog(TAG, "low");
				createInformationDialog(1);
				d.dismiss();
			}
		});
		final Button mid = (Button) view.findViewById(R.id.midButton);
		mid.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TTGPUtility.DebugLog(TAG, "mid");
				// Example: 15000 spent and a 3000 item total 18000, within 20000, so a yes/no
				// confirmation follows; 19000 plus 3000 gives 22000 and shows the type 2
				// information dialog.
				if((mPriceAmount + mBuyItemPrice) <= AGE_16_19_PURCHASE_LIMIT) {
					createWarningDialog(R.string.joga_confirm_age_title,
									R.string.joga_confirm_age_message,
									android.R.drawable.stat_sys_warning);
				} else {
					createInformationDialog(2);
				}
				d.dismiss();
			}
		});
		final Button height = (Button) view.findViewById(R.id.heightButton);
		height.setOnClickListener(new View.OnClickListener() {
			// The high button completes without any limit check.
			public void onClick(View v) {
				TTGPUtility.DebugLog(TAG, "hight");
				doComplete();
				d.dismiss();
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch(keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_BACK:
						return true;
				}
				return false;
			}
		});
		d.show();
	}

	// yes or no用
	private void createWarningDialog(int title, int message, int icon) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle(title)
		.setIcon(icon)
		.setMessage(message)
		.setCancelable(false);

		// Only Yes continues to doComplete; No just closes the dialog and ends the sequence.
		builder.setPositiveButton(R.string.dialog_shop_warning_common_yes,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				doComplete();

			}
		});
		builder.setNegativeButton(R.string.dialog_shop_warning_common_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// Back and search dismiss the dialog and are consumed, which also ends the sequence
		// without completing.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch(keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						return true;
				}
				return false;
			}
		});

		final AlertDialog d = builder.create();
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		d.show();
	}

	// cancel用
	private void createInformationDialog(int ageType) {
		final Information item = new Information();
		item.setItem_id(-90);

		// Both callback actions only dismiss, so this path never reaches doComplete.
		final ConfirmAgeCustomDialog.Callback callback = new ConfirmAgeCustomDialog.Callback() {
			@Override
			public void onClickOk(ConfirmAgeCustomDialog dialog) {
				dialog.dismiss();
			}
			@Override
			public void onShowNext(ConfirmAgeCustomDialog dialog) {
				dialog.dismiss();
			}
		};
		// ageType is 1 from the low button and 2 from the middle one, and is passed on with the
		// spent amount and price.
		showAgeDialog(ageType, callback);
	}

	private void showAgeDialog(int ageType, ConfirmAgeCustomDialog.Callback callback) {
		TTGPUtility.DebugLog(TAG, "showDialog");

		final ConfirmAgeCustomDialog confDialog = new ConfirmAgeCustomDialog(mActivity, callback,
				mPriceAmount, mBuyItemPrice, ageType);
		confDialog.setCancelable(false);

		confDialog.setOnKeyListener(
			new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog,
									 int keycode, KeyEvent e)
				{
					switch(keycode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						break;
					}
					return false;
				}
			}
		);
	
		confDialog.setOnDismissListener(
			new DialogInterface.OnDismissListener() {
		    	public void onDismiss(DialogInterface arg0) {
	    		}
			}
		);

		confDialog.show();

	}



	//
	// 同意書を読んで同意してもらう処理
	//
	private void createWarningAgeDialog() {
		createWarningAgeDialog(R.string.dialog_shop_warning_age_title,
				R.string.dialog_shop_warning_age_question,
				android.R.drawable.stat_sys_warning);
	}
	private void createWarningAgeDialog(int title, int message, int icon) {
	
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle(title)
		.setIcon(icon)
		.setMessage(message)
		.setCancelable(false);

		// Yes stores consent before completing, so later purchases by users under 20 skip the
		// warnings.
		builder.setPositiveButton(R.string.dialog_shop_warning_common_yes,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setConsentOk();
				doComplete();
			}
		});
		// No does not end the flow; it chains to the buying warning, which asks again.
		builder.setNegativeButton(R.string.dialog_shop_warning_common_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				createWarningBuyingDialog();
			}
		});

		// Back and search are consumed without dismissing, so only the buttons can close this
		// dialog.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch(keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_BACK:
						return true;
				}
				return false;
			}
		});

		final AlertDialog d = builder.create();
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		d.show();
	}

	private void createWarningBuyingDialog() {
		createWarningBuyingDialog(R.string.dialog_shop_warning_buying_title,
				R.string.dialog_shop_warning_buying_question,
				android.R.drawable.stat_sys_warning);
	}
	private void createWarningBuyingDialog(int title, int message, int icon) {
	
		final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
		.setTitle(title)
		.setIcon(icon)
		.setMessage(message)
		.setCancelable(false);

		// Same Yes behaviour as the age warning; here No simply closes the dialog without
		// completing.
		builder.setPositiveButton(R.string.dialog_shop_warning_common_yes,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setConsentOk();
				doComplete();
			}
		});
		builder.setNegativeButton(R.string.dialog_shop_warning_common_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch(keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_BACK:
						dialog.dismiss();
						return true;
				}
				return false;
			}
		});

		final AlertDialog d = builder.create();
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		d.show();
	}

	protected void setConsentOk() {
		// Uses the same preferences file and key as isCheckedConsentWarning, and commit writes
		// synchronously before completion proceeds.
		final SharedPreferences sp = mActivity.getSharedPreferences("ttgp", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("shop_warning", true);
		editor.commit();
	}
	
	protected boolean isCheckedConsentWarning() {
		final SharedPreferences sp = mActivity.
				getSharedPreferences("ttgp", Activity.MODE_PRIVATE);
		// When the key was never written it reads false, so the buying warning appears.
		return sp.getBoolean("shop_warning", false);
	}
}
