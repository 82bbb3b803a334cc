/*
 * Shows each queued event battlefield in turn inside a sliding tray, one announcement every two
 * seconds, then closes the tray. The constructor inflates the message view and wraps it in a
 * SlidingTray, which callers reach through getTray. setQueue fills the queue, and the background
 * loop drains it, posting each text to the Handler created at construction. A tap on the view
 * cancels the task, and both the normal end and cancellation close the tray and drop every view
 * reference through release.
 */
package jp.zalvilio.sengoku.tenkatrigger.sortie.util;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sileria.android.SlidingTray;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Queue;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.data.CountryItem;
import jp.zalvilio.sengoku.tenkatrigger.data.EventFieldItem;
import jp.zalvilio.sengoku.tenkatrigger.data.MasterItemManager;

public class EventFieldInfoTask extends AsyncTask<Integer, Integer, Object> implements DialogInterface.OnCancelListener
{
	private ImageView trayHandle;
	private SlidingTray tray;
	private android.view.LayoutInflater mInflater;
	private Context mContext;
	private View view;
	private TextView message;

    /**
     * Handler() binds to the looper of the thread that runs the constructor, so the task must be
     * created on the UI thread for the posted text updates to run there.
     */
    private Handler mHandler = new Handler();
	private final Queue<EventFieldItem> eventQueue = new LinkedList<EventFieldItem>();
	
	public EventFieldInfoTask(Context context)
	{
		super();
		
		trayHandle = new ImageView(context);
		
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;

		view = (View)mInflater.inflate(R.layout.event_field_info, null);
		// cancel(true) interrupts the background sleep, which ends the loop and leads to
		// onCancelled instead of onPostExecute.
		view.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	cancel(true);
		    }
		});
		message = (TextView)view.findViewById(R.id.message);
		
		tray = new SlidingTray(context, trayHandle, view, 3);
	}

	/**
	 * Items are appended after any already queued; doInBackground drains the queue, so items added
	 * before execute() are shown in the order given.
	 */
	public void setQueue(Collection<EventFieldItem> collection) {
		for(EventFieldItem item : collection){
			eventQueue.offer(item);
		}
	}
	
	public SlidingTray getTray() {
		return tray;
	}
	
	@Override
	protected Object doInBackground(Integer... params)
	{
		Object result = null;
		
		try {
			// 2秒ごとに次のイベント戦場を表示
			while(eventQueue.size() > 0) {
		        // The item is removed here on the background thread; the posted Runnable only
		        // shows the text for it.
		        final EventFieldItem item = eventQueue.poll();
		        mHandler.post(new Runnable() {
		            public void run() {
        				message.setText(getInfoText(item));
		    		    message.invalidate();
		    		}
		        });
				// Each announcement stays up for this pause before the next poll, and the last one
				// also holds for two seconds before the tray closes.
				Thread.sleep(2000);
			}
			// result is non-null only when the whole queue was shown; an interrupt leaves it null.
			result = params;
		} catch (InterruptedException e) {
		}

		return result;
	}

	@Override
	protected void onPreExecute()
	{
		tray.animateOpen();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
	}
	
	@Override
	protected void onPostExecute(Object result)
	{
		tray.animateClose();
		release();
	}

	@Override
	protected void onCancelled() {
		tray.animateClose();
		release();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	public String getInfoText(EventFieldItem item) {
		StringBuilder sb = new StringBuilder();
		
		// 国IDから国情報を参照
		int country_id = item.getCountry_id();
		CountryItem cItem = MasterItemManager.getCountry(mContext, country_id);
		// 国名生成
		sb.append("【");
		// Falls back to the numeric country ID when the country is not in the master data.
		sb.append((cItem == null) ? country_id : cItem.getName());
		sb.append("】にイベント戦場【");
		// 戦場名を取得
		sb.append(item.getName());
		sb.append("】が出現中!!");
		
		return sb.toString();
	}

	private void release() {
		trayHandle = null;
		view.removeCallbacks(null);
		view = null;
		tray = null;
		message = null;
		mInflater = null;
		mHandler = null;
		mContext = null;
		// Clearing the queue drops any items still waiting after a cancel.
		eventQueue.clear();
	}

}
