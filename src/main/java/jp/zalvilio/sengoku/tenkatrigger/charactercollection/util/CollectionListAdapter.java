/*
 * Adapts a list of CharacterDataForList to a list view, each row a CharacterListColumn inflated
 * from list_column_character_list. Rows are recycled: a new row gets a fixed height and stores its
 * column as the view's tag, and later calls reuse that column, refreshing it with setInfo and
 * invalidate. The list is held by reference and can be swapped with setList.
 */
package jp.zalvilio.sengoku.tenkatrigger.charactercollection.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.CharacterDataForList;
import jp.zalvilio.sengoku.tenkatrigger.charactercollection.view.CharacterListColumn;
import jp.zalvilio.sengoku.tenkatrigger.common.DeviceManager;

public class CollectionListAdapter extends ArrayAdapter<CharacterDataForList> {
	private static final String TAG = "CollectionListAdapter";
    private List<CharacterDataForList> list;
    private LayoutInflater inflater;	// レイアウトをインフレーションオブジェクト

    public CollectionListAdapter(Context context, ArrayList<CharacterDataForList> data_list)
    {
    	// Resource 0 is passed because getView inflates rows itself.
    	super(context, 0);
    	// LayoutInflaterインスタンス取得
    	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = data_list;
    }
    
    public void setList(ArrayList<CharacterDataForList> list) {
        // Replacing the list does not notify the view; the caller triggers the refresh itself.
        this.list = list;
    }
    
    // getCountをオーバーライド
    @Override
    public int getCount() {
		// A null list reports zero rows, so the view draws nothing.
		return list != null ? list.size() : 0;
    }

    @Override
    public CharacterDataForList getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the ID, so IDs do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	CharacterListColumn column;
        if (convertView == null) {
        	// Row height is 200 times the display scale, e.g. a scale of 1.5 gives 300 pixels.
        	final float ds = DeviceManager.getDisplayScale();
        	convertView = inflater.inflate(R.layout.list_column_character_list, parent, false);
        	AbsListView.LayoutParams lp = 
					new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT,
							(int) (200 * ds)
					);
			convertView.setLayoutParams(lp);
            column = (CharacterListColumn) convertView.findViewById(R.id.column);
            convertView.setTag(column);
        } else {
        	column = (CharacterListColumn) convertView.getTag();
        }
        
        CharacterDataForList item = list.get(position);
        column.setInfo(item);
        column.invalidate();
        return convertView;
    }
    
    public void release() {
    	// Inflating a new row after release would fail, so release belongs at the end of the
    	// adapter's use.
    	inflater = null;
    }
}
