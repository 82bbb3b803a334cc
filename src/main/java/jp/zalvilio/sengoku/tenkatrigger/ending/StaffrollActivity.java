/*
 * Plays an end-of-game credits roll that turns the player's stored battle record into a long
 * column of rows followed by the development staff list, then scrolls it automatically. The mode
 * extra picks one of two layouts. In MODE_OMOTE the rows are built top-down and scrolled downward
 * from the top. In MODE_URA the same kinds of rows are built in reverse order and scrolled upward
 * from near the bottom. The first window focus sizes the rows from the screen width and starts the
 * REST loads; their completion builds StaffrollItem rows, inflates one view per row into
 * innerLayout and starts a Timer that posts scroll steps to the UI thread. The tally counters,
 * innerLayoutHeight and scrollPosition are shared by the build, layout and scroll steps, so each
 * of those steps depends on the one before it.
 */
package jp.zalvilio.sengoku.tenkatrigger.ending;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.MyActivityBase;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManager;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.RestManagerCallback;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerRecordBackOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadPlayerRecordOperation;
import jp.zalvilio.sengoku.tenkatrigger.database.loadmanager.operation.LoadUserInfoOperation;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecord;
import jp.zalvilio.sengoku.tenkatrigger.model.PlayerRecordValue;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultField;
import jp.zalvilio.sengoku.tenkatrigger.player.PlayerManager;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.user.data.UserInformationRoot;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * Registers itself both as the click listener for the close and try-next controls and as the touch
 * listener of the ScrollView, so one instance handles every user input on this screen.
 */
public class StaffrollActivity extends MyActivityBase implements View.OnClickListener, View.OnTouchListener
{

    static final private String TAG = "StaffrollActivity";

    /**
     * Values read from the "mode" intent extra; each one selects which record is loaded, how the
     * row list is ordered and which way the roll scrolls.
     */
    private final static int MODE_OMOTE = 1;
    private final static int MODE_URA = 2;

    /**
     * Stays 0 when the intent carries no "mode" key, and then no branch of the mode switches below
     * matches.
     */
    private int mode = 0;

    private final static String TITLE_COMPOSITION = "~ 継承 ~";
    private final static String TITLE_MEMORY_OF_UNIFICATION = "~ 制覇の全記録 ~";
    private final static String TITLE_LOAD_TO_UNIFICATION = "~ 天下統一への道のり ~";
    private final static String TITLE_EVALUATION = "~ 総合評価 ~";
    private final static String TITLE_DEV = "Sengoku Tenkatrigger\nAndroid Version Staff";
    private final static String TITLE_URA_DEV = "Android Version Staff\nSengoku Tenkatrigger";
    private final static String TITLE_BEST_COMMANDER = "~ 出陣武将ベスト３ ~";

    /**
     * The row at index 2 is formatted as a percentage: setView detects it by comparing its name
     * with this element.
     */
    private final static String[] COMPOSIT_TITLE = { "継承回数", "継承成功回数", "継承成功率" };

    /**
     * Indexes 0 to 6 are the sortie, win, wipe-out, retreat, S, A and B count rows, in the order
     * setOmoteData adds them; setUraData adds them in the reverse order.
     */
    private final static String[] SORTIE_RESULT_TITLE = { "出陣回数", "制覇回数", "全滅回数", "撤退回数", "評価S獲得回数", "評価A獲得回数", "評価B獲得回数" };

    private final static String MUTSU_DEWA = "陸奥・出羽";
    private final static String KAWACHI = "河内";
    private final static String YAMASHIRO = "山城";
    private final static String MIKAWA = "三河";
    private final static String ECHIZEN = "越前";
    private final static String OUMI = "近江";
    private final static String ECHIGO = "越後";
    private final static String OWARI_MINO = "尾張・美濃";
    private final static String SETTSU_BIZEN = "摂津・備前";
    private final static String TOSA_NANKAI = "土佐・南海";
    private final static String KII_YAMATO = "紀伊・大和";
    private final static String UENO_MUSASHI = "上野・武蔵";
    private final static String SURUGA = "駿河";
    private final static String BUZEN_BUNGO = "豊前・豊後";
    private final static String HIZEN_HIGO = "肥前・肥後";
    private final static String SATSUMA = "薩摩";
    private final static String AKI_SANYO = "安芸・山陽";
    private final static String SHINANO_KAI = "信濃・甲斐";

    private final static String URA_MUTSU_DEWA = "裏陸奥・裏出羽";
    private final static String URA_KAWACHI = "裏河内";
    private final static String URA_YAMASHIRO = "裏山城";
    private final static String URA_MIKAWA = "裏三河";
    private final static String URA_ECHIZEN = "裏越前";
    private final static String URA_OUMI = "裏近江";
    private final static String URA_ECHIGO = "裏越後";
    private final static String URA_OWARI_MINO = "裏尾張・裏美濃";
    private final static String URA_SETTSU_BIZEN = "裏摂津・裏備前";
    private final static String URA_TOSA_NANKAI = "裏土佐・裏南海";
    private final static String URA_KII_YAMATO = "裏紀伊・裏大和";
    private final static String URA_UENO_MUSASHI = "裏上野・裏武蔵";
    private final static String URA_SURUGA = "裏駿河";
    private final static String URA_BUZEN_BUNGO = "裏豊前・裏豊後";
    private final static String URA_HIZEN_HIGO = "裏肥前・裏肥後";
    private final static String URA_SATSUMA = "裏薩摩";
    private final static String URA_AKI_SANYO = "裏安芸・裏山陽";
    private final static String URA_SHINANO_KAI = "裏信濃・裏甲斐";

    private final static int MUTSU_DEWA_START = 10;
    private final static int UENO_MUSASHI_START = 30;
    private final static int SURUGA_START = 40;
    private final static int SHINANO_KAI_START = 50;
    private final static int ECHIZEN_START = 60;
    private final static int OUMI_START = 70;
    private final static int MIKAWA_START = 80;
    private final static int OWARI_MINO_START = 90;
    private final static int YAMASHIRO_START = 100;
    private final static int KAWACHI_START = 110;
    private final static int KII_YAMATO_START = 120;
    private final static int SETTSU_BIZEN_START = 130;
    private final static int TOSA_NANKAI_START = 150;
    private final static int BUZEN_BUNGO_START = 160;
    private final static int HIZEN_HIGO_START = 170;
    private final static int SATSUMA_START = 180;
    private final static int AKI_SANYO_START = 140;

    private final static int ECHIGO_START = 20;

