/*
 * A screen showing the details of one battlefield. onCreate sizes the background frame, caches
 * five text views and wires the back button. onResume reads "fieldId" from the launching intent on
 * every resume and fills the name, reading name, hint, comment and length through SortieUtil. It
 * shows a rank icon only when the player's battlefield record holds an entry for that field.
 * onDestroy drops the cached view references.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.SortieUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 戦場情報画面
 */
public class CountryDetailActivity extends MyActivityBase{

    /**
     * Tag passed to TTGPUtility.DebugLog when logging the field id.
     */
    static final String TAG = "CollectionTreasureActivity";

    private PixelAssignedTextView name;
    private PixelAssignedTextView r_name;
    private PixelAssignedTextView subComment;
    private PixelAssignedTextView comment;
    private PixelAssignedTextView tension;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 画面設定
        setContentView(R.layout.battle_field_detail);

        // 背景
        FrameLayout fl = (FrameLayout) findViewById(R.id.background_frame);
        // Background takes 46% of the content height; for example, 1000 px gives 460, with the int
        // cast dropping any fraction.
        fl.getLayoutParams().height = (int)(getContentHeight()*0.46);

        name = (PixelAssignedTextView) findViewById(R.id.name);
        r_name = (PixelAssignedTextView) findViewById(R.id.r_name);
        subComment = (PixelAssignedTextView) findViewById(R.id.sub_comment);
        comment = (PixelAssignedTextView) findViewById(R.id.comment);
        tension = (PixelAssignedTextView) findViewById(R.id.tension);

        // 戻るボタン
        final Button backBtn = (Button) findViewById(R.id.back);
        backBtn.setOnClickListener(new Button.OnClickListener(){
            public void onClick(View v){
                //ボタンSE再生
                playButtonSe();
                finish();
            }
        });
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launching intent must carry extras; a missing "fieldId" key reads as 0.
        int fieldId = bundle.getInt("fieldId");
        TTGPUtility.DebugLog(TAG, "fieldId : " + fieldId);
        Context context = getApplicationContext();

        name.setText(SortieUtil.getFieldName(context, fieldId));
        r_name.setText(SortieUtil.getFieldR_name(context, fieldId));
        subComment.setText(SortieUtil.getFieldHint(context, fieldId));
        comment.setText(SortieUtil.getFieldComment(context, fieldId));
        int length = SortieUtil.getFieldLength(context, fieldId);
        // The field length is shown in the tension view as a plain integer.
        tension.setText(Integer.toString(length));

        PlayerManager playerManager = PlayerManager.getInstance();
        SparseArray<Integer> clearFields = playerManager.getBattlefieldRecord();
        // indexOfKey is checked first because get returns null for an absent key, and unboxing
        // that null into int would throw.
        if (clearFields != null && clearFields.indexOfKey(fieldId) >= 0) {
            int r = clearFields.get(fieldId);

            // ランク表示する
            ImageView rank = (ImageView)findViewById(R.id.rank);
            // The stored rank is used directly as an index into RANK_ICON, so it must fall within
            // that array.
            rank.setImageResource(IconTable.RANK_ICON[r]);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the cached views after teardown means the activity keeps no references to them.
        name = null;
        r_name = null;
        subComment = null;
        comment = null;
        tension = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

}
