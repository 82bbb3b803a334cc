/*
 * Binds a list of BattleListItem to rows that show a name and a friend code. It overrides
 * getCount, getItem and getView to read the caller's list instead of ArrayAdapter's own storage.
 * Row views are reused through a RivalViewHolder kept in each view's tag.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.online.data.BattleListItem;

/**
 * 対戦相手選択リストのアダプタ. 1行に相手の名前とフレンドコードを表示する.
 * リストは呼び出し側のものをそのまま参照するので、中身を入れ替えた後は notifyDataSetChanged を呼ぶ.
 */
public class RivalSelectAdapter extends ArrayAdapter<BattleListItem> {

	private LayoutInflater inflater;
	private List<BattleListItem> list;

	public RivalSelectAdapter(Context context, ArrayList<BattleListItem> list) {
		// Passing 0 as the resource works because getView inflates rows itself; ArrayAdapter's own
		// list is not read by getCount or getItem here.
		super(context, 0);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public BattleListItem getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its ID, so IDs do not follow an item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RivalViewHolder holder;

		BattleListItem item = list.get(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.online_rival_column, parent, false);
			holder = new RivalViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder in the tag, so findViewById runs only once
			// per inflated row.
			holder = (RivalViewHolder) convertView.getTag();
		}

		// 名前とフレンドコード
		holder.name.setText(item.getName());
		holder.code.setText(item.getFriend_code());

		return convertView;
	}
}