    private final static int URA_SHINANO_KAI_START = 200;
    private final static int URA_ECHIGO_START = 210;
    private final static int URA_MIKAWA_START = 220;
    private final static int URA_SATSUMA_START = 240;
    private final static int URA_TOSA_NANKAI_START = 250;
    private final static int URA_AKI_SANYO_START = 230;
    private final static int URA_MUTSU_DEWA_START = 260;
    private final static int URA_UENO_MUSASHI_START = 270;
    private final static int URA_SURUGA_START = 300;
    private final static int URA_KII_YAMATO_START = 310;
    private final static int URA_SETTSU_BIZEN_START = 320;
    private final static int URA_OUMI_START = 330;
    private final static int URA_ECHIZEN_START = 340;
    private final static int URA_KAWACHI_START = 350;
    private final static int URA_YAMASHIRO_START = 360;
    private final static int URA_OWARI_MINO_START = 370;
    private final static int URA_BUZEN_BUNGO_START = 280;
    private final static int URA_HIZEN_HIGO_START = 290;

    private final static String TITLE_DEVELOPMENT_DIVISION = "Development Division";
    /**
     * Each entry becomes one COLUMN_TYPE_DIVISION row. An empty string becomes a half-height gap
     * between groups.
     */
    private final static String[] DEV_STAFF_NAME =
    {
        "- Executive Producer -", "Staff Member 1", "",
        "- Producer / Director / Planner -", "Staff Member 2", "",
        "- Production Manager -", "Staff Member 3", "",
        "- Client Programmer -", "Staff Member 4", "Staff Member 5", "",
        "- Server Programmer -", "Staff Member 6", "Staff Member 7", "Staff Member 8", "Staff Member 9", "",
        "- Designer -", "Staff Member 10", "Staff Member 11", "",
        "- Character Illust -", "Staff Member 12", "Staff Member 13", "",
        "- Special Thanks -", "Staff Member 14", "Staff Member 15",
		"Staff Member 16", "Staff Member 17", "Staff Member 18",
		"Staff Member 19", "Staff Member 20", "Staff Member 21", "Staff Member 22",
		"Staff Member 23", "Staff Member 24", "Staff Member 25",
		"Staff Member 26", "Staff Member 27", "Staff Member 28"
    };

    /**
     * Describes one country block: the heading text, the country id stored on its heading row, and
     * the first of the ten field ids searched for that country's results.
     */
    private static class FieldRecordItem
    {
        private final String name;
        private final int countryId;
        private final int fieldIdStart;

        public FieldRecordItem(String name, int countryId, int fieldIdStart)
        {
            this.name = name;
            this.countryId = countryId;
            this.fieldIdStart = fieldIdStart;
        }
    }

    /**
     * The table's order is the order of the country blocks down the roll. In every entry
     * fieldIdStart is countryId times 10, so country 9 owns field ids 90 to 99.
     */
    private final static FieldRecordItem[] FIELD_RECORD_OMOTE_TBL =
    {
        new FieldRecordItem(OWARI_MINO, 9, 90),
        new FieldRecordItem(YAMASHIRO, 10, 100),
        new FieldRecordItem(KAWACHI, 11, 110),
        new FieldRecordItem(ECHIZEN, 6, 60),
        new FieldRecordItem(OUMI, 7, 70),
        new FieldRecordItem(SETTSU_BIZEN, 13, 130),
        new FieldRecordItem(SURUGA, 4, 40),
        new FieldRecordItem(KII_YAMATO, 12, 120),
        new FieldRecordItem(HIZEN_HIGO, 17, 170),
        new FieldRecordItem(BUZEN_BUNGO, 16, 160),
        new FieldRecordItem(MUTSU_DEWA, 1, 10),
        new FieldRecordItem(TOSA_NANKAI, 15, 150),
        new FieldRecordItem(UENO_MUSASHI, 3, 30),
        new FieldRecordItem(SATSUMA, 18, 180),
        new FieldRecordItem(MIKAWA, 8, 80),
        new FieldRecordItem(AKI_SANYO, 14, 140),
        new FieldRecordItem(ECHIGO, 2, 20),
        new FieldRecordItem(SHINANO_KAI, 5, 50)
    };

    /**
     * Listed from country 37 down to 20. Because the reverse-mode roll is read from bottom to top,
     * the viewer meets these blocks from country 20 upward. The ids cover 200 to 379, which is the
     * range setUraData tallies.
     */
    private final static FieldRecordItem[] FIELD_RECORD_URA_TBL =
    {
        new FieldRecordItem(URA_OWARI_MINO, 37, 370),
        new FieldRecordItem(URA_YAMASHIRO, 36, 360),
        new FieldRecordItem(URA_KAWACHI, 35, 350),
        new FieldRecordItem(URA_ECHIZEN, 34, 340),
        new FieldRecordItem(URA_OUMI, 33, 330),
        new FieldRecordItem(URA_SETTSU_BIZEN, 32, 320),
        new FieldRecordItem(URA_KII_YAMATO, 31, 310),
        new FieldRecordItem(URA_SURUGA, 30, 300),
        new FieldRecordItem(URA_HIZEN_HIGO, 29, 290),
        new FieldRecordItem(URA_BUZEN_BUNGO, 28, 280),
        new FieldRecordItem(URA_UENO_MUSASHI, 27, 270),
        new FieldRecordItem(URA_MUTSU_DEWA, 26, 260),
        new FieldRecordItem(URA_TOSA_NANKAI, 25, 250),
        new FieldRecordItem(URA_SATSUMA, 24, 240),
        new FieldRecordItem(URA_AKI_SANYO, 23, 230),
        new FieldRecordItem(URA_MIKAWA, 22, 220),
        new FieldRecordItem(URA_ECHIGO, 21, 210),
        new FieldRecordItem(URA_SHINANO_KAI, 20, 200)
    };

    /**
     * Row kinds stored in StaffrollItem; setView chooses the layout, the text and the minimum
     * height for a row from its kind.
     */
    private final static int COLUMN_TYPE_SPACER = 0;
    private final static int COLUMN_TYPE_TITLE = 1;
    private final static int COLUMN_TYPE_FIELD_NAME = 2;
    private final static int COLUMN_TYPE_FIELD_RESULT = 3;
    private final static int COLUMN_TYPE_EVENT = 4;
    private final static int COLUMN_TYPE_CHARACTER = 5;
    private final static int COLUMN_TYPE_COMPOSIT = 6;
    private final static int COLUMN_TYPE_TOTAL_RESULT = 7;
    private final static int COLUMN_TYPE_DIVISION = 8;

    /**
     * Blank rows at each end of the list. At a 720 px width each spacer is 60 px high, so each end
     * gets 1080 px of empty lead-in or run-out.
     */
    private final static int TOP_SPACER_COUNT = 18;
    private final static int BOTTOM_SPACER_COUNT = 18;
    /**
     * Used twice: as the number of field ids scanned per country, and as the number of spacer
     * heights kept back from the bottom when the scroll limit is computed.
     */
    private final static int UPPER_COUNT = 10;

    /**
     * Animation states for the running character. switchGAnim compares them with currentAnim so
     * that a drawable is swapped only when the state changes.
     */
    private final static int GANIM_RUN = 1;
    private final static int GANIM_TIRED = 2;
    private final static int GANIM_FINISH = 3;
    private final static int GANIM_RUN_FAST = 4;
    private final static int GANIM_TIRED_FAST = 5;

