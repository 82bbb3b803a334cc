/*
 * Builds the rows of a lottery list from EventLotItem entries. An item whose isNotLot value is
 * positive becomes a collection button showing owned and total character counts; any other item
 * becomes a banner whose click starts a lot. A tutorial step read in the constructor decides which
 * rows are enabled: below step 4 only one specific banner stays active and routes to the tutorial
 * lot. Clicks end in LotCallback calls through the LotListCallback methods at the end.
 */
package jp.zalvilio.sengoku.tenkatrigger.lot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.EventLotItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.MyDeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class CharacterLotListAdapter extends ArrayAdapter<EventLotItem> implements
LotListCallback {
	final String TAG = "CharacterLotListAdapter";
	private final LayoutInflater inflater;
	private final List<EventLotItem> list;
	private final LotCallback callback;
	private final PlayerManager playerManager = PlayerManager.getInstance();
	
	private final int allPlayer ;
	private final int allCharacter;
	
	private final Context context ;
	private final MyDeviceManager mDeviceManager;
	private final int columnHeight ;
	
	private int tutorialCnt = 0;
	
	public CharacterLotListAdapter(Context context, ArrayList<EventLotItem> list, LotCallback callback) {
		// Passes resource 0 and no items to ArrayAdapter because getView inflates rows itself and
		// getCount reads the list kept here.
		super(context, 0);
		
		// Stored step plus one; a stored value of -1 gives 0, which the next line turns into 5 so
		// the tutorial restrictions are off.
		tutorialCnt = TutorialUtil.getTutorialNum(context, getClass().getName())+1;
		TTGPUtility.DebugLog(TAG, "adapter tutoriaCnt:"+tutorialCnt);
		if(tutorialCnt == 0)tutorialCnt = 5;
		
	    inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    
		this.list = list ; 
		
		// Both counts are taken once here, so the collection text keeps these numbers until a new
		// adapter is built.
		allPlayer = playerManager.getCharacterArray(context).size();
		allCharacter = MasterItemManager.getAllCharacterNum(context);
		
		this.context = context ;
		this.callback = callback;
		this.mDeviceManager = MyDeviceManager.getInstance(context) ;
		// Row height keeps a 1.4375 to 9.2 ratio to the content width: a width of 920 gives 920 *
		// 1.4375 / 9.2 = 143.75, rounded to 144.
		this.columnHeight = Math.round(DeviceManager.getContentWidth()* 1.4375f / 9.2f) ;
		TTGPUtility.DebugLog(TAG, "list.size:"+list.size());
	}
	
	@Override
	public int getCount() {
		return list.size() ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final EventLotItem item = list.get(position);
		final CharacterLotHolder holder;
		
		// A recycled row is reused only when its id equals the row layout id; otherwise a fresh
		// row is inflated, sized and given a new holder.
		if(convertView != null && convertView.getId() == R.layout.list_column_character_lot) {
			holder = (CharacterLotHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.list_column_character_lot, parent, false);
			holder = new CharacterLotHolder();
			convertView.getLayoutParams().height = columnHeight;
			
			holder.banner	= (ImageButton) convertView.findViewById(R.id.banner_image);
			holder.text        = (PixelAssignedTextView) convertView.findViewById(R.id.text);
			
			convertView.setTag(holder);
		}
		
		TTGPUtility.DebugLog(TAG, "adapter tutoriaCnt:"+tutorialCnt);
		
		if(item.isNotLot() > 0){
			//  収集ボタン

			holder.banner.setBackgroundResource(R.drawable.select_bt_purple01);
			holder.banner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pushCollection();
				}
			});
			holder.banner.setSoundEffectsEnabled(false);

			int allPl = allPlayer ;
			int allCh = allCharacter ;
	        holder.text.setText("武将これくしょん" + allPl+ "/" + allCh) ;
			// Alpha 126 dims the button to about half opacity while disabled; from step 4 on it is
			// restored to 255 and made clickable.
			if(tutorialCnt < 4){
				// チュートリアル時
				if( holder.banner.getBackground() != null){
					holder.banner.getBackground().setAlpha(126);
				}
				holder.banner.setEnabled(false);
			} else {
				if( holder.banner.getBackground() != null){
					holder.banner.getBackground().setAlpha(255);
				}
				holder.banner.setEnabled(true) ;
			}
		} else {
			//バナー
			Bitmap bmp = ImageCache.getFullImage(item.getImage()) ;
			// When the cache has no image for this item, the background is left as it was.
			if(bmp != null){
				holder.banner.setBackgroundDrawable(new BitmapDrawable(bmp));
			}
			holder.banner.setImageResource(R.drawable.selector_gray_hilight);
			holder.text.setText("");
			
			if(tutorialCnt < 4 ){
				// Steps 1 and 2 enable only the banner with use_item 2 and use_num 10; any other
				// step below 4, such as 3, enables only the one with use_item 1 and use_num 1, and
				// every other banner is dimmed and disabled.
				if(tutorialCnt == 1 || tutorialCnt == 2){
					if(item.getUse_item() == 2 && item.getUse_num() == 10){
						if( holder.banner.getBackground() != null){
							holder.banner.getBackground().setAlpha(255);
						}
						holder.banner.setEnabled(true);
						holder.banner.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// tutorialCnt is read from the field when the click happens, so
								// the callback receives the step the adapter holds at that moment.
								tutorialLotResult(tutorialCnt);
							}
						});
						holder.banner.setSoundEffectsEnabled(false);
					} else {
						if( holder.banner.getBackground() != null){
							holder.banner.getBackground().setAlpha(126);
						}
						holder.banner.setEnabled(false);
						holder.banner.setSoundEffectsEnabled(false);
					}
				} else {
					if(item.getUse_item() == 1 && item.getUse_num() == 1){
						if( holder.banner.getBackground() != null){
							holder.banner.getBackground().setAlpha(255);
						}
						holder.banner.setEnabled(true);
						holder.banner.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								tutorialLotResult(tutorialCnt);
							}
						});
						holder.banner.setSoundEffectsEnabled(false);
					} else {
						if( holder.banner.getBackground() != null){
							holder.banner.getBackground().setAlpha(126);
						}
						holder.banner.setEnabled(false);
						holder.banner.setSoundEffectsEnabled(false);
					}
				}
			} else {
				// Past the tutorial every banner is restored to full opacity, and its click hands
				// this row's own item to the callback.
				if( holder.banner.getBackground() != null){
					holder.banner.getBackground().setAlpha(255);
				}
				// ガチャ実行
				holder.banner.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callback.startLot(item);
					}
				});
				holder.banner.setSoundEffectsEnabled(false);
			}
		}
		
		return convertView;
	}

	@Override
	public void lotResult(ArrayList<Integer> result) {
		callback.finishLot(result);//ガチャ結果
	}

	@Override
	public void pushCollection() {
		callback.moveCollection();//コレクションへ飛びます
	}
	
	@Override
	public void tutorialLotResult(int tutorialCnt) {
		callback.startTutorialLot(tutorialCnt);//チュートリアルガチャ
	}

}
