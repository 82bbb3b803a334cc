/*
 * Shows the shop screen, which lists the shop's items in three category tables and sells them
 * through Google Play in-app billing using IabHelper. onCreate builds the list and starts billing
 * setup. When setup succeeds, the code queries owned purchases, records ownership of the two sale
 * tickets in the "ttgp" preferences, and consumes everything owned. Tapping a row runs
 * ShopJogaSequenceManager, whose completion launches the purchase flow; its result records sale
 * purchases and consumes the item. setMainContent rebuilds the whole view on every call, picks
 * which ticket rows to show from the stored counters, and shows an age warning until consent is
 * stored.
 */
package jp.zalvilio.sengoku.tenkatrigger.shop;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.billing.IabHelper;
import jp.zalvilio.sengoku.tenkatrigger.billing.IabResult;
import jp.zalvilio.sengoku.tenkatrigger.billing.Inventory;
import jp.zalvilio.sengoku.tenkatrigger.billing.Purchase;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.ShopItem;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 魔法商店画面
 * 種類別のアイテムを表示
 * 
 */
public class ShopActivity extends MyActivityBase implements View.OnClickListener {

	private static final String TAG = "ShopActivity";
	
	/**
	 * onCreateDialog asks the base class first, so these cases are reached only for ids that
	 * super.onCreateDialog returns null for.
	 */
	private static final int DIALOG_CANNOT_CONNECT_ID = 8;
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 9;
	private static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 10;
	private static final int DIALOG_BILLING_COMPLITE_ID = 11;
	private static final int DIALOG_BILLING_INJUSTICE_ID = 12;
	
	private static final int DIALOG_WARNING_AGE_ID = 13;
	private static final int DIALOG_WARNING_BUYING_ID = 14;
	
	private static final int DIALOG_BILLING_UNKNOWN_ERROR_ID = 15;
	private static final int DIALOG_BILLING_ALREADY_OWNED_ID = 16;
	
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final PlayerManager playerManager = PlayerManager.getInstance();
	
	/**
	 * Static, so it is shared by every instance in the process; onCreate resets it. It stops
	 * setMainContent, which runs on each resume and after each billing callback, from stacking the
	 * age dialog again while one is showing.
	 */
	private static boolean isDialogWarningDisplay = false;

	/**
	 * Compared with ShopItem.getProduct_id(); owning or buying either one writes its preference
	 * counter, which switches the list from the sale row to the normal row.
	 */
	private static final String PRODUCT_ID_FIRST = "jp.zalvilio.tenkatrigger.bushoticket.first";	// 5枚SALE
	private static final String PRODUCT_ID_FIRST_30 = "jp.zalvilio.tenkatrigger.bushoticket32.first";	// 32枚SALE
	/**
	 * Item ids compared with getItem_id() in setMainContent and in the row tap handler; each sale
	 * id is paired with the normal id listed under it.
	 */
	private static final int SHOP_ITEM_SALE_FUDA_ID = 20;	// 5枚SALEチケット
	private static final int SHOP_ITEM_NORMAL_FUDA_ID = 13;	// 5枚 赤チケット(未購入の場合表示させない為)
	private static final int SHOP_ITEM_SALE_30_FUDA_ID = 32;	// 30枚SALEチケット
	private static final int SHOP_ITEM_NORMAL_30_FUDA_ID = 31;	// 30枚 ノマチケット(未購入の場合表示させない為)
	/**
	 * Set by a row tap just before requestBilling and read, then cleared, by the purchase-finished
	 * listener, so they hold only for the purchase in flight.
	 */
	boolean isSaleTicket = false;						// 5枚チケット
	boolean is30SaleTicket = false;						// 30枚チケット
	/**
	 * Set when setupBilling starts and cleared by either consume callback, or when the inventory
	 * query fails or the helper is gone; row taps are ignored while it is true.
	 */
	boolean isBilling = false;	// 魔法商店の購入処理中フラグ
	
	/**
	 * Null after tearDownBilling; every use checks for null first, because callbacks can arrive
	 * after onDestroy.
	 */
	IabHelper mHelper;
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog d = super.onCreateDialog(id);
		if ( d != null ) {
			return d;
		}

