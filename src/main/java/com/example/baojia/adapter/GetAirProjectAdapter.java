/*
 * Draws GetAirProjectContentInfo entries into the content_item layout for a ListView: a
 * start-to-end route, the offer time, an add time formatted through DateUtils and the jipiaofangan
 * icon on every row. The caller's list is held by reference, so addItems and clearData change it
 * directly. A static isChecked map keeps a false flag per position, seeded in the constructor and
 * extended by addItems. Row views are reused through a ViewHolder stored in their tag.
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
import com.example.baojia.entity.GetAirProjectContentInfo;
import com.example.baojia.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetAirProjectAdapter extends BaseAdapter {
	ViewHolder holder = null;
	private List<GetAirProjectContentInfo> contentList;
	private LayoutInflater mInflater;
	private Context context;
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
	/**
	 * Static, so all instances share one map and each constructor call starts a new one.
	 */
	public static Map<Integer, Boolean> isChecked;

	public GetAirProjectAdapter(Context context,
			List<GetAirProjectContentInfo> contentList) {
		if (contentList != null) {
			this.contentList = contentList;
		} else {
			this.contentList = new ArrayList<GetAirProjectContentInfo>();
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
	 * Clears only the items; isChecked keeps its keys and no redraw is requested.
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
	 * Requests a redraw for a non-null argument without adding it to the list.
	 */
	public void additems(GetAirProjectContentInfo items) {
		if (items != null) {
			this.notifyDataSetChanged();
		}
	}

	public void addItems(List<GetAirProjectContentInfo> items, int pageNum) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				this.contentList.add(items.get(i));
				// Keys follow a 15-per-page count from page 0, e.g. pageNum 3, i 4 gives key 49.
				isChecked.put(pageNum * 15 + i, false);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Serializable getItem(int position) {
		// Returns null for any position below 0 or at or past the list size.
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

		// Only a null convertView is inflated; a recycled view already has its holder in the tag.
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

		// Route text is start, an arrow, then end, with no spaces added.
		holder.item_local.setText(contentList.get(position).getStart() + "→"
				+ contentList.get(position).getEnd());
		holder.item_time.setText(contentList.get(position).getOffer_time());
		// A non-numeric add_time makes Long.parseLong throw NumberFormatException here.
		long max = Long.parseLong(contentList.get(position).getAdd_time());
		String dateString = DateUtils.getDateToString(max);
		holder.item_addtime.setText(dateString);
		holder.item_img.setBackgroundResource(R.drawable.icons_jipiaofangan);

		return convertView;
	}

	class ViewHolder {
		private TextView item_local;
		private TextView item_time;
		private TextView item_addtime;
		private ImageView item_img;
	}

}
