/*
 * Shows GetAirNeedContentInfo entries in a ListView using the content_item layout: a start-to-end
 * route line, the need time, an add time passed through DateUtils and the same jipiaoxuqiu icon on
 * every row. The adapter keeps the given list by reference; addItems appends to it and clearData
 * empties it. A static isChecked map records a false flag per position, filled by the constructor
 * and by addItems.
 */
package com.example.baojia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.baojia.R;
import com.example.baojia.entity.GetAirNeedContentInfo;
import com.example.baojia.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAirNeedAdapter extends BaseAdapter {
	ViewHolder holder = null;
	private List<GetAirNeedContentInfo> contentList;
	private LayoutInflater mInflater;
	private Context context;
	public static Map<Integer, Boolean> isChecked;

	public GetAirNeedAdapter(Context context,
			List<GetAirNeedContentInfo> contentList) {
		// null is replaced by an empty list so later size() and add() calls do not fail.
		if (contentList != null) {
			this.contentList = contentList;
		} else {
			this.contentList = new ArrayList<GetAirNeedContentInfo>();
		}
		this.context = context;
		// Static field: creating any GetAirNeedAdapter discards the flags of the previous one.
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < this.contentList.size(); i++) {
			isChecked.put(i, false);
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearData() {
		if (this.contentList != null) {
			this.contentList.clear();
		}
	}

	@Override
	public int getCount() {
		return contentList != null ? contentList.size() : 0;
	}

	/**
	 * Only notifies when the argument is non-null; the item itself is not added.
	 */
	public void additems(GetAirNeedContentInfo items) {
		if (items != null) {
			this.notifyDataSetChanged();
		}
	}

	public void addItems(List<GetAirNeedContentInfo> items, int pageNum) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				this.contentList.add(items.get(i));
				// With pageNum 0 and 15 items the keys are 0 to 14; pageNum 1 continues at 15.
				isChecked.put(pageNum * 15 + i, false);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Serializable getItem(int position) {
		// The bounds check makes out-of-range positions, including -1, return null.
		if (contentList != null && position > -1
				&& position < contentList.size()) {
			return contentList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.content_item, null);
			holder.item_local = (TextView) convertView
					.findViewById(R.id.item_local);
			holder.item_time = (TextView) convertView
					.findViewById(R.id.item_time);
			holder.item_addtime = (TextView) convertView
					.findViewById(R.id.item_addtime);
			holder.item_img = (ImageView) convertView
					.findViewById(R.id.item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The two ends are joined by an arrow with no spaces, so start "A" and end "B" show "A→B".
		holder.item_local.setText(contentList.get(position).getStart() + "→"
				+ contentList.get(position).getEnd());
		holder.item_time.setText(contentList.get(position).getNeed_time());
		// add_time must be a decimal long string, or Long.parseLong throws NumberFormatException
		// while the row is drawn.
		long max = Long.parseLong(contentList.get(position).getAdd_time());
		String dateString = DateUtils.getDateToString(max);
		holder.item_addtime.setText(dateString);
		holder.item_img.setBackgroundResource(R.drawable.icons_jipiaoxuqiu);

		return convertView;
	}

	class ViewHolder {
		private TextView item_local;
		private TextView item_time;
		private TextView item_addtime;
		private ImageView item_img;
	}

}
