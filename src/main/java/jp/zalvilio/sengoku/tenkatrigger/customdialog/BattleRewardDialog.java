/*
 * Builds a one-button reward notice. The constructor looks up the master battle reward entry whose
 * item id equals num, then sets the title, message and picture according to the reward type, and
 * the close button dismisses the dialog.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleRewardItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieUtil;

public class BattleRewardDialog extends Dialog {

    // 報酬種別定義
    private static final int REWARD_TYPE_NORMAL = 1;    // 通常
    /**
     * The constructor switch matches type against these two values. Any other type leaves the
     * title as laid out, the message empty and the picture unchanged.
     */
    private static final int REWARD_TYPE_HIGHEST = 2;   // 最大

    private Button close; // 閉じるボタン

    /**
     * num is used twice: as the grade count written into the message and as the item id looked up
     * in the reward list.
     */
    public BattleRewardDialog(Context context, int num, int type) {
        super(context, R.style.Theme_CustomDialog);
        setContentView(R.layout.dialog_battle_reward);

        // TextView/ImageView
        TextView title = (TextView) findViewById(R.id.title);
        TextView subtitle = (TextView) findViewById(R.id.subtitle);
        ImageView gunshi_image = (ImageView) findViewById(R.id.gunshi_image);

        StringBuilder sb = new StringBuilder();
        // A blank item is used when no entry matches, so the getters below still run. The loop
        // keeps the first entry with a matching id.
        BattleRewardItem reward_item = new BattleRewardItem();
        ArrayList<BattleRewardItem> reward_list = MasterItemManager.getBattleRewardDictionary(context);
        for(BattleRewardItem item : reward_list) {
            if(item.getItem_id() == num) {
                reward_item = item;
                break;
            }
        }

        // Example: type 1 with num 3 gives "3" followed by dialog_003, plus a reward line only
        // when the matched entry has a reward id above 0. Type 2 always appends the reward line,
        // built from whatever reward_item holds.
        switch (type) {
            case REWARD_TYPE_NORMAL:
                title.setText("☆昇段☆");
                sb.append(num);         // 段数
                sb.append(context.getString(R.string.dialog_003));
                // 報酬アイテムが設定されていなければreward_itemのreward_idは0
                if(reward_item.getReward_id() > 0) {
                    sb.append("\n");
                    sb.append("【");
                    sb.append(BattleSortieUtil.getRewardItem(context,
                            reward_item.getType(),
                            reward_item.getReward_id(),
                            reward_item.getNum()));
                    sb.append("】獲得!");
                }
                gunshi_image.setImageResource(R.drawable.img_grade_up01);
                break;
            case REWARD_TYPE_HIGHEST:
                title.setText("☆賞品獲得☆");
                sb.append("すごいぞ!!"); // 軍師からの賞賛の言葉
                sb.append("\n");
                sb.append("【");
                sb.append(BattleSortieUtil.getRewardItem(context,
                        reward_item.getType(),
                        reward_item.getReward_id(),
                        reward_item.getNum()));
                sb.append("】獲得!");
                gunshi_image.setImageResource(R.drawable.img_prize_get01);
                break;
            default:
                break;
        }

        // 文章セット
        subtitle.setText(sb.toString());

        close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
