/*
 * Builds a country's battlefield map as a FrameLayout with two full-size child layers, placing all
 * buttons on the lower one. The constructor scales a 290-unit-wide design layout to 90% of the
 * given width and loads the player's battlefield record. It then creates one button per node of
 * the country's battlefield tree, followed by buttons for enabled event fields. onDraw walks the
 * same tree again, drawing white connecting lines and a barrier bitmap for each node. For country
 * ids 20 to 37 every x position is mirrored. Field clicks go through selectedFieldItem, which
 * switches the enabled states of the buttons and reports to both callbacks.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.constants.CountryImageTable;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.EventFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.FieldItemCommon;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

public class BattleFieldView extends FrameLayout{
	// ロガー用
	private static final String TAG = BattleFieldView.class.getSimpleName();
	private static final boolean IS_LOG = false;
	
	/**
	 * Mark sizes are in design units of the 290-wide layout; the constructor multiplies them by
	 * ratio to get pixels.
	 */
	private static final float FIELD_MARK_SIZE = 50f;
	private static final float CASTLE_MARK_SIZE = 65f;
	private static final float EVENT_MARK_SIZE = 60f;
	
	private final CountrySelectCallback callback;
	private final FieldSelectCallback fieldCallback;
	private final List<ImageButton> btnList;
	private final List<ImageButton> fieldBtnList;
	private final BattlefieldNode tree;
	private final float viewWidth;
	private final LayoutInflater btnInflater;
	private final float ratio;
	private final float fieldMarkSize;
	private final float castleMarkSize;
	private final float eventMarkSize;	
	private final FrameLayout.LayoutParams fieldParams;
	private final FrameLayout.LayoutParams castleParams;
	
	private final int countryId;
	private final FrameLayout underLayout;
	private final FrameLayout upperLayout;
	private final Context context;

	private final float scale;
	/**
	 * Maps a battlefield item id to the player's result for it. A result above 1 counts as cleared
	 * and is used directly as an index into RANK_ICON. The constructor replaces the array with the
	 * player's record, and every reader checks that record for null.
	 */
	private SparseArray<Integer> fieldRecord = new SparseArray<Integer>();
	/**
	 * Starts true and is set false by createFieldOfView once a visited node has no record or a
	 * result below 2. Because children are visited before their parent, a node that has children
	 * gets no button once this flag is false. Leaf nodes always get a button.
	 */
	private boolean isCrear = true;

	public BattleFieldView(final Context context, final int countryId, int width, CountrySelectCallback postCallback, FieldSelectCallback fieldCallback) {
		super(context);
		this.context = context;
		this.callback = postCallback;
		this.fieldCallback = fieldCallback;
		tree= MasterItemManager.getCountryTree(context, countryId);
		this.countryId = countryId;
		btnInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		btnList = new ArrayList<ImageButton>();
		fieldBtnList = new ArrayList<ImageButton>();
		underLayout = new FrameLayout(context);
		addView(underLayout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		upperLayout = new FrameLayout(context);
		addView(upperLayout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Example: width 1000 gives viewWidth 900 and ratio 900/290 ≈ 3.103, so fieldMarkSize ≈
		// 155.2, castleMarkSize ≈ 201.7 and eventMarkSize ≈ 186.2 pixels.
		viewWidth = (float)(width * 0.9) ;
		ratio = viewWidth / 290f;
		fieldMarkSize = FIELD_MARK_SIZE * ratio;
		castleMarkSize = CASTLE_MARK_SIZE * ratio;
		eventMarkSize = EVENT_MARK_SIZE * ratio;

		WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Bitmap scale factor for the barrier image. The design ratio is divided by the screen
		// density, which the bitmap loader is expected to have already applied.
		scale = ratio/ metrics.density;
		// The (int) cast applies before doubling, so buttons are twice as wide as they are tall.
		// Example: 155.2 becomes 155, giving 310×155 pixels.
		fieldParams = new FrameLayout.LayoutParams((int)fieldMarkSize * 2, (int)fieldMarkSize);
		castleParams = new FrameLayout.LayoutParams((int)castleMarkSize * 2, (int)castleMarkSize);

		setBackgroundResource(CountryImageTable.COUNTRY_BACKGROUND_IMAGE[countryId]);
		// A tap on the map outside any button reports id 0 to the country callback.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onCountorySelect(0,getClass().getName());
			}
		});
		setSoundEffectsEnabled(false);
		PlayerManager plMan = PlayerManager.getInstance();
		SparseArray<CountryItem> map = plMan.getCompliteCountryMap(context);
		// Reports whether this country is in the player's completed-country map.
		fieldCallback.stageComplete(map.indexOfKey(countryId)>=0);
        // This must be assigned before createFieldOfView runs, because both button builders read
        // it to set the clear, selected and visibility states.
        fieldRecord = plMan.getBattlefieldRecord();
		createFieldOfView(tree);
		createEventFieldOfView();
	}

	/**
	 * Country ids 20 through 37 inclusive are drawn mirrored horizontally.
	 */
	private static final boolean isNeedReverse(int country_id){
		return 20 <= country_id && 37 >= country_id;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawFieldLoad(canvas, tree);
	}

	/**
	 * Recursive. For each child with a non-zero id it draws a line from this node's mark centre to
	 * the child's mark centre, then recurses into the child. After that it draws the barrier
	 * bitmap centred on this node.
	 */
	private void drawFieldLoad(final Canvas canvas, BattlefieldNode root) {
		if( root == null){
			return;
		}
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3 * ratio);
		SparseArray<BattleFieldItem> battlefieldDictionary =  MasterItemManager.getBattleFieldDictionary(context);
		if(root.getChildren() != null){
			float fromX, fromY, toX, toY;
			fromX=fromY=toX=toY=0.0f;
			List<BattlefieldNode> children= root.getChildren();
			BattleFieldItem item=battlefieldDictionary.get(root.getItemId());
			// When the node's item is missing from the dictionary, nothing is drawn for it or for
			// its subtree.
			if(item == null) {
				return;
			}
			for (BattlefieldNode tree:children){
				int pare_id= tree.getItemId();
				if(pare_id != 0){
					BattleFieldItem pare_item=battlefieldDictionary.get(pare_id);
					float item_size;
					// A positive parent_id marks an ordinary field; otherwise the node uses the
					// larger castle mark. The child end of each line always uses the field mark
					// size.
					if(0 < item.getParent_id()){
						item_size =  fieldMarkSize;
					}
					else{
						item_size = castleMarkSize;
					}
					fromX = (item.getPos_x_iph()*ratio) + ((item_size) / 2);
					float toX2 = pare_item.getPos_x_iph()*ratio + ((fieldMarkSize)/2);
					// Line ends are centre points, so mirroring is simply viewWidth minus x, with
					// no width correction.
					if(isNeedReverse(countryId)) {
						fromX = viewWidth - fromX;
						toX2 = viewWidth - toX2;
					}
					toX = toX2;
					fromY = (item.getPos_y_iph()*ratio) + ((item_size) / 2);
					toY = (pare_item.getPos_y_iph()*ratio) + ((fieldMarkSize) / 2);
				    canvas.drawLine(fromX, fromY, toX, toY, paint);
				    drawFieldLoad(canvas, tree);
				}
			}
		}
		Bitmap barrier;
		float iph;
		barrier = ImageCache.getBitmap(this.getResources(), R.drawable.ic_map_battlefield00);
		Matrix matrix = new Matrix();
		BattleFieldItem item=battlefieldDictionary.get(root.getItemId());
		// Field barriers are scaled by 0.8 × scale and castle barriers by 1.0 × scale. Example: a
		// 100-pixel bitmap with scale 2 becomes 160 pixels wide on a field, and x = pos_x × ratio
		// + fieldMarkSize/2 − 80. When mirrored, the bitmap width is subtracted as well, so the
		// centre lands at viewWidth minus the original centre.
		if(0 < item.getParent_id()){
			iph =  0.8f * scale;
			matrix.postScale(iph , iph);
			barrier = Bitmap.createBitmap(barrier, 0, 0, barrier.getWidth(), barrier.getHeight(), matrix, true);
			float x=(item.getPos_x_iph()*ratio+fieldMarkSize/2) - (barrier.getWidth()/2);
			if(isNeedReverse(countryId)){
				x = viewWidth - x - barrier.getWidth();
			}
			canvas.drawBitmap(barrier, x, (item.getPos_y_iph()*ratio+fieldMarkSize/2) - (barrier.getHeight()/2), null);
		}
		else{
			iph =  1.0f * scale;
			matrix.postScale(iph , iph);
			barrier = Bitmap.createBitmap(barrier, 0, 0, barrier.getWidth(), barrier.getHeight(), matrix, true);
			float x=(item.getPos_x_iph()*ratio+castleMarkSize/2) - (barrier.getWidth()/2);
			if(isNeedReverse(countryId)){
				x = viewWidth - x - barrier.getWidth();
			}
			canvas.drawBitmap(barrier, x, (item.getPos_y_iph()*ratio+castleMarkSize/2) - (barrier.getHeight()/2), null);
		}
	}

	/**
	 * Post-order walk: every child subtree is built before its parent, so isCrear reflects all
	 * nodes visited so far when a parent is checked.
	 */
	private void createFieldOfView(BattlefieldNode root){
		if(root == null){
			return;
		}
		List<BattlefieldNode> children= null;
		SparseArray<BattleFieldItem> battlefieldDictionary =  MasterItemManager.getBattleFieldDictionary(context);
		if(root.getChildren() != null){
			children= root.getChildren();
			for(BattlefieldNode tree:children){
				createFieldOfView(tree);
			}
			if(!isCrear){
				return;
			}
		}
		final BattleFieldItem item=battlefieldDictionary.get(root.getItemId());
			if(null != fieldRecord){
				int key = item.getItem_id();
				if(0 > fieldRecord.indexOfKey(key)){
					isCrear = false;
				}
				else if(2 > fieldRecord.get(key)){
						isCrear = false;
				}

			}
			else{
				isCrear = false;
			}
			float item_size;
			LinearLayout layout=new LinearLayout(context);
			final FrameLayout buttonLayout;
			if(0 < item.getParent_id()){
				buttonLayout = (FrameLayout)btnInflater.inflate(R.layout.battle_field_button,null);
				buttonLayout.setLayoutParams(fieldParams);
				item_size =  fieldMarkSize;
			}
			else{
				buttonLayout = (FrameLayout) btnInflater.inflate(R.layout.battle_castle_button, null);
				buttonLayout.setLayoutParams(castleParams);
				item_size = castleMarkSize;
			}
			int btnWidth=buttonLayout.getLayoutParams().width;
			int btnHeight = buttonLayout.getLayoutParams().height;
			// Centres the button on the mark centre. Example: pos_x 100, ratio 3.103, field size
			// 155.2, button width 310 gives x = 310.3 + 77.6 − 155 ≈ 232.9.
			float x = item.getPos_x_iph() * ratio + item_size / 2 - btnWidth / 2;
			int y = Math.round(item.getPos_y_iph()*ratio+item_size/2-btnHeight/2);
			if(isNeedReverse(countryId)){
				//逆転
				x = viewWidth - x - btnWidth;
			}
				// Each button sits in its own full-size LinearLayout, and the padding places it at
				// (x, y).
				layout.setPadding(Math.round(x), y, 0, 0);

			// 145 is half the design width. Marks on the left half show the right-hand detail
			// button, and mirrored countries swap the sides.
			boolean isDirRight = item.getPos_x_iph() < 145;
			if(isNeedReverse(countryId)){
				isDirRight = !isDirRight;
			}
			final int detailBtnId;
			int detailNoUseId;
			if (isDirRight) {
				// 右向きなので反転
				detailBtnId = R.id.detail_r;
				detailNoUseId = R.id.detail_l;
			}
			else{
				// 左向きなのでそのまま
				detailBtnId = R.id.detail_l;
				detailNoUseId = R.id.detail_r;
			}
			final ImageButton detailBtn = (ImageButton) buttonLayout.findViewById(detailBtnId);
			ImageButton detailNoUse = (ImageButton) buttonLayout.findViewById(detailNoUseId);
			detailNoUse.setVisibility(View.INVISIBLE);

			// The detail button stays disabled until its field is chosen in selectedFieldItem.
			detailBtn.setEnabled(false);
			detailBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fieldCallback.onDetailSelect(item.getItem_id(),null);
					}
			});
			detailBtn.setSoundEffectsEnabled(false);
			btnList.add(detailBtn);
			final ImageButton btn=(ImageButton) buttonLayout.findViewById(R.id.field);
			ImageView rank=(ImageView) buttonLayout.findViewById(R.id.rank);
			btn.setEnabled(true);

			boolean isSelected = false;
			if (null != fieldRecord) {
				int key = item.getItem_id();
				if (0 <= fieldRecord.indexOfKey(key)) {
					int result = fieldRecord.get(key);
					if (1 < result) {
						isSelected = true;
						rank.setImageResource(IconTable.RANK_ICON[result]);
					}
				}
			}
			btn.setSelected(isSelected);
			// Children are scanned in order. The scan stops at the first cleared child (result of
			// 2 or more), but an earlier uncleared or unrecorded child has already set the flag.
			// Example: children [uncleared, cleared] hide the button, while [cleared, uncleared]
			// leave it visible.
			boolean isBtnInvisible = false;
			if(root.getChildren() != null){
				for(BattlefieldNode tree:children){
					BattleFieldItem item2 = battlefieldDictionary.get(tree.getItemId());
					if(null != fieldRecord){
						Integer key = item2.getItem_id();
						if(0 <= fieldRecord.indexOfKey(key)){
							int result = fieldRecord.get(key);
							if (1 >= result) {
								isBtnInvisible = true;
							}
							else{
								break;
							}
						}
						else{
							isBtnInvisible = true;
						}

					}
					else{
						isBtnInvisible = true;
					}
				}

			}
			if(isBtnInvisible){
				btn.setVisibility(View.INVISIBLE);
			}
			fieldBtnList.add(btn);
			btn.setOnClickListener(createOnClickListener(item, btn, detailBtn));
			btn.setSoundEffectsEnabled(false);
			layout.addView(buttonLayout);
			underLayout.addView(layout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shared by tree fields and event fields, both passed in as FieldItemCommon.
	 */
	private final OnClickListener createOnClickListener(final FieldItemCommon item,
			final ImageButton btn,
			final ImageButton detailBtn) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFieldItem(item, btn, detailBtn);
			}
		};
	}

	/**
	 * エリアを選択した際によばれる
	 *
	 * @param item
	 * @param btn
	 * @param detailBtn
	 */
	private final void selectedFieldItem(final FieldItemCommon item,
			final ImageButton btn,
			final ImageButton detailBtn) {
		// First every detail button is disabled and every field button re-enabled. Then the chosen
		// pair is flipped, so at most one field button is disabled and at most one detail button
		// is enabled.
		for(ImageButton bt:btnList){
			bt.setEnabled(false);
		}
		for(ImageButton bt:fieldBtnList){
			bt.setEnabled(true);
		}
		callback.onCountorySelect(item.getItem_id(),getClass().getName());
		detailBtn.setEnabled(true);
		detailBtn.invalidate();
		btn.setEnabled(false);
		btn.invalidate();
		int space;
		// A y position above 115 design units gives space 1, otherwise 2. Example: pos_y 200 gives
		// 1 and pos_y 50 gives 2.
		if(115 < item.getPos_y_iph()){
			space = 1;
		}
		else{
			space = 2;
		}
		fieldCallback.showBind(space,item.getReq_condition(),item.getReq_arg1(),item.getReq_arg2(),item.getReq_equality());
	}

	/**
	 * イベントエリア表示処理
	 */
	private void createEventFieldOfView() {
		PlayerManager plMan = PlayerManager.getInstance();
		Collection<EventFieldItem> list = MasterItemManager.getEnableEventfields(context,countryId);
		for (final EventFieldItem item : list) {
			int need_clear_field = item.getNeed_clear_field();
			// An event field is skipped only when it names a positive prerequisite battlefield
			// that the player has not cleared; a value of 0 or below means it is always shown.
			if(0 < need_clear_field && !plMan.isCleardResultForBattlefield(need_clear_field)) {
				//スキップ
				continue;
			}
			FrameLayout buttonLayout = (FrameLayout) btnInflater.inflate(R.layout.battle_event_button, null);
			buttonLayout.setLayoutParams(fieldParams);
			int btnWidth=buttonLayout.getLayoutParams().width;
			int btnHeight = buttonLayout.getLayoutParams().height;
			int posX = item.getPos_x_iph();
			if(isNeedReverse(countryId)){
				// Event fields are mirrored in design units (230 − posX) before scaling, unlike
				// tree marks, which are mirrored in pixels. The mirrored posX also drives the 145
				// side test, so no separate flip is needed.
				posX = 230-posX;
			}
			LinearLayout layout=new LinearLayout(context);
			// Centring uses eventMarkSize even though the button is sized with fieldParams.
			layout.setPadding(Math.round(posX*ratio+eventMarkSize/2-btnWidth/2), Math.round(item.getPos_y_iph()*ratio+eventMarkSize/2-btnHeight/2), 0, 0);
			final int detailBtnId;
			final int detailNoUseId;
			if (posX < 145) {
				detailBtnId = R.id.detail_r;
				detailNoUseId = R.id.detail_l;
			}
			else {
				detailBtnId = R.id.detail_l;
				detailNoUseId = R.id.detail_r;
			}
			final ImageButton detailBtn = (ImageButton) buttonLayout.findViewById(detailBtnId);
			ImageButton detailNoUse = (ImageButton) buttonLayout.findViewById(detailNoUseId);
			detailNoUse.setVisibility(View.INVISIBLE);

			detailBtn.setEnabled(false);

			detailBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						fieldCallback.onDetailSelect(item.getItem_id(),null);
					}
			});
			detailBtn.setSoundEffectsEnabled(false);
			btnList.add(detailBtn);
			final ImageButton btn=(ImageButton) buttonLayout.findViewById(R.id.field);
			ImageView rank=(ImageView) buttonLayout.findViewById(R.id.rank);
			int color_img = item.getColor_img();
			// The custom icon and the number icon are applied only when color_img is positive, and
			// each lookup result of 0 is ignored.
			if(0 < color_img){
				int resid = IconTable.getNewjpBattleFieldIconResId(color_img);
				if(0 != resid){
					btn.setImageResource(resid);
				}
				int number = item.getNumber();
				if(0 < number){
					int numresid = IconTable.getBattleFieldNumberIconResId(number);
					if(0 != numresid){
						ImageView iv_num = (ImageView) buttonLayout.findViewById(R.id.number);
						Bitmap iv = ImageCache.getBitmap(this.getResources(), numresid);
						iv_num.setImageBitmap(iv);
					}
				}
			}
			btn.setEnabled(true);
			// Uses get with a null check instead of indexOfKey. If the whole record is null, the
			// selected state is left as inflated.
			if(null != fieldRecord){
				int key = item.getItem_id();
				Integer intResult=fieldRecord.get(key);
				if(null!=intResult){
					int result=intResult.intValue();
					if (1 < result) {
							btn.setSelected(true);
							rank.setImageResource(IconTable.RANK_ICON[result]);
					}
					else{
						btn.setSelected(false);
					}
				}
				else{
					btn.setSelected(false);
				}
			}
			fieldBtnList.add(btn);
			btn.setOnClickListener(createOnClickListener(item, btn, detailBtn));
			btn.setSoundEffectsEnabled(false);
			layout.addView(buttonLayout);
			underLayout.addView(layout);
		}
	}

	/**
	 * Removes both layers, so all field buttons and event buttons go with them.
	 */
	protected void clear() {
		super.removeAllViews();
	}
}
