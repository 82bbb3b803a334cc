/*
 * Backs the strategy ListView with one flat list. The list holds a header entry, then the normal
 * strategies, then, when a non-empty super list is given, a second header followed by the super
 * strategies. checkList runs parallel to that list and holds at most one true entry, set by
 * setCheckList. The activity calls setCheckList from StrategyCallback and then
 * notifyDataSetChanged, so getView redraws the check boxes. Header entries are recognised by the
 * name "sprit" and drawn from list_header_strategy. Other rows use list_column_strategy with a
 * StrategyViewHolder, and a tap on a row's frame reports its item id and position.
 */
package jp.zalvilio.sengoku.tenkatrigger.strategy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.data.StrategyItem;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 戦法・超戦法表示用のadapter.
 */
public class StrategyListAdapter extends ArrayAdapter<StrategyItem> {
    private static final String TAG = "StrategyListAdapter";
    private final LayoutInflater inflater;
    private final StrategyCallback callback;
    private final List<StrategyItem> list;
    private final int columnHeight;
    private final int contentWidth;
    /**
     * Each entry pairs with the entry at the same index in list. Headers get entries too, so
     * positions from getView index both lists alike.
     */
    private final ArrayList<Boolean> checkList = new ArrayList<Boolean>();
    private final UserItemManager userItemManager;
    private final Paint paint;

    /**
     * コンストラクタ.
     * @param context コンテキスト
     * @param strategyList 戦法リスト
     * @param superStrategyList 超戦法リスト
     * @param columnHeight このリストの高さ
     * @param contentWidth 親レイアウトの横幅
     * @param callback 戦法選択時のコールバック
     * @param strategyId 選択された戦法ID
     */
    public StrategyListAdapter(Context context,
            List<StrategyItem> strategyList,
            List<StrategyItem> superStrategyList,
            int columnHeight,
            int contentWidth,
            StrategyCallback callback,
            int strategyId) {
        // The base adapter gets no items. getCount and getView therefore work from this class's
        // own list, not ArrayAdapter's storage.
        super(context, 0);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        userItemManager = UserItemManager.getInstance();

        list = new ArrayList<StrategyItem>();
        this.columnHeight = columnHeight;

        DisplayMetrics matrics = context.getResources().getDisplayMetrics();
        float density = matrics.density;
        // Converts the width to density-independent units and takes 64% of it. For example, 1080
        // px at density 3.0 gives 1080 / 3.0 * 0.64 = 230.
        this.contentWidth = (int) (contentWidth / density * 0.64);

        paint = new Paint();

        // A single separator object is relabelled for each section. Each header is added to the
        // list through clone().
        StrategyItem separate = new StrategyItem();
        separate.setName("sprit");
        separate.setComment("戦術");
        list.add(separate.clone());
        checkList.add(false);
        
        for (StrategyItem item : strategyList) {
            list.add(item);
            checkList.add(false);
        }

        // With 3 strategies and 2 super strategies, list becomes [header, s1, s2, s3, header, u1,
        // u2]. It has size 7, and the second header sits at position 4.
        if ((superStrategyList != null) && (superStrategyList.size() != 0)) {
            separate.setComment("超戦術");
            checkList.add(false);
            list.add(separate.clone());
            for (StrategyItem item : superStrategyList) {
                list.add(item);
                checkList.add(false);
            }
        }

        // Searches the whole list, super section included. When the id matches no row, nothing is
        // checked.
        if (strategyId > 0) {
            for (StrategyItem item : list) {
                //超戦術もある全体リストから選択戦法Idの位置を探して
                if (item.getItem_id() == strategyId) {
                    int position = list.indexOf(item);
                    setCheckList(position);
                }
            }
        }

    }

    /**
     * @see ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * @see ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id.
        return position;
    }

    /**
     * リストのチェック状態を設定します.
     * @param position
     */
    public void setCheckList(int position) {
        // Leaves only position true and sets every other entry false. An empty checkList is left
        // untouched. A position outside a non-empty list throws IndexOutOfBoundsException from
        // ArrayList.set.
        for (int i = 0; i < checkList.size(); i++) {
            if (i != position) {
                checkList.set(i, false);
            }
            checkList.set(position, true);
        }
    }

