/*
 * Runs an age-based purchase limit dialog in one of three modes, chosen by the item id of the
 * Information it holds: birthday input, charge amount with a limit check, or charge info without
 * one. setInformation fills frame with the view for that mode. In birthday mode a date picker
 * opens at once, and its result sets mBirthDay and mUserAge and reveals the post button. The
 * buttons pass the dialog to Callback, whose handler can read age, birthday and amount, or call
 * changeType to rebuild the view for another mode. dismiss drops the activity, callback and
 * inflater.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;

/**
 * 年齢による課金限度額の確認用カスタムダイアログ
 */
public class JogaCustomDialog extends Dialog {

	// Member definitions
    private static final String TAG = "JogaCustomDialog";
    private static final boolean IS_DEBUG = false;

    /**
     * Its item id doubles as the dialog mode, one of the DIALOG_TYPE_* constants below. changeType
     * overwrites it on the caller's object.
     */
    private Information info;
    private int mItemPrice = 0;
    private int mPriceAmount = 0;
    /**
     * Stays -1 until passed in or set from the date picker. As an age, -1 falls in the under-16
     * band of calcLimitAmount and calcLimitTextId.
     */
    private int mUserAge = -1;
    private String mBirthDay;
    
    private Context mContext;
    private Callback mCallback;
    private Activity mActivity;
    private DialogInterface.OnClickListener listener;

    private LayoutInflater inflater;

    private LinearLayout frame;
    private TextView title;
    private FrameLayout postSet;
    private Button post;
    private Button close;
    private TextView closeText;
    
    /*
     *ジョガカスタムダイアログタイプ定義
     */
    //表示・非表示が通知のみのタイプ
    public static final int DIALOG_TYPE_CHARGE_INFO	= -90;
    
    //金額表示・通知タイプ
    public static final int DIALOG_TYPE_CHARGE_AMOUNT	= -91;
    
    //生年月日入力タイプ
    public static final int DIALOG_TYPE_INPUT_BIRTHDAY	= -92;

    
    /**
     * information must be non-null because setInformation reads its item id. user_amount is the
     * amount already spent, and item_price is the price added to it.
     */
    public JogaCustomDialog(Activity activity, Information information, Callback callback, int user_age,int user_amount,int item_price) {
        super(activity, R.style.Theme_CustomDialog);
        setContentView(R.layout.custom_joga_dialog); // ジョガカスタムダイアログの本体のレイアウト

        // Contextに関する初期化
        mContext = activity.getApplicationContext();
        info = information;
        mCallback = callback;
        mActivity = activity;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 値保持
        mUserAge = user_age;
        mPriceAmount = user_amount;
        mItemPrice = item_price;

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
        setInformation(information);
    }

    // 決定音
    private void playButtonSe() {
        // A click after dismiss finds mActivity null. The NullPointerException is caught and no
        // sound plays.
        SoundManager soundManager = SoundManager.getInstance();
        try {
            soundManager.playSe(mActivity.getApplicationContext(), R.raw.se_btn_click);
        } catch (NullPointerException e ) {

        }
    }

    private void onClickEnter() {
        playButtonSe();
        // Hiding the post area first keeps it hidden until another date is picked in birthday
        // mode.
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
        if(frame != null) {
            frame.removeAllViewsInLayout();
        }

    }
    
    public String getBirthDay(){
    	return mBirthDay;
    }
    
    public int getAmount(){
    	return mPriceAmount;
    }
    
    public int getUserAge(){
    	return mUserAge;
    }
    
    public int getType(){
    	return info != null ? info.getItem_id() : 0 ;
    }

    /**
     * Clears frame first because setInformation only appends views; without this the old and new
     * views would stack. Does nothing when info is null.
     */
    public void changeType(int type){
    	if(info!=null){
	    	removeAllViews();
    		info.setItem_id(type);
    		setInformation(info);
    	}
    }
    
    public Information getInformation(){
    	return info;
    }

