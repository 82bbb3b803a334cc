/*
 * Shows characters in rows of twelve grid cells, where each row is one inner list of
 * CharacterItem. Crest ids above 10 take their rows from
 * MasterItemManager.getCharacterForCollection, and other ids show the prisoners list given to the
 * constructor. getView reuses a ViewHolder, clears all twelve cells, and fills them in one of two
 * ways. For crest ids other than 10, the cell comes from the item id, owned characters show their
 * portrait and stock, others show a secret card, and a click can select and highlight. For crest
 * 10, cells fill in list order and show a chain icon. Clicks report through
 * CharacterSelectCallback, and loadImage draws portraits on the main thread only if the crest and
 * cell tag still match.
 */
package jp.zalvilio.sengoku.tenkatrigger.composition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * キャラ選択の一覧用アダプター.
 */
public class SelectGunshiListAdapter extends ArrayAdapter<CharacterItem> {
    private static final String TAG = "CharacterCollectionAdapter";
    /**
     * Rows for the grid; each inner list fills the cells of one row.
     */
    private ArrayList<ArrayList<CharacterItem>> list;
    /**
     * Kept so that changeData can switch back to it for crest ids of 10 and below.
     */
    private final ArrayList<ArrayList<CharacterItem>> prisoners;
    /**
     * Characters the player owns, keyed by item id. Whether an id is present decides the real
     * image or a secret card, whether stock text is shown, and whether a click may select the
     * character.
     */
    private final SparseArrayCompat<Player> playersMap;
    private final Context context;
    private LayoutInflater inflater;
    private final CharacterSelectCallback callback;
    private final int columnHeight;
    private int crestId;
    /**
     * Slots 1 to 3 hold the three character ids of a PostSortie; slot 0 is never written.
     */
    private final int[] characterIds = new int[4];
    /**
     * Item id drawn with the blue highlight, or 0 when none is selected.
     */
    private int selectedCharaId = 0;
    /**
     * Static, so loader threads from every instance of this adapter take it one at a time.
     */
    private static Object mLock = new Object();
    /**
     * Bound to the thread that builds the adapter; loadImage posts its view updates here, so
     * construction must happen on a thread with a Looper, normally the main thread.
     */
    private final Handler mLoadHandler = new Handler();

    /**
     * コンストラクタ.
     * @param context
     * @param prisoners
     * @param crestId
     * @param columnHeight
     * @param callback
     */
    public SelectGunshiListAdapter(final Context context, final ArrayList<ArrayList<CharacterItem>> prisoners, final int crestId, final int columnHeight, final CharacterSelectCallback callback) {
        // Resource 0 and no items go to the superclass; getCount and getView read list instead of
        // the ArrayAdapter's own storage.
        super(context, 0);

        PlayerManager playerManager = PlayerManager.getInstance();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.prisoners = prisoners;
        this.crestId = crestId;
        this.callback = callback;
        this.columnHeight = columnHeight;
        this.context = context;
        // Example: crestId 11 loads the master collection for that crest, while 10 or 3 uses
        // prisoners.
        if(10 < this.crestId) {
            this.list = MasterItemManager.getCharacterForCollection(context, crestId);
        } else {
            this.list = prisoners;
        }
        playersMap = playerManager.getCharacterMap();
    }

    /**
     * Records the three characters of the given PostSortie and redraws the list.
     */
    public void changeSelectedCharacter(PostSortie item){
        characterIds[1] = item.getCharacter_1();
        characterIds[2] = item.getCharacter_2();
        characterIds[3] = item.getCharacter_3();
        this.notifyDataSetChanged();
    }

    /**
     * 一覧のデータを変更する.
     * @param context
     * @param crestId
     */
    public void changeData(final Context context, final int crestId) {
        list = null;
        this.crestId = crestId;
        this.list = new ArrayList<ArrayList<CharacterItem>>();
        // crestId is updated before the list, so image posts still pending for the old crest fail
        // their crest check and draw nothing.
        if (10 < crestId) {
            list = MasterItemManager.getCharacterForCollection(context, crestId);
        } else {
            list = prisoners;
        }

        this.notifyDataSetChanged();
    }

