/*
 * Hosts the app's root screen: it shows the login fragment first, then builds a tab bar with one
 * indicator per tab ID and swaps the matching tab fragment into R.id.realtabcontent. Login and
 * tutorial callbacks from the fragments call setupTabs and then selectTab. selectTab marks the
 * chosen indicator and runs onTabChanged, which clears the back stack, drops the login fragment,
 * attaches or creates the chosen tab's fragment and detaches the others. updateTabs combines the
 * tutorial tab limit with the enabled flag sent by the lottery tab to decide which indicators can
 * be pressed. The back key checks the same tutorial limit and the fragment back stack before
 * falling through to the base class.
 */
package jp.zalvilio.sengoku.tenkatrigger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.MyFragmentBase;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.main.BattleTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.EtcTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.FragmentConsts;
import jp.zalvilio.sengoku.tenkatrigger.main.LoginFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.LotTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.ReportTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.main.SortieTabFragment;
import jp.zalvilio.sengoku.tenkatrigger.tutorial.TutorialUtil;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;

/**
 * メイン画面.
 * 最初にログイン画面を表示し、ログイン後は5つのタブ(軍団編成、戦況報告、オンライン対戦、武将くじ、その他)の画面を
 * R.id.realtabcontent に切り替えて表示する。
 */
public class MainActivity extends MyActivityBase implements
		MyFragmentBase.FragmentBaseListener,
		LoginFragment.OnLoginTabChangeListener,
		SortieTabFragment.OnSortieTabChangeListener,
		ReportTabFragment.OnReportTabChangeListener,
		TutorialUtil.TutorialListener,
		LotTabFragment.OnLotTabChangeListener,
		LotTabFragment.TabEnabledListener {

	private static final String TAG = "MainActivity";

	/** タブタグ(タブIDの順、0番目はタブIDがないため空) */
	private static final String TAB_TAG[] = {
		null,
		FragmentConsts.TAG_TAB_SORTIE,
		FragmentConsts.TAG_TAB_REPORT,
		FragmentConsts.TAG_TAB_BATTLE,
		FragmentConsts.TAG_TAB_LOT,
		FragmentConsts.TAG_TAB_ETC
	};

	/** タブバー(タブIDの順にタブを並べる) */
	private LinearLayout mTabBar;

	/** 表示中のFragmentのタグ(下位階層の画面ではnull) */
	private String mFragmentTag;

	/** チュートリアル中に選択できるタブID(-1は制限なし) */
	private int mTutorialTab = -1;

	/** タブの選択可否(武将くじタブの課金確認中はfalse) */
	private boolean mTabEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TTGPUtility.DebugLog(TAG, "onCreate");

		// ルート画面、ログイン画面
		isRootActivity = true;
		isLoginActivity = true;

		// 画像キャッシュと保存先(リソースのダウンロード先)の初期化
		ImageCache.initialize(getApplicationContext());

		// The tab bar starts empty and hidden; setupTabs later fills it and makes it visible.
		setContentView(R.layout.fragment_tabs);

		mTabBar = (LinearLayout) findViewById(android.R.id.tabs);
		// ログインまではタブを出さない
		mTabBar.setVisibility(View.GONE);

		// A null bundle means a fresh start, so the login fragment is added. On recreation the
		// FragmentManager restores fragments by itself, so adding the login fragment again would
		// duplicate it. Indicator views added in code are not restored, so they are rebuilt when
		// login already finished. A surviving login fragment means login never finished, and the
		// bar stays hidden.
		if (savedInstanceState == null) {
			// ログイン画面
			getSupportFragmentManager().beginTransaction()
					.add(R.id.realtabcontent, new LoginFragment(), FragmentConsts.TAG_TAB_LOGIN)
					.commit();
		} else if (getSupportFragmentManager().findFragmentByTag(FragmentConsts.TAG_TAB_LOGIN) == null) {
			// ログイン後に再生成された場合はタブを作り直す(タブの画面は復元される)
			setupTabs();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// ゲーム終了でBGMを止める
		SoundManager.getInstance().release();
	}

	/**
	 * ログイン画面の広告(バナー)レイアウト
	 */
	public LinearLayout getAdLayout() {
		return (LinearLayout) findViewById(R.id.spacer);
	}

	/**
	 * タブを作る
	 */
	private void setupTabs() {
		final LayoutInflater inflater = getLayoutInflater();
		// Indicators are added in tab ID order from TAB_SORIE_ID, so getTabView can map a tab ID
		// to a child index. TAB_ICON_ID and TAB_TITLE_STR are indexed by the same ID.
		for (int id = FragmentConsts.TAB_SORIE_ID; id <= FragmentConsts.TAB_ETC_ID; id++) {
			// attachToRoot is false because the view is added below with its own weighted layout
			// params.
			final View indicator = inflater.inflate(R.layout.tab_item_h, mTabBar, false);
			((ImageView) indicator.findViewById(R.id.tab_item_icon)).setImageResource(FragmentConsts.TAB_ICON_ID[id]);
			((TextView) indicator.findViewById(R.id.tab_item_text)).setText(FragmentConsts.TAB_TITLE_STR[id]);
			indicator.findViewById(R.id.tabBadge).setVisibility(View.GONE);

			// The loop variable is copied into a final local so the anonymous click listener can
			// capture it.
			final int tabId = id;
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(tabId);
				}
			});
			// Width 0 with weight 1 gives every indicator an equal share of the bar's width.
			mTabBar.addView(indicator, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		}
		mTabBar.setVisibility(View.VISIBLE);
	}

	/**
	 * タブを選択する
	 * @param tabId FragmentConsts.TAB_*_ID
	 */
	private void selectTab(int tabId) {
		// Only the indicator whose ID equals tabId ends up selected; all the others are cleared.
		for (int id = FragmentConsts.TAB_SORIE_ID; id <= FragmentConsts.TAB_ETC_ID; id++) {
			getTabView(id).setSelected(id == tabId);
		}
		onTabChanged(TAB_TAG[tabId]);
	}

	/**
	 * タブ切り替え：下位階層の画面を閉じ、選択したタブの画面を表示する
	 */
	private void onTabChanged(String tabId) {
		TTGPUtility.DebugLog(TAG, "onTabChanged : " + tabId);
		final FragmentManager fm = getSupportFragmentManager();
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so a sub screen opened
		// inside the previous tab does not stay on top of the new tab.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		final FragmentTransaction ft = fm.beginTransaction();
		// The login fragment is only found on the first tab change after login; on later calls the
		// lookup returns null and nothing is removed.
		final Fragment login = fm.findFragmentByTag(FragmentConsts.TAG_TAB_LOGIN);
		if (login != null) {
			ft.remove(login);
		}
		// Other tabs' fragments are detached rather than removed, so their instances stay in the
		// FragmentManager and switching back only reattaches them. A tab's fragment is created
		// under its tag on its first visit only.
		for (int id = FragmentConsts.TAB_SORIE_ID; id <= FragmentConsts.TAB_ETC_ID; id++) {
			final Fragment fragment = fm.findFragmentByTag(TAB_TAG[id]);
			if (TAB_TAG[id].equals(tabId)) {
				if (fragment == null) {
					ft.add(R.id.realtabcontent, createTabFragment(id), tabId);
				} else {
					ft.attach(fragment);
				}
			} else if (fragment != null && !fragment.isDetached()) {
				ft.detach(fragment);
			}
		}
		ft.commit();

		// The lottery badge is cleared only when the lottery tab itself is opened; switching to
		// other tabs leaves it showing.
		if (FragmentConsts.TAG_TAB_LOT.equals(tabId)) {
			// 武将くじを見たので、今回のくじIDを前回分として保存し、新着表示を消す
			UserInformationManager.getInstance().editNewLotIdPreference(getApplicationContext());
			getTabView(FragmentConsts.TAB_LOT_ID).findViewById(R.id.tabBadge).setVisibility(View.GONE);
		}
	}

	private Fragment createTabFragment(int tabId) {
		// The default branch covers TAB_SORIE_ID and also any ID that matches no case.
		switch (tabId) {
		case FragmentConsts.TAB_REPORT_ID:
			return new ReportTabFragment();
		case FragmentConsts.TAB_BATTLE_ID:
			return new BattleTabFragment();
		case FragmentConsts.TAB_LOT_ID:
			return new LotTabFragment();
		case FragmentConsts.TAB_ETC_ID:
			return new EtcTabFragment();
		default:
			return new SortieTabFragment();
		}
	}

	private View getTabView(int tabId) {
		// Child index is the tab ID minus one. This matches setupTabs only because the first tab
		// ID is the one stored at index 1 of TAB_TAG.
		return mTabBar.getChildAt(tabId - 1);
	}

	/**
	 * タブの選択可否を反映する
	 */
	private void updateTabs() {
		for (int i = 0; i < mTabBar.getChildCount(); i++) {
			// A limit of zero or below enables every indicator; a positive limit enables only
			// child limit-1. For example, with mTutorialTab 2 only child 1 is enabled. mTabEnabled
			// false disables all indicators regardless of the limit.
			mTabBar.getChildAt(i).setEnabled(mTabEnabled && (mTutorialTab <= 0 || mTutorialTab == i + 1));
		}
	}

	/**
	 * バックキー：下位階層なら前の画面へ戻る。タブのルート画面ではゲーム終了の確認を出す(チュートリアル中は専用の確認)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event is handled here; the key-up event still goes to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The tutorial check comes first, so during a tutorial the back key never pops the
			// back stack and always asks about quitting.
			if (mTutorialTab > 0) {
				showDialog(FragmentConsts.FINISH_APP_IN_TUTORIAL_ID);
				return true;
			}
			if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				getSupportFragmentManager().popBackStack();
				return true;
			}
		}
		// MyActivityBase が FINISH_APP_ID を表示する
		return super.dispatchKeyEvent(event);
	}

	// ------------------------------------------------------------
	// MyFragmentBase.FragmentBaseListener
	// ------------------------------------------------------------
	@Override
	public void setTag(String str) {
		mFragmentTag = str;
		TTGPUtility.DebugLog(TAG, "setTag : " + mFragmentTag);
	}

	@Override
	public void setIsDialogOpen(boolean is_open) {
		isDialogOpen = is_open;
	}

	// ------------------------------------------------------------
	// LoginFragment.OnLoginTabChangeListener
	// ------------------------------------------------------------
	@Override
	public void onLogin(int newLotCount) {
		TTGPUtility.DebugLog(TAG, "onLogin newLotCount : " + newLotCount);
		// setupTabs has to run before the badge lookup and selectTab, because both read the tab
		// bar's child views.
		setupTabs();

		// 新しい武将くじがあれば武将くじタブに件数を出す
		if (newLotCount > 0) {
			// The badge text is the raw count from the login result; a count of zero or below
			// leaves the badge hidden.
			final TextView badge = (TextView) getTabView(FragmentConsts.TAB_LOT_ID).findViewById(R.id.tabBadge);
			badge.setText(String.valueOf(newLotCount));
			badge.setVisibility(View.VISIBLE);
		}

		// ゲーム開始～武将くじのチュートリアルが残っていれば武将くじタブから始める
		if (TutorialUtil.getTutorialNum(getApplicationContext(), LotTabFragment.class.getName()) >= 0) {
			// A tutorial number of zero or more is treated as unfinished and opens the lottery
			// tab; a negative number opens the sortie tab.
			selectTab(FragmentConsts.TAB_LOT_ID);
		} else {
			selectTab(FragmentConsts.TAB_SORIE_ID);
		}
	}

	@Override
	public void onTutorialLogin(int tabState) {
		TTGPUtility.DebugLog(TAG, "onTutorialLogin tabState : " + tabState);
		// The order matters: indicators must exist before setTutorialTabs runs updateTabs over
		// them. tabState serves both as the only selectable tab and as the tab that is opened.
		setupTabs();
		setTutorialTabs(tabState);
		selectTab(tabState);
	}

	// ------------------------------------------------------------
	// TutorialUtil.TutorialListener
	// ------------------------------------------------------------
	/**
	 * チュートリアル中に選択できるタブを設定する
	 * @param num タブID(-1は制限なし)
	 */
	@Override
	public void setTutorialTabs(int num) {
		TTGPUtility.DebugLog(TAG, "setTutorialTabs : " + num);
		// Any value of zero or below lifts the limit in updateTabs. A positive value also makes
		// the back key show the tutorial quit dialog.
		mTutorialTab = num;
		updateTabs();
	}

	// ------------------------------------------------------------
	// SortieTabFragment.OnSortieTabChangeListener
	// ------------------------------------------------------------
	@Override
	public void onSortie() {
		// 出撃したので戦況報告へ
		selectTab(FragmentConsts.TAB_REPORT_ID);
	}

	// ------------------------------------------------------------
	// ReportTabFragment.OnReportTabChangeListener
	// ------------------------------------------------------------
	@Override
	public void onFakeSortieFinish() {
		// チュートリアルの出撃が終わったので、次は軍団編成
		setTutorialTabs(FragmentConsts.TAB_SORIE_ID);
	}

	@Override
	public void onReportFirstTutorial() {
	}

	@Override
	public void onReportTutorialFinish() {
	}

	// ------------------------------------------------------------
	// LotTabFragment.OnLotTabChangeListener, TabEnabledListener
	// ------------------------------------------------------------
	@Override
	public void onLotTutorialFinish() {
		// 武将くじのチュートリアルが終わったので、次は軍団編成
		setTutorialTabs(FragmentConsts.TAB_SORIE_ID);
	}

	@Override
	public void onLotTutorialStill() {
		// Limits selection to the lottery tab again while its tutorial is not finished.
		setTutorialTabs(FragmentConsts.TAB_LOT_ID);
	}

	@Override
	public void setTabEnabled(boolean flag) {
		// The flag is combined with the tutorial limit, so setting it back to true restores the
		// tutorial restriction rather than enabling every tab.
		mTabEnabled = flag;
		updateTabs();
	}
}
