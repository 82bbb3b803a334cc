/*
 * Supplies list rows for choosing a secret book or 万能軍師くん, binding each Item to a recycled or
 * newly inflated row view through HidenshoViewHolder. Row count and row content come from the list
 * given to the constructor, not from ArrayAdapter's own storage, which is created empty. Stock for
 * ordinary items is read from UserItemManager on each bind. The 万能軍師くん row instead takes its count
 * from the character map obtained from PlayerManager when the adapter is built.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition.util;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.Item;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserItemManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class HidenshoListAdapter extends ArrayAdapter<Item> {
    
    private final List<Item> list;
    private final PlayerManager	playerManager = PlayerManager.getInstance();
    /**
     * Replaced in the constructor by PlayerManager's character map, so this initial empty map is
     * never read.
     */
    private SparseArrayCompat<Player>	playerMap = new SparseArrayCompat<Player>();
    private final UserItemManager uManager = UserItemManager.getInstance();

    private final int		columnHeight;
    private LayoutInflater inflater;

    /**
     * コンストラクタ
     * @param context コンテクスト
     * @param list ユーザ所持アイテムリスト
     * @param columnHeight 行の最小の高さ
     */
    public HidenshoListAdapter(Context context, List<Item> list, int columnHeight) {
        
        // Resource id 0 and no backing array, since getView inflates its own layout and rows come
        // from list.
        super(context, 0);
        //プレイヤーデータを取得
        playerMap = playerManager.getCharacterMap();

        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.columnHeight = columnHeight;
        
    }
    
    @Override
    public int getCount() {
        // Counts the supplied list, which getView also indexes by position.
        return list.size();
    }
    
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }
    
    /**
     * Drops the inflater; after this only recycled views can be bound, because building a new row
     * needs it.
     */
    public void release() {
        inflater = null;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        HidenshoViewHolder holder;
        
        Item hidenshoItem = list.get(position);
        
        //Viewオブジェクトの作成
        if (view == null) {
            // A new row is inflated only when no view is recycled; its child views are looked up
            // once and cached in the holder stored as the tag.
            view = inflater.inflate(R.layout.list_column_hidensho, parent, false);
            holder = new HidenshoViewHolder();
            
            holder.background = (CheckedLinearLayout)view.findViewById(R.id.base);
            holder.name = (PixelAssignedTextView)view.findViewById(R.id.name);
            holder.comment = (PixelAssignedTextView)view.findViewById(R.id.comment);
            holder.stock = (PixelAssignedTextView)view.findViewById(R.id.stock);
            holder.icon = (ImageView)view.findViewById(R.id.icon);
            view.setTag(holder);
        } else {
            holder = (HidenshoViewHolder)view.getTag();
        }
        
        //値のセットとViewの更新
        holder.name.setText(hidenshoItem.getName());
        holder.comment.setText(hidenshoItem.getComment());

        holder.icon.setImageResource(IconTable.getHidenshoIcon(hidenshoItem.getImage()));
        // Ordinary items show the user's owned count for that item id.
        if(hidenshoItem.getItem_id() != CompositionUtil.BAN_NO_GUNSHI_ID){
            holder.stock.setText(CompositionUtil.getStockString(
                    uManager.getUserItemStock(hidenshoItem.getItem_id())));
        } else {
            int stock = 0;
            // For 万能軍師くん the id is looked up as a character; when present the shown count is its
            // stock plus one, so a stock of 2 displays "3個", and when absent it shows "0個".
            if(this.playerMap.indexOfKey(hidenshoItem.getItem_id()) >= 0){
                stock = this.playerMap.get(hidenshoItem.getItem_id()).getStock()+1;
            }
            holder.stock.setText(CompositionUtil.getStockString(stock));
        }
        
        // Applies the minimum row height on every bind, including recycled views.
        view.setMinimumHeight(columnHeight);
        
        
        return view;
    }
}
