/*
 * Turns the master treasure list into one flat row list with a header row before each category,
 * and shows owned treasures by name and the rest as "??????". The constructor builds tmpList once;
 * getCount and getView read only tmpList, while ArrayAdapter's own storage stays empty. Header
 * rows are dummy TreasureItems named "sep" that carry only a category. Tapping an owned row calls
 * CollectionCallback.itemClick with that treasure's item id.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.TreasureItem;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class CollectionTreasureAdapter extends ArrayAdapter<TreasureItem> {

	
	/** 家宝種別 */
	private static final String[] TREASURE_CATEGORY = new String[] {
		/* 0		*/ "",
		/* 1		*/ "茶入",
		/* 2		*/ "茶壷",
		/* 3		*/ "茶釜",
		/* 4		*/ "茶碗",
		/* 5		*/ "花入",
		/* 6		*/ "茶杓",
		/* 7		*/ "香炉",
		/* 8		*/ "名刀",
		/* 9		*/ "名槍",
		/* 10		*/ "名画",
	};

	/**
	 *  家宝種別の取得
	 *  
	 * @param category 種別
	 * @return 文字列
	 */
	private static final String getTreasureCategory(int category) {
		// A category at or past the array length gets an empty label.
		return category < TREASURE_CATEGORY.length ? TREASURE_CATEGORY[category] : "" ;
	}

	/**
	 * Flattened rows: each header followed by that category's items.
	 */
	private final List<TreasureItem> tmpList;
	/**
	 * Owned treasures keyed by item id; a count above zero counts as owned, and a null map is
	 * treated as owning nothing.
	 */
	private final SparseArray<Integer> userTreasure;
	private final int columnHeight;
	private LayoutInflater inflater;

	/** コントローラーに通知する為の処理コールバック */
	private CollectionCallback callback;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param callback アイテム選択時のコールバック
	 * @param list 家宝データリスト
	 * @param userTreasure ユーザーが所持している家宝
	 * @param columnHeight リスト表示のカラム高さ
	 */
	public CollectionTreasureAdapter(Context context, CollectionCallback callback, List<TreasureItem> list, SparseArray<Integer> userTreasure, int columnHeight) {
		// Passed no list, because rows are served from tmpList instead.
		super(context, 0);
		inflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		this.callback = callback;
	    this.callback = callback;
	    this.userTreasure = userTreasure;
	    this.columnHeight = columnHeight;
		
		
		// Only categories 1 to 10 get a header and items, so items of category 0 or above 10 are
		// left out; for input [A(cat 2), B(cat 1)] rows start sep1, B, sep2, A, sep3, and headers
		// for empty categories still appear.
		tmpList = new ArrayList<TreasureItem>();
		//カテゴライズの分だけループ
		for (int i=0; i< TREASURE_CATEGORY.length; i++){
			if (i > 0){
			//headerの為のダミーデータ
			TreasureItem dummy = new TreasureItem();
			dummy.setName("sep");
			dummy.setCategory(i);
			dummy.setRarity(0);
			tmpList.add(dummy);
			//カテゴライズ別にデータをぶち込む
			for (TreasureItem item : list) {
				if (item.getCategory() == i) {
					tmpList.add(item);
				}
			}
			}
		}
		
	}

	@Override
	public int getCount() {
		return tmpList.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		//大種別のヘッダーとその他のデータで処理を分ける
		final TreasureItem item = (TreasureItem)tmpList.get(position);
		TreasureViewHolder holder;
		
		if (convertView == null || (convertView != null && convertView.getId() != R.layout.list_column_etc_collection)) {
			convertView = inflater.inflate(R.layout.list_column_etc_collection, null);

			// A newly inflated row caches its views in a TreasureViewHolder under the view's tag
			// and gets its minimum height once.
			holder = new TreasureViewHolder();
			holder.name = (PixelAssignedTextView)convertView.findViewById(R.id.name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.frame = (LinearLayout)convertView.findViewById(R.id.frame);
			
			//縦サイズは指定したサイズに
			convertView.setMinimumHeight(columnHeight);
			
			convertView.setTag(holder);
		} else {
			holder = (TreasureViewHolder)convertView.getTag();
		}

		final String name   = item.getName();
		
		//区切り行はヘッダー用のレイアウトで表示する
		ImageView icon = holder.icon;
		
		if (name.equals("sep")){
			
			// Header rows always get a freshly inflated header layout at 80% of the column height,
			// e.g. 100 gives 80; the holder is not used for them.
			convertView = inflater.inflate(R.layout.list_header_etc_collection, null);
			icon = (ImageView) convertView.findViewById(R.id.icon);
			PixelAssignedTextView nameV = (PixelAssignedTextView)convertView.findViewById(R.id.name);
			nameV.setText(getTreasureCategory(item.getCategory()));
			
			convertView.setMinimumHeight((int)(columnHeight * 0.8));
			
		}else{
			//その他のカテゴライズ
			
			//ユーザーが所持している家宝に存在しているなら表示
			Integer hasTreasure = (userTreasure != null) ? userTreasure.get(item.getItem_id()) : null;
			// Only owned rows get their real name and a click listener; other rows show the
			// placeholder and get no listener here.
			if (hasTreasure != null && hasTreasure > 0){
				holder.name.setText(name);
				
				holder.frame.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						callback.itemClick(item.getItem_id());
					}
						});
				// The activity's callback plays its own button sound, so the frame's default click
				// sound is turned off.
				holder.frame.setSoundEffectsEnabled(false);
			}else{
				holder.name.setText("??????");
			}
		}

		// The icon comes from category and rarity through ImageCache; header rows use the dummy
		// rarity 0.
		if (icon != null) {
			Resources res = getContext().getResources();
			int resId = IconTable.getTreasureIcon(item.getCategory(), item.getRarity());
			Bitmap ic = ImageCache.getBitmap(res, resId);
			icon.setImageBitmap(ic);
		}
		return convertView;
	}

	/**
	 * After this, getView can no longer inflate rows.
	 */
	public void release() {
		inflater = null;
	}
}
