/*
 * Shows a terms-of-use consent dialog and saves acceptance as a boolean in the app's private
 * "ttgp" shared preferences. showAlertUserPolicy builds the dialog. Its positive button asks for
 * confirmation, and on confirm acceptAlertUserPolicy dismisses the dialog, resets state and stores
 * true, then doComplete runs. Cancel, back and search reset the dialog reference and the showing
 * flag through cancelAlertUserPolicy. Callers poll isAcceptedAlertUserPolicy and
 * isShowUserPolicyDialog to decide whether to show the dialog or continue.
 */
package jp.zalvilio.sengoku.tenkatrigger.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class LoginUserPolicyManager {
	private String TAG = "LoginUserPolicyManager";
	private Activity mActivity = null;
	private AlertDialog alertDialog = null;
	/**
	 * Set true whenever showing is requested and cleared only by cancelAlertUserPolicy, so
	 * declining leaves it true.
	 */
	private boolean bShowUserPolicyDialog = false;

	LoginUserPolicyManager(Activity activity) {
		mActivity = activity;
		bShowUserPolicyDialog = false;
	}

	public void cancelAlertUserPolicy() {
		TTGPUtility.DebugLog(TAG, "cancelAlertUserPolicy");
		alertDialog = null;
		bShowUserPolicyDialog = false;
	}

	public void doComplete(){
    }

	/**
	 * Defaults to false when the key was never written, so a fresh install counts as not accepted.
	 */
	public boolean isAcceptedAlertUserPolicy(){
    	SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		return sp.getBoolean("user_policy_accepted_rev2", false);
	}
	
	public void acceptAlertUserPolicy() {
		// Dismissal must come before cancelAlertUserPolicy, because that call nulls the only
		// reference to the dialog.
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
		cancelAlertUserPolicy();
		SharedPreferences sp = mActivity.getApplicationContext().getSharedPreferences("ttgp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("user_policy_accepted_rev2", true);
		// commit writes synchronously, so a later isAcceptedAlertUserPolicy call already sees
		// true.
		editor.commit();
		
	}

	public boolean isShowUserPolicyDialog() {
		return (bShowUserPolicyDialog);
	}

	public void showAlertUserPolicy(View v) {
		bShowUserPolicyDialog = true;
		// When a dialog is already showing, only the flag is set and no second dialog is stacked.
		if (    (alertDialog == null) ||
				(alertDialog.isShowing() == false) ) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
			Context appcontext = mActivity.getApplicationContext();

			TextView tv1 = new TextView(appcontext);
			tv1.setTextColor(Color.WHITE);
			float ratio = appcontext.getResources().getDisplayMetrics().density;
			// 16 times density in pixels equals 16dp; at density 2.0 this gives 32px.
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * ratio);
			tv1.setText(R.string.userpolicy_dialog_002);
			tv1.setGravity(Gravity.CENTER_HORIZONTAL);

			dialogBuilder.setTitle(R.string.userpolicy_dialog_001)
					.setView(tv1)
					.setPositiveButton(R.string.userpolicy_dialog_btn_001, null)
					.setNeutralButton(R.string.userpolicy_dialog_btn_003, null)
					.setNegativeButton(R.string.userpolicy_dialog_btn_002, null).setCancelable(true)
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancelAlertUserPolicy();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_info);

			//ダイアログ作成・表示
			alertDialog = dialogBuilder.create();

	      	// getButton returns null until the dialog is shown, so the button listeners below must
	      	// be attached after show(). Replacing a button's click listener also stops that button
	      	// from closing the dialog automatically.
	      	alertDialog.show();
	      	alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (KeyEvent.KEYCODE_SEARCH == keyCode) {
						cancelAlertUserPolicy();
					}
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						cancelAlertUserPolicy();
					}
					// Returning false lets the dialog still handle the key, so back goes on to
					// cancel it.
					return false;
				}
	      	});

	      	// Opens the page in an external viewer while the policy dialog stays open underneath.
	      	alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
					Uri uri = Uri.parse("http://www.app-publisher.example/reg/rules/index2.html");
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					mActivity.startActivity(i);
	            }
	        });

	      	alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
                    // A second confirmation is required; only its positive button saves
                    // acceptance, and its negative button closes just the confirmation, leaving
                    // the policy dialog open.
                    new AlertDialog.Builder(mActivity)
            			.setMessage(R.string.userpolicy_dialog_004)
    					.setPositiveButton(R.string.common_010, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								acceptAlertUserPolicy();
								doComplete();
							}
    					})
    					.setNegativeButton(R.string.common_013, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
    					})
    					.setCancelable(true)
    					.show();
	            }
	        });

	      	alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
                    // Declining only shows a notice; the policy dialog stays open and nothing is
                    // stored.
                    new AlertDialog.Builder(mActivity)
            			.setMessage(R.string.userpolicy_dialog_003)
    					.setPositiveButton(R.string.common_001, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
    					})
    					.setCancelable(true)
    					.show();
	            }
	        });
		}
	}
}
