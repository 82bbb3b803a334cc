/*
 * Shows a fixed purchase-refused notice whose limit wording depends on an age type. The
 * constructor stores the spent amount, item price and age type, wires the post and close buttons,
 * then calls setInformation, which inflates one charge info view into frame. Each button plays a
 * click sound, hides the post area and passes the dialog to Callback.onClickOk or onShowNext.
 * dismiss releases the activity, callback and inflater, so the dialog should not be filled again
 * afterwards.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;

/**
 * 課金時の年齢規制を通知するカスタムダイアログ
 */
public class ConfirmAgeCustomDialog extends Dialog {
    private static final String TAG = ConfirmAgeCustomDialog.class.getSimpleName();

    /*
     * 年齢規制タイプ
     */
    public static final int AGE_TYPE_0_16 = 1;
    public static final int AGE_TYPE_16_19 = 2;

    private int mItemPrice = 0;
    private int mPriceAmount = 0;
    private int mUserAge = -1;
    private String mBirthDay;

    private Context mContext;
    private Callback mCallback;
    private Activity mActivity;

    private LayoutInflater inflater;

    private LinearLayout frame;
    private TextView title;
    private FrameLayout postSet;
    private Button post;
    private Button close;
    private TextView closeText;

    /**
     * Holds an AGE_TYPE_* value. It only selects the limit text through calcLimitTextId and is
     * never compared with an amount.
     */
    private int ageType = 0;