    /**
     * ダイアログタイプによって表示を切り替える
     * @param information
     */
    public void setInformation(Information information) {
    	
    	// set dialog layout
    	postSet.setVisibility(View.INVISIBLE);
    	
    	int titleId = 0;
    	int closeTextId = 0;
    	// An unknown item id adds no view and leaves the title and close text as they were.
    	switch (information.getItem_id()) {
		case DIALOG_TYPE_INPUT_BIRTHDAY:
			
	    	titleId = R.string.joga_dialog_title_02;
	    	closeTextId = R.string.common_001;
	    	setInputBirthdayView();
	    	
			break;
		case DIALOG_TYPE_CHARGE_AMOUNT:
			
	    	titleId = R.string.joga_dialog_title_01;
	    	closeTextId = R.string.common_007;
	    	// Amount mode passes bInfoMode false, so a total over the age limit turns red. Info
	    	// mode passes true and never does.
	    	setChargeAmountView(mUserAge,mPriceAmount, mItemPrice, false);
	    	
			break;
		case DIALOG_TYPE_CHARGE_INFO:
			
	    	titleId = R.string.joga_dialog_title_01;
	    	closeTextId = R.string.common_014;
	    	setChargeAmountView(mUserAge,mPriceAmount, mItemPrice, true);
	    	
			break;
		default:
			break;
		}

		if (titleId != 0) {
        	title.setText(mContext.getResources().getString(titleId));
        	closeText.setText(mContext.getResources().getString(closeTextId));
		}
    }

