/*
 * Host hooks for showing an alert with a click listener, or a spinner.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.content.DialogInterface;

public interface ShowDialogCallback {

    public void showAlertDialog(int link, DialogInterface.OnClickListener listener);

    public void showSpinner();

}
