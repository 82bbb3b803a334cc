/*
 * Feeds the achievement collection ListView. Each row shows an achievement's name, plus its
 * condition text once the player has achieved it and a masked placeholder before that. The
 * constructor takes the player's achievement map from AchievementManager once, converts the text
 * width by display density and sorts the given list in place by number. getView then binds each
 * row, recycling views through AchievementViewHolder. Achieved rows that grant a strategy become
 * clickable and report the strategy id to the CollectionCallback. After release the inflater is
 * gone, so no more rows can be built.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.achievement.AchievementManager;
import jp.zalvilio.sengoku.tenkatrigger.achievement.SortByNumberImplComparator;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.AchievementItem;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * コレクション画面に表示する達成実績一覧用のListViewのAdapter
 *
 */
public class CollectionAchieveAdapter extends ArrayAdapter<AchievementItem> {

    private static final String TAG = "CollectionAchieveAdapter";

    /** 実績達成済み時のArray */
    private final SparseArray<Integer> userAchievement;

    /** 列の高さ */
    private final int columnHeight;

    /** 表示する文字列の幅 */
    private final int contentWidth;

    /** 達成実績のリスト */
    private final List<AchievementItem> list;

    /** 文字サイズ計測に使用するPaintオブジェクト */
    private final Paint paint;

    /** 列のViewを生成するLayoutInflaterオブジェクト */
    private LayoutInflater inflater;

    /** コールバックインターフェース */
    private final CollectionCallback callback;

    /**
     * コンストラクタ<br/>
     *
     * @param context Context object.
     * @param callback 呼び出し元インターフェース
     * @param achievementList AchievementItemのList
     * @param columnHeight 列の高さ
     * @param contentWidth 表示する文字列の幅
     */
    public CollectionAchieveAdapter(Context context, CollectionCallback callback,
                                    List<AchievementItem> achievementList,
                                    int columnHeight, int contentWidth) {
        // Resource id 0 is passed because getView inflates its own row layout, and rows are served
        // from the list field rather than from ArrayAdapter's own storage.
        super(context, 0);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;

        final AchievementManager achieveManager = AchievementManager.getInstance();
        // Read once here, so rows reflect achievement state as of construction. The owning
        // activity builds a new adapter on each resume, which picks up changes.
        userAchievement = achieveManager.getUserAchievement();

        // 列の高さ
        this.columnHeight = columnHeight;

        // 文字の幅と高さを取得
        final DisplayMetrics matrics = context.getResources().getDisplayMetrics();
        final float density = matrics.density; // ディスプレイの論理密度

        // Converts the pixel width to density-independent units and keeps 72% of it. For example,
        // 720 px at density 2.0 gives 720 / 2.0 * 0.72 = 259.2, truncated to 259.
        this.contentWidth = (int) (contentWidth / density * 0.72);

        // This is the same reference as the caller's list, so the sort below reorders the caller's
        // list as well.
        this.list = achievementList;

        // 文字サイズ計算に使用するPaintオブジェクト
        paint = new Paint();

        // 実績番号順にソート
        Collections.sort(achievementList, new SortByNumberImplComparator());
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the sorted order, not achievement ids.
        return position;
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.widget.ArrayAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every per-row state is reassigned below (selection, color, click listener, text), so
        // nothing carries over from the row a recycled view last showed.
        final AchievementItem item = list.get(position);
        AchievementViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_column_achievement_collection, null);
            // The minimum height is set only on freshly inflated rows. Recycled views keep the
            // height they got when created.
            convertView.setMinimumHeight(columnHeight);

            // ViewHolderの取得
            holder = new AchievementViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (PixelAssignedTextView) convertView.findViewById(R.id.name);
            holder.comment = (PixelAssignedTextView) convertView.findViewById(R.id.comment);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            // ViewHolderを保存
            convertView.setTag(holder);
        } else {
            // ViewHolderを取得
            holder = (AchievementViewHolder) convertView.getTag();
        }

        // 条件の文作成
        final StringBuilder sb = new StringBuilder();
        sb.append("条件：");

        // A stored value above zero marks the achievement as achieved. The key is the item id, not
        // the row position.
        if (userAchievement.get(item.getItem_id()) > 0) {
            // アイコンの選択状態を変更
            holder.icon.setSelected(true);

            // 達成済みだったら表示する
            sb.append(item.getComment());
            holder.comment.setText(sb.toString());

            // Only achievements with a positive strategy id grant a strategy and get a click
            // action.
            if (item.getStrategy_id() > 0) {
                // 戦法獲得

                // 戦法取得時は色替えする
                holder.comment.setTextColor(Color.YELLOW);

                // 取得した戦法ID
                final int strategyId = item.getStrategy_id();

                // クリック処理を設定
                holder.layout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // strategyId is captured per bind, so a recycled view gets a new listener
                        // carrying the current row's id.
                        callback.itemClick(strategyId);
                    }

                });

                // The platform click sound is off because the activity's itemClick plays its own
                // button sound.
                holder.layout.setSoundEffectsEnabled(false);

            } else {
                // 戦法取得以外

                // 色を戻す
                holder.comment.setTextColor(Color.GREEN);

                // Clearing the listener matters for recycled views that last showed a
                // strategy-granting row. Without it they would keep that row's click action.
                holder.layout.setOnClickListener(null);
            }

        } else {
            // 未達成だったら???にする
            holder.icon.setSelected(false);

            // 色を戻す
            holder.comment.setTextColor(Color.GREEN);

            // Unachieved rows hide the condition behind a fixed placeholder, while the name is
            // still set below.
            sb.append("???");
            holder.comment.setText(sb.toString());

            holder.layout.setOnClickListener(null);
        }

        //  タイトルの文字列設定
        holder.name.setText(item.getName());

        // 文字サイズを取得
        final String drawTxt = sb.toString();

        // Sizes the condition text against contentWidth and 35% of the row height, using the
        // shared Paint. For a 120 px row the height bound passed is 42. drawTxt is the same text
        // just set, prefix included.
        final int fontSize = TTGPUtility.getFontSize(drawTxt, contentWidth,
                (int) (columnHeight * 0.35), paint);
        TTGPUtility.DebugLog(TAG, "fontSize : " + fontSize);
        // The result is applied in dip, the same unit contentWidth was converted to in the
        // constructor.
        holder.comment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);

        return convertView;
    }

    /**
     * リソースを解放する。
     */
    public void release() {
        // レイアウトインフレータを取り除く
        inflater = null;
    }
}
