/*
 * Flattens a ResultLog into one row list for a ListView. The list runs: a result headline with the
 * coin count, then the getTreasure, getEnemy, getGood, getDead and getBad items, each group led by
 * a separator row. The constructor builds the list back to front: each group is reversed, its
 * separator is appended after it, and the headline is appended last. It then reverses the whole
 * list, so groups appear in the order above and items within each keep their getter order. getView
 * picks a layout from each row's main text: "sprit" marks a separator, a match with
 * log.getResult() marks the headline, and anything else is an ordinary main/sub row.
 */
package jp.zalvilio.sengoku.tenkatrigger.battlereport;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.zalvilio.sengoku.tenkatrigger.R;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultBase;
import jp.zalvilio.sengoku.tenkatrigger.model.ResultLog;
import jp.zalvilio.sengoku.tenkatrigger.widget.PixelAssignedTextView;

public class ResultReportAdapter extends ArrayAdapter<ResultBase>{
	private final List<ResultBase> list;
	private final LayoutInflater inflater;
	private final ResultLog log;
	private final int columnHeight;


	public ResultReportAdapter(Context context,ResultLog log,int columnHeight) {
		// Resource id 0 is passed and no backing data is given to ArrayAdapter; getCount and
		// getView serve rows from list instead.
		super(context,0);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.log = log;
		list = new ArrayList<ResultBase>();
		this.columnHeight = columnHeight;
		// One separator object is reused. Its sub text is changed before each add, and what goes
		// into the list is a clone() of it.
		ResultBase sprit = new ResultBase();
		sprit.setMain("sprit");
		// Example: getBad() holding b1,b2 is appended as b2,b1. The final reverse turns that back
		// into b1,b2, placed after the "損害報告" separator.
		Collections.reverse(log.getBad());
		for(ResultBase item : log.getBad())
		{
			list.add(item);
		}

		sprit.setSub("損害報告");
		list.add(sprit.clone());
		Collections.reverse(log.getDead());
		for(ResultBase item: log.getDead())
		{
			list.add(item);
		}

		sprit.setSub("撤退報告");
		list.add(sprit.clone());
		Collections.reverse(log.getGood());
		for(ResultBase item: log.getGood())
		{
			list.add(item);
		}

		sprit.setSub("出陣データ");
		list.add(sprit.clone());
		Collections.reverse(log.getEnemy());
		for(ResultBase item : log.getEnemy())
		{
			list.add(item);
		}

		sprit.setSub("今回の討伐武将一覧");
		list.add(sprit.clone());
		Collections.reverse(log.getTreasure());
		for(ResultBase item : log.getTreasure())
		{
			list.add(item);
		}

		sprit.setSub("獲得財宝/報酬一覧");
		list.add(sprit.clone());

		// The headline row reuses the separator object, with main set to the result text and sub
		// set to the coin value. It is appended last, so it becomes the first row after the
		// reverse.
		sprit.setMain(log.getResult());
		sprit.setSub(log.getCoin());
		list.add(sprit.clone());

		Collections.reverse(list);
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
		View view = convertView;
		ResultBase item = list.get(position);
		PixelAssignedTextView main;
		PixelAssignedTextView sub;
		// Example: with columnHeight 80, separators get a minimum height of 40, the headline 160,
		// and ordinary rows 80, with 40 for each of their two text lines.
		int half_h = columnHeight/2;
		String strMain = item.getMain();
		if(strMain.equals("sprit"))
		{
			view = inflater.inflate(R.layout.list_header_sortie_result, null);
			PixelAssignedTextView separateText = (PixelAssignedTextView)view.findViewById(R.id.separate_text);
			if(item.getSub() == "損害報告")
			{
				separateText.setTextColor(Color.RED);
			}
			separateText.setText(item.getSub());
			separateText.setMinimumHeight(half_h);
			view.setMinimumHeight(half_h);

		}
		else if(strMain.equals(log.getResult()))
		{
			// Any row whose main text equals log.getResult() is drawn as the headline, with its
			// sub value wrapped into the coin message 銀貨N枚獲得!!.
			view = inflater.inflate(R.layout.report_column_result_headline, null);
			PixelAssignedTextView result = (PixelAssignedTextView)view.findViewById(R.id.result);
			result.setText(item.getMain());

			PixelAssignedTextView coin = (PixelAssignedTextView)view.findViewById(R.id.coin);
			coin.setText("銀貨" + item.getSub() + "枚獲得!!");

			view.setMinimumHeight(columnHeight * 2);
		}
		else
		{
			view = inflater.inflate(R.layout.report_column_result, null);
			main = (PixelAssignedTextView)view.findViewById(R.id.main);
			main.setText(item.getMain());
			sub = (PixelAssignedTextView)view.findViewById(R.id.sub);
			sub.setText(item.getSub());
			view.setMinimumHeight(columnHeight);
			main.setMinimumHeight(half_h);
			sub.setMinimumHeight(half_h);

		}
		return view;

	}
}