    /**
     * キャラクターの一覧を変更する.
     * @param list
     */
    public void setList(final ArrayList<ArrayList<CharacterItem>> list) {
        // Does not call notifyDataSetChanged; the caller must do that for the change to show.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ArrayList<CharacterItem> item = list.get(position);
        final ViewHolder holder;
        // A new row binds cells 1 to 12 to the views with the matching suffixes and takes
        // columnHeight as its height; grid[0] is never bound.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_column_collection_grid, parent, false);
            holder = new ViewHolder();
            holder.grid[1].image = (ImageButton) convertView.findViewById(R.id.collection_btn_1);
            holder.grid[1].check = (ImageView) convertView.findViewById(R.id.check_1);
            holder.grid[1].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_1);
            holder.grid[2].image = (ImageButton) convertView.findViewById(R.id.collection_btn_2);
            holder.grid[2].check = (ImageView) convertView.findViewById(R.id.check_2);
            holder.grid[2].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_2);
            holder.grid[3].image = (ImageButton) convertView.findViewById(R.id.collection_btn_3);
            holder.grid[3].check = (ImageView) convertView.findViewById(R.id.check_3);
            holder.grid[3].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_3);
            holder.grid[4].image = (ImageButton) convertView.findViewById(R.id.collection_btn_4);
            holder.grid[4].check = (ImageView) convertView.findViewById(R.id.check_4);
            holder.grid[4].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_4);
            holder.grid[5].image = (ImageButton) convertView.findViewById(R.id.collection_btn_5);
            holder.grid[5].check = (ImageView) convertView.findViewById(R.id.check_5);
            holder.grid[5].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_5);
            holder.grid[6].image = (ImageButton) convertView.findViewById(R.id.collection_btn_6);
            holder.grid[6].check = (ImageView) convertView.findViewById(R.id.check_6);
            holder.grid[6].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_6);
            holder.grid[7].image = (ImageButton) convertView.findViewById(R.id.collection_btn_7);
            holder.grid[7].check = (ImageView) convertView.findViewById(R.id.check_7);
            holder.grid[7].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_7);
            holder.grid[8].image = (ImageButton) convertView.findViewById(R.id.collection_btn_8);
            holder.grid[8].check = (ImageView) convertView.findViewById(R.id.check_8);
            holder.grid[8].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_8);
            holder.grid[9].image = (ImageButton) convertView.findViewById(R.id.collection_btn_9);
            holder.grid[9].check = (ImageView) convertView.findViewById(R.id.check_9);
            holder.grid[9].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_9);
            holder.grid[10].image = (ImageButton) convertView.findViewById(R.id.collection_btn_10);
            holder.grid[10].check = (ImageView) convertView.findViewById(R.id.check_10);
            holder.grid[10].stock =(PixelAssignedTextView) convertView.findViewById(R.id.stock_10);
            holder.grid[11].image = (ImageButton) convertView.findViewById(R.id.collection_btn_11);
            holder.grid[11].check = (ImageView) convertView.findViewById(R.id.check_11);
            holder.grid[11].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_11);
            holder.grid[12].image = (ImageButton) convertView.findViewById(R.id.collection_btn_12);
            holder.grid[12].check = (ImageView) convertView.findViewById(R.id.check_12);
            holder.grid[12].stock = (PixelAssignedTextView) convertView.findViewById(R.id.stock_12);
            // Layout params exist here because the row was inflated against parent without
            // attaching.
            convertView.getLayoutParams().height = columnHeight;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String image;
        String stock;
        // Clears every cell so a recycled row keeps no old image, listener or count. The null tag
        // also makes pending image posts for that cell do nothing.
        for(int i = 0; i < 12; ++i){
            holder.grid[i+1].image.setOnClickListener(null);
            holder.grid[i+1].image.setTag(null);
            holder.grid[i+1].image.setImageBitmap(null);
            holder.grid[i+1].image.setBackgroundDrawable(null);
            holder.grid[i+1].check.setVisibility(View.INVISIBLE);
            holder.grid[i+1].stock.setText(null);
        }

        if(crestId != 10) {
            final Collection<Integer> collection = new ArrayList<Integer>();
            for (CharacterItem chara : item) {
                final int cId = chara.getItem_id();
                // The cell is the item id modulo 100, for example 27112 % 100 = 12, which gives
                // cell 12. Ids must leave a remainder from 1 to 12, because grid[0] has no views.
                final int gridId = cId % 100;
                collection.add(gridId);
                image = getImageStr(chara);
                stock = getStockStr(chara);
                loadImage(holder.grid[gridId], crestId, cId, image);
                // The highlight is set as the foreground image, above the portrait that loadImage
                // puts in the background.
                if (cId == selectedCharaId) {
                    holder.grid[gridId].image.setImageResource(R.drawable.hl_blue01);
                }
                holder.grid[gridId].image.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View arg0) {
                        // The callback hears every click first. Unowned characters, id 27112 and
                        // the character already selected then return without changing the
                        // selection.
                        callback.selected(cId);
                        if(playersMap.indexOfKey(cId) < 0 || cId == 27112 || (cId == selectedCharaId)) {
                            return;
                        }
                        // Highlights this cell, clears the others in the row, then redraws the
                        // whole list so a highlight in another row is removed by getView.
                        selectedCharaId = cId;
                        for(int i = 0; i < 12; ++i) {
                            if((i+1) == gridId){
                                holder.grid[i+1].image.setImageResource(R.drawable.hl_blue01);
                            } else {
                                holder.grid[i+1].image.setImageResource(0);
                            }
                            holder.grid[i+1].image.invalidate();
                        }
                        notifyDataSetChanged();
                    }
                });
                // Disables the click sound on the cell view.
                holder.grid[gridId].image.setSoundEffectsEnabled(false);
                holder.grid[gridId].stock.setText(stock);
                holder.grid[gridId].check.setVisibility(View.INVISIBLE);
            }

        } else {
            // Cells fill in list order from 1, so the third item lands in cell 3; a row may hold
            // at most twelve items.
            int gridId = 0;
            for(CharacterItem chara : item) {
                ++gridId;
                image = chara.getImage();
                final int cId = chara.getItem_id();
                final Grid grid = holder.grid[gridId];
                loadImage(holder.grid[gridId], 10, chara.getItem_id(), image);
                grid.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        callback.selected(cId);
                    }
                });
                grid.image.setSoundEffectsEnabled(false);
                grid.stock.setText("");
                // The check view is reused here to show the chain icon for getTreasure_num.
                grid.check.setVisibility(View.VISIBLE);
                Bitmap ic = IconTable.getChainIcon(context, chara.getTreasure_num());
                grid.check.setImageBitmap(ic);
            }
        }
        return convertView;
    }

    /**
     * Owned characters use their own image name. Others use a secret card picked by rarity from
     * the lady table when getSex is 1, and from the general table otherwise.
     */
    private String getImageStr(CharacterItem chara){
        String image = "";
        if (playersMap.indexOfKey(chara.getItem_id()) >= 0) {
            image = chara.getImage();
        } else {
            switch (chara.getSex()) {
            case 1:
                image = IconTable.ICON_SECRET_LADY_CARD[chara.getRarity()];
                break;
            default:
                image = IconTable.ICON_SECRET_CARD[chara.getRarity()];
                break;
            }
        }
        return image;
    }

    /**
     * The owned stock count as text, for example "3", or an empty string for a character not in
     * playersMap.
     */
    private String getStockStr(CharacterItem chara){
        return playersMap.indexOfKey(chara.getItem_id()) >= 0
        ? Integer.toString(playersMap.get(chara.getItem_id()).getStock()) : "";
    }

    /**
     * メモリ解放.
     */
    public void release() {
        // Only drops the inflater, so a later getView that must inflate a new row cannot run.
        inflater = null;
    }

    private class ViewHolder {
        /**
         * Thirteen entries so that indexes 1 to 12 match the view id suffixes; index 0 stays
         * unbound.
         */
        public Grid[] grid = {new Grid(), new Grid(), new Grid(), new Grid(), new Grid(), new Grid(), new Grid(),
                new Grid(), new Grid(), new Grid(), new Grid(), new Grid(), new Grid()};
    }

    private class Grid {
        public ImageButton image;
        public ImageView check;
        public PixelAssignedTextView stock;
    }

    /**
     * The tag is set at once on the calling thread to mark which character the cell should show. A
     * worker thread takes mLock, checks that the crest is unchanged and posts to the main thread.
     * There the crest and tag are checked again, so a cell that was cleared or reused for another
     * character meanwhile is left alone. The cached bitmap is used if ImageCache has one;
     * otherwise the image is looked up as a resource id.
     */
    private void loadImage(final Grid grid, final int crest, final int characterId, final String image) {
        grid.image.setTag(characterId);
        new Thread(new Runnable(){
            @Override
            public void run() {
                synchronized (mLock) {
                    if (crestId == crest) {
                        mLoadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The tag holds an Integer, so the id is boxed before comparing; a
                                // cleared tag (null) never matches.
                                if (crestId == crest && Integer.valueOf(characterId).equals(grid.image.getTag())) {
                                    Bitmap bmp = ImageCache.getSmallImage(image);
                                    if (bmp != null) {
                                        BitmapDrawable d = new BitmapDrawable(bmp);
                                        grid.image.setBackgroundDrawable(d);
                                    } else {
                                        int rId = ImageCache.getSmallImageId(context, image);
                                        grid.image.setBackgroundResource(rId);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }
}