    /**
     * user_amount is the amount already spent and is added to item_price for display. A negative
     * value hides the limit line and shows the price alone.
     */
    public ConfirmAgeCustomDialog(Activity activity, Callback callback, int user_amount, int item_price, int ageType) {
        super(activity, R.style.Theme_CustomDialog);
        setContentView(R.layout.custom_joga_dialog); // ジョガカスタムダイアログの本体のレイアウト

        // Contextに関する初期化
        mContext = activity.getApplicationContext();
        mCallback = callback;
        mActivity = activity;
        // The inflater and resource lookups use the application context, while mActivity is kept
        // for the click sound.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 値保持
        mPriceAmount = user_amount;
        mItemPrice = item_price;
        this.ageType = ageType;

        // View
        frame = (LinearLayout) findViewById(R.id.frame);
        title = (TextView) findViewById(R.id.title);
        postSet = (FrameLayout) findViewById(R.id.post_set);

        post = (Button) findViewById(R.id.post);
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnter();
            }
        });

        close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onClickNext();
            }
        });
        closeText = (TextView) findViewById(R.id.closeText);

        //ジョガ情報の設定
        setInformation();
    }

    // 決定音
    private void playButtonSe() {
        // After dismiss mActivity is null, so a late click throws NullPointerException inside the
        // try and simply plays no sound.
        SoundManager soundManager = SoundManager.getInstance();
        try {
            soundManager.playSe(mActivity.getApplicationContext(), R.raw.se_btn_click);
        } catch (NullPointerException e) {
        }
    }

    private void onClickEnter() {
        playButtonSe();
        // The post area is hidden before the callback runs, and nothing in this class shows it
        // again.
        postSet.setVisibility(View.INVISIBLE);
        if (mCallback != null) {
            mCallback.onClickOk(this);
        }
    }

    private void onClickNext() {
        playButtonSe();
        postSet.setVisibility(View.INVISIBLE);
        if (mCallback != null) {
            mCallback.onShowNext(this);
        }
    }

    /**
     * ダイアログ内のViewをすべて削除します
     */
    public void removeAllViews() {
        // removeAllViewsInLayout drops the inflated info views without requesting a new layout
        // pass.
        if (frame != null) {
            frame.removeAllViewsInLayout();
        }
    }

    public String getBirthDay() {
        return mBirthDay;
    }

    public int getAmount() {
        return mPriceAmount;
    }

    public int getUserAge() {
        return mUserAge;
    }

    public int getType() {
        // Returns the item id of info, or 0 when info is null.
        return info != null ? info.getItem_id() : 0;
    }

    private Information info;

    public Information getInformation() {
        return info;
    }

    /**
     * 購入不可の表示内容を設定する
     */
    public void setInformation() {

        // set dialog layout
        postSet.setVisibility(View.INVISIBLE);

        // Title and close text are the same on every call, and each call appends another info view
        // to frame, so clear it with removeAllViews before calling again.
        int titleId = 0;
        int closeTextId = 0;
        titleId = R.string.joga_cannot_buy_title;
        closeTextId = R.string.common_007;
        setChargeAmountView(mPriceAmount, mItemPrice, false);

        if (titleId != 0) {
            title.setText(mContext.getResources().getString(titleId));
            closeText.setText(mContext.getResources().getString(closeTextId));
        }
    }

    // 購入可能額表示
    private synchronized void setChargeAmountView(int user_amount, int item_price, boolean bInfoMode) {

        // Its only caller passes bInfoMode false, so any non-negative user_amount turns the amount
        // and limit text red and shows joga_dialog_mes_01. No comparison with calcLimitAmount is
        // made. Example: user_amount 4000 and item_price 1500 show 5,500円 in red.
        View chargeView = inflater.inflate(R.layout.dialog_joga_info_view, null);
        frame.addView(chargeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView textMes = (TextView) chargeView.findViewById(R.id.text_message);
        TextView textAmount = (TextView) chargeView.findViewById(R.id.textAmount);
        TextView textDate = (TextView) chargeView.findViewById(R.id.textDate);
        TextView textLimit = (TextView) chargeView.findViewById(R.id.textLimit);

        // A negative user_amount such as -1 keeps black text, the cannot-buy message, an invisible
        // limit line and the bare item price.
        boolean bValidLimitAmount = false;

        // LayoutTop
        if (user_amount >= 0) {
            bValidLimitAmount = true;
        }
        textMes.setText(mContext.getResources().getString(R.string.joga_cannot_buy_message));
        boolean bEnableLimitTxt = false;
        int fontCol = R.color.black;
        if (bValidLimitAmount) {
            bEnableLimitTxt = true;
            // 購入可能額の記述設定：支払い額＋利用額
            item_price += user_amount;

            if (bInfoMode == false) {
                fontCol = R.color.red;
                textMes.setText(mContext.getResources().getString(R.string.joga_dialog_mes_01));
            }
        }

        ColorStateList clsFont = mContext.getResources().getColorStateList(fontCol);

        // 限度額表示設定
        int iResLimitTxtId = calcLimitTextId(ageType);
        String strLimitTxt = mContext.getResources().getString(iResLimitTxtId);
        textLimit.setText(strLimitTxt);
        textLimit.setTextColor(clsFont);

        // 請求(購入)月
        Calendar date_ca = Calendar.getInstance();
        int nYear = date_ca.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a value of 2 is shown as month 3.
        int nMonth = date_ca.get(Calendar.MONTH) + 1; // ０オリジン
        textDate.setText(Integer.toString(nYear)+"年"+Integer.toString(nMonth)+"月度：");

        // The pattern groups thousands and appends the yen sign, e.g. 12000 becomes 12,000円.
        DecimalFormat moneyFormatter = new DecimalFormat("###,###円");
        textAmount.setText("" + moneyFormatter.format(item_price));
        textAmount.setTextColor(clsFont);

        textLimit.setVisibility(bEnableLimitTxt ? View.VISIBLE : View.INVISIBLE);
        textAmount.setVisibility(View.VISIBLE); // enable anytime.
        textDate.setVisibility(View.VISIBLE); // enable anytime.
    }

    @Override
    public void dismiss() {
        // References are released before the window closes. Any click handled afterwards finds
        // mCallback null and skips the callback.
        clear();
        super.dismiss();
    }

    // 解放
    private void clear() {
        mActivity = null;
        mCallback = null;
        inflater = null;
    }

    /**
     * 年齢規制タイプに対応する利用限度額計算(STATIC)
     *
     * @param ageType
     * @return
     */
    public static int calcLimitAmount(int ageType) {

        // Maps the age type, not an age, to a yen limit: AGE_TYPE_0_16 gives 5000, AGE_TYPE_16_19
        // gives 20000, and any other value, including 0, gives Integer.MAX_VALUE. Multiplying by 1
        // leaves the value unchanged.
        int iLimitAmount = Integer.MAX_VALUE;

        switch (ageType) {
            case AGE_TYPE_0_16:// < 16:
                iLimitAmount = 5000;
                break;
            case AGE_TYPE_16_19:// < 20:
                iLimitAmount = 20000;
                break;
            default:
                iLimitAmount = Integer.MAX_VALUE * 1; // 円
                break;
        }

        return iLimitAmount;
    }

    /**
     * 年齢規制タイプに対応する文言設定(STATIC)
     *
     * @param ageType
     * @return
     */
    private static int calcLimitTextId(int ageType) {
        // Only AGE_TYPE_16_19 selects the under-20 text. AGE_TYPE_0_16 and any other value keep
        // the under-16 text.
        int iTxtId = R.string.joga_dialog_age_u16_3;// < 16:
        switch (ageType) {
            case AGE_TYPE_16_19:// < 20:
                iTxtId = R.string.joga_dialog_age_u20_3;
                break;
            default:
                break;
        }

        return iTxtId;
    }

    // Interface

    public interface Callback {
        /**
         * Both methods receive the dialog itself so the caller can read its values or dismiss it.
         * onClickOk comes from the post button, onShowNext from the close button.
         */
        public void onClickOk(ConfirmAgeCustomDialog dialog);

        public void onShowNext(ConfirmAgeCustomDialog dialog);
    }
}
