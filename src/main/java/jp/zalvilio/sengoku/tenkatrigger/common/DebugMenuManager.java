/*
 * Builds a debug options menu and handles its selections. The constructor fills the given Menu
 * from the itemDatas table, and onOptionsItemSelected dispatches on the item id. Two entries reset
 * boolean flags in the "ttgp" shared preferences. The other two run the send and receive flows of
 * the CustomUrlSchemeManager singleton, handing it the stored activity first.
 */
package jp.zalvilio.sengoku.tenkatrigger.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;

import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.data.CollaboSendUrl;

public class DebugMenuManager {
    private static final String TAG = "DebugMenuManager";
    /**
     * Ids start at Menu.FIRST and step by one; onOptionsItemSelected matches on these constants,
     * so a new entry needs an id here, a row in itemDatas and a case in the switch.
     */
    static final int MENU_ID_CLEAR_POLICY_CHECKED = Menu.FIRST;
    static final int MENU_ID_CLEAR_SHOP_CONSENT_WARNING = Menu.FIRST + 1;
    static final int MENU_ID_SEND_URLSCHEME_TEST = Menu.FIRST + 2;
    static final int MENU_ID_RECEIVE_URLSCHEME_TEST = Menu.FIRST + 3;
    
    /**
     * Each row becomes one menu item in array order; an iconId of 0 means no icon, because
     * setupDebugMenu only sets icons for positive ids.
     */
    MenuItemData itemDatas[] = new MenuItemData[] {
            new MenuItemData(MENU_ID_CLEAR_POLICY_CHECKED, "利用規約クリア", 0),
            new MenuItemData(MENU_ID_CLEAR_SHOP_CONSENT_WARNING, "初回購入許諾確認クリア", 0),
            new MenuItemData(MENU_ID_SEND_URLSCHEME_TEST, "URLスキーム送信テスト", 0),
            new MenuItemData(MENU_ID_RECEIVE_URLSCHEME_TEST, "URLスキーム受信テスト", 0),
    };
    
    private Activity mActivity;
    private Context mContext;
    
    public DebugMenuManager(Activity activity, Menu menu) {
        mActivity = activity;
        // Preference writes go through the application context, while the activity itself is kept
        // for the URL-scheme manager.
        mContext = mActivity.getApplicationContext();
        setupDebugMenu(menu);
    }
    
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Stays false for any id not in the switch, so the caller can tell that the selection was
        // not handled here.
        boolean ret = false;
        
        switch(item.getItemId()) {
        case MENU_ID_CLEAR_POLICY_CHECKED:
            {
                SharedPreferences sp = mContext.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("user_policy_accepted_rev2", false);
                // commit() writes synchronously, so the cleared flag is stored before this method
                // returns true.
                editor.commit();
                ret = true;
            }
            break;
        case MENU_ID_CLEAR_SHOP_CONSENT_WARNING:
            {
                SharedPreferences sp = mContext.getSharedPreferences("ttgp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // Same synchronous reset as above, for the "shop_warning" flag.
                editor.putBoolean("shop_warning", false);
                editor.commit();
                ret = true;
            }
            break;
        case MENU_ID_SEND_URLSCHEME_TEST:
            {
                CustomUrlSchemeManager mgr = CustomUrlSchemeManager.getInstance();
                List<CollaboSendUrl> sendUrlMaster = mgr.getCollaboSendUrlMaster();
                // These literals are used only when the master list is empty; otherwise all five
                // values come from its first entry and any further entries are ignored.
                String title = "URLスキーム送信テスト";
                String mes_success = "「クレイジータワー」を起動しますか？";
                String mes_notfound= "「クレイジータワー」\nがインストールされていないようです。\nインストールを行いますか？";
                String urlScheme = "jp.zalvilio.crazytowerabcde";
                String urlStore = "https://play.google.com/store/apps/details?id=jp.zalvilio.ctw&hl=ja";
                
                if(!sendUrlMaster.isEmpty()) {
                    CollaboSendUrl csu = sendUrlMaster.get(0);
                    title = csu.getTitle_message();
                    mes_success = csu.getSuccess_message();
                    mes_notfound = csu.getNotfound_message();
                    urlScheme = csu.getUrl_scheme();
                    urlStore  = csu.getUrl_store();
                }

                // The shared singleton is given this activity right before each call, so it does
                // not act on an activity stored earlier.
                mgr.setActivity(mActivity);
                mgr.showSendDialog(title, mes_success, mes_notfound, urlScheme, urlStore);
                ret = true;
            }
            break;
        case MENU_ID_RECEIVE_URLSCHEME_TEST:
            {
                CustomUrlSchemeManager mgr = CustomUrlSchemeManager.getInstance();
                mgr.setActivity(mActivity);
                mgr.sequenceReceiveUrlScheme();
                ret = true;
            }
            break;
        }
        
        return ret;
    }
    
    private void setupDebugMenu(Menu menu) {
        for(int i=0; i<itemDatas.length; ++i) {
            MenuItemData data = itemDatas[i];
            // Every item uses group 0 and order 0, so the menu shows them in the order they are
            // added from itemDatas.
            MenuItem item = menu.add(0, data.id, 0, data.title);
            if(data.iconId > 0) {
                item.setIcon(data.iconId);
            }
        }
    }
    
    /**
     * Plain holder for one menu row: item id, title text and an optional icon resource id.
     */
    class MenuItemData {
        public int id;
        public String title;
        public int iconId;
        
        public MenuItemData(int _id, String _title, int _iconId) {
            id = _id;
            title = _title;
            iconId = _iconId;
        }
    }
}