		// 各種エラーではダイアログのみ表示
		switch (id) {
		case DIALOG_CANNOT_CONNECT_ID:
			d = createDialog(R.string.google_play_error_title, R.string.cannot_connect_message, android.R.drawable.stat_sys_warning);
			break;
		case DIALOG_BILLING_NOT_SUPPORTED_ID:
			d = createDialog(R.string.google_play_error_title, R.string.billing_not_supported_message, android.R.drawable.stat_sys_warning);
			break;
		case DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID:
			d = createDialog(R.string.google_play_error_title, R.string.subscriptions_not_supported_message,
					android.R.drawable.stat_sys_warning);
			break;
		case DIALOG_BILLING_COMPLITE_ID:
			d = createDialog(R.string.google_play_complite_title, R.string.google_play_complite_message, android.R.drawable.ic_dialog_info);
			break;
		case DIALOG_BILLING_INJUSTICE_ID:
			d = createDialog(R.string.google_play_error_title, R.string.google_play_injustice_message, android.R.drawable.stat_sys_warning);
			break;
		case DIALOG_WARNING_AGE_ID:
			d = createWarningAgeDialog(R.string.dialog_shop_warning_age_title, R.string.dialog_shop_warning_age_question, android.R.drawable.stat_sys_warning);
			break;
		case DIALOG_WARNING_BUYING_ID:
			d = createWarningBuyingDialog(R.string.dialog_shop_warning_buying_title, R.string.dialog_shop_warning_buying_question, android.R.drawable.stat_sys_warning);
			break;
		case DIALOG_BILLING_UNKNOWN_ERROR_ID:
			TTGPUtility.DebugLog(TAG, "onCreateDialog DIALOG_BILLING_UNKNOWN_ERROR_ID");
			d = createDialog(R.string.dialog_billing_unknown_error_title, R.string.dialog_billing_unknown_error_message, android.R.drawable.stat_sys_warning);
			break;
		case DIALOG_BILLING_ALREADY_OWNED_ID:
			d = createDialog(R.string.dialog_billing_unknown_error_title, R.string.dialog_billing_already_owned_message, android.R.drawable.stat_sys_warning);
			break;
		// Returning null for an unknown id makes showDialog fail for that id, so every id passed
		// to showDialog needs a case here.
		default:
			d = null;
		}
		return d;
	}
	
	@Override
	protected Dialog createDialog(int titleId, int messageId, int icon) {
		return super.createDialog(titleId, messageId, icon);
	}
	
	/**
	 * 「購入を承認する」の処理
	 */
	protected void setConsentOk() {
		// チェックボックスOff
		SharedPreferences sp = getSharedPreferences("ttgp", MODE_PRIVATE);
		// Storing "shop_warning" as true is what makes setMainContent stop opening the age dialog;
		// commit writes it synchronously, before the next rebuild reads it.
		final SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("shop_warning", true);
		editor.commit();
	}

	/**
	 * Builds the first warning. Yes stores consent. No opens the second dialog
	 * (DIALOG_WARNING_BUYING_ID) instead of leaving. The dialog is not cancelable, and the key
	 * listener swallows Back and Search, so only a button can close it.
	 */
	protected Dialog createWarningAgeDialog(int titleId, int messageId, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titleId).setIcon(icon).setMessage(messageId).setCancelable(false)
				// 「購入を承認する」処理
				.setPositiveButton(R.string.dialog_shop_warning_common_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isDialogWarningDisplay = false;
						setConsentOk();
					}
				})
				// 「購入を取り消す」の処理(確認ダイアログ表示)
				.setNegativeButton(R.string.dialog_shop_warning_common_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showDialog(DIALOG_WARNING_BUYING_ID);
					}
				});

		builder.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes the key, so Back cannot dismiss the dialog or leave the
				// screen.
				if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
					// アプリ終了しない
					return true;
				}
				return false;
			}
		});
		AlertDialog d = builder.create();
		// The activity itself receives the dismiss callback.
		d.setOnDismissListener(this);
		return d;
	}
	
	/**
	 * Builds the second warning. Yes stores the same consent as the first dialog. No clears both
	 * open-dialog flags and finishes the activity, so refusing here is the only way these dialogs
	 * leave the shop.
	 */
	protected Dialog createWarningBuyingDialog(int titleId, int messageId, int icon) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(titleId).setIcon(icon).setMessage(messageId).setCancelable(false)
				// チェックボックスOn
				.setPositiveButton(R.string.dialog_shop_warning_common_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						setConsentOk();
					}
				})
				// 「購入を拒否する」の処理
				.setNegativeButton(R.string.dialog_shop_warning_common_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						isDialogWarningDisplay = false;
						isDialogOpen = false;
						finish();
					}
				});

		builder.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
					// アプリ終了しない
					return true;
				}
				return false;
			}
		});
		AlertDialog d = builder.create();
		d.setOnDismissListener(this);
		return d;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Base-class flag marking this screen as the shop.
		isShopActivity = true;
		isDialogWarningDisplay = false;

		this.restManager = RestManager.getInstance();

		// The list is built before billing setup starts, because setup is asynchronous and the
		// screen must already exist when its callbacks rebuild it.
		setMainContent();

		// Google Play課金導入関係------------------
		isSaleTicket = false;
		is30SaleTicket = false;
		isBilling = false;
		setupBilling();
		// -----------------------------------------
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		TTGPUtility.DebugLog(TAG, "onActivityResult("+requestCode+","+resultCode+","+data+" mHelper"+mHelper);
		// Google Play課金導入関係--------------------------------
		if (mHelper == null) return;
		// handleActivityResult returns false for results it does not own, and only those are
		// passed on to the base class.
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/** Google Play課金導入関係------------------------------ */
	private void setupBilling() {
		// Blocks row taps until the inventory query and its consumption have finished.
		isBilling = true;
		String base64EncodedPublicKey = "";

		mHelper = new IabHelper(this, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);
		
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				// A setup failure is only logged, and the inventory query is skipped.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// IAB is fully set up. Now, let's get an inventory of stuff we own.
				TTGPUtility.DebugLog(TAG, "Setup successful. Querying inventory.");
				// The helper may already be disposed if the activity was destroyed before setup
				// finished.
				if (mHelper != null) mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}
	
	
	// Listener that's called when we finish querying the items and subscriptions we own
	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// For each item in the shop list, this looks up an owned purchase by product id. Owning
		// either sale product sets that sale's counter to 1, and every owned purchase is collected
		// so it can be consumed in one batch.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			TTGPUtility.DebugLog("billing", "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				TTGPUtility.DebugLog(TAG, "mGotInventoryListener result.isFailure()");
				isBilling = false;
				setMainContent();
				return;
			}

			TTGPUtility.DebugLog("billing", "Query inventory was successful.");

			// 所有済みのアイテムを確認し、SALEチケットは購入済みとして記録
			List<ShopItem> list = MasterItemManager.getShopDictionary();
			List<Purchase> lp = new ArrayList<Purchase>();
			for(ShopItem item : list){
				Purchase i = inventory.getPurchase(item.getProduct_id());
				TTGPUtility.DebugLog(TAG, "item.getProductId:"+item.getProduct_id()+" PRODUCT_ID_FIRST_30"+PRODUCT_ID_FIRST_30+" purchase:"+i);
				if(i != null) {
					if(item.getProduct_id().equals(PRODUCT_ID_FIRST)){
						TTGPUtility.DebugLog(TAG, "FIRST");
						setPreference();
					}
					if(item.getProduct_id().equals(PRODUCT_ID_FIRST_30)){
						TTGPUtility.DebugLog(TAG, "FIRST_30");
						set30Preference();
					}
					lp.add(i);
				}
			}
			// 消費型へ変更
			if (mHelper != null){
				// Consuming owned purchases lets the products be bought again; the multi-consume
				// callback then rebuilds the list and clears isBilling.
				mHelper.consumeAsync(lp,mConsumeMultiFinishedListener);
			}else{
				TTGPUtility.DebugLog(TAG, "mGotInventoryListener mHelper == null");
				isBilling = false;
				setMainContent();
			}
		}
	};
	
	// Callback for when a purchase is finished
	private final IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabPurchaseFinishedListener();
	private class IabPurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			// Responses -1008 and -1011 show the unknown-error dialog and return at once, leaving
			// the sale flags as they are and consuming nothing.
			if (result.getResponse()==-1008 || result.getResponse()==-1011) {
				TTGPUtility.DebugLog(TAG, "DIALOG_BILLING_UNKNOWN_ERROR_ID");
				showDialog(DIALOG_BILLING_UNKNOWN_ERROR_ID);
				return;
			}
			// Response 7 shows the already-owned dialog, and response 3 the not-supported dialog;
			// neither returns, so processing continues below.
			if (result.getResponse()==7) {
				TTGPUtility.DebugLog(TAG, "DIALOG_BILLING_ALREADY_OWNED_ID");
				showDialog(DIALOG_BILLING_ALREADY_OWNED_ID);
			}
			if (result.getResponse()==3) {
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			}
			TTGPUtility.DebugLog(TAG, "OnIabPurchaseFinishListener result:"+result.isSuccess()+" isSaleTicket:"+isSaleTicket);			
			// Example: after tapping item 20, a successful result writes buy_ticket_count = 1 and
			// rebuilds, so item 20 is hidden and item 13 appears. The flag is cleared whether or
			// not the purchase succeeded.
			if(isSaleTicket){
				if (result.isSuccess()) {
					setPreference();
					setMainContent();
				}
				isSaleTicket = false;
			}
			
			if(is30SaleTicket){
				if (result.isSuccess()) {
					set30Preference();
					setMainContent();
				}
				is30SaleTicket = false;
			}

			// Without a purchase object there is nothing to consume.
			if (purchase == null) return;
			
			TTGPUtility.DebugLog(TAG, "Purchase successful.");

			// 購入商品を消費型へ変更
			if (mHelper != null) mHelper.consumeAsync(purchase, mConsumeFinishedListener);

		}
	};
	
	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Rebuilds the list and re-enables taps whatever the consume result was.
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			TTGPUtility.DebugLog(TAG, "mConsumeFinishedListener");
			setMainContent();
			isBilling = false;
			TTGPUtility.DebugLog(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			TTGPUtility.DebugLog(TAG, "consumeFinishListener : success");
		}
	};
	
	// Called when multi consumption is complete
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		// Rebuilds the list and re-enables taps after the batch consumption started by the
		// inventory query.
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) 
		{
			TTGPUtility.DebugLog(TAG, "mConsumeMultiFinishedListener");
			setMainContent();
			isBilling = false;
			TTGPUtility.DebugLog(TAG, "purchases.size" + purchases.size() + " results.size:" + results.size());
			TTGPUtility.DebugLog(TAG, "consumeFinishListener : success");
		}
	};
	
	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	protected void onDestroy() {
		super.onDestroy();
		tearDownBilling();
	}

	void complain(String message) {
		TTGPUtility.DebugLog(TAG, "**** TrivialDrive Error: " + message);
	}
	
	/**
	 * Setting the field to null makes the pending callbacks and onActivityResult skip their helper
	 * calls.
	 */
	private void tearDownBilling() {
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * アプリ内課金 Google Play
	 */
	protected void requestBilling(ShopItem item) {
		// The product id is captured before the sequence starts. The purchase flow launches only
		// when ShopJogaSequenceManager calls doComplete, so a sequence that never completes never
		// opens Google Play.
		final String pId = item.getProduct_id();
		new ShopJogaSequenceManager(this, item){
			@Override
			public void doComplete() {
				doPurchase(pId);
			}
		};
	}
	
	private void doPurchase(String pId) {
		if(mHelper != null) mHelper.launchPurchaseFlow(this, pId, 0, mPurchaseFinishedListener);
	}
	
	/**
	 * Writes 1 rather than adding to a count, so the value acts as a flag for the "> 0" and "< 1"
	 * checks in setMainContent.
	 */
	private void setPreference(){
		TTGPUtility.DebugLog(TAG, "setPreference");
		SharedPreferences sp = getSharedPreferences("ttgp", MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		// チケット購入回数(5枚)
		editor.putInt("buy_ticket_count", 1);
		editor.commit();
		TTGPUtility.DebugLog(TAG, "setPreference buyTicketCount:"+sp.getInt("buy_ticket_count", 0));
	}

	private void set30Preference(){
		TTGPUtility.DebugLog(TAG, "set30Preference");
		SharedPreferences sp = getSharedPreferences("ttgp", MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		// チケット購入回数(30枚)
		editor.putInt("buy_ticket_count_30", 1);
		editor.commit();
		TTGPUtility.DebugLog(TAG, "setPreference buyTicketCount30:"+sp.getInt("buy_ticket_count_30", 0));
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	
	/**
	 * Re-inflates R.layout.shop and builds every row and listener again. It is called from
	 * onCreate, onResume, the billing callbacks and the notes screen's back button, so it must
	 * stay idempotent.
	 */
	private void setMainContent() {
		super.setContentView(R.layout.shop);
		TTGPUtility.DebugLog(TAG, "setMainContent");
		
		// リストの背景ピクセル指定
		final int backHeight = (int) (getListColumnHeight() * 0.8);
		// リスト本体ピクセル指定
		final int mainHeight = getListColumnHeight();

		// タイトル背景 
		LinearLayout menuTicket = (LinearLayout) findViewById(R.id.menu_ticket);
		LinearLayout menuHiden = (LinearLayout) findViewById(R.id.menu_hiden);
		LinearLayout menuOther = (LinearLayout) findViewById(R.id.menu_other);
		LinearLayout menuWarning = (LinearLayout) findViewById(R.id.menu_warning);
		menuTicket.setMinimumHeight(backHeight);
		menuHiden.setMinimumHeight(backHeight);
		menuOther.setMinimumHeight(backHeight);
		menuWarning.setMinimumHeight(backHeight);
		
		// ヘッダー
		ImageView header = (ImageView)findViewById(R.id.header);
		final Bitmap bmpBan = ImageCache.getFullImage("ban_shop_header");
		if(bmpBan != null){
			TTGPUtility.DebugLog(TAG, "bmp != null");
			header.setImageBitmap(bmpBan);
		}
		
		List<ShopItem> list = MasterItemManager.getShopDictionary();
		for(ShopItem item : list){
			TTGPUtility.DebugLog(TAG, "productId:"+item.getProduct_id());
		}
		// ソート処理
		Collections.sort(list, new ShopItemImplComparator());

		final TableLayout tableTicket = (TableLayout) findViewById(R.id.table_ticket);
		final TableLayout tableHiden = (TableLayout) findViewById(R.id.table_hiden);
		final TableLayout tableOther = (TableLayout) findViewById(R.id.table_other);
		TableRow tableWarning = (TableRow) findViewById(R.id.warning);
		tableWarning.setOnClickListener(this);
		
		LayoutInflater inflater = getLayoutInflater();
		SharedPreferences sp = getSharedPreferences("ttgp", MODE_PRIVATE);
		// Example with buy_ticket_count = 0: item 20 is shown and item 13 skipped; once it is 1,
		// item 20 is skipped and item 13 shown. The item-32 row is also hidden while
		// is30SaleTicket marks its purchase as in flight.
		for (final ShopItem it : list) {
			final ShopItem item = it;
			// 購入済みチケットの場合でリストに表示させないため制御
			if (it.getItem_id() == SHOP_ITEM_SALE_FUDA_ID){
				TTGPUtility.DebugLog(TAG, "saleFuda buyTicketCnt : " + userInfoManager.getBuyTicketCount() + " sp.getInt : " + sp.getInt("buy_ticket_count", 0));
				if ( sp.getInt("buy_ticket_count", 0) > 0) {
					TTGPUtility.DebugLog(TAG, "saleFuda continue");
					continue;
				}
			} else if (it.getItem_id() == SHOP_ITEM_NORMAL_FUDA_ID) {
				TTGPUtility.DebugLog(TAG, "nomalFuda buyTicketCnt : " + userInfoManager.getBuyTicketCount() + " sp.getInt : " + sp.getInt("buy_ticket_count", 0));
				if ( sp.getInt("buy_ticket_count", 0) < 1) {
					TTGPUtility.DebugLog(TAG, "normalFuda continue");
					continue;
				}
			}
			if (it.getItem_id() == SHOP_ITEM_SALE_30_FUDA_ID){
				TTGPUtility.DebugLog(TAG, "sale30Fuda buyTicketCnt : " + userInfoManager.getBuyTicket30() + " sp.getInt : " + sp.getInt("buy_ticket_count_30", 0));
				if ( sp.getInt("buy_ticket_count_30", 0) > 0 || is30SaleTicket) {
					TTGPUtility.DebugLog(TAG, "sale30Fuda continue");
					continue;
				}
			} else if (it.getItem_id() == SHOP_ITEM_NORMAL_30_FUDA_ID) {
				TTGPUtility.DebugLog(TAG, "nomal30Fuda buyTicketCnt : " + userInfoManager.getBuyTicket30() + " sp.getInt : " + sp.getInt("buy_ticket_count_30", 0));
				if ( sp.getInt("buy_ticket_count_30", 0) < 1) {
					TTGPUtility.DebugLog(TAG, "normal30Fuda continue");
					continue;
				}
			}
			
			View row = inflater.inflate(R.layout.shop_column, null);

			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			int marketIcon = IconTable.getShopIcon(item.getImage());
			icon.setImageResource(marketIcon);

			PixelAssignedTextView name = (PixelAssignedTextView) row.findViewById(R.id.message);
			name.setText(item.getDisplay_name());

			PixelAssignedTextView status = (PixelAssignedTextView) row.findViewById(R.id.status);
			status.setText(item.getComment());

			PixelAssignedTextView price = (PixelAssignedTextView) row.findViewById(R.id.price);
			// The price is shown with a yen sign prefix.
			price.setText("\u00A5" + item.getPrice());

			TableRow frame = (TableRow) row.findViewById(R.id.frame);
			
			frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// クリック制限
					if (canClick() && !isBilling) {

						// ボタン効果音
						playButtonSe();
						
						//今選択中の購入アイテムIDをセットする。ここでセットするのは全てのアイテム購入の流れで使用するから
						playerManager.setNowBuyItemId(item.getItem_id());

						// Both flags are cleared first, so a tap on any non-sale item leaves
						// neither set.
						isSaleTicket = false;
						is30SaleTicket = false;
						// SALEチケットのみ特殊処理
						if(item.getItem_id() == SHOP_ITEM_SALE_FUDA_ID ){
							TTGPUtility.DebugLog(TAG, "SaleTicketClick");
							isSaleTicket = true;
						}else if(item.getItem_id() == SHOP_ITEM_SALE_30_FUDA_ID ){
							TTGPUtility.DebugLog(TAG, "Sale30FudaClick");
							is30SaleTicket = true;
						} else {
							TTGPUtility.DebugLog(TAG, "OtherClick");
							isSaleTicket = false;
							is30SaleTicket = false;
						}
						// 課金処理へ
						requestBilling(item);
					}
				}
			});
			// The first sale row is shown with a different background and disabled when the user
			// information says a ticket is selected.
			if (item.getProduct_id().equals(PRODUCT_ID_FIRST) && userInfoManager.isTicketSelected()) {
				frame.setBackgroundResource(R.drawable.rounded_corner_kamaboko);
				frame.setEnabled(false);
			}
			// Category 0 goes to tickets, 1 to hiden and 2 to other; a row in any other category
			// is built but never added to a table.
			switch(item.getCategory()){
			case 0:
				tableTicket.addView(row);
				break;
			case 1:
				tableHiden.addView(row);
				break;
			case 2:
				tableOther.addView(row);
				break;
			default:
				break;
			}

			frame.setMinimumHeight(mainHeight);
		}

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		tableWarning.setMinimumHeight(mainHeight);
		
		// The age dialog opens only while consent is unstored and no warning is already showing.
		boolean isShowWarning = sp.getBoolean("shop_warning", false);
		if(!isDialogWarningDisplay && !isShowWarning) {
			showDialog(DIALOG_WARNING_AGE_ID);
			isDialogWarningDisplay = true;
		}
	}

	/**
	 * 注意事項画面を表示する処理
	 */
	private void showWarningContent() {
		// Replaces the shop layout with the notes layout; back restores the shop by rebuilding it.
		super.setContentView(R.layout.shop_warning);
		
		final Button back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				playButtonSe();
				setMainContent();
			}
		});
	}

	/**
	 * 画面に戻ったときの処理
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up preference changes made while the screen was hidden.
		setMainContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		// タップ間隔が短い場合処理しない
		if (canClick()) {
			// ボタン効果音
			playButtonSe();

			// Handles the views that use the activity as their listener: the back button and the
			// notes row.
			switch (view.getId()) {
			case R.id.back:
				onBackButtonClick();
				break;
			case R.id.frame:
				onBuyItemClick(view.getId());
				break;
			case R.id.warning:
				onWarningClick();
				break;
			}
		}
	}

	/**
	 * 戻るボタンをタップしたときの処理
	 */
	private void onBackButtonClick() {
		// Closes the shop with no other cleanup; onDestroy disposes the billing helper.
		finish();
	}

	/**
	 * 注意事項をタップしたときの処理
	 */
	private void onWarningClick() {
		showWarningContent();
	}
	
	/**
	 * 購入ボタンをタップしたときの処理
	 * 
	 * @param itemId
	 *            タップされたビューのID
	 */
	private void onBuyItemClick(int itemId) {
	}


}
