/*
 * Adapter for the second and third levels of the report list. Each row shows the message, plus an
 * icon and a status line only when those strings are non-empty. The message height is the full
 * column height when it stands alone and half of it when a status line sits below. At the third
 * level the next-level marker is hidden. Each row's message view carries its EventLogItem as a
 * tag, which NowEventSecondFragment reads on a tap.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.battlereport.model.EventLogItem;
import jp.zalvilio.sengoku.tenkatrigger.constants.IconTable;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

/**
 * リスト階層2,3を表示するリスト
 *
 */
public class ReportLogsListAdapter extends ArrayAdapter<EventLogItem> {
	
	private LayoutInflater inflater;
	private int hierarchy;
	private List<EventLogItem> list;
	private int columnHeight;
	/**
	 * Hierarchy value of the third level; the second-level fragment passes 1, which leaves the
	 * marker visible.
	 */
	private static final int HIERARCHY_THERD = 2;
	
	public ReportLogsListAdapter(Context context, ArrayList<EventLogItem> objects, int columnHeight, int hierarchy) {
		// No objects go to ArrayAdapter; the count and the rows come from the list field.
		super(context, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = objects;
		this.hierarchy = hierarchy;
		this.columnHeight = columnHeight;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventLogItem item = list.get(position);
		LogsViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.report_column_basic, parent, false);
			convertView.setMinimumHeight(columnHeight);
			holder = new LogsViewHolder();
			holder.message = (PixelAssignedTextView) convertView.findViewById(R.id.message);
			holder.status = (PixelAssignedTextView) convertView.findViewById(R.id.status);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.message.setMinimumHeight(columnHeight / 2);
			holder.status.setMinimumHeight(columnHeight / 2);
			holder.nextLayout = (LinearLayout) convertView
					.findViewById(R.id.next_layout);
			holder.nextLayout.setMinimumHeight(columnHeight);
			convertView.setTag(holder);
		} else {
			holder = (LogsViewHolder) convertView.getTag();
		}

		// The marker is only ever hidden, never shown again. This stays consistent because
		// hierarchy is fixed for each adapter instance.
		if (hierarchy == HIERARCHY_THERD) {
			holder.nextLayout.setVisibility(View.INVISIBLE);
		}
		
		// getImage must be non-null. An empty image hides both the icon and the status, and the
		// message takes the whole column height.
		if (item.getImage().equals("")) {
			holder.icon.setVisibility(View.GONE);
			holder.message.setText(item.getMessage());
			holder.message.setMinimumHeight(columnHeight);
			holder.status.setVisibility(View.GONE);
		} else {
			holder.icon.setVisibility(View.VISIBLE);
			holder.message.setText(item.getMessage());
			// An empty status gives the message the full height; otherwise the two share it, for
			// example 60 each when columnHeight is 120.
			if (item.getStatus().equals("")) {
				holder.status.setVisibility(View.GONE);
				holder.message.setMinimumHeight(columnHeight);
			} else {
				holder.status.setVisibility(View.VISIBLE);
				holder.status.setText(item.getStatus());
				holder.message.setMinimumHeight(columnHeight / 2);
				holder.status.setMinimumHeight(columnHeight / 2);
			}
			holder.icon.setImageResource(IconTable.getEventClearIcon(item.getImage()));
		}
		//リストクリック後個々のログ表示に必要
		holder.message.setTag(item);
		return convertView;
	}
}
