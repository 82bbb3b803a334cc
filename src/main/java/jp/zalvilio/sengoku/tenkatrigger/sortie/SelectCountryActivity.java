/*
 * Lets the player pick where to sortie by moving through three levels: a region map (hierarchyId
 * 1), the countries of one area (2) and one country's battlefields (3). On the first resume only,
 * onResume works out the starting country and battlefield from tmpSortie and PlayerManager.
 * setCountryContent then rebuilds the titles, switch buttons, content view, bonus banner and
 * tutorial arrows from the shared fields hierarchyId, selectedArea, mCurrentCountryKind and
 * tmpSortie. Child views report taps through onCountorySelect and the other callback overrides,
 * which update those fields and redraw. Switching between the three map kinds starts a fade-out
 * whose end rebuilds the map, and submit copies the choice into PlayerManager and finishes with
 * RESULT_OK.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Collection;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogManager;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.EventFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.model.PostSortie;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.BattlefieldBonusManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.BindManager;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.CountryUtil;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.EventFieldInfoTask;
import jp.zalvilio.sengoku.tenkatrigger.sortie.util.SortieUtil;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.BattleFieldView;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.Country1View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.Country2View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.Country3View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryBase;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryMapView;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryNewJapan1View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryNewJapan2View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryNewJapan3View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryNewJapanMapView;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountrySelectCallback;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryUra1View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryUra2View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryUra3View;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.CountryUraMapView;
import jp.zalvilio.sengoku.tenkatrigger.sortie.view.FieldSelectCallback;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.util.LayoutUtil;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * 出陣先の国・戦場選択画面.
 * 
 */
