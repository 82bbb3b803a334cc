/*
 * Shows the player's strategies in a StrategyListAdapter and returns the chosen id; when
 * fromActivity is 1000 it also shows the super strategies. onCreate reads any earlier choice into
 * strategyId before it builds the list, taking it from PlayerManager for 1000 or from
 * BattleSortieManager for 3000, so the adapter can pre-check that row. Taps come back through
 * StrategyCallback and update strategyId, the adapter's check state and the submit button. Submit
 * writes the id back to the same manager and finishes with RESULT_OK and the extra
 * "selectedStrategy". Cancel finishes without setting a result. While tutorial ids 105 and 201 are
 * unfinished, they lock cancel and the back key, redirect refused taps to dialog 46, and drive an
 * arrow that onResume shows and onPause removes.
 */
package jp.zalvilio.sengoku.tenkatrigger.strategy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.StrategyItem;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.shop.ShopActivity;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class SelectStrategyActivity extends MyActivityBase {
    static final String TAG = "SelectStrategyActivity";

    private PlayerManager playerManager = PlayerManager.getInstance();

    private final EventLogManager logManager = EventLogManager.getInstance();
    
    private final TutorialManager tutorialManager = TutorialManager.getInstance();

    private Button submit;
    private PixelAssignedTextView submitText;
    /**
     * Currently chosen strategy id, where 0 means nothing is chosen. The adapter pre-checks a row
     * only when this is above 0. onCreate reads it, list taps change it, and submit returns it.
     */
    private int strategyId = 0;
    private StrategyListAdapter adapter;
    /** 受け取ったintentに含まれるfromActivity値 */
    private int fromActivity;
    private BattleSortieManager bsManager;
    private UserInformationManager userInfoManager;
    
    private UserItemManager userItemManager;
    
    /** 画面幅 */
    private int contentWidth;

    /** チュートリアル矢印表示レイアウト */
    private LinearLayout tutorialArrowLayout;
    /** チュートリアル矢印画像 */
    private ImageView arrowImg;

    // ダイアログID
    private static final int NO_TICKET_ID = 100;

    @Override
    protected Dialog onCreateDialog(int id) {
        // The flag is raised for every id, including ids passed on to the base class. Only the
        // shop dialog's OK button lowers it here.
        isDialogOpen = true;

        Dialog dialog;
        switch (id) {
            case NO_TICKET_ID:
                dialog = createTicketDialog(R.string.no_ticket_title,
                        R.string.no_ticket_message, android.R.drawable.ic_dialog_info);
                break;

            // Dialog 46 is an OK-only notice. It is shown when a strategy with id above 100 is
            // tapped while getFuda() is below 1 and tutorial 105 is still pending.
            case 46:
                dialog = createNormalDialog(R.string.tutorial_button_disabled_title,
                        R.string.tutorial_button_disabled_super_strategy_message, android.R.drawable.ic_dialog_info);
                break;
                
            default:
                // Any other id, such as 48 from the back key, is built by the base class.
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * OKボタンのみのダイアログを生成します.
     *
     * @param titleId  ダイアログのタイトル
     * @param messageId ダイアログのメッセージ
     * @param iconId アイコンのリソースID
     * @return ダイアログ
     */
    private Dialog createNormalDialog(int titleId, int messageId, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // With setCancelable(false), only the OK button closes this dialog. The activity hears
        // about the dismissal as the dialog's OnDismissListener.
        builder.setTitle(titleId)
            .setIcon(iconId)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                // OK only dismisses the dialog.
                public void onClick(DialogInterface dialog, int which) {
                    // ここは処理なし
                }
            });

        AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    /**
     * ショップ遷移ダイアログを生成します.
     *
     * @param titleId  ダイアログのタイトル
     * @param messageId ダイアログのメッセージ
     * @param iconId アイコンのリソースID
     * @return ダイアログ
     */
    private Dialog createTicketDialog(int titleId, int messageId, int iconId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(titleId)
            .setIcon(iconId)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // OK is the only path that lowers the flag before the dialog is dismissed.
                    // "No" just closes the dialog.
                    isDialogOpen = false;
                    
                    Intent intent = new Intent();
                    // REORDER_TO_FRONT brings an existing ShopActivity to the front instead of
                    // stacking a second instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.setClass(getApplicationContext(), ShopActivity.class);
                    startActivity(intent);
                }
            })
            .setNegativeButton(android.R.string.no, null);

        AlertDialog d = builder.create();
        d.setOnDismissListener(this);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_strategy);

        playerManager = PlayerManager.getInstance();
        bsManager = BattleSortieManager.getInstance();
        userInfoManager = UserInformationManager.getInstance();
        
        userItemManager = UserItemManager.getInstance();

        contentWidth = getContentWidth();

        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, or bundle is null here. A missing "fromActivity"
        // key reads as 0, which matches neither 1000 nor 3000, so no manager is read or written
        // and only the result intent carries the choice.
        fromActivity = bundle.getInt("fromActivity");

        submitText = (PixelAssignedTextView)findViewById(R.id.submit_text);
        submit = (Button)findViewById(R.id.strategy_submit_btn);
        submit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playButtonSe();

                Context context = getApplicationContext();
                
                // チュートリアル中 かつ 該当するチュートリアルが、実行可能ならば
                if (!userInfoManager.isTutorialFinished(context, 201)
                		&& tutorialManager.isTutorialReady(getApplicationContext())) {
                    userInfoManager.updateUserTutorialCnt(context, 201);
                }

                // Writes the selection to the same manager that onCreate read it from, so
                // reopening this screen pre-checks the same row.
                switch (fromActivity) {
                case 1000:
                    playerManager.setStrategySelected(true);
                    playerManager.setSelectedStrategyId(strategyId);
                    break;
                case 3000:
                    bsManager.setStrategySelected(true);
                    bsManager.setSelectedStrategyId(strategyId);
                    break;
                default:
                    break;
                }

                // The caller gets the id in "selectedStrategy" even when fromActivity matches no
                // case.
                Intent data = new Intent();
                data.putExtra("selectedStrategy", strategyId);
                setResult(RESULT_OK, data);
                finish();
            }
        });

        // This must run before setListData, because the adapter constructor receives strategyId
        // and checks the matching row.
        switch (fromActivity) {
        case 1000:
            if (playerManager.isStrategySelected()) {
                strategyId = playerManager.getSelectedStrategyId();
            } else {
                // With no earlier choice, submit stays disabled until a list tap enables it.
                submit.setEnabled(false);
                submitText.setEnabled(false);
            }
            break;
        case 3000:
            if (bsManager.isStrategySelected()) {
                strategyId = bsManager.getSelectedStrategyId();
            } else {
                submit.setEnabled(false);
                submitText.setEnabled(false);
            }
            break;
        default:
            break;
        }

        // 戦法リスト表示
        setListData();

        Button cancel = (Button)findViewById(R.id.strategy_cancel_btn);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                playButtonSe();
                finish();
            }
        });
        
        // 戦闘中は操作無効
        if (logManager.nowBattle()) {
            // This runs after the preselection switch, so even a restored choice cannot be
            // submitted while nowBattle() is true.
            submit.setEnabled(false);
            submitText.setEnabled(false);
        }

        // チュートリアル矢印表示レイアウト取得
        tutorialArrowLayout = (LinearLayout) findViewById(R.id.arrow_layout);
        // One ImageView is created here and reused. TutorialUtil adds it in onResume and after
        // taps, and removes it in onPause.
        arrowImg = new ImageView(getApplicationContext());
        
        // 戦法選択チュートリアルが実行可能ならば
        if (!userInfoManager.isTutorialFinished(getApplicationContext(), 105)
        		&& tutorialManager.isTutorialReady(getApplicationContext())) {
            // During tutorial 105, cancel is disabled so the screen can only be left by
            // submitting. The back key is also intercepted in dispatchKeyEvent.
            cancel.setEnabled(false);
        }
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws the arrow for the current strategyId each time the screen returns to the
		// foreground.
		TutorialUtil.setTutorialArrowOnSelectStrategy(getApplicationContext(), 
				tutorialArrowLayout, arrowImg, strategyId);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// Removing the arrow here pairs with onResume, so the arrow is not added twice.
		TutorialUtil.removeArrow(tutorialArrowLayout, arrowImg);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Clears view and adapter references once the activity is gone.
		submit = null;
		adapter = null;
		submitText = null;
		arrowImg = null;
		tutorialArrowLayout = null;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		// 処理なし
	}

    /**
     * 戦法・超戦法をリストに設定します.
     */
    private void setListData() {
        Context context = getApplicationContext();
        ArrayList<StrategyItem> playerStrategy = playerManager.getUserStrategy(context);
        // The base class supplies the row height. The adapter uses it as the minimum height of
        // strategy rows, and half of it for header rows.
        int lineHeight = getBattleBindColumnHeight();

        // Only callers with 1000 get the super-strategy section and the ticket check. Every other
        // value lists the normal strategies only.
        if (fromActivity == 1000) {
            // 超戦法の取得
            ArrayList<StrategyItem> superStrategy = playerManager.getSuperStrategy(context);

            adapter = new StrategyListAdapter(getApplicationContext(),
                                              playerStrategy,
                                              superStrategy,
                                              lineHeight,
                                              contentWidth,
                                              new StrategyCallback() {
                    public void selected(int _id, int _position) {

                        // 選択音を鳴らす
                        playButtonSe();

                        // Ids above 100 are refused while getFuda() is below 1. strategyId and the
                        // check marks stay unchanged and a dialog explains why. In both branches
                        // the tutorial arrow is then refreshed for the current strategyId.
                        if (100 < _id && userItemManager.getFuda() < 1) {
                            //  チュートリアル中なら処理を変更
                            if (!userInfoManager.isTutorialFinished(getApplicationContext(), 105)
                            		&& tutorialManager.isTutorialReady(getApplicationContext())) {
                                // During tutorial 105 the OK-only dialog 46 appears instead of the
                                // shop prompt.
                                showDialog(46);
                                
                            } else {
                                showDialog(NO_TICKET_ID);
                            }
                        } else {
                            // _position indexes the adapter's combined list, headers included. It
                            // is not an index into playerStrategy.
                            strategyId = _id;
                            adapter.setCheckList(_position);
                            adapter.notifyDataSetChanged();

                            EventLogManager manager = EventLogManager.getInstance();
                            // Submit is re-enabled only outside battle, which keeps the lock set
                            // in onCreate.
                            if (!manager.nowBattle()) {                            
                                submit.setEnabled(true);
                                submitText.setEnabled(true);
                            }
                        }
                        
                        // 戦法選択矢印の表示・消去処理
                        TutorialUtil.setTutorialArrowOnSelectStrategy(getApplicationContext(), 
                        		tutorialArrowLayout, arrowImg, strategyId);
                    }
                },
                strategyId);
        } else {
            // In this branch any tap selects the item and enables submit. No ticket or battle
            // check is made here.
            adapter = new StrategyListAdapter(getApplicationContext(),
                    playerStrategy,
                    null,
                    lineHeight,
                    contentWidth,
                    new StrategyCallback() {
            @Override
                public void selected(int _id, int _position) {
                    // 選択音を鳴らす
                    playButtonSe();

                    strategyId = _id;
                    submit.setEnabled(true);
                    submitText.setEnabled(true);
                    adapter.setCheckList(_position);
                    adapter.notifyDataSetChanged();
                }
            },
            strategyId);
    	}

        ListView lv = (ListView)findViewById(R.id.strategy_listview);
        // Rows are rebuilt on each notifyDataSetChanged. The check marks come from the adapter's
        // checkList, not from the ListView's own checked state.
        lv.setScrollingCacheEnabled(false);
        lv.setItemChecked(0, true);
        lv.setAdapter(adapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        TTGPUtility.DebugLog(TAG, "dispatchKeyEvent");

        // Only key-down events are examined. Key-up events and other keys go straight to the base
        // class.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            switch (event.getKeyCode()) {
                // バックキー
                case KeyEvent.KEYCODE_BACK:
                
                    // チュートリアル中なら
                    if (!userInfoManager.isTutorialFinished(getApplicationContext(), 105)
                    		&& tutorialManager.isTutorialReady(getApplicationContext())) {
                        // Back is consumed while tutorial 105 is pending, so the screen stays open
                        // and the base class's dialog 48 appears.
                        TTGPUtility.DebugLog(TAG, "FINISH_APP_ID");
                        showDialog(48);
                        return true;
                    }
                // When the tutorial condition is false, control falls through to here and then to
                // the base class's normal back handling.
                default:
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
}