    /**
     * Pixels moved per timer tick. With the 10 ms period this gives about 100 px/s normally and
     * 500 px/s while the scroll view is held down.
     */
    private final static int SCROLL_SPEED = 1;
    private final static int SCROLL_SKIP_SPEED = 5;

    private final static int[] RESULT_ICON_ID;

    static
    {
        // Indexed directly by a field's result value. Only 2, 3 and 4 (B, A, S) are assigned;
        // indexes 0 and 1 keep Java's default of 0.
        RESULT_ICON_ID = new int[5];
        RESULT_ICON_ID[2] = R.drawable.ic_map_rank_b;
        RESULT_ICON_ID[3] = R.drawable.ic_map_rank_a;
        RESULT_ICON_ID[4] = R.drawable.ic_map_rank_s;
    }

    private final static int[] TOTAL_RESULT_ICON_ID;

    static
    {
        // Indexed by the total result; values 1 to 4 map to the C to S overall rank icons, and
        // index 0 keeps the default 0.
        TOTAL_RESULT_ICON_ID = new int[5];
        TOTAL_RESULT_ICON_ID[1] = R.drawable.ic_rank_c;
        TOTAL_RESULT_ICON_ID[2] = R.drawable.ic_rank_b;
        TOTAL_RESULT_ICON_ID[3] = R.drawable.ic_rank_a;
        TOTAL_RESULT_ICON_ID[4] = R.drawable.ic_rank_s;
    }

    private LayoutInflater inflater;
    private LinearLayout innerLayout;
    private ScrollView sv;
    /**
     * Holds the record of whichever mode is being built, as fetched from PlayerManager at the
     * start of setOmoteData or setUraData.
     */
    private PlayerRecordValue recordValue;

    private ImageView ganiView;
    private AnimationDrawable ganiDrawable;
    private PixelAssignedTextView playerName, uraPlayerName, nextText;
    private Button tryNextBtn;
    /**
     * Master lookups keyed by field id and character id. onCreate replaces these initial empty
     * arrays. setView uses them to resolve the names of field result rows and character rows.
     */
    private SparseArray<BattleFieldItem> fieldDic = new SparseArray<BattleFieldItem>();
    private SparseArray<CharacterItem> charaDic = new SparseArray<CharacterItem>();

    /**
     * Row heights in pixels derived from the content width in onWindowFocusChanged; they must be
     * set before setView runs, because setView both assigns them and adds them up.
     */
    private int totalHeight = 0;
    private int countryHeight = 0;
    private int divisionHeight = 0;
    private int spacerHeight = 0;
    private int titleHeight = 0;
    /**
     * The scroll offset in pixels driven by the timer. It starts at 0 in forward mode and near the
     * content bottom in reverse mode, and moves by the current speed on each tick.
     */
    private int scrollPosition = 0;
    private int currentAnim = 0;

    /**
     * Running tallies of S/A/B results and of win, wipe-out and retreat counts. They are filled
     * while the list is built, and are never reset because the list is built only once.
     */
    private int sCnt = 0;
    private int aCnt = 0;
    private int bCnt = 0;
    /**
     * Always computed as win plus wipe-out plus retreat, and only after every field has been
     * tallied.
     */
    private int sortieCnt = 0;
    private int winCnt = 0;
    private int loseCnt = 0;
    private int retreatCnt = 0;

    /**
     * Process-wide singletons: the REST queue runner, and the stores that the load callbacks fill
     * and the row builders read.
     */
    private final RestManager restManager = RestManager.getInstance();
    private final PlayerManager playerManager = PlayerManager.getInstance();
    private final UserInformationManager userInfoManager = UserInformationManager.getInstance();

    /**
     * The sum of the minimum heights given to every row in setView. It sets where the reverse roll
     * starts and where the forward roll stops, and getPosition divides it into fifths.
     */
    private int innerLayoutHeight = 0;
    /**
     * Guards loadData so that repeated focus changes do not queue and run the loads again or
     * append a second set of rows.
     */
    private boolean isLoadStart = false;

    /**
     * Created when the activity is constructed on the main thread, so the runnables posted from
     * the Timer thread touch the views on the UI thread.
     */
    final private Handler mHandler = new Handler();
    /**
     * Null whenever no timer is running. startScrollTimer creates one only when it is null, and
     * pauseScrollTask cancels it and sets it back to null.
     */
    private Timer mTimer;
    /**
     * True while a finger is down on the scroll view. The next tick then uses the skip speed and
     * the fast animations.
     */
    private boolean isTouch = false;
    /**
     * isScrollStart becomes true once the roll has begun; isScrollPause marks that onPause stopped
     * the timer, so onResume restarts it only after a real pause.
     */
    private boolean isScrollStart;
    private boolean isScrollPause;

