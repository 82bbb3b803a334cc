/*
 * Lets the player pick how many stocked characters to sell. On submit, it passes the count and a
 * confirmation message with the silver total to SaleDialogCallback.sale. The number field starts
 * at the full stock and enables submit only for a positive number. Submit leaves the dialog open
 * so the caller can confirm. The close button and the drawer's submit dismiss the dialog, while
 * the drawer's close only slides the drawer shut.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SlidingDrawer;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.util.numberpicker.NumberPicker;

public class SaleCharacterDialog extends Dialog {

    private EditText editText;

    private Button close;
    private Button submit;

    private Button drawerClose;
    private Button drawerSubmit;

    private SlidingDrawer drawer;

    /** 売却額レアリティ別配列 */
    private static final int SALE_ARRAY[];


    static {
        // Silver paid per unit, indexed by rarity 0 to 8. A rarity outside that range throws when
        // submit is pressed.
        SALE_ARRAY = new int[9];
        SALE_ARRAY[0] = 0;
        SALE_ARRAY[1] = 3;
        SALE_ARRAY[2] = 30;
        SALE_ARRAY[3] = 300;
        SALE_ARRAY[4] = 900;
        SALE_ARRAY[5] = 1500;
        SALE_ARRAY[6] = 3500;
        SALE_ARRAY[7] = 1;
        SALE_ARRAY[8] = 1;
    }


    public SaleCharacterDialog(Context context, final SaleDialogCallback callback,
            final int stock, final int rarity) {
        super(context, R.style.Theme_SaleDialog);
        setContentView(R.layout.dialog_sale_character);

        NumberPicker picker = (NumberPicker)findViewById(R.id.picker);
        // The picker allows values from 1 up to the current stock.
        picker.setRange(1, stock);

        submit = (Button)findViewById(R.id.submit);

        close = (Button)findViewById(R.id.close);

        drawer = (SlidingDrawer)findViewById(R.id.drawer);

        drawerSubmit = (Button)findViewById(R.id.drawer_submit);
        drawerClose = (Button)findViewById(R.id.drawer_close);


        editText = (EditText)findViewById(R.id.timepicker_input);
        // The watcher is attached before the initial setText below, so the stock value itself sets
        // submit's first state: a stock of 0 leaves it disabled.
        editText.addTextChangedListener( new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                // The field is expected to hold digits only; parseInt throws otherwise. A value of
                // 0 disables submit.
                Editable edit = editText.getEditableText();
                String str = edit.toString();
                if (str.length() > 0) {
                    submit.setEnabled( Integer.parseInt(str) > 0 );
                } else {
                    submit.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });

        // 現在の所持数をセットする
        editText.setText( Integer.toString(stock) );

        submit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Editable edit = editText.getEditableText();
                String str = edit.toString();
                int num = Integer.parseInt(str);
                // Total silver is the per-unit price times the count; for example, rarity 3 and 4
                // units give 300 * 4 = 1200.
                int n = SALE_ARRAY[rarity] * Integer.parseInt(str);

                // The dialog stays open here; the callback decides whether to confirm the sale and
                // dismiss.
                callback.sale(num, "ストックを"+ num +"枚売却し、\n"
                        + n +"枚の銀貨を取得します。\nよろしいですか?");
            }
        });

        close.setOnClickListener( new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        drawerSubmit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed without animation before dismissing, unlike drawerClose,
                // which animates and keeps the dialog open.
                drawer.close();
                dismiss();
            }
        });

        drawerClose.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.animateClose();
            }
        });

    }
}