    /**
     * @see ArrayAdapter#getView(int, View, ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        StrategyViewHolder holder = null;

        final StrategyItem item = list.get(position);

        // Header rows have no holder, so the holder-based binding below is skipped for them.
        if (item.getName().equals("sprit")) {
            if ((convertView != null) && (convertView.getId() == R.layout.list_header_strategy)) {
                view = convertView;
            } else {
                // headerView
                view = inflater.inflate(R.layout.list_header_strategy, null);
                // Header rows are given half the height of a strategy row.
                view.setMinimumHeight(columnHeight / 2);
            }

        } else {
            if ((convertView != null) && (convertView.getId() == R.layout.list_column_strategy)) {
                holder = (StrategyViewHolder) convertView.getTag();

            } else {
                view = inflater.inflate(R.layout.list_column_strategy, null);
                view.setMinimumHeight(columnHeight);

                holder = new StrategyViewHolder();
                holder.name = (PixelAssignedTextView) view.findViewById(R.id.name);
    
                holder.comment = (PixelAssignedTextView) view.findViewById(R.id.comment);
    
                holder.frame = (LinearLayout) view.findViewById(R.id.frame);
                holder.icon = (CheckBox) view.findViewById(R.id.icon);

                // The icon is a square of 64 px times the display scale. At scale 1.5, for
                // example, it is 96 px on each side.
                int res = (int) (64.0F * DeviceManager.getDisplayScale());
                LayoutUtil.setLayoutParam(holder.icon, res, res);

                holder.check = (CheckBox) view.findViewById(R.id.check);

                // Stretches the check box to the full row height.
                holder.check.getLayoutParams().height = columnHeight;

                view.setTag(holder);
            }

        }

        // When convertView was reused, view was never assigned, so the recycled view is used.
        if (view == null) {
            view = convertView;
        }

        if (holder != null) {
            // Both check boxes are disabled so they only display state. Taps are handled by the
            // frame's click listener instead.
            holder.icon.setEnabled(false);
            holder.check.setEnabled(false);
        }

        if (item.getName().equals("sprit")) {
            PixelAssignedTextView separateText = (PixelAssignedTextView) view.findViewById(R.id.separate_text);
            separateText.setText(item.getComment());
            PixelAssignedTextView info = (PixelAssignedTextView) view.findViewById(R.id.info_text);
            // Only the super-strategy header shows the tactics_select_006 note. The first header's
            // info text is cleared.
            if (item.getComment().equals("超戦術")) {
                info.setText(R.string.tactics_select_006);
            } else {
                info.setText("");
            }

        } else {
            holder.name.setText(item.getName());

            holder.frame.setSoundEffectsEnabled(false);
            // Click sounds are off on the frame because the activity's callback plays its own
            // button sound.
            holder.frame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    callback.selected(item.getItem_id(), position);
                }
            });

            // Rows with ids above 100 turn grey and mark the icon as selected while getFuda() is
            // below 1. These are the same rows the activity refuses to select.
            if (100 < item.getItem_id()) {
                if (userItemManager.getFuda() < 1) {
                    // 札がない場合はグレー表示
                    holder.name.setTextColor(Color.GRAY);
                    holder.icon.setSelected(true);
                } else {
                    holder.name.setTextColor(Color.BLACK);
                    holder.icon.setSelected(false);
                }
            } else {
                holder.icon.setSelected(false);
            }

            // Both check boxes mirror checkList, so the selected row shows checked on each of
            // them.
            holder.check.setChecked(checkList.get(position));
            holder.icon.setChecked(checkList.get(position));

            holder.comment.setText(item.getComment());

            // The comment text size is set in raw pixels and scaled like the icon: 20 px times the
            // display scale.
            holder.comment.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    20.0F * DeviceManager.getDisplayScale());

        }

        return view == null ? convertView : view;
    }
}
