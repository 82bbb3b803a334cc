/*
 * Receives the chosen sale count and its confirmation text from SaleCharacterDialog.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

public interface SaleDialogCallback {

    public void sale(int stock, String message);

}
