/*
 * Two host hooks: one takes a result object, the other an Intent to open.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.content.Intent;

public interface CustomDialogCallback {
    public void finish(Object object);
    public void openWeb(Intent intent);
}