    /**
     * Rows in display order from top to bottom. Each entry is a clone of the scratch item, so
     * later clear calls on the scratch item do not change entries already stored.
     */
    private final List<StaffrollItem> list = new ArrayList<StaffrollItem>();
    /**
     * The frame around the try-next button. It is made visible only when the roll reaches its end.
     */
    private FrameLayout tryNextFrame;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staffroll);

        // getExtras returns null when the intent has no extras at all, so this screen needs to be
        // started with at least one extra.
        final Bundle bundle = getIntent().getExtras();
        if(bundle.containsKey("mode"))
        {
            mode = bundle.getInt("mode");
        }

        // Tapping the close text or the try-next button calls finish(); these are the only ways
        // out, because dispatchKeyEvent swallows the back key.
        final PixelAssignedTextView tap_close = (PixelAssignedTextView)findViewById(R.id.close);
        tap_close.setOnClickListener(this);

        playerName = (PixelAssignedTextView)findViewById(R.id.player_name);
        uraPlayerName = (PixelAssignedTextView)findViewById(R.id.player_name_ura);
        nextText = (PixelAssignedTextView)findViewById(R.id.try_next_text);

        tryNextBtn = (Button)findViewById(R.id.try_next_btn);
        tryNextBtn.setOnClickListener(this);
        tryNextFrame = (FrameLayout)findViewById(R.id.try_next_btn_frame);

        innerLayout = (LinearLayout)findViewById(R.id.inner_layout);

        sv = (ScrollView)findViewById(R.id.scroll);
        // Taking the ScrollView's touches lets onTouch consume the down and move events, so a
        // finger speeds the roll up rather than dragging it.
        sv.setOnTouchListener(this);

        ganiView = (ImageView)findViewById(R.id.gani_view);

        final Context context = getApplicationContext();
        // A LayoutInflater from the activity is used because setView inflates rows into this
        // activity's own hierarchy.
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Loaded here so the lookups are ready before any row view is built after the data loads.
        fieldDic = MasterItemManager.getBattleFieldDictionary(context);
        charaDic = MasterItemManager.getCharacterDictionary(context);
    }

    /**
     * Runs on every focus gain or loss. The sizes are recomputed each time, but the rows are built
     * only on the first call, after focus arrives and the width is known.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        final int contentWidth = getContentWidth();

        // Every row height is a fraction of the content width. For a width of 720 px: spacer 60,
        // title 120, country 72, total 90, division 60.
        spacerHeight = contentWidth / 12;
        titleHeight = contentWidth / 6;
        countryHeight = contentWidth / 10;
        totalHeight = contentWidth / 8;
        divisionHeight = contentWidth / 12;

        // The flag is set right after the load is queued, so only the first focus change starts
        // the loads.
        if(isLoadStart != true)
        {
            loadData();
            isLoadStart = true;
        }
    }

    /**
     * Tracks whether the scroll view is being held so the timer can switch speed; the view id
     * check limits this to the ScrollView.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch(event.getAction())
        {

            // Returning true consumes the down event, so the ScrollView does not begin its own
            // drag or fling.
            case MotionEvent.ACTION_DOWN:
            {
                if(v.getId() == R.id.scroll)
                {
                    isTouch = true;
                }
            }
                return true;

            // Move events are consumed as well, so dragging does not move the content away from
            // scrollPosition.
            case MotionEvent.ACTION_MOVE:
                return true;

            // Up and cancel both end the fast mode. They return false so the ScrollView still
            // receives the release.
            case MotionEvent.ACTION_UP:
                // fall through
            case MotionEvent.ACTION_CANCEL:
            {
                if(v.getId() == R.id.scroll)
                {
                    isTouch = false;
                }
            }
                return false;
        }

        return false;
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            // Both buttons simply close the screen; no result is returned to the caller.
            case R.id.try_next_btn:
            case R.id.close:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the forward list from top to bottom: lead-in spacers, the per-country field blocks,
     * the overall sortie and rank counts, the record's events, the best three characters, the
     * merge stats, the overall rank, the staff credits and the run-out spacers.
     */
    private void setOmoteData()
    {
        final SparseArray<ResultField> fieldResult = playerManager.getResultFieldDictionary();
        recordValue = playerManager.getPlayerRecordValue();

        // One scratch item is reused for every row. Each row is set, cloned into the list and then
        // cleared, so no field carries over into the next row.
        final StaffrollItem item = new StaffrollItem();

        int i = 0;
        for(i = 0; i < TOP_SPACER_COUNT; i++)
        {
            item.setColumnType(COLUMN_TYPE_SPACER);
            list.add(item.clone());
            item.clear();
        }

        // 天下統一への道のり
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_LOAD_TO_UNIFICATION);
        list.add(item.clone());
        item.clear();

        // 国別の戦場データ
        for(final FieldRecordItem fieldRecord : FIELD_RECORD_OMOTE_TBL)
        {
            // Each call also adds that country's results to the win, wipe-out, retreat and rank
            // tallies, so the count rows below can use them only after this loop.
            appendColumnOmoteField(item, fieldResult, fieldRecord.name, fieldRecord.countryId, fieldRecord.fieldIdStart);
        }

        // For example, 12 wins, 3 wipe-outs and 5 retreats give 20 sorties.
        sortieCnt = winCnt + loseCnt + retreatCnt;

        // 制覇の全記録
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_MEMORY_OF_UNIFICATION);
        list.add(item.clone());
        item.clear();

        // 出陣回数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[0]);
        item.setCount(sortieCnt);
        list.add(item.clone());
        item.clear();

        // 制覇数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[1]);
        item.setCount(winCnt);
        list.add(item.clone());
        item.clear();

        // 全滅数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[2]);
        item.setCount(loseCnt);
        list.add(item.clone());
        item.clear();

        // 撤退数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[3]);
        item.setCount(retreatCnt);
        list.add(item.clone());
        item.clear();

        // 評価Sの数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[4]);
        item.setCount(sCnt);
        list.add(item.clone());
        item.clear();

        // 評価Aの数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[5]);
        item.setCount(aCnt);
        list.add(item.clone());
        item.clear();

        // 評価Bの数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[6]);
        item.setCount(bCnt);
        list.add(item.clone());
        item.clear();

        // Events are shown in the order the record returns them, each with its own name and count
        // and no fixed title.
        final int size = recordValue.getEventArray().size();
        for(i = 0; i < size; i++)
        {
            final PlayerRecordValue.EventArray event = (PlayerRecordValue.EventArray)recordValue.getEventArray().get(i);

            item.setColumnType(COLUMN_TYPE_EVENT);
            item.setName(event.getName());
            item.setCount(event.getCount());
            list.add(item.clone());
            item.clear();
        }

        // 出陣武将ベスト３
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_BEST_COMMANDER);
        list.add(item.clone());
        item.clear();

        // Reads exactly three entries from getCharacters, so the record must hold at least three.
        // Character ids and counts arrive as strings and are parsed as integers here.
        for(i = 0; i < 3; i++)
        {
            final PlayerRecordValue.CharaAtRecord charaRec = (PlayerRecordValue.CharaAtRecord)recordValue.getCharacters().get(i);

            item.setColumnType(COLUMN_TYPE_CHARACTER);
            item.setCharacterId(Integer.parseInt(charaRec.getCharacter_id()));
            item.setCount(Integer.parseInt(charaRec.getCount()));
            item.setRank(charaRec.getRank());
            list.add(item.clone());
            item.clear();
        }

        // 継承
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_COMPOSITION);
        list.add(item.clone());
        item.clear();

        // Index 0 is the total merge count, index 1 the successes (total minus failures), and
        // index 2 the success rate in whole percent.
        for(i = 0; i < 3; i++)
        {
            item.setColumnType(COLUMN_TYPE_COMPOSIT);
            item.setName(COMPOSIT_TITLE[i]);
            switch(i)
            {
                case 0:
                    item.setCount(recordValue.getCompositCount());
                    break;
                case 1:
                    item.setCount(recordValue.getCompositCount() - recordValue.getCompositFailed());
                    break;
                case 2:
                {
                    final int total = recordValue.getCompositCount();
                    final int success = total - recordValue.getCompositFailed();
                    // Integer percent, truncated. For example, total 7 with 2 failures gives
                    // success 5 and 500 / 7 = 71. When total is 0, success is also 0, so the guard
                    // prevents a division by zero.
                    final int propotion = (success > 0) ? success * 100 / total : 0;
                    item.setCount(propotion);
                }
                    break;
                default:
                    break;
            }
            list.add(item.clone());
            item.clear();
        }

        // 総合評価
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_EVALUATION);
        list.add(item.clone());
        item.clear();

        // getTotalResult indexes TOTAL_RESULT_ICON_ID in setView, so it must lie between 0 and 4.
        item.setColumnType(COLUMN_TYPE_TOTAL_RESULT);
        item.setResult(recordValue.getTotalResult());
        list.add(item.clone());
        item.clear();

        // A single spacer separates the record part from the staff credits.
        item.setColumnType(COLUMN_TYPE_SPACER);
        list.add(item.clone());
        item.clear();

        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_DEV);
        list.add(item.clone());
        item.clear();

        for(i = 0; i < DEV_STAFF_NAME.length; i++)
        {
            item.setColumnType(COLUMN_TYPE_DIVISION);
            item.setName(DEV_STAFF_NAME[i]);
            list.add(item.clone());
            item.clear();
        }

        for(i = 0; i < BOTTOM_SPACER_COUNT; i++)
        {
            item.setColumnType(COLUMN_TYPE_SPACER);
            list.add(item.clone());
            item.clear();
        }

        TTGPUtility.DebugLog(TAG, "list.size() : " + list.size());
    }

    /**
     * Adds the country heading row, then one row for each of the ids idStart to idStart + 9 that
     * has a stored result. For idStart 90 this checks 90 through 99 and skips missing ids.
     */
    private void appendColumnOmoteField(StaffrollItem item, SparseArray<ResultField> fieldResult, String title, int countryId, int idStart)
    {
        // 国名
        item.setColumnType(COLUMN_TYPE_FIELD_NAME);
        item.setTitle(title);
        item.setCountryId(countryId);
        list.add(item.clone());
        item.clear();

        // フィールド
        for(int i = idStart; i < idStart + UPPER_COUNT; i++)
        {
            // indexOfKey is negative for absent ids, so fields the player never fought add no row.
            if(fieldResult.indexOfKey(i) >= 0)
            {
                // The "with rank" variant also adds this field's result and counts to the shared
                // tallies.
                setColumnFieldResultWithRank(item, fieldResult, i);
                list.add(item.clone());
                item.clear();
            }
        }
    }

    /**
     * Builds the reverse list, whose last rows are viewed first because the roll starts near the
     * bottom and moves up. Each section appears in the opposite order to setOmoteData, and the
     * text inside every section is reversed as well.
     */
    private void setUraData()
    {
        // Reads the reverse-mode result dictionary and record, which the MODE_URA branch of
        // loadData stores.
        final SparseArray<ResultField> fieldResult = playerManager.getResultUraFieldDictionary();
        recordValue = playerManager.getPlayerRecordUraValue();

        final StaffrollItem item = new StaffrollItem();

        // Tallies every reverse field id (200 to 379) before any row is built, because the count
        // rows are added to the list above the field rows that would otherwise supply the totals.
        for(int i = 200; i < 380; i++)
        {
            if(fieldResult.indexOfKey(i) >= 0)
            {
                final ResultField rf = fieldResult.get(i);
                setResultRank(rf.getResult());

                winCnt += rf.getWin_count();
                loseCnt += rf.getLose_count();
                retreatCnt += rf.getRetreat_count();
            }
        }

        for(int i = 0; i < TOP_SPACER_COUNT; i++)
        {
            item.setColumnType(COLUMN_TYPE_SPACER);
            list.add(item.clone());
            item.clear();
        }

        // スタッフ（逆順）
        for(int i = DEV_STAFF_NAME.length - 1; i > -1; i--)
        {
            item.setColumnType(COLUMN_TYPE_DIVISION);
            item.setName(DEV_STAFF_NAME[i]);
            list.add(item.clone());
            item.clear();
        }

        // In the forward list the staff title sits above the names, so here it follows them.
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_URA_DEV);
        list.add(item.clone());
        item.clear();

        item.setColumnType(COLUMN_TYPE_SPACER);
        list.add(item.clone());
        item.clear();

        // 総合評価
        item.setColumnType(COLUMN_TYPE_TOTAL_RESULT);
        item.setResult(recordValue.getTotalResult());
        list.add(item.clone());
        item.clear();

        // 総合評価
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_EVALUATION);
        list.add(item.clone());
        item.clear();

        // Walks the merge rows from rate down to count so that, read upward, they run count,
        // successes, rate. The values are computed in the same way as in setOmoteData.
        for(int i = COMPOSIT_TITLE.length - 1; i > -1; i--)
        {
            item.setColumnType(COLUMN_TYPE_COMPOSIT);
            item.setName(COMPOSIT_TITLE[i]);
            switch(i)
            {
                case 0:
                    item.setCount(recordValue.getCompositCount());
                    break;
                case 1:
                    item.setCount(recordValue.getCompositCount() - recordValue.getCompositFailed());
                    break;
                case 2:
                {
                    final int total = recordValue.getCompositCount();
                    final int success = total - recordValue.getCompositFailed();
                    final int propotion = (success > 0) ? success * 100 / total : 0;
                    item.setCount(propotion);
                }
                    break;
                default:
                    break;
            }
            list.add(item.clone());
            item.clear();
        }

        // 継承
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_COMPOSITION);
        list.add(item.clone());
        item.clear();

        // Like the forward mode, this needs at least three characters in the reverse record and
        // parses their string ids and counts.
        for(int i = 0; i < 3; i++)
        {
            final PlayerRecordValue.CharaAtRecord charaRec = (PlayerRecordValue.CharaAtRecord)recordValue.getCharacters().get(i);

            item.setColumnType(COLUMN_TYPE_CHARACTER);
            item.setCharacterId(Integer.parseInt(charaRec.getCharacter_id()));
            item.setCount(Integer.parseInt(charaRec.getCount()));
            item.setRank(charaRec.getRank());
            list.add(item.clone());
            item.clear();
        }

        // 出陣武将ベスト３
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_BEST_COMMANDER);
        list.add(item.clone());
        item.clear();

        // Event rows keep the record's own order here; only the surrounding sections are reversed.
        final int size = recordValue.getEventArray().size();
        for(int i = 0; i < size; i++)
        {
            final PlayerRecordValue.EventArray event = (PlayerRecordValue.EventArray)recordValue.getEventArray().get(i);

            item.setColumnType(COLUMN_TYPE_EVENT);
            item.setName(event.getName());
            item.setCount(event.getCount());
            list.add(item.clone());
            item.clear();
        }

        // 評価Bの数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[6]);
        item.setCount(bCnt);
        list.add(item.clone());
        item.clear();

        // 評価Aの数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[5]); // A
        item.setCount(aCnt);
        list.add(item.clone());
        item.clear();

        // 評価Sの数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[4]);
        item.setCount(sCnt);
        list.add(item.clone());
        item.clear();

        // 撤退数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[3]);
        item.setCount(retreatCnt);
        list.add(item.clone());
        item.clear();

        // 全滅数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[2]);
        item.setCount(loseCnt);
        list.add(item.clone());
        item.clear();

        // 制覇数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[1]);
        item.setCount(winCnt);
        list.add(item.clone());
        item.clear();

        // Computed from the tallies made at the top of the method, before any field row existed.
        sortieCnt = winCnt + loseCnt + retreatCnt;

        // 出陣回数
        item.setColumnType(COLUMN_TYPE_EVENT);
        item.setName(SORTIE_RESULT_TITLE[0]);
        item.setCount(sortieCnt);
        list.add(item.clone());
        item.clear();

        // 制覇の全記録
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_MEMORY_OF_UNIFICATION);
        list.add(item.clone());
        item.clear();

        // Each block adds its field rows before its heading; see appendColumnUraField.
        for(final FieldRecordItem fieldRecord : FIELD_RECORD_URA_TBL)
        {
            appendColumnUraField(item, fieldResult, fieldRecord.name, fieldRecord.countryId, fieldRecord.fieldIdStart);
        }

        // 天下統一への道のり
        item.setColumnType(COLUMN_TYPE_TITLE);
        item.setTitle(TITLE_LOAD_TO_UNIFICATION);
        list.add(item.clone());
        item.clear();

        // These spacers end the list, so they sit just below the point where the roll starts
        // upward.
        for(int i = 0; i < BOTTOM_SPACER_COUNT; i++)
        {
            item.setColumnType(COLUMN_TYPE_SPACER);
            list.add(item.clone());
            item.clear();
        }

        TTGPUtility.DebugLog(TAG, "list.size() : " + list.size());
    }

    /**
     * Adds rows for ids field_id_Start + 9 down to field_id_Start, highest first, then the
     * country name below them so it is reached first when scrolling up. No counts are added here,
     * because setUraData has tallied them already.
     */
    private void appendColumnUraField(StaffrollItem item, SparseArray<ResultField> fieldResult, String title, int countryId, int field_id_Start)
    {
        // フィールド
        for(int i = field_id_Start + UPPER_COUNT - 1; field_id_Start <= i; i--)
        {
            if(fieldResult.indexOfKey(i) >= 0)
            {
                setColumnFieldResult(item, fieldResult, i);
                list.add(item.clone());
                item.clear();
            }
        }

        // 国名
        item.setColumnType(COLUMN_TYPE_FIELD_NAME);
        item.setTitle(title);
        item.setCountryId(countryId);
        list.add(item.clone());
        item.clear();
    }

    /**
     * Fills a field-result row: the field id, its result value and its total battles (win +
     * wipe-out + retreat). For example, 4 + 1 + 2 shows as 7.
     */
    private final void setColumnFieldResultCmn(StaffrollItem item, SparseArray<ResultField> fieldResult, int field_id, boolean bWithRank)
    {
        final ResultField rf = fieldResult.get(field_id);

        item.setColumnType(COLUMN_TYPE_FIELD_RESULT);
        item.setFieldId(field_id);
        item.setResult(rf.getResult());

        final int cnt = rf.getWin_count() +
                        rf.getLose_count() +
                        rf.getRetreat_count();
        item.setCount(cnt);

        // Only the forward path passes true. The reverse path has already tallied every field, so
        // adding the counts again here would count them twice.
        if(bWithRank)
        {
            setResultRank(rf.getResult());

            winCnt += rf.getWin_count();
            loseCnt += rf.getLose_count();
            retreatCnt += rf.getRetreat_count();
        }
    }

    /**
     * Adds the row without touching the tallies; used where the counts were gathered in advance.
     */
    private final void setColumnFieldResult(StaffrollItem item, SparseArray<ResultField> fieldResult, int field_id)
    {
        setColumnFieldResultCmn(item, fieldResult, field_id, false);
    }

    /**
     * Adds the row and adds its result and counts to the shared tallies.
     */
    private final void setColumnFieldResultWithRank(StaffrollItem item, SparseArray<ResultField> fieldResult, int field_id)
    {
        setColumnFieldResultCmn(item, fieldResult, field_id, true);
    }

    /**
     * Counts one S, A or B result. Any other value, including 0 and 1, is not counted.
     */
    private void setResultRank(int rank)
    {
        // 4:S 3:A 2:B
        switch(rank)
        {
            case 4:
                sCnt++;
                break;
            case 3:
                aCnt++;
                break;
            case 2:
                bCnt++;
                break;
            default:
                break;
        }
    }

    /**
     * A plain bundle of the child views found in one inflated row; it is used only inside a single
     * setView call and is not attached to the view.
     */
    private class StaffHolder
    {
        PixelAssignedTextView name;
        PixelAssignedTextView count;
        PixelAssignedTextView title;
        ImageView icon;
    }

    /**
     * Inflates the layout for one row, fills it in, gives it a minimum height by kind and adds
     * that height to innerLayoutHeight. The rows are added in list order, so the running total
     * matches their stacking order.
     */
    private final void setView(StaffrollItem item)
    {
        View view = null;
        final StaffHolder holder = new StaffHolder();

        switch(item.getColumnType())
        {
            case COLUMN_TYPE_SPACER:
                // Inflating with a null parent returns the row view itself; addView at the end
                // then gives it the layout's default parameters.
                view = inflater.inflate(R.layout.ending_list_spacer, null);
                view.setMinimumHeight(spacerHeight);
                innerLayoutHeight += spacerHeight;
                break;
            case COLUMN_TYPE_TITLE:
                view = inflater.inflate(R.layout.ending_list_title, null);
                holder.title = (PixelAssignedTextView)view.findViewById(R.id.title);
                holder.title.setText(item.getTitle());

                // An empty title gets half the title height, so at a 720 px width it is 60 px
                // rather than 120.
                if(item.getTitle().equals(""))
                {
                    view.setMinimumHeight(titleHeight / 2);
                    innerLayoutHeight += titleHeight / 2;
                }
                else
                {
                    view.setMinimumHeight(titleHeight);
                    innerLayoutHeight += titleHeight;
                }
                break;
            case COLUMN_TYPE_FIELD_NAME:
                // Country headings reuse the title layout and always take the full title height.
                view = inflater.inflate(R.layout.ending_list_title, null);
                holder.title = (PixelAssignedTextView)view.findViewById(R.id.title);
                holder.title.setText(item.getTitle());
                view.setMinimumHeight(titleHeight);
                innerLayoutHeight += titleHeight;
                break;
            case COLUMN_TYPE_FIELD_RESULT:
                view = inflater.inflate(R.layout.ending_list_result_field, null);
                holder.icon = (ImageView)view.findViewById(R.id.icon);
                holder.name = (PixelAssignedTextView)view.findViewById(R.id.name);
                holder.count = (PixelAssignedTextView)view.findViewById(R.id.count);

                // Looks up the field's display name in fieldDic by field id, so every field id
                // that has a result must also be in the master dictionary.
                holder.icon.setImageResource(RESULT_ICON_ID[item.getResult()]);
                holder.name.setText(fieldDic.get(item.getFieldId()).getName());
                holder.count.setText(getResources().getString(R.string.ending_count, item.getCount()));
                view.setMinimumHeight(countryHeight);
                innerLayoutHeight += countryHeight;
                break;
            case COLUMN_TYPE_EVENT:
                view = inflater.inflate(R.layout.ending_list_event, null);
                holder.name = (PixelAssignedTextView)view.findViewById(R.id.name);
                holder.count = (PixelAssignedTextView)view.findViewById(R.id.count);

                holder.name.setText(item.getName());
                holder.count.setText(getResources().getString(R.string.ending_count, item.getCount()));
                view.setMinimumHeight(countryHeight);
                innerLayoutHeight += countryHeight;
                break;
            case COLUMN_TYPE_CHARACTER:
                view = inflater.inflate(R.layout.ending_list_event, null);
                holder.name = (PixelAssignedTextView)view.findViewById(R.id.name);
                holder.count = (PixelAssignedTextView)view.findViewById(R.id.count);

                // The rank and the character name are combined through the ending_rank format
                // string. The name comes from charaDic, keyed by the parsed character id.
                holder.name.setText(getResources().getString(R.string.ending_rank,
                                                             item.getRank(),
                                                             charaDic.get(item.getCharacterId()).getName()));
                holder.count.setText(getResources().getString(R.string.ending_count, item.getCount()));
                view.setMinimumHeight(countryHeight);
                innerLayoutHeight += countryHeight;
                break;
            case COLUMN_TYPE_COMPOSIT:
                view = inflater.inflate(R.layout.ending_list_event, null);
                holder.name = (PixelAssignedTextView)view.findViewById(R.id.name);
                holder.count = (PixelAssignedTextView)view.findViewById(R.id.count);

                holder.name.setText(item.getName());
                int strId = R.string.ending_count;
                // Only the rate row is found by its name; it uses the probability format so its
                // number shows as a percentage.
                if(item.getName().equals(COMPOSIT_TITLE[2]))
                {
                    strId = R.string.ending_probability;
                }
                holder.count.setText(getResources().getString(strId, item.getCount()));
                view.setMinimumHeight(countryHeight);
                innerLayoutHeight += countryHeight;
                break;
            case COLUMN_TYPE_TOTAL_RESULT:
                view = inflater.inflate(R.layout.ending_list_total_result, null);
                holder.icon = (ImageView)view.findViewById(R.id.icon);
                // Makes the icon a square of totalHeight pixels, for example 90 x 90 at a 720 px
                // width.
                holder.icon.getLayoutParams().width = totalHeight;
                holder.icon.getLayoutParams().height = totalHeight;
                holder.icon.setImageResource(TOTAL_RESULT_ICON_ID[item.getResult()]);
                view.setMinimumHeight(totalHeight);
                innerLayoutHeight += totalHeight;
                break;
            case COLUMN_TYPE_DIVISION:
                view = inflater.inflate(R.layout.ending_list_division, null);
                holder.title = (PixelAssignedTextView)view.findViewById(R.id.title);
                holder.title.setText(item.getName());
                // Blank staff entries become half-height gaps, for example 30 px when
                // divisionHeight is 60.
                if(item.getName().equals(""))
                {
                    view.setMinimumHeight(divisionHeight / 2);
                    innerLayoutHeight += divisionHeight / 2;
                }
                else
                {
                    view.setMinimumHeight(divisionHeight);
                    innerLayoutHeight += divisionHeight;
                }
                break;

            default:
                break;
        }

        // A column type with no case leaves view null here.
        innerLayout.addView(view);
    }

    /**
     * Queues the record load for the current mode plus the user info load, then runs the queue
     * behind a progress dialog. When the result code is positive it builds the list and views,
     * positions the scroll and starts the roll.
     */
    private void loadData()
    {
        switch(mode)
        {
            case MODE_OMOTE:
            {
                // The callback only stores the loaded record in PlayerManager; setOmoteData reads
                // it back after the whole queue finishes.
                final LoadPlayerRecordOperation recordOp = new LoadPlayerRecordOperation(getApplicationContext(), new RestManagerCallback()
                {
                    @Override
                    public void finishDataLoadingWithObject(Object obj)
                    {
                        final PlayerRecord result = (PlayerRecord)obj;
                        playerManager.setPlayerRecordValue(result.getValue());
                    }
                });
                restManager.setOperation(recordOp);
            }
                break;

            case MODE_URA:
            {
                // Stores the result as the reverse record, which setUraData reads through
                // getPlayerRecordUraValue.
                final LoadPlayerRecordBackOperation recordBackOp = new LoadPlayerRecordBackOperation(getApplicationContext(), new RestManagerCallback()
                {
                    @Override
                    public void finishDataLoadingWithObject(Object obj)
                    {
                        final PlayerRecord result = (PlayerRecord)obj;
                        playerManager.setPlayerRecordUraValue(result.getValue());
                    }
                });
                restManager.setOperation(recordBackOp);
            }
                break;

            default:
                break;
        }

        // Queued in every mode; startScroll reads the stored user name to build the closing
        // caption.
        final LoadUserInfoOperation userInfoOp = new LoadUserInfoOperation(getApplicationContext(), new RestManagerCallback()
        {
            @Override
            public void finishDataLoadingWithObject(Object obj)
            {
                final UserInformationRoot result = (UserInformationRoot)obj;
                userInfoManager.setValue(result.getValue());
            }
        });
        restManager.setOperation(userInfoOp);

        // The dialog is dismissed in the completion callback, whatever the result code.
        showProgressDialog(true);
        restManager.start(new RestCallback()
        {
            @Override
            public void complite(int resultCode)
            {
                TTGPUtility.DebugLog(TAG, "complite");
                dismissProgressDialog();
                // A positive code builds and starts the roll, and a negative one goes to
                // restError. With 0 nothing is built and the screen stays empty.
                if(resultCode > 0)
                {
                    TTGPUtility.DebugLog(TAG, "totalHeight:" + totalHeight + " countryHeight:" + countryHeight + " spacerHeight:" + spacerHeight + " divisionHeight:" + divisionHeight);

                    // Runs after every queued operation has finished, so the stores the builders
                    // read are already filled. Mode 0 falls to the forward builder.
                    switch(mode)
                    {
                        case MODE_OMOTE:
                            setOmoteData();
                            break;
                        case MODE_URA:
                            setUraData();
                            break;
                        default:
                            setOmoteData();
                            break;
                    }

                    // Inflates every row at once; innerLayoutHeight is only complete after this
                    // loop.
                    for(final StaffrollItem item : list)
                    {
                        setView(item);
                    }
                    switch(mode)
                    {
                        case MODE_OMOTE:
                            scrollPosition = 0;
                            break;
                        case MODE_URA:
                            // Starts the reverse roll 10 spacer heights above the summed height.
                            // For example, 12000 - 60 * 10 = 11400.
                            scrollPosition = innerLayoutHeight - (spacerHeight * UPPER_COUNT);
                            break;
                        default:
                            scrollPosition = 0;
                            break;
                    }
                    // Moves to the starting offset before the first timer tick; the first tick
                    // then runs 100 ms later.
                    sv.smoothScrollTo(0, scrollPosition);
                    TTGPUtility.DebugLog(TAG, "innerLayoutHeight : " + innerLayoutHeight);
                    startScroll();
                }
                else if(resultCode < 0)
                {
                    // Negative codes are passed to restError.
                    restError(resultCode);
                }
            }
        });
    }

    /**
     * Fills the closing caption and button text for the current mode and starts the timer. The
     * caption's view is only made visible when the roll ends.
     */
    private void startScroll()
    {
        TTGPUtility.DebugLog(TAG, "innerLayoutHeight : " + innerLayoutHeight);

        // For example, a user name of "Taro" gives the two-line caption "...and" / "Taro".
        final StringBuilder sb = new StringBuilder();
        sb.append("...and\n");
        sb.append(userInfoManager.getName());
        switch(mode)
        {
            case MODE_OMOTE:
                playerName.setText(sb.toString());
                nextText.setText("Try Next Stage?");
                break;
            case MODE_URA:
                uraPlayerName.setText(sb.toString());
                nextText.setText("to be continued…?");
                break;
            default:
                break;
        }

        startScrollTask();
    }

    /**
     * Creates the timer only when none is running, so repeated calls cannot start two tick loops
     * at once.
     */
    private final void startScrollTimer()
    {
        if(mTimer == null)
        {
            mTimer = new Timer();
            // After a 100 ms delay the task fires every 10 ms on the Timer's own thread. Each
            // firing posts one scroll step to the main thread through mHandler.
            mTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            TTGPUtility.DebugLog(TAG, "scroll position:" + scrollPosition + " innerLayoutHeight:" + innerLayoutHeight);
                            // Forward mode advances while below the same limit used as the reverse
                            // start, and reverse mode advances while above 0. In mode 0 neither
                            // test holds, so the first tick goes straight to the ending branch.
                            if((mode == MODE_OMOTE && scrollPosition < innerLayoutHeight - (spacerHeight * (UPPER_COUNT))) || (mode == MODE_URA && scrollPosition > 0))
                            {
                                final int speed = isTouch ? SCROLL_SKIP_SPEED : SCROLL_SPEED;
                                // Reverse mode subtracts the step, so a held finger moves the roll
                                // 5 px up per tick instead of 1.
                                final int add_pos = (mode == MODE_URA) ? -speed : speed;
                                scrollPosition += add_pos;
                                final int position = getPosition(scrollPosition);
                                // getPosition returns a segment from 1 to 5. Odd segments show the
                                // running animation and even ones the tired one, each in its fast
                                // form while the view is held.
                                switch(position % 2)
                                {
                                    case 0:
                                        if(isTouch)
                                        {
                                            switchGAnim(GANIM_TIRED_FAST);
                                        }
                                        else
                                        {
                                            switchGAnim(GANIM_TIRED);
                                        }
                                        break;
                                    case 1:
                                        if(isTouch)
                                        {
                                            switchGAnim(GANIM_RUN_FAST);
                                        }
                                        else
                                        {
                                            switchGAnim(GANIM_RUN);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // The ScrollView clamps the offset to its scrollable range, so
                                // scrollPosition can move past what is actually shown.
                                sv.smoothScrollTo(0, scrollPosition);
                            }
                            else
                            {
                                TTGPUtility.DebugLog(TAG, "scrollPosition:" + scrollPosition + " innerLayoutHeight:" + innerLayoutHeight);
                                // At the end the character switches to a still frame and the
                                // player-name caption for the mode appears, along with the
                                // try-next frame.
                                switchGAnim(GANIM_FINISH);
                                switch(mode)
                                {
                                    case MODE_OMOTE:
                                        playerName.setVisibility(View.VISIBLE);
                                        break;
                                    case MODE_URA:
                                        uraPlayerName.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        break;
                                }
                                tryNextFrame.setVisibility(View.VISIBLE);
                                // Neither the Runnable nor its enclosing code declares cancel, so
                                // this call resolves to the enclosing TimerTask's cancel().
                                // Further ticks stop, but mTimer remains set.
                                cancel();
                            }
                        }
                    });
                }
            }, 100, 10);
        }
    }

    /**
     * Marks the roll as started so that the pause and resume hooks act from now on.
     */
    private final void startScrollTask()
    {
        startScrollTimer();
        isScrollStart = true;
    }

    /**
     * Restarts only after a real pause; onResume before the roll begins does nothing.
     */
    private final void resumeScrollTask()
    {
        if(isScrollStart && isScrollPause)
        {
            isScrollPause = false;
            startScrollTimer();
        }
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the reference is cleared and
     * startScrollTimer builds a new one on resume.
     */
    private final void pauseScrollTask()
    {
        if(isScrollStart)
        {
            mTimer.cancel();
            mTimer = null;
            isScrollPause = true;
        }
    }

    /**
     * Maps the scroll offset to fifths of the total height. With innerLayoutHeight 10000, offsets
     * 1 to 1999 give 1 and 2001 to 3999 give 2. Offset 0, the exact boundaries 2000, 4000, 6000
     * and 8000, and anything above 8000 give 5.
     */
    private int getPosition(int position)
    {
        // スクロール位置を全体の5等分の区間（1～5）に変換する
        return (scrollPosition > 0 && scrollPosition < innerLayoutHeight / 5) ?
            1 :
            (innerLayoutHeight / 5 < scrollPosition && scrollPosition < (innerLayoutHeight / 5) * 2) ?
                2 :
                (innerLayoutHeight / 5 * 2 < scrollPosition && scrollPosition < (innerLayoutHeight / 5) * 3) ?
                    3 :
                    (innerLayoutHeight / 5 * 3 < scrollPosition && scrollPosition < (innerLayoutHeight / 5) * 4) ?
                        4 :
                        5;
    }

    /**
     * Changes the character's background only when the state differs from currentAnim. This stops
     * the 10 ms ticks from restarting the same AnimationDrawable over and over.
     */
    private void switchGAnim(int type)
    {
        if(currentAnim != type)
        {
            currentAnim = type;
            switch(type)
            {
                case GANIM_RUN:
                    ganiView.setBackgroundResource(R.drawable.gunshi_run_ending);
                    break;
                case GANIM_TIRED:
                    ganiView.setBackgroundResource(R.drawable.gunshi_tired_ending);
                    break;
                case GANIM_RUN_FAST:
                    ganiView.setBackgroundResource(R.drawable.gunshi_run_ending_fast);
                    break;
                case GANIM_TIRED_FAST:
                    ganiView.setBackgroundResource(R.drawable.gunshi_tired_ending_fast);
                    break;
                // The finish frame is set and the method returns before the start code below, so
                // it is not started as an animation.
                case GANIM_FINISH:
                    ganiView.setBackgroundResource(R.drawable.gani3_001);
                    return;
                default:
                    break;
            }
            // The cast assumes that each of the four motion drawables is an animation list.
            ganiDrawable = (AnimationDrawable)ganiView.getBackground();
            if(ganiDrawable != null)
            {
                ganiDrawable.start();
            }
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the roll timer when the activity returns from a pause.
        resumeScrollTask();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops the timer while the activity is not in front, so no steps are posted in the
        // background.
        pauseScrollTask();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Consuming the back key's down event stops the key from closing the screen, so the user has
     * to tap close or try-next instead.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        switch(event.getAction())
        {
            case KeyEvent.ACTION_DOWN:
                switch(event.getKeyCode())
                {
                    case KeyEvent.KEYCODE_BACK:
                        return true;
                }
        }
        return super.dispatchKeyEvent(event);
    }
}
