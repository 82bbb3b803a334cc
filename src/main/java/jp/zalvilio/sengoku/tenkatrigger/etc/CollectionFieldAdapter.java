/*
 * Feeds the battlefield collection ListView from a flat list that mixes country header markers
 * (name "sep", item_id a country id) with battlefield items. Header rows are inflated fresh on
 * every call and show the country name plus an optional bonus banner from BattlefieldBonusManager.
 * Battlefield rows use FieldViewHolder and reveal their name and a click action only when the
 * player's record value for the field is above 1. The record map is read once in the constructor,
 * and clicks report the battlefield id through CollectionCallback.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.BattlefieldBonusManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * コレクション画面に表示する攻城戦一覧用のListViewのAdapter
 *
 */
public class CollectionFieldAdapter extends ArrayAdapter<BattleFieldItem> {

    private static final String TAG = "CollectionFieldAdapter";

    /** プレイヤーデータを収納するオブジェクト */
    private final PlayerManager playerManager;
    
    /** 攻城戦ボーナスデータを収納するオブジェクト */
    private final BattlefieldBonusManager bonusManager;
    
    /** 攻城戦参加結果Map */
    private final SparseArray<Integer> fieldDic;
    
    /** 列の高さ */
    private final int columnHeight;

    /** リスト */
    private final List<BattleFieldItem> list;

    /** 列のViewを生成するLayoutInflaterオブジェクト */
    private LayoutInflater inflater;

    /** コールバックインターフェース */
    private final CollectionCallback callback;

    /**
     * コンストラクタ<br/>
     *
     * @param context Context object.
     * @param callback 呼び出し元インターフェース
     * @param list Listオブジェクト
     * @param columnHeight 列の高さ
     */
    public CollectionFieldAdapter(Context context, CollectionCallback callback,
            List<BattleFieldItem> list, int columnHeight) {
        // Resource id 0 is passed because rows are inflated in getView and read from the list
        // field.
        super(context, 0);

        // The singletons are fetched once. The record map below is likewise read only once, and
        // getView treats a null map as nothing cleared.
        playerManager = PlayerManager.getInstance();
        bonusManager  = BattlefieldBonusManager.getInstance();
        
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.callback = callback;
        
        // プレイヤーから攻城戦参加情報を取得
        fieldDic = playerManager.getBattlefieldRecord();

        // 列の高さ
        this.columnHeight = columnHeight;

        this.list = list;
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

        final BattleFieldItem item = list.get(position);
        FieldViewHolder holder= null;
        
        // The holder is reused only when convertView's id equals the row layout id. Otherwise a
        // new row is inflated and a new holder attached to it.
        if (convertView != null &&
            convertView.getId() == R.layout.list_column_field_collection) {
            // ViewHolderを取得
            holder = (FieldViewHolder) convertView.getTag();
            
        } else {
            convertView = inflater.inflate(R.layout.list_column_field_collection, null);
            // ViewHolderの取得
            holder = new FieldViewHolder();
            holder.name = (PixelAssignedTextView) convertView.findViewById(R.id.name);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.frame = (LinearLayout) convertView.findViewById(R.id.frame);
            convertView.setTag(holder);
        }
       
        // Header markers get a freshly inflated header view that replaces the one prepared above.
        // Header views therefore carry no holder tag.
        if(item.getName().equals("sep")){
        	convertView = inflater.inflate(R.layout.list_header_field_collection, null);
        	PixelAssignedTextView name = (PixelAssignedTextView) convertView.findViewById(R.id.name);
			
        	final Context context = getContext();
        	final CountryItem country = MasterItemManager.getCountry(context, item.getItem_id());
            // A missing country shows an empty name.
            name.setText(country != null ? country.getName() : "");
            
            
        	ImageView bonus =  (ImageView)  convertView.findViewById(R.id.bonus);
        	// Clears the image first; resource 0 leaves the view empty when there is no bonus.
        	bonus.setImageResource(0);
    		// The banner height is 50 scaled by the display scale and rounded; a scale of 1.5
    		// gives 75 px.
    		float displayScale = DeviceManager.getDisplayScale();
    		// 高さに合わせて画像の大きさ設定
    		bonus.getLayoutParams().height = Math.round(50 * displayScale); 
    		
        	int bonusId = 0;
        	// A banner is looked up only when the country has a bonus, and the bonus kind selects
        	// which banner resource is used.
        	if(bonusManager.isBonus(context, item.getItem_id())){
        		int bonusKind = bonusManager.getBonusKind(context, item.getItem_id());
        		bonusId = bonusManager.getBonusBannerResource(context, item.getItem_id(), bonusKind);		
        	}
    		bonus.setImageResource(bonusId);
        	
    	}else{
    		
	    	// viewの初期化
	    	if(item.getParent_id()==0){
	    		// The icon is enabled only for root battlefields, whose parent id is 0.
	    		holder.icon.setEnabled(true);
	    	}else{
	    		holder.icon.setEnabled(false);
	    	}
	    	
	    	// 自身が攻略済状態か判定(1より大きい場合攻略済)
	    	int res = 0;
			if(fieldDic != null){
				int key = item.getItem_id();
				// indexOfKey is checked first so an absent field stays 0 instead of unboxing a
				// missing value.
				if(fieldDic.indexOfKey(key) >= 0){
					res = fieldDic.get(key);
				}
	    	}
	        // Values above 1 count as cleared; 0 or 1 keep the name hidden.
	        if (1 < res) {
	            // アイコンの選択状態を変更
	        	holder.icon.setSelected(true);
	  
	            holder.name.setText(item.getName());
	            holder.frame.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View arg0) {
	                    // item is final per call, so each listener reports its own row's
	                    // battlefield id.
	                    callback.itemClick(item.getItem_id());
	                }

	            });
	            // The platform click sound is off because the activity's callback plays its own
	            // sound.
	            holder.frame.setSoundEffectsEnabled(false);
	        } else {
	            // 攻略していない場合
	            holder.icon.setSelected(false);
	            
	            // 名前を伏せる
	            holder.name.setText("??????");
	        }
    	}  
        
        // The minimum height is applied to every returned view, header rows included.
        convertView.setMinimumHeight(columnHeight);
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
