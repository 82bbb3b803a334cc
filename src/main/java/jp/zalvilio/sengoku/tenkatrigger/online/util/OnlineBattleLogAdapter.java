/*
 * Shows battle log entries as rows with an event icon, a status line and a message, each row
 * recycled through an OnlineBattleViewHolder. Row height comes from the caller, and the two text
 * lines split that height only when the entry has a status.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleLog;

public class OnlineBattleLogAdapter extends ArrayAdapter<BattleLog> {
	
	private LayoutInflater inflater;
	private List<BattleLog> list;
	private int columnHeight;
	
	public OnlineBattleLogAdapter(Context context, ArrayList<BattleLog> list, int height) {
        // The superclass holds no items; counting and row lookups use the list given here.
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.list = list;
        this.columnHeight = height;
	}
	
	public int getCount() {
        return this.list.size();
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final OnlineBattleViewHolder holder;

		BattleLog item = list.get(position);

		if (convertView == null) {
			// Inflating against the parent without attaching it lets the layout's own parameters
			// apply to the list row.
			convertView = inflater.inflate(R.layout.report_column_basic, parent, false);
			holder = new OnlineBattleViewHolder();
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.status = (TextView) convertView.findViewById(R.id.status);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.next = (ImageView) convertView.findViewById(R.id.next);
			// The next arrow is hidden once, at creation; recycled rows keep that state because
			// nothing here shows it again.
			holder.next.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (OnlineBattleViewHolder) convertView.getTag();
		}

		holder.icon.setImageResource(IconTable.getEventClearIcon(item.getImage()));
        holder.status.setText(item.getStatus());
		holder.message.setText(item.getMessage());
		

		// 高さの調節
		convertView.setMinimumHeight(columnHeight);
		// With a status, each text gets half the height, so 120 gives 60 and 60. With an empty
		// status the status line drops to zero and the message takes the full height. Both
		// branches reset values a recycled row may carry.
		if(!item.getStatus().equals("")){
			holder.status.setMinimumHeight(columnHeight/2);
			holder.message.setMinimumHeight(columnHeight/2);
		}
		else{
			holder.status.setMinimumHeight(0);
			holder.message.setMinimumHeight(columnHeight);
		}

		
		return convertView;
	}
	


}
