/*
 * Keeps one shared set of timestamps that throttle repeated work: a resource download every three
 * minutes, and three independent reload kinds every 30 seconds each. Each can* method compares the
 * current clock with its own stored time and, when enough time has passed, stores the current time
 * and returns true. The caller that gets true uses up the window until the next interval passes.
 * The getters and setters let callers read or overwrite a timestamp directly.
 */
package jp.zalvilio.sengoku.tenkatrigger.util;

/**
 * イベント再読込間隔のManager
 *
 */
public class TimeManager {

    // Singleton instance
    private static TimeManager instance = null;
    // 最終取得時間
    private long lastTime;
    
    private long onlineLastTime;
    
    private long nowEventLastTime;
    
    /**
     * Like the other timestamps, this starts at 0, so the first check after startup passes because
     * the current epoch millis far exceed the interval.
     */
    private long resourceDownloadLastTime;

    
    /**
     * constructor
     *
     */
    private TimeManager() {}
    
    
    /**
     * singleton instertでインスタンスを取得
     * @return TimeManager
     */
    public static TimeManager getInstance() {
        // Created lazily on the first call; every later call returns the same object, so all
        // callers share the timestamps.
        if (instance == null) {
            instance = new TimeManager();
        }
        return instance;
    }
    
    /**
     * 最終ダウンロード時間を取得
     * @return resourceDownloadLastTime
     */
    public long getLastDownloadTime()
    {
    	return resourceDownloadLastTime;
    }
    
    /**
     * 最終ダウンロード時間をセット
     * @param _curTime
     */
    public void setLastDownloadTime(long _curTime)
    {
    	// Overwriting the timestamp changes the next check; storing 0 makes the next
    	// canResourceDownload return true.
    	resourceDownloadLastTime = _curTime;
    }
    
    /**
     * リソースダウンロード
     * @return ダウンロード可能ならtrue
     */
    public boolean canResourceDownload()
    {
        long curTime = System.currentTimeMillis();

        //3分経った.
        if(180000 < (curTime - resourceDownloadLastTime))
        {
        	// Stored only on success, so a run of failed checks never pushes the next allowed time
        	// further away.
        	resourceDownloadLastTime = curTime;
        	return true;
        }
        
        return false;
    }
    
    /**
     * 最終再読み込み時間を取得
     * @return nowEventLastTime
     */
    public long getNowEventLastTime(){
        return nowEventLastTime;
    }
    
    /**
     * 前回の再読み込み時間を保存
     * @param _lastTime
     */
    public void setNowEventLastTime(long _lastTime){
       
    	nowEventLastTime = _lastTime;
    }
    
    
    /**
     * 再読み込み処理の実行可不可
     * @return isOk
     */
    public boolean canNowEventReload(){
        boolean isOk = false;
        long curTime = System.currentTimeMillis();

        //30秒経った.
        if(30*1000 < (curTime - nowEventLastTime)){
            isOk = true;
            //最終更新時刻を更新
            nowEventLastTime = curTime;
        }
        
        return isOk;
    }
    
    /**
     * 最終再読み込み時間を取得
     * @return lastTime
     */
    public long getLastTime(){
        return lastTime;
    }
    
    /**
     * 前回の再読み込み時間を保存
     * @param _lastTime
     */
    public void setLastTime(long _lastTime){
       
        lastTime = _lastTime;
    }
    
    
    /**
     * 再読み込み処理の実行可不可
     * @return isOk
     */
    public boolean canReload(){
        boolean isOk = false;
        long curTime = System.currentTimeMillis();

        //30秒経った.
        if(30*1000 < (curTime - lastTime)){
            isOk = true;
            //最終更新時刻を更新
            lastTime = curTime;
        }
        
        return isOk;
    }
    
    
    /**
     * 最終再読み込み時間を取得
     * @return onlineLastTime
     */
    public long getOnlineLastTime(){
        return onlineLastTime;
    }
    
    /**
     * 前回の再読み込み時間を保存
     * @param _lastTime
     */
    public void setOnlineLastTime(long _lastTime){
        onlineLastTime = _lastTime;
    }
    
    
    /**
     * 再読み込み処理の実行可不可
     * @return isOk
     */
    public boolean canOnlineReload(){
        boolean isOk = false;
        long curTime = System.currentTimeMillis();

        //30秒経った.
        if(30*1000 < (curTime - onlineLastTime)){
            isOk = true;
            //最終更新時刻を更新
            onlineLastTime = curTime;
        }
        
        return isOk;
    }
}
