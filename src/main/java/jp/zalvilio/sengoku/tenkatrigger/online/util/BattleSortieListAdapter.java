/*
 * Fills a list of rank reward rows, one per BattleRewardItem, with the rank label and reward text
 * built by BattleSortieUtil. The row whose item id equals the player's own rank gets its mark
 * selected. Every row is held to a minimum height given by the caller, and rows are recycled
 * through a StrategyViewHolder kept in the view tag.
 */
package jp.zalvilio.sengoku.tenkatrigger.online.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.data.BattleRewardItem;

public class BattleSortieListAdapter extends ArrayAdapter<BattleRewardItem> {
	
	private Context mContext;
	private LayoutInflater inflater;
	private List<BattleRewardItem> list;
	private int ownRank;
	private int columnHeight; 
	
	public BattleSortieListAdapter(Context context, List<BattleRewardItem> list, int rank, int height) {
        // The superclass gets no items; getCount and getView read the list field directly.
        super(context, 0);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mContext = context;
        this.list = list;
        this.ownRank = rank;
        this.columnHeight = height;
	}
	
	public int getCount() {
        return this.list.size();
	}

	public long getItemId(int position) {
            return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		final StrategyViewHolder holder;
		
        BattleRewardItem item = list.get(position);

		// Inflate only when no recycled view is offered; the holder keeps the findViewById results
		// for later reuse of this row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.online_reward_column, null);
			holder = new StrategyViewHolder();
			holder.rank = (TextView) convertView.findViewById(R.id.rank);
			holder.reward = (TextView) convertView.findViewById(R.id.reward);
			holder.mark = (ImageView) convertView.findViewById(R.id.mark);
			holder.frame = (LinearLayout) convertView.findViewById(R.id.frame);
			convertView.setTag(holder);
		} else {
			holder = (StrategyViewHolder) convertView.getTag();
		}

		holder.rank.setText(BattleSortieUtil.getRankText(item.getItem_id()));
		holder.reward.setText(BattleSortieUtil.getRewardItem(mContext, item.getType(), item.getReward_id(), item.getNum()));
		// Both branches are needed because a recycled row may still carry the selected state of an
		// earlier position. With ownRank 3, only the row whose item id is 3 is marked.
		if(item.getItem_id() == ownRank)
		{
			holder.mark.setSelected(true);
		}
		else
		{
			holder.mark.setSelected(false);
		}
		
		// 高さの調節
		convertView.setMinimumHeight(columnHeight);
		
    	return convertView;
	}
}
