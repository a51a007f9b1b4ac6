/*
 * Binds GetRouteNeedContentInfo entries to content_item rows in a ListView, each showing the
 * itinerary text, the timer value, an add time converted by DateUtils and the xingchengxuqiu icon.
 * The list given to the constructor is kept by reference, so addItems appends to and clearData
 * empties the caller's list. A static isChecked map holds a false flag per row position, set up by
 * the constructor and by addItems. Views are recycled through a ViewHolder held in each row's tag.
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
import com.example.baojia.entity.GetRouteNeedContentInfo;
import com.example.baojia.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetRouteNeedAdapter extends BaseAdapter {
	ViewHolder holder = null;
	private List<GetRouteNeedContentInfo> contentList;
	private LayoutInflater mInflater;
	private Context context;
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
	/**
	 * Shared across instances; building another GetRouteNeedAdapter replaces the whole map.
	 */
	public static Map<Integer, Boolean> isChecked;

	public GetRouteNeedAdapter(Context context,
			List<GetRouteNeedContentInfo> contentList) {
		// A null list is swapped for an empty one so size() and add() below never meet null.
		if (contentList != null) {
			this.contentList = contentList;
		} else {
			this.contentList = new ArrayList<GetRouteNeedContentInfo>();
		}
		this.context = context;
		isChecked = new HashMap<Integer, Boolean>();
		for (int i = 0; i < this.contentList.size(); i++) {
			isChecked.put(i, false);
		}
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Removes every item but leaves isChecked and does not notify the list view.
	 */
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
	 * Only triggers a redraw for a non-null argument; the entry is not stored.
	 */
	public void additems(GetRouteNeedContentInfo items) {
		if (items != null) {
			this.notifyDataSetChanged();
		}
	}

	public void addItems(List<GetRouteNeedContentInfo> items, int pageNum) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				this.contentList.add(items.get(i));
				// Flags are keyed as pageNum * 15 + i, so page 2 starts at key 30.
				isChecked.put(pageNum * 15 + i, false);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Serializable getItem(int position) {
		// Any position outside 0 to size - 1 gives null rather than an exception.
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

		// The layout is inflated once per new row; later calls reuse its tagged holder.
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

		holder.item_local.setText(contentList.get(position).getItinerary());
		holder.item_time.setText(contentList.get(position).getTimer());
		// add_time must be a decimal long string or Long.parseLong throws NumberFormatException
		// during drawing.
		long max = Long.parseLong(contentList.get(position).getAdd_time());
		String dateString = DateUtils.getDateToString(max);
		holder.item_addtime.setText(dateString);
		holder.item_img.setBackgroundResource(R.drawable.icons_xingchengxuqiu);

		return convertView;
	}

	class ViewHolder {
		private TextView item_local;
		private TextView item_time;
		private TextView item_addtime;
		private ImageView item_img;
	}

}
