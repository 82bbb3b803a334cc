/*
 * Renders the bind-selection rule list with two row kinds: header rows with a name and comment,
 * and selectable rows with a check icon, name, comment and win-count text. Each selectable row's
 * name view is tagged with its item id, which the activity reads on tap. The checked row is
 * tracked in a parallel list of booleans, one per item, which setCheckList rewrites to hold a
 * single true before asking the list to redraw. Win counts for ordinary rules come from the shared
 * BattleSortieManager, and a zero-win default is used when none is stored.
 */
package jp.zalvilio.sengoku.tenkatrigger.online;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleMaster;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleRuleWinCount;
import jp.zalvilio.sengoku.tenkatrigger.online.util.BattleSortieManager;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class BattleBindSelectListAdapter extends ArrayAdapter<BattleRuleMaster> {
    private static final String TAG = "BattleBindSelectListAdapter";
    private final List<BattleRuleMaster> list;
    private final LayoutInflater inflater;
    private final Context context;
    private final Resources resources;
    /**
     * Full row height in pixels from the activity; headers and the name and comment lines use half
     * of it.
     */
    private final int columnHeight;
    final private BattleSortieManager battleSortieManager = BattleSortieManager.getInstance();

    /**
     * Cached child views of a selectable row, kept in the row's tag so recycled rows skip the
     * lookups.
     */
    private static final class ViewHolder {
        LinearLayout column;
        CheckBox checkIcon;
        PixelAssignedTextView nameText;
        PixelAssignedTextView commentText;
        PixelAssignedTextView winCntText;
    }

    private static final class HeaderViewHolder {
        PixelAssignedTextView headerNameText;
        PixelAssignedTextView headerCommentText;
    }

    public BattleBindSelectListAdapter(Context context, List<BattleRuleMaster> list, int _height) {
        super(context, 0, list);
        this.list = list;
        this.columnHeight = _height;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.resources = context.getResources();
        // checkList is initialised at its declaration further down, which runs before this body,
        // so one false is added per item and indices line up with list positions.
        for (int i = 0; i < list.size(); i++) {
            checkList.add(false);
        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BattleRuleMaster item = list.get(position);

        if (item.isHeader()) {
            HeaderViewHolder holder;
            // A recycled view is reused only when its id equals the header layout's id; otherwise
            // a fresh header is inflated and its holder is stored as the tag.
            if (convertView == null || convertView.getId() != R.layout.list_header_online_bindselect) {
                convertView = inflater.inflate(R.layout.list_header_online_bindselect, null);
                holder = new HeaderViewHolder();
                holder.headerNameText = (PixelAssignedTextView) convertView.findViewById(R.id.header_name_text);
                holder.headerCommentText = (PixelAssignedTextView) convertView.findViewById(R.id.header_comment_text);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }
            // Headers get half a row, e.g. a column height of 120 gives a 60-pixel minimum.
            convertView.setMinimumHeight(columnHeight / 2);
            if (item.getHeader_name() != null) {
                holder.headerNameText.setText(item.getHeader_name());
            }
            if (item.getHeader_comment() != null) {
                holder.headerCommentText.setText(item.getHeader_comment());
            }
        } else {
            ViewHolder holder;
            if (convertView == null || convertView.getId() != R.layout.list_column_online_bindselect) {
                convertView = inflater.inflate(R.layout.list_column_online_bindselect, null);
                holder = new ViewHolder();
                holder.column = (LinearLayout) convertView.findViewById(R.id.column);
                holder.checkIcon = (CheckBox) convertView.findViewById(R.id.icon);
                // 64 scaled by the display factor, e.g. a scale of 1.5 gives a 96-pixel square
                // icon.
                int iconSize = (int) (64 * DeviceManager.getDisplayScale());
                LayoutUtil.setLayoutParam(holder.checkIcon, iconSize, iconSize);
                holder.nameText = (PixelAssignedTextView) convertView.findViewById(R.id.name);
                holder.commentText = (PixelAssignedTextView) convertView.findViewById(R.id.comment);
                holder.winCntText = (PixelAssignedTextView) convertView.findViewById(R.id.win_count_text);
                holder.checkIcon.setMinimumHeight(columnHeight);
                holder.nameText.setMinimumHeight(columnHeight / 2);
                holder.commentText.setMinimumHeight(columnHeight / 2);
                holder.winCntText.setMinimumHeight(columnHeight);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(item.getName());
            // The activity's onItemClick casts this tag back to Integer to learn which rule was
            // tapped.
            holder.nameText.setTag(item.getItem_id());
            if (item.isFriendBattle()) {
                holder.commentText.setText(item.getComment());
                // INVISIBLE keeps the win-count space, so friend-battle rows line up with rule
                // rows.
                holder.winCntText.setVisibility(View.INVISIBLE);
            } else {
                BattleRuleWinCount winCount = battleSortieManager.getRuleWinCount(item.getItem_id());
                // When no count is stored for this rule, show it as zero wins rather than passing
                // null to the text helpers.
                if (winCount == null) {
                    winCount = new BattleRuleWinCount();
                    winCount.setRule(item.getItem_id());
                    winCount.setWin_now(0);
                }
                TTGPUtility.DebugLog(TAG, "comment : " + OnlineBattleUtil.getBattleRuleRewardStr(context, winCount, item));
                holder.commentText.setVisibility(View.VISIBLE);
                holder.commentText.setText(OnlineBattleUtil.getBattleRuleRewardStr(context, winCount, item));
                holder.winCntText.setVisibility(View.VISIBLE);
                holder.winCntText.setText(OnlineBattleUtil.getBattleRuleRewardWinCountStr(context, winCount, item));
            }
            // Detach the old listener first, or setChecked on a recycled row would fire it with a
            // stale position and call setCheckList, which redraws the list.
            holder.checkIcon.setOnCheckedChangeListener(null);
            holder.checkIcon.setChecked(checkList.get(position));
            holder.checkIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    setCheckList(position);
                }
            });
            // Also made non-focusable so a tap on the row reaches the ListView's item click
            // instead of the box.
            holder.checkIcon.setEnabled(false);//clickできないように
            holder.checkIcon.setFocusable(false);
        }
        return convertView;
    }

    final private List<Boolean> checkList = new ArrayList<Boolean>();

    public void setCheck(int position) {
        setCheckList(position);
    }

    /**
     * Makes position the only checked entry, e.g. with five items and position 1 the list becomes
     * false, true, false, false, false. The true is written inside the loop, so on an empty list
     * nothing is set.
     */
    public void setCheckList(int position) {
        for (int i = 0; i < checkList.size(); i++) {
            if (i != position) {
                checkList.set(i, false);
            }
            checkList.set(position, true);
        }
        for (int i = 0; i < checkList.size(); i++) {
            TTGPUtility.DebugLog(TAG, "checkList(" + i + ") : " + checkList.get(i));
        }
        // Redraw so every visible row picks up its new check state in getView.
        notifyDataSetChanged();
    }

}