public class SelectCountryActivity extends MyActivityBase
	implements View.OnClickListener,Animation.AnimationListener,CountrySelectCallback,FieldSelectCallback{

	private static final String TAG = "SelectCountryActivity";
	private static final boolean IS_LOG = false;
	
	/**
	 * Lookup from country id to area id. getAreaView turns areas 1–3, 4–6 and 7–9 into the
	 * regular, ura and new-Japan area views. Index 0 and every id not assigned below keep 0, which
	 * getAreaView treats as "show the map". onResume checks the id against the length 58, so ids
	 * above 57 also give area 0.
	 */
	private static final int[] AREA_BY_COUNTRY_ID = new int[58];
	static{
		AREA_BY_COUNTRY_ID[1]=1;
		AREA_BY_COUNTRY_ID[2]=1;
		AREA_BY_COUNTRY_ID[3]=1;
		AREA_BY_COUNTRY_ID[4]=1;
		AREA_BY_COUNTRY_ID[5]=2;
		AREA_BY_COUNTRY_ID[6]=2;
		AREA_BY_COUNTRY_ID[7]=2;
		AREA_BY_COUNTRY_ID[8]=2;
		AREA_BY_COUNTRY_ID[9]=2;
		AREA_BY_COUNTRY_ID[10]=2;
		AREA_BY_COUNTRY_ID[11]=2;
		AREA_BY_COUNTRY_ID[12]=2;
		AREA_BY_COUNTRY_ID[13]=3;
		AREA_BY_COUNTRY_ID[14]=3;
		AREA_BY_COUNTRY_ID[15]=3;
		AREA_BY_COUNTRY_ID[16]=3;
		AREA_BY_COUNTRY_ID[17]=3;
		AREA_BY_COUNTRY_ID[18]=3;
		// Ids 19, 38 and 39 are skipped and stay 0, so when the screen opens on one of them,
		// backing out of the battlefield view shows the map instead of an area view.
		AREA_BY_COUNTRY_ID[20]=5;
		AREA_BY_COUNTRY_ID[21]=4;
		AREA_BY_COUNTRY_ID[22]=5;
		AREA_BY_COUNTRY_ID[23]=6;
		AREA_BY_COUNTRY_ID[24]=6;
		AREA_BY_COUNTRY_ID[25]=6;
		AREA_BY_COUNTRY_ID[26]=4;
		AREA_BY_COUNTRY_ID[27]=4;
		AREA_BY_COUNTRY_ID[28]=6;
		AREA_BY_COUNTRY_ID[29]=6;
		AREA_BY_COUNTRY_ID[30]=4;
		AREA_BY_COUNTRY_ID[31]=5;
		AREA_BY_COUNTRY_ID[32]=6;
		AREA_BY_COUNTRY_ID[33]=5;
		AREA_BY_COUNTRY_ID[34]=5;
		AREA_BY_COUNTRY_ID[35]=5;
		AREA_BY_COUNTRY_ID[36]=5;
		AREA_BY_COUNTRY_ID[37]=5;
		AREA_BY_COUNTRY_ID[40]=7;
		AREA_BY_COUNTRY_ID[41]=7;
		AREA_BY_COUNTRY_ID[42]=7;
		AREA_BY_COUNTRY_ID[43]=7;
		AREA_BY_COUNTRY_ID[44]=8;
		AREA_BY_COUNTRY_ID[45]=8;
		AREA_BY_COUNTRY_ID[46]=8;
		AREA_BY_COUNTRY_ID[47]=8;
		AREA_BY_COUNTRY_ID[48]=8;
		AREA_BY_COUNTRY_ID[49]=8;
		AREA_BY_COUNTRY_ID[50]=8;
		AREA_BY_COUNTRY_ID[51]=8;
		AREA_BY_COUNTRY_ID[52]=9;
		AREA_BY_COUNTRY_ID[53]=9;
		AREA_BY_COUNTRY_ID[54]=9;
		AREA_BY_COUNTRY_ID[55]=9;
		AREA_BY_COUNTRY_ID[56]=9;
		AREA_BY_COUNTRY_ID[57]=9;
	}
	
	/**
	 * Singleton handles kept for the activity's lifetime. playerManager gets the last selected
	 * country id in onResume and onCountorySelect, and gets the final battlefield and country only
	 * in clickSubmit.
	 */
	private final PlayerManager playerManager = PlayerManager.getInstance();
	private final UserInformationManager userInfoManager = UserInformationManager.getInstance();
	private final EventLogManager logManager = EventLogManager.getInstance();
	private final BindManager bindManager = BindManager.getInstance();
	private final BattlefieldBonusManager bonusManager = BattlefieldBonusManager.getInstance();
	
	/**
	 * Regular expressions matched against the clsName that child views report to onCountorySelect;
	 * the surrounding .* lets a qualified or nested name match. CLASS_MAP does not match a
	 * CountryUraMapView or CountryNewJapanMapView name, because neither contains the text
	 * CountryMapView, so all three map patterns are tested.
	 */
	private static final String CLASS_NEWJAP_MAP = ".*CountryNewJapanMapView.*";
	private static final String CLASS_URA_MAP = ".*CountryUraMapView.*";
	private static final String CLASS_MAP = ".*CountryMapView.*";
	private static final String CLASS_BATTLE_FIELD_VIEW = ".*BattleFieldView.*";
	
    /**
     * fadeIn and fadeOut drive the ura and new-Japan backgrounds, and mapFadeOut drives the map
     * itself. All three report to this activity, which disables btnSwitchField when one starts and
     * re-enables it when a background fade ends. mapFadeIn has no listener, and the two init
     * animations set the starting background state in onResume.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation mapFadeInAnim;
    private Animation mapFadeOutAnim;
    private Animation initBackgroundVisible;
    private Animation initBackgroundInvisible;

    /**
     * 領地図表示領域.
     */
    private LinearLayout viewContainer;
    
    /**
     * 選択している領地図.
     */
    private View mCurrentView;
    
    /**
     * 裏地図の背景.
     */
    private LinearLayout bgUra;
    
    /**
     * 新地方の背景.
     */
    private LinearLayout bgNewJapan;
    
    /**
     * 決定ボタン.
     */
    private Button submit;
    
    /**
     * キャンセルボタン.
     */
    private Button cancel;

    /**
     * 決定ボタンのテキスト.
     */
    private PixelAssignedTextView submitText;
    
	/**
	 * 家紋名.
	 */
	private PixelAssignedTextView crestName;
	
	/**
	 * 国名.
	 */
	private PixelAssignedTextView countryName;

	/**
	 * 難易度表示.
	 */
	private PixelAssignedTextView difficultyMeter;

	/**
	 * 右方向ボーナスバナー.
	 */
	private ImageView bonusRightImg;

	/**
	 * 左方向ボーナスバナー.
	 */
	private ImageView bonusLeftImg;
	/**
	 * ステージクリア状況の表示イメージ.
	 */
	private ImageView clearImg;

	/**
	 * 中央ボタン画像.
	 */
	private ImageButton btnSwitchField;
	
	/**
	 * 左方向切替矢印ボタン.
	 */
	private ImageButton btnSwitchArrowL;
	
	/**
	 * 右方向切替矢印ボタン.
	 */
	private ImageButton btnSwitchArrowR;

	/**
	 * イベントトレイフレームレイアウト.
	 */
	private LinearLayout eventTrayFrame;
	
	/**
	 * イベントトレイタスク.
	 */
	private EventFieldInfoTask fieldInfoTask;
	
	/**
	 * 統一レベル.
	 */
	private int mUnificationLevel;
	
	/**
	 * 現在の国種.
	 */
	private int mCurrentCountryKind;
	
	/**
	 * 選択された地域.
	 */
	private int selectedArea;
	
	/**
	 * 階層.
	 */
	private int hierarchyId;
	
	/**
	 * 戦場を選択したかのフラグ.
	 */
	private boolean isFieldSelected;
	
	/**
	 * 初期処理終了判断用フラグ.
	 */
	private boolean isFirstSetEnd;
	
	/**
	 * 家紋名表示用のフラグ.
	 */
	private boolean isCrestnameDisplay;

	/**
	 * 拘束のUI表示.
	 */
	private LinearLayout bindUpper;
	
	/**
	 * 拘束のUI表示（下）.
	 */
	private LinearLayout bindLower;
	
	/**
	 * 拘束文面.
	 */
	private PixelAssignedTextView bindTextUpper;
	
	/**
	 * 拘束文面（下）.
	 */
	private PixelAssignedTextView bindTextLower;	
	
	/**
	 * Layout entries keyed by view id, each with six numbers read by LayoutUtil.LayoutParam.
	 * onCreate applies them once to the whole decor view through LayoutUtil.setLayoutParams.
	 */
	private static final LayoutUtil.LayoutParam[] LAYOUT_TBL = new LayoutUtil.LayoutParam[] {
			new LayoutUtil.LayoutParam(R.id.topbar, 640, 60, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.event_info_frame, 640, 120, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.field_info_frame, 506, 78, 0, 22, 0, 0),
			new LayoutUtil.LayoutParam(R.id.country_name, -1, 30, 10, 2, 0, 0),
			new LayoutUtil.LayoutParam(R.id.crest_name, -1, 30, 290, 2, 0, 0),
			new LayoutUtil.LayoutParam(R.id.difficulty, -1, 30, 10, 40, 0, 0),
			new LayoutUtil.LayoutParam(R.id.clear_image, 144, 144, 0, 90, 0, 0),
			new LayoutUtil.LayoutParam(R.id.container, 580, 460, 30, 140, 0, 0),
			new LayoutUtil.LayoutParam(R.id.back_ura, 580, 460, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.back_new, 580, 460, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bind_upper, 557, 80, 0, 70, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bind_lower, 557, 80, 0, 280, 0, 0),
			new LayoutUtil.LayoutParam(R.id.bonus_left, 580, 64, 0, 0, 0, 0), 
			new LayoutUtil.LayoutParam(R.id.bonus_right, 580, 64, 0, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.ura_omote_button, 96, 92, 0, 500, 0, 0),
			new LayoutUtil.LayoutParam(R.id.ura_omote_arrow_l, 52, 92, 0, 0, 24, 0),
			new LayoutUtil.LayoutParam(R.id.ura_omote_arrow_r, 52, 92, 24, 0, 0, 0),
			new LayoutUtil.LayoutParam(R.id.submit_btn_frame, 580, 92, 0, 0, 0, 120),
			new LayoutUtil.LayoutParam(R.id.cancel_btn_frame, 580, 92, 0, 0, 0, 15),
	};
	
	/**
	 * Working selection of country id and battlefield id that the callbacks edit. It reaches
	 * PlayerManager only through clickSubmit, so cancelling leaves the chosen battlefield unsaved.
	 */
	private PostSortie tmpSortie;

	/**
	 * Containers reused for the tutorial arrow. holder gets its views in onCreate and is released
	 * in onDestroy, and each showTutorialArrow call refills params.
	 */
	private final CountryArrowHolder holder = new CountryArrowHolder();
	private final ArrowParams params = new ArrowParams();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only views, animations and listeners are prepared here; the selection and the content
		// view are built later, on the first onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_country);

		final Context appContext = getApplicationContext();
		// Read once per instance. getNextMapKind and setSwitchFieldButtonImage compare it with 1
		// to allow the ura map and with 2 to allow the new-Japan map, and setSwitchFieldButton
		// hides the switch controls while it is 0.
		mUnificationLevel = PlayerManager.getInstance().getUnificationLevel(appContext);

		fadeInAnim = AnimationUtils.loadAnimation(appContext, R.anim.anim_country_fade_in);
		fadeInAnim.setAnimationListener(this);

		fadeOutAnim = AnimationUtils.loadAnimation(appContext, R.anim.anim_country_fade_out);
		fadeOutAnim.setAnimationListener(this);

		mapFadeInAnim = AnimationUtils.loadAnimation(appContext, R.anim.anim_map_fade_in);
		mapFadeOutAnim = AnimationUtils.loadAnimation(appContext, R.anim.anim_map_fade_out);
		mapFadeOutAnim.setAnimationListener(this);
		
		initBackgroundVisible = AnimationUtils.loadAnimation(appContext, R.anim.anim_ura_country_init_visible);
		initBackgroundInvisible = AnimationUtils.loadAnimation(appContext, R.anim.anim_ura_country_init_invisible);
		
		LayoutUtil.setLayoutParams(getWindow().getDecorView(),LAYOUT_TBL);

		bindUpper = (LinearLayout) findViewById(R.id.bind_upper);
		// The restriction panels stay hidden until showBind picks one of them.
		bindUpper.setVisibility(View.INVISIBLE);
		
		bindLower = (LinearLayout) findViewById(R.id.bind_lower);
		bindLower.setVisibility(View.INVISIBLE);
		
		bindTextUpper = (PixelAssignedTextView) findViewById(R.id.bind_text_upper);
		bindTextLower = (PixelAssignedTextView) findViewById(R.id.bind_text_lower);
		
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);

		cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		bgUra = (LinearLayout) findViewById(R.id.back_ura);
		bgNewJapan = (LinearLayout) findViewById(R.id.back_new);

		viewContainer = (LinearLayout) findViewById(R.id.container);

		btnSwitchField = (ImageButton) findViewById(R.id.ura_omote_button);
		btnSwitchField.setOnClickListener(this);
		btnSwitchArrowL = (ImageButton) findViewById(R.id.ura_omote_arrow_l);
		btnSwitchArrowL.setOnClickListener(this);
		btnSwitchArrowR = (ImageButton) findViewById(R.id.ura_omote_arrow_r);
		btnSwitchArrowR.setOnClickListener(this);
		
		submitText = (PixelAssignedTextView)findViewById(R.id.submit_text);
		
		crestName = (PixelAssignedTextView)findViewById(R.id.crest_name);
		countryName = (PixelAssignedTextView)findViewById(R.id.country_name);
		difficultyMeter = (PixelAssignedTextView) findViewById(R.id.difficulty);
		
		bonusRightImg = (ImageView)findViewById(R.id.bonus_right_img);
		bonusLeftImg = (ImageView)findViewById(R.id.bonus_left_img);
		clearImg = (ImageView)findViewById(R.id.clear_image);
		
		holder.arrowLayout = (LinearLayout) findViewById(R.id.arrow_layout);
		holder.arrowLayout2 = (LinearLayout) findViewById(R.id.arrow_layout_2);
		
		// The arrow images are created in code rather than found in the layout, and TutorialUtil
		// gets them through holder.
		holder.arrow1 = new ImageView(appContext);
		holder.arrow2 = new ImageView(appContext);
		holder.arrow3 = new ImageView(appContext);
		
		tmpSortie = new PostSortie();
		
		// Until tutorial 201 is finished the player cannot back out: cancel is disabled here and
		// dispatchKeyEvent consumes the back key.
		if(!(userInfoManager.isTutorialFinished(appContext, 201)))
		{
			cancel.setEnabled(false);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		if(canClick()){
			final int id = v.getId();
			playButtonSe();
			switch (id) {
			case R.id.submit:
				clickSubmit();
				break;
			case R.id.cancel:
				clickCancel();
				break;
			// The center button acts like the right arrow. next equals the current kind when
			// getNextMapKind refuses the move, and switchFieldMap is then skipped so no fade runs.
			case R.id.ura_omote_button:
			case R.id.ura_omote_arrow_r:{
					final int next = getNextMapKind(1);
					if(next != mCurrentCountryKind) {
						switchFieldMap(next);
					}
				}
				break;
			case R.id.ura_omote_arrow_l:{
					final int next = getNextMapKind(-1);
					if(next != mCurrentCountryKind) {
						switchFieldMap(next);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 切り替え先国種を取得します.
	 * 
	 * @param stepCnt 切り替え先
	 * @return 切り替え先国種
	 */
	private final int getNextMapKind(final int stepCnt) {
		// Steps along kinds 1, 2 and 3 with gates on unification level. Going forward from kind 1
		// needs level 1 and from kind 2 needs level 2, going back from 2 or 3 is always allowed,
		// and kind 3 does not move forward. Example: kind 1 at level 0 with step +1 stays 1; kind
		// 2 at level 1 with step +1 stays 2, while step -1 gives 1.
		final int lv = mUnificationLevel;
		int kind = mCurrentCountryKind;
		switch (kind) {
		case 2:
			if(stepCnt > 0) {
				if(lv >= 2) {
					kind += stepCnt;
				}
			} else {
				kind += stepCnt;
			}
			break;
		case 3:
			if(stepCnt < 0) {
				kind += stepCnt;
			}
			break;
		default:
			if(stepCnt > 0) {
				if(lv >= 1) {
					kind += stepCnt;
				}
			}
			break;
		}

		// The clamp keeps the result in 1–3 for any step size or out-of-range current kind. For
		// example, a stored kind of 0 with step -1 is unchanged by the switch and raised to 1
		// here.
		if(kind < 1) kind = 1;
		if(kind > 3) kind = 3;
		
		return kind;
		
	}
	
	/**
	 * 決定ボタン押下.
	 */
	private void clickSubmit(){
		final Context appContext = getApplicationContext();
		// Records progress on tutorial 200 when a sortie is submitted before that tutorial is
		// finished.
		if (!(userInfoManager.isTutorialFinished(appContext, 200))) {
			userInfoManager.updateUserTutorialCnt(appContext, 200);
		}
		// The result carries no Intent data, so the caller has to read the choice from
		// PlayerManager; these setters must run before finish.
		playerManager.setBattlefieldSelected(true);
		hierarchyId = 3;
		playerManager.setSelectedBattlefieldId(tmpSortie.getBattlefield_id());
		playerManager.setLastCountry(tmpSortie.getSortie_country_id());
		setResult(RESULT_OK,null);
		finish();
	}
	
	/**
	 * キャンセルボタン押下.
	 */
	private void clickCancel(){
		// The last selected country id already written by onResume and onCountorySelect stays in
		// PlayerManager; the battlefield and final country are not written.
		setResult(RESULT_CANCELED,null);
		finish();		
	}
	
	/**
	 * 決定ボタンの設定.
	 */
	private void setSubmitButton(){
		// The text view is toggled together with the button so both show the same enabled state.
		boolean enabled = isSubmitEnabled();
		submit.setEnabled(enabled);
		submitText.setEnabled(enabled);
	}
	
	/**
	 * ボタンの活性の状態取得.
	 * 
	 * @return true : 活性 / false : 非活性
	 */
	private boolean isSubmitEnabled() {
		Context appContext = getApplicationContext();
		// All three conditions must hold: no battle in progress, either tutorial 201 finished or
		// battlefield id 92, and a battlefield chosen. During the tutorial, onResume forces
		// battlefield 91, so submit stays off until onFieldSelect records 92, which also sets
		// isFieldSelected.
		return ((!logManager.nowBattle()) &&
				(userInfoManager.isTutorialFinished(appContext, 201) || 
				 	tmpSortie.getBattlefield_id() == 92 ) &&
					isFieldSelected);
	}
	
	/**
	 * 領地別のviewを取得.
	 * 
	 * @param areaId 領地ID
	 * @return View 領地view
	 */
	private View getAreaView(final int areaId) {
		// Each call builds a new view that uses this activity as its selection callback. Any area
		// outside 1–9, such as the -99 sent at hierarchy 1 or a 0 from a gap in
		// AREA_BY_COUNTRY_ID, drops hierarchyId to 1 and returns the map of the current kind.
		final Context appContext = getApplicationContext();
		CountryBase country = null;
		switch (areaId) {
		case 1:
			country = new Country1View(appContext, getContentHeight(), this);
			break;
		case 2:
			country = new Country2View(appContext, getContentHeight(), this);
			break;
		case 3:
			country = new Country3View(appContext, getContentHeight(), this);
			break;
		case 4:
			country = new CountryUra1View(appContext, getContentHeight(), this);
			break;
		case 5:
			country = new CountryUra2View(appContext, getContentHeight(), this);
			break;
		case 6:
			country = new CountryUra3View(appContext, getContentHeight(), this);
			break;
		case 7:
			country = new CountryNewJapan1View(appContext, getContentHeight(), this);
			break;
		case 8:
			country = new CountryNewJapan2View(appContext, getContentHeight(), this);
			break;
		case 9:
			country = new CountryNewJapan3View(appContext, getContentHeight(), this);
			break;
		default:
			// setBonusBanner and showTutorialArrow run after this in setCountryContent, so they
			// see hierarchy 1 for the map shown.
			hierarchyId = 1;
			country = getMap();
		}

		return country.getView();
	}
	
	/**
	 * 地域地図or裏地図or新地方地図取得.
	 * 
	 * @return 地図
	 */
	private final CountryBase getMap() {
		CountryBase map = null;
		// Kind 2 gives the ura map, kind 3 the new-Japan map, and any other value the regular map.
		switch(mCurrentCountryKind) {
		case 2:
			map = setUraAreaMap();
			break;
		case 3:
			map = setNewJapanAreaMap();
			break;
		default:
			map = setAreaMap();
			break;
		}
		return map;
	}
	
	/**
	 * 現在の地点より移動先の地図へ.
	 * 
	 * @param next_country_kind 移動先の種類
	 */
	private void switchFieldMap(final int next_country_kind) {
		
		// mCurrentCountryKind is set before the fade-out finishes, so switchMapView, called from
		// onAnimationEnd, builds the map of the new kind. Each branch fades out the current map
		// and also animates at least one background, and the end of that background animation
		// re-enables btnSwitchField.
		final int oldKind = mCurrentCountryKind;
		mCurrentCountryKind = next_country_kind;
		switch(next_country_kind){
		// Kind 1, or any kind other than 2 and 3: the ura background fades out, and the new-Japan
		// background is hidden at once with its animation cleared.
		default:
			mCurrentView.startAnimation(mapFadeOutAnim);
			bgUra.startAnimation(fadeOutAnim);
			bgNewJapan.clearAnimation();
			bgNewJapan.setVisibility(View.GONE);
			break;
		case 3:
			mCurrentView.startAnimation(mapFadeOutAnim);
			bgNewJapan.setVisibility(View.VISIBLE);
			bgNewJapan.startAnimation(fadeInAnim);
			// The ura background needs fading out only when it was showing, that is when coming
			// from kind 2.
			if(oldKind == 2) {
				bgUra.startAnimation(fadeOutAnim);
			}
			break;
		case 2:
			mCurrentView.startAnimation(mapFadeOutAnim);
			bgUra.startAnimation(fadeInAnim);
			// Likewise, the new-Japan background is faded out only when coming from kind 3.
			if(oldKind == 3) {
				bgNewJapan.startAnimation(fadeOutAnim);
			}
			break;
		}
		
		// The button images change at once, while the map itself changes only after the fade-out
		// ends.
		setSwitchFieldButtonImage(next_country_kind);
	}

	/**
	 * viewの切り替え.
	 */
	private void switchMapView() {
		// Called only from onAnimationEnd after mapFadeOutAnim. hierarchyId is not changed, and
		// the switch buttons that start this are visible only at hierarchy 1.
		mCurrentView = getMap().getView();
		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(mCurrentView, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * 画面の表示内容.
	 */
	private void setCountryContent(){
		// Central redraw after any change to hierarchyId, selectedArea or tmpSortie. When the
		// country id is not positive, no new view is built and the previous mCurrentView is added
		// back.
		final int cId = tmpSortie.getSortie_country_id();

		setTitle();
		
		// Uses hierarchyId as it stands before getAreaView may lower it to 1.
		setSwitchFieldButton(hierarchyId);
		if(cId > 0) {
			switch(hierarchyId){
			case 1: // 地域選択
				// -99 lies outside 1–9, so getAreaView falls through to the map of the current
				// kind.
				mCurrentView = getAreaView(-99);
				break;
			case 2: // 国選択
				mCurrentView = getAreaView(selectedArea);
				break;
			case 3: // 戦場選択
				mCurrentView = setBattlefieldView(cId);
				break;
			}
		}

		if (viewContainer != null) {
			viewContainer.removeAllViews();
			viewContainer.addView(mCurrentView, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		}
		setBonusBanner();
		// The arrow gets the battlefield id stored in tmpSortie, which is 0 when none has been
		// resolved.
		showTutorialArrow(tmpSortie.getBattlefield_id());
	}
	
	/**
	 * 国名、家紋名、難易度の表示.
	 */
	private void setTitle(){
		final int cId = tmpSortie.getSortie_country_id();
		// Once a battlefield is chosen, its title and difficulty replace the country titles.
		// isCrestnameDisplay, set by onCountrySelect, forces one redraw with the new country's
		// name and crest while an older field is still selected. It is cleared in the else branch,
		// so the next redraw shows the field again.
		if (cId >= 1) {
			final int fId = tmpSortie.getBattlefield_id();
			final Context appContext = getApplicationContext();
			if ( fId > 0 && isFieldSelected && !isCrestnameDisplay) {
				String field = SortieUtil.getFieldTitle(appContext, fId);
				String diff = SortieUtil.getDifficultyTitle(appContext, fId);
				countryName.setText(field);
				crestName.setText("");
				difficultyMeter.setText(diff);
			} else {
				String country = SortieUtil.getCountryTitle(appContext, cId);
				String crest = SortieUtil.getCrestTitle(appContext, cId);
				String diff = SortieUtil.getDifficultyMeter(appContext, cId);
				countryName.setText(country);
				crestName.setText(crest);
				difficultyMeter.setText(diff);
				isCrestnameDisplay = false;
			}
		}
	}
	
	/**
	 * ボーナス中バナー設定.
	 */
	private void setBonusBanner() {
		// At hierarchy 1 and 2 both banners are cleared with resource 0. At 3, rId stays 0 unless
		// the country has a bonus, so the chosen side is cleared too. Kinds 1 and 3 use the left
		// banner and kind 2 the right one; any other kind leaves both as they were.
		if (hierarchyId < 3) { // 戦場選択以外では非表示
			bonusRightImg.setImageResource(0);
			bonusLeftImg.setImageResource(0);
		} else {
			int rId = 0;
			final Context appContext = getApplicationContext();
			final int sortie_country_id = tmpSortie.getSortie_country_id();
			if (bonusManager.isBonus(appContext, sortie_country_id)) {
				final int type = bonusManager.getBonusKind(appContext,sortie_country_id);
				rId = bonusManager.getBonusBannerResource(appContext, sortie_country_id, type);
			}
			switch (mCurrentCountryKind) { // 国種毎で表示左右が決まっている.
			case 3:
			case 1:
				bonusRightImg.setImageResource(0);
				bonusLeftImg.setImageResource(rId);
				break;
			case 2:
				bonusRightImg.setImageResource(rId);
				bonusLeftImg.setImageResource(0);
				break;
			}
		}
	}

	/**
	 * 切り替え用ボタンの設定.
	 * 
	 * @param hierarchyId1 階層
	 */
	private void setSwitchFieldButton(final int hierarchyId1){
		int visibility;
		switch (hierarchyId1) {
		case 1:
			// At the map level the button shows only once the unification level is non-zero.
			// Switching kinds is not offered inside an area or a country.
			visibility = (mUnificationLevel != 0) ? View.VISIBLE : View.GONE;
			break;
		default:
			// 国・戦場選択では非表示
			visibility = View.GONE;
			break;
		}
		btnSwitchField.setVisibility(visibility);
		// When the button is visible, setSwitchFieldButtonImage decides each arrow from its image;
		// otherwise both arrows are hidden along with the button.
		if(visibility == View.VISIBLE) {
			setSwitchFieldButtonImage(mCurrentCountryKind);
		} else {
			btnSwitchArrowL.setVisibility(visibility);
			btnSwitchArrowR.setVisibility(visibility);
		}
	}

	
	/**
	 * 地域Map設定.
	 * 
	 * @return 地図
	 */
	private CountryBase setAreaMap() {
		// Each of the three map factories returns a new view sized to the content height, with
		// this activity as its selection callback.
		CountryBase country = new CountryMapView(getApplicationContext(),getContentHeight(), this);
		return country;
	}

	/**
	 * 裏地域Map設定.
	 * 
	 * @return 裏地図
	 */
	private CountryBase setUraAreaMap() {
		CountryBase country = new CountryUraMapView(getApplicationContext(),getContentHeight(), this);
		return country;
	}
	
	/**
	 * 新地方Map設定.
	 * 
	 * @return 新地図
	 */
	private CountryBase setNewJapanAreaMap() {
		CountryBase country = new CountryNewJapanMapView(getApplicationContext(),getContentHeight(), this);
		return country;
	}
	
	/**
	 * 戦場View設定.
	 * 
	 * @param countryId 国ID
	 * @return 戦場View
	 */
	private View setBattlefieldView(final int countryId) {
		final int width = getContentWidth();
		// The activity is passed for both callback parameters, and the view is sized to the
		// content width.
		BattleFieldView view = new BattleFieldView(getApplicationContext(),countryId, width, this, this);
		return view;
	}

	/**
	 * 選択対象国ID取得.
	 * 
	 * @return 国ID
	 */
	private final int getSelectCountryId() {
		// Takes the first positive battlefield id from tmpSortie, then PlayerManager's selected
		// battlefield, then the last battlefield by state. It writes that id into tmpSortie and
		// looks up the owning country in master data. Example: values 0, 0 and 15 give battlefield
		// 15 and the country that owns it. With no battlefield at all, tmpSortie's battlefield
		// becomes 0 and country 9 is returned.
		int fId = 0;
		int tmpId = tmpSortie.getBattlefield_id();
		if(tmpId > 0) {
			fId = tmpId;
		} else {
			tmpId = playerManager.getSelectedBattlefieldId();
			if(tmpId > 0) {
				fId = tmpId;
			} else {
				tmpId = playerManager.getLastBattlefieldByState();
				if(tmpId > 0) {
					fId = tmpId;
				}
			}
		}
		
		// 国IDを取得
		int cId = tmpSortie.getSortie_country_id();
		if(fId > 0) {
			tmpSortie.setBattlefield_id(fId);
			final Context appContext = getApplicationContext();
			final CountryItem cItem = MasterItemManager.getCountryByBattleFieldId(appContext, fId);
			// If master data has no country for the battlefield, the country id already in
			// tmpSortie is kept.
			if(cItem != null) {
				cId = cItem.getItem_id();
			}
		} else {
			tmpSortie.setBattlefield_id(0);
			cId = 9;
		}
		return cId;
	}

	/**
	 * 他アクティビティからの帰り.(使わない）.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setup runs only on the first resume. Later resumes, such as returning from
		// CountryDetailActivity, keep the current view and selection.
		if (!isFirstSetEnd) {
			isFirstSetEnd = true;
			final Context appContext = getApplicationContext();
			isFieldSelected = playerManager.isBattlefieldSelected();
			// Evaluated before the battlefield id is resolved, so it reflects tmpSortie's initial
			// state; onFieldSelect evaluates it again when a field is tapped.
			setSubmitButton();

			// 国IDを取得
			final int cId = getSelectCountryId();
			tmpSortie.setSortie_country_id(cId);
			playerManager.setLastSelectCountryId(cId);
			// The screen opens directly at the battlefield level of the resolved country, and
			// selectedArea (e.g. area 2 for country 9) is where onFieldSelect(0) later goes back
			// to.
			hierarchyId = 3;
			
			// 背景の状態を整える
			selectedArea = cId < AREA_BY_COUNTRY_ID.length ? AREA_BY_COUNTRY_ID[cId] : 0;
			// Each background gets the visible or invisible init animation according to the kind;
			// a kind other than 1–3 starts no background animation.
			final int kind = CountryUtil.getCountryKind(cId);
			switch(kind){
			case 2:
				bgUra.startAnimation(initBackgroundVisible);
				bgNewJapan.startAnimation(initBackgroundInvisible);
				break;
			case 3:
				bgUra.startAnimation(initBackgroundInvisible);
				bgNewJapan.startAnimation(initBackgroundVisible);
				break;
			case 1:
				bgUra.startAnimation(initBackgroundInvisible);
				bgNewJapan.startAnimation(initBackgroundInvisible);
				break;
			}
			// Runs while btnSwitchField still has its layout visibility, so arrow images are set
			// only if it is already visible. setSwitchFieldButton below then hides both arrows,
			// because hierarchyId is 3.
			setSwitchFieldButtonImage(kind);
			mCurrentCountryKind = kind;
			
			// チュートリアル中
			if (!(userInfoManager.isTutorialFinished(appContext, 201))) {
				// Runs after getSelectCountryId, so during tutorial 201 battlefield 91 replaces
				// whatever was resolved, while the stored country id stays.
				tmpSortie.setBattlefield_id(91);
			}
			// 階層別に他の要素を準備する
			setSwitchFieldButton(hierarchyId);

			//チュートリアル
			final int tutorialId = TutorialUtil.getTutorialNum(appContext, getClass().getName());
			// A tutorial page opens over the screen; the event tray and the content are built behind it.
			if (tutorialId > 0) {
				showTutorial(tutorialId);
			}
			// イベントトレイの表示
			final Collection<EventFieldItem> eventCollection = MasterItemManager.getInformationEventfield(appContext);
			// When there are no events, the tray frame stays empty and fieldInfoTask stays null.
			if(eventCollection.size() > 0) {
				setEventTray(eventCollection);
			}
			// コンテンツの表示
			setCountryContent();
		}
	}
	
	/**
	 * 切替可能ボタンの結果に合わせて画像を変えます.
	 * 
	 * @param current_kind 現在の国種
	 */
	private void setSwitchFieldButtonImage(final int current_kind) {
		// The images mirror getNextMapKind: an arrow gets a resource only where a step would
		// change the kind, and a 0 resource hides that arrow. Example: kind 2 at level 1 shows
		// only the left arrow. The arrows are updated only while btnSwitchField is visible.
		final Context appContext = getApplicationContext();
		int btn_resid = 0;
		int arw_l_resid = 0;
		int arw_r_resid = 0;
		final int lv = mUnificationLevel;
		switch(current_kind) {
		case 2:
			btn_resid = R.drawable.button_newjp_c_ura;
			arw_l_resid = R.drawable.button_newjp_l_omote;
			if(lv >= 2) {
				arw_r_resid = R.drawable.button_newjp_r_new;
			}
			break;
		case 3:
			btn_resid = R.drawable.button_newjp_c_new;
			arw_l_resid = R.drawable.button_newjp_l_ura;
			break;
		default:
			btn_resid = R.drawable.button_newjp_c_omote;
			if(lv >= 1) {
				arw_r_resid = R.drawable.button_newjp_r_ura;
			}
			break;
		}		
		final Resources res = appContext.getResources();
		btnSwitchField.setImageBitmap(ImageCache.getBitmap(res, btn_resid));
		if(btnSwitchField.getVisibility() == View.VISIBLE) {
			setSwitchArrow(res, btnSwitchArrowL, arw_l_resid);
			setSwitchArrow(res, btnSwitchArrowR, arw_r_resid);
		}
	}
	
	/**
	 * 左右切替用ボタン画像を設定します.
	 * 
	 * @param res リソース
	 * @param btn ボタン
	 * @param resid リソースID
	 */
	private final void setSwitchArrow(final Resources res, final ImageButton btn, final int resid) {
		// A resource id of 0 hides the button and leaves its old image in place.
		int visibility = View.GONE;
		if(resid > 0) {
			btn.setImageBitmap(ImageCache.getBitmap(res, resid));
			visibility = View.VISIBLE;
		}
		
		btn.setVisibility(visibility);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * イベント表示トレイを設定.
	 * 
	 * @param eventCollection FieldItemの表示文字存在.
	 */
	private void setEventTray(Collection<EventFieldItem> eventCollection) {
		// The queue is set before the task's tray is attached to the frame and before the task
		// starts with argument 0.
		fieldInfoTask = new EventFieldInfoTask(this);
		fieldInfoTask.setQueue(eventCollection);
		eventTrayFrame = (LinearLayout) findViewById(R.id.event_info_frame);
		eventTrayFrame.addView(fieldInfoTask.getTray());
		fieldInfoTask.execute(new Integer[] { 0 });
		
	}
	
	@Override
	public void onCountorySelect(final int selectedCountry, final String clsName) {
		// Views identify themselves by class name, and the battlefield pattern is tested first.
		// Battlefield views go to onFieldSelect, and the three maps go to onMapSelect with an area
		// id. Anything else is treated as an area view reporting a country id, which is stored in
		// PlayerManager even if onCountrySelect rejects it.
		playButtonSe();
		if (clsName.matches(CLASS_BATTLE_FIELD_VIEW)) {
			onFieldSelect(selectedCountry);
		} else if (clsName.matches(CLASS_MAP) || clsName.matches(CLASS_URA_MAP)
				|| clsName.matches(CLASS_NEWJAP_MAP)) {
			onMapSelect(selectedCountry);
		} else {
			playerManager.setLastSelectCountryId(selectedCountry);
			onCountrySelect(selectedCountry);
			// Redraws even when the country was rejected, which rebuilds the same area view.
			setCountryContent();
		}
	}

	/**
	 * 出陣場選択コールバック.
	 * 
	 * @param id 選択されたフィールドID
	 */
	private void onFieldSelect(final int id) {
		// Id 0 leaves the battlefield view for its area: the restriction panels and the clear mark
		// are reset and hierarchy 2 is redrawn. If selectedArea is 0, as when the screen opened on
		// country 19, getAreaView falls back to the map.
		if (id == 0) {
			hierarchyId = 2;
			bindUpper.setVisibility(View.INVISIBLE);
			bindLower.setVisibility(View.INVISIBLE);
			clearImg.setSelected(false);
			setCountryContent();
		} else {
			// Any other id selects that battlefield without rebuilding the view. tmpSortie gets
			// the field and its owning country (0 if master data has none), submit is
			// re-evaluated, and the titles show the field.
			final Context appContext = getApplicationContext();
			isFieldSelected = true;
			CountryItem cItem = MasterItemManager.getCountryByBattleFieldId(appContext, id);
			final int countryId = cItem != null ? cItem.getItem_id() : 0;
			tmpSortie.setBattlefield_id(id);
			tmpSortie.setSortie_country_id(countryId);
			setSubmitButton();
			
			// 表示内容のセット
			String field = SortieUtil.getFieldTitle(appContext, id);
			String diff = SortieUtil.getDifficultyTitle(appContext, id);
			countryName.setText(field);
			crestName.setText("");
			difficultyMeter.setText(diff);
			showTutorialArrow(id);
		}
	}
	
	/**
	 * 分岐地図選択時.
	 * 
	 * @param id 地域ID
	 */
	private void onMapSelect(final int id) {
		// Id 0 changes nothing; any other id becomes the selected area, and the area view is shown
		// at hierarchy 2.
		if (id != 0) {
			hierarchyId = 2;
			selectedArea = id;
			setCountryContent();
		}
	}

	/**
	 * 戦国国選択時.
	 * 
	 * @param id  国ID
	 */
	private void onCountrySelect(final int id) {
		// Id 0 steps back to the map level. A country is accepted when it belongs to new Japan or
		// its difficulty does not exceed the player level, and a country missing from master data
		// counts as difficulty 0. Example: difficulty 5 at player level 3 is rejected and
		// hierarchyId is left unchanged.
		if (id == 0) {
			hierarchyId = 1;
		} else {
			final Context appContext = getApplicationContext();
			final CountryItem country = MasterItemManager.getCountry(appContext, id);
			final int difficulty = country != null ? country.getDifficulty() : 0;
			boolean isChooseable = CountryItem.isCountryUnderNewJapan(id) || difficulty <= playerManager.getPlayerLevel(); // 難しすぎない
			
			if(isChooseable) {
				// The master item id is preferred over the raw id when the lookup succeeded.
				final int i = (country != null ? country.getItem_id() : id);
				hierarchyId = 3;
				tmpSortie.setSortie_country_id(i);
				// Makes the next setTitle show this country's name and crest even while a
				// battlefield of another country is still selected.
				isCrestnameDisplay = true;
			}
		}
	}
	
	@Override
	public void onDetailSelect(final int fieldId, Object obj) {
		playButtonSe();
		// The battlefield is recorded before either branch, but isFieldSelected and the submit
		// button are not updated here. Before tutorial 34 is finished, dialog 39 is shown instead
		// of the detail screen; the empty onActivityResult ignores the result of request 1003.
		tmpSortie.setBattlefield_id(fieldId);
		if (!userInfoManager.isTutorialFinished(getApplicationContext(), 34)) {
			showDialog(39);
		} else {
			final Intent i = new Intent();
			i.putExtra("fieldId", fieldId);
			// REORDER_TO_FRONT brings an existing CountryDetailActivity to the front instead of
			// stacking a second one.
			i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			i.setClass(getApplicationContext(), CountryDetailActivity.class);
			startActivityForResult(i, 1003);
		}
	}
	
	@Override
	public void stageComplete(boolean isAllComplete) {
		// The selected state of the clear image marks that every stage is complete, and
		// onFieldSelect(0) resets it when leaving the battlefield view.
		clearImg.setSelected(isAllComplete);		
	}

	@Override
	public void showBind(int tag, int bindId, int bindValueMin, int bindValueMax, int enemyountryId) {// 拘束条件
		// A bindId below 1 forces case 3, which hides both panels. Otherwise tag 1 uses the upper
		// panel, tag 2 the lower one, and any other tag hides both. The text is fetched before the
		// branch, even when it is not shown.
		int bindNo = tag;
		if (bindId < 1) {
			bindNo = 3;
		}
		String text = bindManager.getBindText(getApplicationContext(), bindId, bindValueMin, bindValueMax, enemyountryId);
		switch(bindNo) {
		case 1:
			bindUpper.setVisibility(View.VISIBLE);
			bindTextUpper.setText(text);
			bindLower.setVisibility(View.INVISIBLE);
			bindTextLower.setText("");
			break;
		case 2:
			bindUpper.setVisibility(View.INVISIBLE);
			bindTextUpper.setText("");
			bindLower.setVisibility(View.VISIBLE);
			bindTextLower.setText(text);
			break;
		default:
			bindUpper.setVisibility(View.INVISIBLE);
			bindTextUpper.setText("");
			bindLower.setVisibility(View.INVISIBLE);
			bindTextLower.setText("");
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
				
		// Only back-key presses are intercepted, and only until tutorial 201 is finished.
		// Returning true consumes the event so the activity stays open; otherwise the event goes
		// to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:{
				final Context appContext = getApplicationContext();
				if (!(userInfoManager.isTutorialFinished(appContext, 201))) {
					// キャンセル不可
					showDialog(48);
					return true;
				}}
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// The map of the new kind is built and faded in when the map fade-out ends. btnSwitchField
		// stays disabled here and is re-enabled when a background animation ends.
		if ( animation == mapFadeOutAnim ){
			switchMapView();
			mCurrentView.startAnimation(mapFadeInAnim);
		}else{
			btnSwitchField.setEnabled(true);
		}
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// Runs for every animation that has this listener, so the center button stays disabled
		// while a switch is under way and taps on it cannot start overlapping fades.
		btnSwitchField.setEnabled(false);
		
	}
	
	/**
	 * Copies the current hierarchy, area, country and the given battlefield id into the shared
	 * params, and lets TutorialUtil place the arrows held in holder.
	 */
	private void showTutorialArrow(final int selectedId) {
		//内容が変わったタイミングでチュートリアル矢印
		params.hierarchy = hierarchyId;
		params.area = selectedArea;
		params.country = tmpSortie.getSortie_country_id();
		params.battlefield = selectedId;
		TutorialUtil.setTutorialArrowOnSelectField(getApplicationContext(), holder, params);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only setEventTray looks the frame up again, and it runs only on the first resume.
		eventTrayFrame = null;
	}
	
	@Override
	protected void onDestroy() {
		// Drops the references to views, animations and the working selection; holder.release
		// clears the tutorial arrow views.
		super.onDestroy();
		
		fadeInAnim = null;
		fadeOutAnim = null;
		mapFadeInAnim = null;
		mapFadeOutAnim = null;
		
		initBackgroundVisible = null;
		initBackgroundInvisible = null;
		
		viewContainer = null;
		mCurrentView = null;
		bgUra = null;
		bgNewJapan = null;
		submit = null;
		cancel = null;
		submitText = null;
		crestName = null;
		countryName = null;
		difficultyMeter = null;
		bonusRightImg = null;
		bonusLeftImg = null;
		clearImg = null;
		
		btnSwitchField = null;
		btnSwitchArrowL = null;
		btnSwitchArrowR = null;
		
		eventTrayFrame = null;
		fieldInfoTask = null;
		bindUpper = null;
		bindLower = null;
		bindTextUpper = null;
		bindTextLower = null;
		tmpSortie = null;
		
		holder.release();
	}
	
	/**
	 * メモリ不足.(使わない）.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
	/**
	 * チュートリアルビューのホルダークラス.
	 */
	public static class CountryArrowHolder {
		
		/**
		 * 矢印レイアウト.
		 */
		public LinearLayout arrowLayout;
		
		/**
		 * 矢印レイアウト.
		 */
		public LinearLayout arrowLayout2;
		
		/**
		 * 矢印.
		 */
		public ImageView arrow1;
		
		/**
		 * 矢印.
		 */
		public ImageView arrow2;
		
		/**
		 * 矢印.
		 */
		public ImageView arrow3;
		
		/**
		 * 開放処理.
		 */
		public void release(){
			// Called from onDestroy so the holder no longer refers to the layout views or to the
			// arrows created in onCreate.
			arrowLayout = null;
			arrowLayout2 = null;
			arrow1 = null;
			arrow2 = null;
			arrow3 = null;		
		}
	};
	
	/**
	 * チュートリアル矢印表示用のパラメータ.
	 */
	public static class ArrowParams {

		/**
		 * 階層.
		 */
		public int hierarchy = 0;

		/**
		 * 地域.
		 */
		public int area = 0;

		/**
		 * 国.
		 */
		public int country = 0;

		/**
		 * 戦場.
		 */
		public int battlefield = 0;
	}
}