	// 購入可能額表示
	private synchronized void setChargeAmountView(int user_age, int user_amount, int item_price, boolean bInfoMode) {

		// Example with bInfoMode false: age 15, spent 4500 and price 1000 give a total of 5500,
		// which is above the 5000 limit, so ¥5,500 and the limit text turn red and
		// joga_dialog_mes_01 is shown. A negative user_amount hides the limit text and shows the
		// bare price in black.
		View chargeView = inflater.inflate(R.layout.dialog_joga_info_view, null);
		frame.addView(chargeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		TextView textMes = (TextView) chargeView.findViewById(R.id.text_message);
		TextView textAmount = (TextView) chargeView.findViewById(R.id.textAmount);
		TextView textDate = (TextView) chargeView.findViewById(R.id.textDate);
		TextView textLimit = (TextView) chargeView.findViewById(R.id.textLimit);

		boolean bValidLimitAmount = false;
		
		// LayoutTop
		if (user_amount >= 0) {
			bValidLimitAmount = true;
		}
		
		textMes.setText(mContext.getResources().getString(R.string.joga_dialog_mes_02));
		boolean bEnableLimitTxt = false;
		int fontCol = R.color.black;
		if(bValidLimitAmount){
			bEnableLimitTxt = true;
			// 購入可能額の記述設定：支払い額＋利用額
			item_price += user_amount;
			
			if (bInfoMode == false) {
				int iLimitAmount = calcLimitAmount(user_age);
				// Every value calcLimitAmount returns is positive. For ages 20 and over the limit
				// is Integer.MAX_VALUE, which an int total cannot exceed.
				if (iLimitAmount > 0 && item_price > iLimitAmount) {
					fontCol=R.color.red;
					textMes.setText(mContext.getResources().getString(R.string.joga_dialog_mes_01));
				}
			}
		}
		
		ColorStateList clsFont = mContext.getResources().getColorStateList(fontCol);

		// 限度額表示設定
        int iResLimitTxtId = calcLimitTextId(user_age);
        String strLimitTxt = mContext.getResources().getString(iResLimitTxtId);
		textLimit.setText(strLimitTxt);
		textLimit.setTextColor(clsFont);
		
		// 請求(購入)月
		Calendar date_ca = Calendar.getInstance();
		int nYear  = date_ca.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1.
		int nMonth = date_ca.get(Calendar.MONTH) +1; // ０オリジン
        textDate.setText(Integer.toString(nYear)+"年"+Integer.toString(nMonth)+"月度：");

        // Prefixes the yen sign and groups thousands, e.g. 20000 becomes ¥20,000.
        DecimalFormat moneyFormatter = new DecimalFormat("¥###,###");
		textAmount.setText(""+ moneyFormatter.format(item_price));
		textAmount.setTextColor(clsFont);
		
		textLimit.setVisibility(bEnableLimitTxt ? View.VISIBLE : View.INVISIBLE);
		textAmount.setVisibility(View.VISIBLE); // enable anytime.
		textDate.setVisibility(View.VISIBLE); // enable anytime.
	}

    //　生年月日入力
    private synchronized void setInputBirthdayView() {

		View chargeView = inflater.inflate(R.layout.dialog_joga_inputbirthday_view, null);
		frame.addView(chargeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// BirthAlert
        TextView birthAllertMes = (TextView) frame.findViewById(R.id.textBirthMes);
        // The view was just added to frame, so searching frame finds it. The note and the post
        // area stay hidden until a date is chosen.
        birthAllertMes.setVisibility(View.INVISIBLE);
        
        postSet.setVisibility(View.INVISIBLE);
        
        // 生年月日入力ダイアログを表示
        createInputBirthdayDialog();
	}
	
	private void createInputBirthdayDialog(){
		
		// The picker opens on today's date.
		Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DAY_OF_MONTH);
        
        // The picker is built on mActivity rather than mContext, which is the application context,
        // because a dialog window needs an activity.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
        	@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        		
				// 選択した年月日をセット
				// ユーザーが「設定」ボタンを押下した場合呼び出し
				
	        	TextView text = (TextView) frame.findViewById(R.id.textBirthYear);
	        	text.setText(Integer.toString(year));
				
	        	TextView text1 = (TextView) frame.findViewById(R.id.textBirthMonth);
	        	text1.setText(Integer.toString(monthOfYear+1));
	        	
	        	TextView text2 = (TextView) frame.findViewById(R.id.textBirthDay);
	        	text2.setText(Integer.toString(dayOfMonth));
	        	
	        	TextView text3 = (TextView) frame.findViewById(R.id.textBirthMes);
	        	text3.setVisibility(View.VISIBLE);
				postSet.setVisibility(View.VISIBLE);

				Calendar calBirth = Calendar.getInstance();
				// monthOfYear is already 0-based like Calendar, so it is passed as is. Only the
				// date part matters for the yyyy-MM-dd string.
				calBirth.set(year, monthOfYear, dayOfMonth);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
				mBirthDay = sdf.format(calBirth.getTime()); 

				// set values
				// 与えられていた値の解放
				mPriceAmount = 0;
				mUserAge =  -1;
				
				Calendar calToday = Calendar.getInstance();
				// The spent amount passed in was just zeroed, so getAmount returns 0 after a date
				// pick. Age is the plain difference of calendar years, e.g. a birth year 16 below
				// the current year gives 16 whatever the month and day.
				int iYearDiff = calToday.get(Calendar.YEAR) - calBirth.get(Calendar.YEAR);
				mUserAge = iYearDiff;// 年齢で返す
				
			}
        	
        	}, year, month, day);
        datePickerDialog.setTitle("生年月日の入力");
        datePickerDialog.setMessage("殿の生年月日をご入力くださいませ！");

        datePickerDialog.show();
	}
    
	@Override
	public void dismiss() {
		// After clear the inflater is null, so changeType or setInformation for the amount and
		// birthday modes must not be called on a dismissed dialog.
		clear();
		super.dismiss();
	}

	// 解放
	private void clear(){
		mActivity = null;
		mCallback = null;
		inflater = null;
	}
	
	/**
	 * 年齢に対応する利用限度額計算(STATIC)
	 * @param age
	 * @return
	 */
	public static int calcLimitAmount(int age){
	        // Bands by age: under 16 gives 5000, 16 to 19 gives 20000, and 20 and over gives
	        // Integer.MAX_VALUE. Multiplying by 1 leaves the value unchanged, and a negative age
	        // lands in the first band.
	        int iLimitAmount = Integer.MAX_VALUE;
			if (age < 16) {
				iLimitAmount = 5000;
			} else if (age < 20) {
				iLimitAmount = 20000;
			} else { // >= 20
				iLimitAmount = Integer.MAX_VALUE * 1; // 円
			}
	    
	    return iLimitAmount;
	}

	/**
	 * 年齢に対応する文言設定(STATIC)
	 * @param age
	 * @return
	 */
	private static int calcLimitTextId(int age){
        // Uses the same boundaries as calcLimitAmount: under 16, 16 to 19, and 20 or over each
        // pick their own text.
        int iTxtId = R.string.joga_dialog_age_u16_3;// < 16:
		if (age >= 16) {
			if (age < 20) { // < 20
				iTxtId = R.string.joga_dialog_age_u20_3;
			} else {// >= 20:
			    iTxtId = R.string.joga_dialog_age_20over_3;
			}
		}
	    return iTxtId;
	}
	
    // Interface
	public interface Callback {
        /**
         * onClickOk comes from the post button and onShowNext from the close button. Both pass the
         * dialog so the handler can read its values, call changeType or dismiss it.
         */
        public void onClickOk(JogaCustomDialog dialog);
        public void onShowNext(JogaCustomDialog dialog);
    }

}
