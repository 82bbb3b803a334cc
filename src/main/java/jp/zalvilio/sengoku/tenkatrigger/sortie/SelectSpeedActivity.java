/*
 * Lets the player pick one of three march speeds for the battlefield selected in PlayerManager.
 * onCreate shows the time for each speed and disables the mid and high rows when the party's
 * summed tension is below that speed's multiplier times its length. The submit button starts
 * disabled. A row click sets speedId, updates the icons and enables submit unless a battle is
 * running. Submit saves the choice in PlayerManager and returns it as the "selectedSpeed" result.
 * onResume restores a saved speed if its row is still enabled and shows a pending tutorial.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.SortieUtil;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 進軍速度選択
 */
public class SelectSpeedActivity extends MyActivityBase
        implements View.OnClickListener {

    static final String TAG = "SelectSpeedActivity";

    /**
     * Speed ids 1 to 3 double as indexes into rate and equal the SortieConsts speed ids.
     */
    private static final int SPEED_LOW      = 1;
    private static final int SPEED_MID      = 2;
    private static final int SPEED_HIGH     = 3;

    private PlayerManager playerManager = PlayerManager.getInstance();
    private EventLogManager logManager;

    private ImageView lowIcon;
    private ImageView lowCheck;
    private ImageView midIcon;
    private ImageView midCheck;
    private ImageView highIcon;
    private ImageView highCheck;
    private Button submitBtn;
    private PixelAssignedTextView submitText;

    /**
     * 0 means no speed chosen; submit stays disabled until a row click or a restore in onResume
     * sets one.
     */
    private int speedId = 0;
    /**
     * Multiplier per speed id, with index 0 unused; the same values as SortieConsts.RATE.
     */
    private int[] rate = { 0, 1, 4, 10 };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_speed);
        Context context = getApplicationContext();

        logManager = EventLogManager.getInstance();
        // Summed tension is the budget that each speed's multiplier times its length is checked
        // against.
        int allTime = playerManager.getCharacterTensionSum(context);
        int fieldId = playerManager.getSelectedBattlefieldId();

        LinearLayout layout = (LinearLayout) findViewById(R.id.speed_low);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.speed_mid);
        layout.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.speed_high);
        layout.setOnClickListener(this);

        PixelAssignedTextView time;
        int length;

        time = (PixelAssignedTextView) findViewById(R.id.time_at_low);
        // The low row has no threshold check, so it is always selectable.
        length = SortieUtil.getFieldLength(context, fieldId);
        time.setText(getString(R.string.sortie_speed_low, length));

        time = (PixelAssignedTextView) findViewById(R.id.time_at_mid);
        length = SortieUtil.getHardLength(context, fieldId);
        time.setText(getString(R.string.sortie_speed_mid, length));
        // Example: a hard length of 30 needs allTime of at least 4 × 30 = 120; with 100, the mid
        // row is grayed out and disabled.
        if (allTime < rate[SPEED_MID] * length) {
            time.setTextColor(Color.GRAY);
            time = (PixelAssignedTextView) findViewById(R.id.time_at_mid_under);
            time.setTextColor(Color.GRAY);
            layout = (LinearLayout) findViewById(R.id.speed_mid);
            // onResume checks this enabled flag before restoring a saved speed.
            layout.setEnabled(false);
        }

        time = (PixelAssignedTextView) findViewById(R.id.time_at_high);
        length = SortieUtil.getSuperHardLength(context, fieldId);
        time.setText(getString(R.string.sortie_speed_high, length));
        // High uses multiplier 10; for example, a length of 20 needs a summed tension of 200.
        if (allTime < rate[SPEED_HIGH] * length) {
            time.setTextColor(Color.GRAY);
            time = (PixelAssignedTextView) findViewById(R.id.time_at_high_under);
            time.setTextColor(Color.GRAY);
            layout = (LinearLayout) findViewById(R.id.speed_high);
            layout.setEnabled(false);
        }

        lowIcon = (ImageView) findViewById(R.id.icon_at_low);
        lowCheck = (ImageView) findViewById(R.id.check_at_low);
        midIcon = (ImageView) findViewById(R.id.icon_at_mid);
        midCheck = (ImageView) findViewById(R.id.check_at_mid);
        highIcon = (ImageView) findViewById(R.id.icon_at_high);
        highCheck = (ImageView) findViewById(R.id.check_at_high);

        submitBtn = (Button)findViewById(R.id.speed_submit_btn);
        submitBtn.setOnClickListener(this);
        // Enabled later only through setSubmitButton, once a speed is set.
        submitBtn.setEnabled(false);
        submitText = (PixelAssignedTextView) findViewById(R.id.submit_text);

        Button cancelBtn = (Button)findViewById(R.id.speed_cancel_btn);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Context context = getApplicationContext();

        if (playerManager.isSpeedSelected()){
            int savedId = playerManager.getSelectedSpeedId();
            // Any saved id other than 3 or 2 maps to the low row.
            int rowId = savedId == SPEED_HIGH ? R.id.speed_high
                    : savedId == SPEED_MID ? R.id.speed_mid : R.id.speed_low;
            // A saved speed whose row is now disabled is not restored.
            if (findViewById(rowId).isEnabled()) {
                speedId = savedId;
                setIcon(speedId);
                setSubmitButton();
            }
        }

        // A number above 0 means a tutorial is pending for this screen.
        int num = TutorialUtil.getTutorialNum(context, this.getClass().getName());
        if (num > 0) {
            showTutorial(num);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /** クリックイベント */
    @Override
    public void onClick(View v) {
        // canClick gates every button, including cancel; the sound plays only for accepted clicks.
        if(canClick()){
            //ボタンSE再生
            playButtonSe();

            switch(v.getId()){
                case R.id.speed_low:
                    onLowClick();
                    break;
                case R.id.speed_mid:
                    onMidClick();
                    break;
                case R.id.speed_high:
                    onHighClick();
                    break;
                case R.id.speed_submit_btn:
                    onSubmitClick();
                    break;
                case R.id.speed_cancel_btn:
                    onCancelClick();
                    break;
            }
        }
    }

    /** 低速度選択 */
    private void onLowClick(){
        speedId = SPEED_LOW;
        setIcon(speedId);
        setSubmitButton();
    }

    /** 中速度選択 */
    private void onMidClick() {
        speedId = SPEED_MID;
        setIcon(speedId);
        setSubmitButton();
    }

    /** 高速度選択 */
    private void onHighClick() {
        speedId = SPEED_HIGH;
        setIcon(speedId);
        setSubmitButton();
    }

    /** 速度決定 */
    private void onSubmitClick() {
        // Persisting the choice lets onResume restore it the next time this screen opens.
        playerManager.setSpeedSelected(true);
        playerManager.setSelectedSpeedId(speedId);

        Intent intent = new Intent();
        // The caller reads "selectedSpeed" with RESULT_OK; cancel finishes without setResult, so
        // the caller gets Activity's default RESULT_CANCELED.
        intent.putExtra("selectedSpeed", speedId);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** キャンセル */
    private void onCancelClick() {
        finish();
    }

    /** アイコンとチェックボックスに選択状態を反映させる */
    private void setIcon(int speedId) {
        // Each case marks exactly one row selected and clears the other two; any other id,
        // including 0, changes nothing.
        switch (speedId){
            case SPEED_LOW:
                lowIcon.setSelected(true);
                lowCheck.setSelected(true);
                midIcon.setSelected(false);
                midCheck.setSelected(false);
                highIcon.setSelected(false);
                highCheck.setSelected(false);
                break;
            case SPEED_MID:
                lowIcon.setSelected(false);
                lowCheck.setSelected(false);
                midIcon.setSelected(true);
                midCheck.setSelected(true);
                highIcon.setSelected(false);
                highCheck.setSelected(false);
                break;
            case SPEED_HIGH:
                lowIcon.setSelected(false);
                lowCheck.setSelected(false);
                midIcon.setSelected(false);
                midCheck.setSelected(false);
                highIcon.setSelected(true);
                highCheck.setSelected(true);
                break;
        }
    }

    /** 戦闘中でなければ決定ボタンを有効にする */
    private void setSubmitButton() {
        // During a battle, a selection still shows but cannot be confirmed; a button enabled
        // earlier is not disabled again here.
        if(!logManager.nowBattle()){
            submitBtn.setEnabled(true);
            submitText.setEnabled(true);
        }
    }

}
