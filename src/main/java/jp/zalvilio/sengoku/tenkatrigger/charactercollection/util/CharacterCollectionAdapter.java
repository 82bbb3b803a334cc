/*
 * Binds rows of a collection grid, where each row is one inner list of CharacterItem and is drawn
 * into twelve numbered cells, each with an image button, a check image and a stock label. The
 * constructor and changeData pick the rows from crestId: a display-group query when the derived
 * family id is positive, the master collection when crestId is above 10, and otherwise the
 * caller's own list. getView inflates or reuses a row, clears all twelve cells, then fills them
 * through loadImage and setGrid. Clicking a cell reports its item id to the callback, and the
 * selected id and the three sortie ids decide the tint and the check marks.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.util.SparseArrayCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Player;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

public class CharacterCollectionAdapter extends ArrayAdapter<CharacterItem> {

    private final Context context;



    /**
     * Maps a cell number to the view ids of its button, check image and stock text. Entry 0
     * repeats entry 1 only so that index i lines up with holder.grid[i] and with gridId values
     * 1..12, and the loops start at 1.
     */
    private static final GridData[] GRID_DATA_TBL = {
            // 0 (unused, grids start at 1)

            new GridData(R.id.collection_btn_1, R.id.check_1,
                    R.id.stock_1),

            // 1
            new GridData(R.id.collection_btn_1, R.id.check_1,
                    R.id.stock_1),

            // 2
            new GridData(R.id.collection_btn_2, R.id.check_2,
                    R.id.stock_2),

            // 3
            new GridData(R.id.collection_btn_3, R.id.check_3,
                    R.id.stock_3),

            // 4
            new GridData(R.id.collection_btn_4, R.id.check_4,
                    R.id.stock_4),

            // 5
            new GridData(R.id.collection_btn_5, R.id.check_5,
                    R.id.stock_5),

            // 6
            new GridData(R.id.collection_btn_6, R.id.check_6,
                    R.id.stock_6),

            // 7
            new GridData(R.id.collection_btn_7, R.id.check_7,
                    R.id.stock_7),

            // 8
            new GridData(R.id.collection_btn_8, R.id.check_8,
                    R.id.stock_8),

            // 9
            new GridData(R.id.collection_btn_9, R.id.check_9,
                    R.id.stock_9),

            // 10
            new GridData(R.id.collection_btn_10, R.id.check_10,
                    R.id.stock_10),

            // 11
            new GridData(R.id.collection_btn_11, R.id.check_11,
                    R.id.stock_11),

            // 12
            new GridData(R.id.collection_btn_12, R.id.check_12,
                    R.id.stock_12),
    };


    //selectedcharacterのid
    private int mSelectedCharacterId;
    // ids of the characters in the sortie, indexed 1..3
    private final int[] characterIds = new int[4];

    /**
     * release() clears this field, so inflating a new row in getView needs it to still be set.
     */
    private LayoutInflater inflater;
    /**
     * Fixed pixel height for every row, set once in the constructor. For example, a content height
     * of 1000 gives Math.round(445.0) = 445.
     */
    private final int columnHeight;
    /**
     * Each inner list fills one row, and getCount reads its size, so it must be set whenever the
     * adapter is asked to draw.
     */
    private ArrayList<ArrayList<CharacterItem>> list;
    /**
     * The list given to the constructor is kept apart from list so that changeData can go back to
     * it when crestId has no family and is 10 or lower.
     */
    private final ArrayList<ArrayList<CharacterItem>> prisoners;
    private int crestId;
    private int familyId;
    private final CollectionSelectCallback callback;
    /**
     * Owned characters keyed by item id. A missing key means the character is not owned, and
     * getView then shows a secret card with no stock.
     */
    private final SparseArrayCompat<Player> playersMap;

    public CharacterCollectionAdapter(final Context context,
            final ArrayList<ArrayList<CharacterItem>> list, int crestId, final PostSortie postItem,
            CollectionSelectCallback postCallback) {
        super(context, 0);
        final PlayerManager playerManager = PlayerManager.getInstance();
        final float contentHeight = DeviceManager.getContentHeight();
        // With a content height of 800, this gives Math.round(356.0) = 356 px per row.
        this.columnHeight = Math.round(contentHeight * 0.445f);

        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        this.prisoners = list;
        this.crestId = crestId;
        this.familyId = CharacterCollectionUtil.getFamilyId(crestId);
        this.callback = postCallback;
        this.context = context;
        // The family id is checked first, so a crest with a positive family id uses display groups
        // even when it is above 10.
        if (0 < this.familyId) {
            this.list = MasterItemManager
                    .getCharacterForCollectionDisplayGroup(context, this.familyId);
        } else if (10 < this.crestId) {
            this.list = MasterItemManager.getCharacterForCollection(context, crestId);
        } else {
            this.list = list;
        }

        // Slot 0 of characterIds stays 0, and only slots 1..3 are compared in getView.
        this.characterIds[1] = postItem.getCharacter_1();
        this.characterIds[2] = postItem.getCharacter_2();
        this.characterIds[3] = postItem.getCharacter_3();
        this.playersMap = playerManager.getCharacterMap();

    }

    /**
     * 編成前の選択された武将をチェック表示
     * @param item
     */
    public void changeSelectedCharacter(final PostSortie item) {
        this.characterIds[1] = item.getCharacter_1();
        this.characterIds[2] = item.getCharacter_2();
        this.characterIds[3] = item.getCharacter_3();
        // Redraws the visible rows so the check marks follow the new sortie.
        notifyDataSetChanged();
    }

    /**
     * 表示のデータを変更
     * @param crestId
     */
    public void changeData(final int crestId) {
        // Every branch below assigns list again before the redraw, using the same order of choices
        // as the constructor.
        this.list = null;
        this.crestId = crestId;
        this.familyId = CharacterCollectionUtil.getFamilyId(crestId);
        if (0 < this.familyId) {
            this.list = MasterItemManager.getCharacterForCollectionDisplayGroup(context,
                    this.familyId);
        } else if (10 < crestId) {
            this.list = MasterItemManager.getCharacterForCollection(context, crestId);
        } else {
            this.list = this.prisoners;
        }
        notifyDataSetChanged();
    }

    /**
     * 表示内容の変更
     * @param list
     */
    public void setList(final ArrayList<ArrayList<CharacterItem>> list) {
        // No redraw is triggered here, so the caller must call notifyDataSetChanged for the change
        // to show.
        this.list = list;
    }

    /**
     * 選択中のキャラIDの変更
     * @param selectCharaId
     */
    public void setSelectedCharacterId(final int selectCharaId) {
        // No redraw is triggered here either; setGrid reads this value the next time a cell is
        // bound, and 0 means no selection.
        mSelectedCharacterId = selectCharaId;
    }

    /**
     * 選択中のキャラIDの取得
     * @return selectCharaId
     */
    public int getSelectedCharacterId() {
        return mSelectedCharacterId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(final int position) {
        // The row position doubles as its id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        final ArrayList<CharacterItem> item = list.get(position);
        final int gridLen = GRID_DATA_TBL.length;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_column_collection_grid,
                    parent, false);

            holder = new ViewHolder();

            // Looks up the three views of each cell once per inflated row, and the holder keeps
            // them for later reuse.
            for (int i = 1; i < gridLen; i++) {
                final GridData gd = GRID_DATA_TBL[i];
                final Grid grid = holder.grid[i];
                grid.image = (ImageButton) convertView.findViewById(gd.ibID);
                grid.check = (ImageView) convertView.findViewById(gd.ivID);
                grid.stock = (TextView) convertView.findViewById(gd.tvID);
            }

            // Forces every row to columnHeight. This relies on the layout params created by
            // inflating with a parent.
            convertView.getLayoutParams().height = this.columnHeight;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row still holds the previous row's cells, so all twelve are blanked first.
        // Any cell this row does not fill stays empty and cannot be clicked.
        for (int i = 1; i < gridLen; i++) {
            final Grid grid = holder.grid[i];
            grid.image.setOnClickListener(null);
            grid.image.setImageBitmap(null);
            grid.check.setVisibility(View.INVISIBLE);
            grid.stock.setText("");
        }
        //普通のコレクションのとき
        if (crestId != 10) {
            for (final CharacterItem chara : item) {
                final StringBuilder stock = new StringBuilder();
                final String image;
                final int itemId = chara.getItem_id();
                boolean check = false;
                final Player pl_chara = this.playersMap.get(itemId);
                // For an unowned character, rarity indexes the secret-card icon arrays, and sex 1
                // picks the female set.
                if (pl_chara == null) {
                    final int rarity = chara.getRarity();
                    switch (chara.getSex()) {
                        case 1:// 女武将
                            image = IconTable.ICON_SECRET_LADY_CARD[rarity];
                            break;
                        default:
                            image = IconTable.ICON_SECRET_CARD[rarity];
                            break;
                    }
                    stock.append("");

                } else {
                    image = chara.getImage();
                    stock.append(pl_chara.getStock());
                    // Only an owned character that is one of the three sortie ids gets a check.
                    if (itemId == this.characterIds[1] || itemId == this.characterIds[2]
                            || itemId == this.characterIds[3]) {
                        check = true;
                    }
                }

                // Display groups count only when crestId is above 27. The last two digits choose
                // the cell: group 1305 gives cell 5, and with no group, item id 2412 gives cell
                // 12. Those digits must be 1..12 to name a cell.
                final int displayGroup = (crestId > 27) ? chara.getDisplay_group() : 0;
                final int gridId = (0 < displayGroup) ? displayGroup % 100 : itemId % 100;

                final Grid grid = holder.grid[gridId];
                loadImage(grid, image, stock.toString(), check, this.crestId,
                        chara.getItem_id(), chara.getTreasure_num());
                setGrid(convertView, grid, itemId);
            }
            return convertView;
        }
        // Reached only when crestId is exactly 10. Cells are filled in list order starting at 1,
        // so a row may hold at most twelve items.
        int gridId = 0;
        //chainの時の場合のみ
        for (final CharacterItem chara : item) {
            gridId++;
            final String image;
            final int itemId;
            image = chara.getImage();
            itemId = chara.getItem_id();
            final Grid grid = holder.grid[gridId];
            // Passing 10 as the crest makes loadImage show the chain icon in place of the check
            // and stock.
            loadImage(grid, image, "", false, 10,
                    chara.getItem_id(), chara.getTreasure_num());
            setGrid(convertView, grid, itemId);
        }
        return convertView;
    }

    private final void setGrid(final View parent, final Grid grid,
            final int itemId) {
        final ImageButton ib = grid.image;
        // The button is null when its view id was not found in the inflated layout, and such a
        // cell gets no listener or tint.
        if (ib == null)
            return;
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                callback.characterSelect(itemId);
            }
        });
        ib.setSoundEffectsEnabled(false);
        // With no selection (0), the cell keeps whatever tint it had. Otherwise only the selected
        // id gets a half-transparent cyan layer over the image, and the other cells are cleared.
        if (mSelectedCharacterId != 0) {
            boolean isFilter = false;
            if (mSelectedCharacterId == itemId) {
                isFilter = true;
            }
            if (isFilter) {
                ib.setColorFilter(Color.argb(128, 0, 255, 255),
                        PorterDuff.Mode.SRC_ATOP);
            } else {
                ib.clearColorFilter();
            }
        }
    }

    /**
     * inflate開放
     */
    public void release() {
        // Call this only once the adapter will inflate no more rows.
        inflater = null;
    }

    /**
     * Holds the three view ids of one cell, copied from the layout's generated R ids.
     */
    private static class GridData {

        int ibID;
        int ivID;
        int tvID;

        public GridData(int ibID, int ivID, int tvID) {
            this.ibID = ibID;
            this.ivID = ivID;
            this.tvID = tvID;
        }

    }

    /**
     * The bound views of one cell, filled once per inflated row and reused on recycling.
     */
    private static class Grid {

        public ImageButton image;
        public ImageView check;
        public TextView stock;

    }

    /**
     * Thirteen entries so that indices 1..12 match the cell numbers; entry 0 is never filled or
     * read.
     */
    private class ViewHolder {
        public final Grid[] grid = {
                new Grid(), // 0
                new Grid(), // 1
                new Grid(), // 2
                new Grid(), // 3
                new Grid(), // 4
                new Grid(), // 5
                new Grid(),
                new Grid(),
                new Grid(),
                new Grid(),
                new Grid(),
                new Grid(),
                new Grid()
        };

    }

    /**
     * A null bitmap from the cache leaves the image cleared by getView. For crests other than 10
     * the check view shows a checkmark only when check is true, next to the stock text. For crest
     * 10 the same check view always shows the chain icon for treasureNum, and the stock text is
     * not touched.
     */
    private final void loadImage(final Grid grid, final String image,
            final String stock, final boolean check, final int crest,
            final int characterId,
            final int treasureNum) {
        final Bitmap bmp = ImageCache.getSmallImage(image);
        if (bmp != null) {
            grid.image.setImageBitmap(bmp);
        }

        if (crest != 10) {
            grid.stock.setText(stock);
            final Resources res = getContext().getResources();
            final Bitmap icCheck = ImageCache.getBitmap(res,
                    R.drawable.ic_checkmark01);
            grid.check.setImageBitmap(icCheck);
            if (check) {
                grid.check.setVisibility(View.VISIBLE);
            } else {
                grid.check.setVisibility(View.INVISIBLE);
            }
        } else {
            grid.check.setVisibility(View.VISIBLE);
            final Bitmap ic = IconTable.getChainIcon(getContext(), treasureNum);
            grid.check.setImageBitmap(ic);
        }
    }

}
