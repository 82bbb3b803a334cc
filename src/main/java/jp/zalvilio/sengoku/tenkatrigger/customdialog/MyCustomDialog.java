/*
 * Shows a queue of Information entries one at a time in a framed dialog, picking a title and an
 * inflated content layout for each from its item id. The constructor polls and displays the first
 * entry. Each close press plays a click sound, then either swaps the frame's contents for the next
 * polled entry or, once the queue is empty, reports to the callback's finish, drops its references
 * and dismisses. The close label is refreshed after every entry to show whether more follow. Web
 * links in plain notices are handed to the callback rather than opened here.
 */
package jp.zalvilio.sengoku.tenkatrigger.customdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;
import jp.zalvilio.sengoku.tenkatrigger.common.SoundManager;
import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;
import jp.zalvilio.sengoku.tenkatrigger.constants.TextTable;
import jp.zalvilio.sengoku.tenkatrigger.data.AchievementItem;
import jp.zalvilio.sengoku.tenkatrigger.data.CharacterItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;
import jp.zalvilio.sengoku.tenkatrigger.data.StrategyItem;
import jp.zalvilio.sengoku.tenkatrigger.information.InformationManager;
import jp.zalvilio.sengoku.tenkatrigger.model.Information;
import jp.zalvilio.sengoku.tenkatrigger.user.UserInformationManager;
import jp.zalvilio.sengoku.tenkatrigger.util.ImageCache;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class MyCustomDialog extends Dialog {
    private static final String TAG = "MyCustomDialog";

    // ユーザ情報シングルトンクラスへの参照
    private final UserInformationManager userInfoManager = UserInformationManager
            .getInstance();
    /**
     * Passed to callback.finish when the last entry is closed.
     */
    private final SparseArray<Integer> rewardItem = new SparseArray<Integer>();

    /** キュー */
    private final Queue<Information> queue;

    /** 画面枠 */
    private final LinearLayout frame;
    /** 閉じるボタン */
    private final Button close;
    /** タイトル */
    private final PixelAssignedTextView title;
    /** 閉じるボタン文字 */
    private final PixelAssignedTextView closeText;

    /** コールバック */
    private CustomDialogCallback callback;

    /**
     * Used for the click sound and the daily bonus texts. clear() sets it to null, after which
     * playButtonSe's catch absorbs the resulting exception.
     */
    private Activity activity;

    private final Context mContext;

    /** インフォメーションマネージャ */
    private InformationManager infoManager;
    /** レイアウトインフレータ */
    private LayoutInflater inflater;

    // ダイアログ種別情報
    public static final int DIALOG_TYPE_CHARACTER = -10;
    /**
     * The ids chain downward: CHARACTER -10, BONUS -11, ACHIEVEMENT -15, FRIENDCODE -20. They must
     * stay distinct from one another, from the tutorial ids and from the literal case in
     * setInformation, because a switch cannot repeat a label.
     */
    public static final int DIALOG_TYPE_BONUS = DIALOG_TYPE_CHARACTER - 1;
    public static final int DIALOG_TYPE_ACHIEVEMENT = DIALOG_TYPE_BONUS - 4;
    public static final int DIALOG_TYPE_FRIENDCODE = DIALOG_TYPE_ACHIEVEMENT - 5;

    public static final int DIALOG_TYPE_TUTORIAL_REWARD = -99;
    public static final int DIALOG_TYPE_TUTORIAL_SET_PASSWORD = -96;
    public static final int DIALOG_TYPE_TUTORIAL_CHANGE_NAME = -97;


    /**
     * ダイアログのコンストラクタ Callbackをセットし、Callbackをしない場合はnull指定する
     *
     * @param activity アクティビティ
     * @param queue 表示するお知らせのキュー
     * @param callback コールバック
     * @param showDialogCallback ダイアログ表示コールバック
     */
    public MyCustomDialog(Activity activity, Queue<Information> queue, CustomDialogCallback callback, ShowDialogCallback showDialogCallback) {
        // Must come before every findViewById below, since those look inside this layout.
        super(activity, R.style.Theme_CustomDialog);
        setContentView(R.layout.custom_info_dialog);

        mContext = activity.getApplicationContext();
        this.queue = queue;
        this.callback = callback;

        this.activity = activity;

        infoManager = InformationManager.getInstance();
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The background height is 90% of the content height and the width follows at a fixed
        // ratio: a content height of 1000 gives 900 by 619 after rounding.
        float h = DeviceManager.getContentHeight() * 0.9f;
        float w = h * 0.6879f;
        ImageView bg = (ImageView) findViewById(R.id.back);
        bg.getLayoutParams().width = Math.round(w);
        bg.getLayoutParams().height = Math.round(h);

        TTGPUtility.DebugLog(TAG, "dialog w[" + w + "] h[" + h + "]");

        frame = (LinearLayout) findViewById(R.id.frame);

        title = (PixelAssignedTextView) findViewById(R.id.title);

        close = (Button) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNext();
            }
        });
        closeText = (PixelAssignedTextView) findViewById(R.id.closeText);

        // The queue must hold at least one entry here, because poll returns null when empty and
        // setInformation reads the id at once. setCloseText runs after the poll so the label
        // reflects what remains.
        setInformation( queue.poll() );

        setCloseText();
    }


    private void playButtonSe() {
        SoundManager soundManager = SoundManager.getInstance();
        // Any NullPointerException, such as one from the activity set to null by clear(), is
        // swallowed so a missing sound never blocks the button action.
        try {
            soundManager.playSe(activity.getApplicationContext(), R.raw.se_btn_click);
        } catch (NullPointerException e) {
            // エラーは無視
        }
    }

    private void setCloseText() {
        Resources res = mContext.getResources();
        String btnStr;
        // One label is used while entries remain and another for the last entry, so the user can
        // tell whether a press advances or closes.
        if (queue.size() > 0) {
            btnStr = res.getString(R.string.common_015);
        } else {
            btnStr = res.getString(R.string.common_007);
        }
        closeText.setText(btnStr);
    }


    /**
     * 次のお知らせを表示する。お知らせがなくなる場合はダイアログを消す。
     */
    private void showNext() {
        playButtonSe();
        if (queue.size() != 0) {
            // 残りがまだある場合
            frame.removeAllViewsInLayout();
            setInformation( queue.poll() );
            setCloseText();

        } else {
            // finish has to run before clear(), which sets callback to null. dismiss() then calls
            // clear() again, which only re-nulls the same fields.
            if (rewardItem != null && callback != null)
                callback.finish(rewardItem);

            clear();

            // 表示完了
            dismiss();
        }
    }


    /**
     * お知らせをダイアログに表示する
     *
     * @param info お知らせ情報
     */
    private void setInformation(Information info) {
        // Ids that match a dialog-type constant get a fixed or entry-supplied title and a
        // dedicated layout; any other id is a plain notice.
        switch (info.getItem_id()) {
        case DIALOG_TYPE_CHARACTER:
            title.setText("おめでとうございまする！");
            setCharacterView(info);
            break;

        case DIALOG_TYPE_ACHIEVEMENT:
            title.setText("おめでとうございまする！");

            // For this type, the entry's character id holds the achievement id used for the
            // lookup. An achievement that grants a character overwrites it with that character's
            // id and is shown as a character reward.
            AchievementItem achieve = MasterItemManager.getAchievement(mContext, info.getCharacter_id());
            if ( achieve.getCharacter_id() > 0 ) {
                info.setCharacter_id(achieve.getCharacter_id());
                setCharacterView(info);
            } else {
                setAchievementView(achieve);
            }
            break;

        case DIALOG_TYPE_BONUS:
            title.setText("☆デイリーボーナス☆");
            setDailybonusView();
            break;

        case DIALOG_TYPE_FRIENDCODE:
            title.setText( info.getTitle() );
            setFriendcodeView(info);
            break;

        // This literal label routes to the sortie reward layout.
        case -12:
            title.setText("☆おめでとうございまする！☆");
            setSortieRewardView();
            break;

        case DIALOG_TYPE_TUTORIAL_SET_PASSWORD:
            title.setText( info.getTitle() );
            setChangePasswordView();
            break;

        case DIALOG_TYPE_TUTORIAL_CHANGE_NAME:
            title.setText( info.getTitle() );
            setChangeNameView();
            break;

        case DIALOG_TYPE_TUTORIAL_REWARD:
            title.setText("☆おめでとうございまする！☆");
            setTutorialRewardView();
            break;

        default:
            // Only plain notices are marked as already seen, and the mark is set before the notice
            // is displayed.
            infoManager.setInformationAlready(mContext, info.getItem_id());
            title.setText(info.getTitle());
            setNormalView(info);
            break;
        }
    }


    private void setChangeNameView() {
        View view = inflater.inflate(R.layout.dialog_change_name_view, null);

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    private void setChangePasswordView() {
        View view = inflater.inflate(R.layout.dialog_set_password_view, null);

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }


    private synchronized void setAchievementView(AchievementItem achieve) {
        View view = inflater.inflate(R.layout.dialog_achievement_view, null);

        PixelAssignedTextView achievement = (PixelAssignedTextView) view
                .findViewById(R.id.name);
        String achieveType = mContext.getResources().getString( R.string.common_dialog_achievement, achieve.getName() );
        achievement.setText( achieveType );

        PixelAssignedTextView status = (PixelAssignedTextView) view.findViewById(R.id.status);
        status.setText( getAchievementStatus(achieve) );

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }

    /**
     * Later checks overwrite earlier ones, so a character reward wins over a strategy, and a
     * strategy wins over the range text.
     */
    private String getAchievementStatus(AchievementItem achieve) {
        String message = "";
        // Ids 201 through 218 index the message table from 0; for example, id 205 uses index 4.
        if ( 200 < achieve.getItem_id() && achieve.getItem_id() < 219 ) {
            message = DialogConsts.OPEN_BUKE_LOT_MESSAGE[ achieve.getItem_id() - 201 ];
        }

        if ( achieve.getStrategy_id() > 0 ) {
            SparseArray<StrategyItem> strategyMasterDic =
                    MasterItemManager.getStrategyDictionary(mContext);
            // The strategy must be present in the dictionary, since SparseArray.get returns null
            // for an unknown key and getName is called straight away.
            StrategyItem item = strategyMasterDic.get(achieve.getStrategy_id());
            message = mContext.getResources().getString(R.string.common_dialog_get_strategy,
                    item.getName());

        }

        if ( achieve.getCharacter_id() > 0 ) {
            CharacterItem item = MasterItemManager.getCharacter(mContext, achieve.getCharacter_id());
            // The rarity name and character name are joined with a space and inserted into the
            // same "get character" string that setCharacterView builds.
            String rarityName = TextTable.getRarityName( item.getRarity() );
            String name = item.getName();
            message = mContext.getResources().getString( R.string.common_dialog_get_character, rarityName +" "+ name );
        }

        return message;
    }


    private synchronized void setFriendcodeView(Information info) {
        View view = inflater.inflate(R.layout.dialog_friendcode_view, null);

        PixelAssignedTextView message = (PixelAssignedTextView) view.findViewById(R.id.message);
        message.setText( info.getMessage() );

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }


    private synchronized void setNormalView(Information info) {
        View view = inflater.inflate(R.layout.dialog_normal_view, null);

        PixelAssignedTextView message = (PixelAssignedTextView) view
                .findViewById(R.id.message);
        message.setText(info.getMessage());

        ImageButton web = (ImageButton) view.findViewById(R.id.web);
        PixelAssignedTextView webText = (PixelAssignedTextView) view
                .findViewById(R.id.web_text);

        // An empty URL shows a fixed image on the button, disables its label and attaches no
        // listener, so the button does nothing.
        if (info.getUrl().equals("")) {
            web.setImageResource(R.drawable.hl_black01);
            webText.setEnabled(false);
        } else {
            web.setImageDrawable(null);
            webText.setEnabled(true);

            // After the click sound, the click stops playback and passes an ACTION_VIEW intent to
            // callback.openWeb instead of starting it, so the host decides how to open the link.
            // With no callback, nothing opens.
            web.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    playButtonSe();
                    SoundManager soundManager = SoundManager.getInstance();
                    soundManager.stop();

                    Uri uri = Uri.parse(info.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    if (callback != null)
                        callback.openWeb(intent);
                }
            });
        }

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }


    /**
     * デイリーボーナス表示
     */
    private synchronized void setDailybonusView() {
        View view = inflater.inflate(R.layout.dialog_daylybonus_view, null);

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        PixelAssignedTextView bonusText = (PixelAssignedTextView) view
                .findViewById(R.id.daily);
        // Both strings are HTML markup and are parsed with Html.fromHtml so their styling shows.
        // The view is already in the frame before its texts are filled.
        String str = userInfoManager.getDayliBonusStr(activity.getApplicationContext());

        PixelAssignedTextView nextBonusText = (PixelAssignedTextView) view
                .findViewById(R.id.next_daily);
        String nextStr = userInfoManager.getNextBonusMessage(activity.getApplicationContext());

        TTGPUtility.DebugLog(TAG, "styledText str : " + str);
        bonusText.setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE);

        TTGPUtility.DebugLog(TAG, "styledText nextStr : " + nextStr);
        nextBonusText.setText(Html.fromHtml(nextStr),
                TextView.BufferType.SPANNABLE);
    }


    private synchronized void setSortieRewardView() {
        View view = inflater.inflate(R.layout.dialog_sortie_reward_view, null);

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }


    private synchronized void setTutorialRewardView() {
        View view = inflater.inflate(R.layout.dialog_tutorial_reward_view, null);

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }


    private synchronized void setCharacterView(Information info) {
        View view = inflater.inflate(R.layout.dialog_character_view, null);

        PixelAssignedTextView status = (PixelAssignedTextView) view.findViewById(R.id.status);

        CharacterItem item = MasterItemManager.getCharacter(mContext, info.getCharacter_id());
        String rarityName = TextTable.getRarityName( item.getRarity() );
        String name = item.getName();
        String message = mContext.getResources().getString( R.string.common_dialog_get_character, rarityName +" "+ name );
        status.setText(message);

        ImageView characterImage = (ImageView) view.findViewById(R.id.character_image);
        // When the cache returns no bitmap, the layout's own image stays in place.
        Bitmap bmp = ImageCache.getLargeImage( item.getImage() );
        if (bmp != null) {
            TTGPUtility.DebugLog(TAG, "bmp != null");
            characterImage.setImageBitmap(bmp);
        }

        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

    }

    @Override
    public void dismiss() {
        // clear() drops the references before the window closes. No entry can be shown after this,
        // because the set*View methods need inflater.
        clear();
        super.dismiss();
    }

    /**
     * Only references are set to null; the queue, the frame and the reward array are left as they
     * are.
     */
    private void clear() {
        infoManager = null;

        activity = null;

        callback = null;

        inflater = null;
    }
}
