/*
 * Adapter for the first level of the report list. Each row shows "< message > 詳細", a
 * departure/return time line built by ReportUtil, and an event icon, and the message turns grey
 * when the item's already value is non-zero. Row views are recycled through a view holder kept in
 * the view's tag. Each row also stores the event id and the tutorial flag as tags for later use.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
 * リスト階層1を表示するリスト
 *
 */
public class ReportListAdapter extends ArrayAdapter<EventLogItem> {

	private LayoutInflater inflater;
	private List<EventLogItem> list;
	private int columnHeight;
	/**
	 * Text colours of the first inflated message view. Rows whose already is 0 are reset to these,
	 * because a recycled view may still be grey.
	 */
	private ColorStateList defaultMessageColors;

	public ReportListAdapter(Context context, ArrayList<EventLogItem> objects, int columnHeight) {
		// No objects go to ArrayAdapter; the count and the rows come from the list field.
		super(context, 0);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = objects;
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
		FirstHierarchyViewHolder holder;
		
		// Views are inflated and measured only when no recycled view is offered, and the holder is
		// kept in the view's tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.report_column_basic, parent, false);
			convertView.setMinimumHeight(columnHeight);
			holder = new FirstHierarchyViewHolder();
			holder.message = (PixelAssignedTextView) convertView.findViewById(R.id.message);
			defaultMessageColors = holder.message.getTextColors();
			holder.status = (PixelAssignedTextView) convertView.findViewById(R.id.status);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.message.setMinimumHeight(columnHeight / 2);
			holder.status.setMinimumHeight(columnHeight / 2);
			holder.nextLayout = (LinearLayout) convertView
					.findViewById(R.id.next_layout);
			holder.nextLayout.setMinimumHeight(columnHeight);
			convertView.setTag(holder);
		} else {
			holder = (FirstHierarchyViewHolder) convertView.getTag();
		}
			holder.message.setText(ReportUtil.makePastSortie(item.getMessage()));
			// makeStartEndTime takes characters 5 to 15 of both strings, so each must be at least
			// 16 characters long.
			holder.status.setText(ReportUtil.makeStartEndTime(item.getDatetime(),item.getLasttime()));
			if(!(item.getAlready() == 0)){
				holder.message.setTextColor(Color.GRAY);
			} else {
				holder.message.setTextColor(defaultMessageColors);
			}
			// A keyed tag, under the message view's id, on the row view holds the event id.
			convertView.setTag(holder.message.getId(), item.getEvent_id());
			holder.icon.setImageResource(IconTable.getEventClearIcon(item.getImage()));
			// The message tag holds the event id as a Long and the status tag holds the tutorial
			// flag as a Boolean.
			holder.message.setTag(Long.valueOf(item.getEvent_id()));
			holder.status.setTag(Boolean.valueOf(item.isTutorial()));
			return convertView;
	}

}
