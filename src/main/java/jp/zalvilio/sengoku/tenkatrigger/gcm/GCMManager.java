/*
 * Keeps two process-wide switches in one shared instance: an enabled flag read by gcm(), and a
 * lock flag set by onLock() and cleared by offLock(), onGcm() or offGcm(). Toggling notifications
 * on or off therefore also releases the lock. Each accessor and mutator writes a debug log line.
 * The nested Message enum holds ten fixed notification texts keyed by id, with a lookup that maps
 * unknown ids to the first entry.
 */
package jp.zalvilio.sengoku.tenkatrigger.gcm;

import jp.zalvilio.sengoku.tenkatrigger.common.TTGPUtility;

public class GCMManager {
	public static final String TAG = GCMManager.class.getSimpleName() ;
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    /**
     * Created eagerly when the class loads, and the private constructor makes getInstance the only
     * way to reach it, so every caller shares both flags.
     */
    private static final GCMManager INSTANCE = new GCMManager();
    private final boolean isRegisted = false;
    private boolean isEnabled = false ;
    private boolean isLock = false ;
	
	private GCMManager() {}

    public static GCMManager getInstance() {
        return INSTANCE;
    }
    
    public void onLock() {
    	TTGPUtility.DebugLog(TAG, "onLock");
    	isLock = true;
    }
    
    public void offLock() {
    	TTGPUtility.DebugLog(TAG, "offLock");
    	isLock = false;
    }
    
    public boolean locked() {
    	TTGPUtility.DebugLog(TAG, "locked:" + isLock);
    	return isLock;
    }
    
    public boolean gcm() {
    	TTGPUtility.DebugLog(TAG, "gcm:" + isEnabled);
    	return isEnabled;
    }
    
    /**
     * Clears any lock before enabling, so after this call locked() returns false whatever its
     * earlier state; offGcm does the same before disabling.
     */
    public void onGcm() {
    	if(isLock)isLock =false;
    	TTGPUtility.DebugLog(TAG, "onGcm");
    	isEnabled = true ;
    }
    
    public void offGcm() {
    	if(isLock)isLock =false;
    	TTGPUtility.DebugLog(TAG, "offGcm");
    	isEnabled = false ;
    }
	
	/**
	 * Ten entries with ids 0 to 9, each carrying the same ticker, title and body text.
	 */
	public enum Message {
		MSG0(0, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG1(1, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG2(2, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG3(3, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG4(4, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG5(5, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG6(6, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG7(7, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG8(8, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。"),
		MSG9(9, "戦場から帰還しました。出陣中のログを確認してください。", "戦国テンカ", "戦場から帰還しました。出陣中のログを確認してください。");
		
		public String ticker = "";
		public String title = "";
		public String msg = "";
		int id = 0;

		Message(int id, String ticker, String title, String msg) {
			this.id = id ;
			this.ticker = ticker;
			this.title = title;
			this.msg = msg;
		}
		
		/**
		 * Any id outside 1 to 9 falls through to the default case, so for example 12 or -1 returns
		 * MSG0 rather than null.
		 */
		public static Message getMessageOfId(int id) {
			Message msg = MSG0;
			switch (id)
			{
			case 1: msg = MSG1; break;
			case 2: msg = MSG2; break;
			case 3: msg = MSG3; break;
			case 4: msg = MSG4; break;
			case 5: msg = MSG5; break;
			case 6: msg = MSG6; break;
			case 7: msg = MSG7; break;
			case 8: msg = MSG8; break;
			case 9: msg = MSG9; break;
			case 0:
			default: msg = MSG0; break;
			}
			return msg ;
		}
	}
	
}
