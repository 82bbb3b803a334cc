/*
 * Binds help topic strings to rows of list_column_help and reuses recycled rows through a private
 * holder that caches the title view. The same list is handed to ArrayAdapter and kept here for
 * getCount and getView.
 */
package jp.zalvilio.sengoku.tenkatrigger.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class HelpListAdapter extends ArrayAdapter<String> {

	private LayoutInflater inflater;
	private List<String> list;
	private int columnHeight;
	
	public HelpListAdapter(Context context, List<String> list, int columnHeight) {
		super(context, 0, list);
		inflater = (LayoutInflater)context.getSystemService(
			Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String item = (String)list.get(position);
		HelpViewHolder holder;
		
		if (convertView == null) {
			// Inflated with the parent for its layout params but not attached to it.
			convertView = inflater.inflate(R.layout.list_column_help, parent, false);
			holder = new HelpViewHolder();

			holder.title = (PixelAssignedTextView)convertView.findViewById(R.id.title);

			convertView.setTag(holder);
		} else {
			holder = (HelpViewHolder)convertView.getTag();
		}

		holder.title.setText(item);
		// The minimum height is applied on every bind, for new and recycled rows alike.
		convertView.setMinimumHeight(columnHeight);
		
		return convertView;
	}
	
	/**
	 * After this, no new rows can be inflated.
	 */
	public void release() {
		inflater = null;
	}
	
	private class HelpViewHolder {
		PixelAssignedTextView title;
	}
	
}
