/*
 * Adapts a list of CollContentInfo for a ListView, drawing each entry into the content_item layout
 * with its title, details, an add time converted by DateUtils and an icon chosen from its
 * attribute value. The list passed in is kept by reference, so clearData and addItems act on the
 * caller's list. Rows are recycled through a ViewHolder kept in each view's tag, and a static
 * isChecked map holds a false flag per position.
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
import com.example.baojia.entity.CollContentInfo;
import com.example.baojia.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollAdapter extends BaseAdapter {
	/**
	 * Refers to the holder of the row drawn last; getView reassigns it on every call, so it
	 * carries nothing between calls.
	 */
	ViewHolder holder = null;
	private List<CollContentInfo> contentList;
	private LayoutInflater mInflater;
	private Context context;
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
	/**
	 * One map for all instances; each new adapter replaces it and starts every position at false.
	 */
	public static Map<Integer, Boolean> isChecked;

	public CollAdapter(Context context, List<CollContentInfo> contentList) {
		if (contentList != null) {
			this.contentList = contentList;
		} else {
			this.contentList = new ArrayList<CollContentInfo>();
		}
		this.context = context;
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

	public void additems(CollContentInfo items) {
		if (items != null) {
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Appends each item and adds a false flag under pageNum * 15 + i, so page 1 gives keys 15, 16
	 * and on; a null or empty list changes nothing and skips the redraw.
	 */
	public void addItems(List<CollContentInfo> items, int pageNum) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				this.contentList.add(items.get(i));
				isChecked.put(pageNum * 15 + i, false);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Serializable getItem(int position) {
		// Positions outside 0 to size - 1 return null instead of throwing.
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

		// A new row is inflated without a parent, then its four child views are looked up once and
		// cached in the tag so later calls skip findViewById.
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

		holder.item_local.setText(contentList.get(position).getTitle());
		holder.item_time.setText(contentList.get(position).getDetails());

		// add_time must parse as a long, otherwise NumberFormatException is thrown from getView.
		long max = Long.parseLong(contentList.get(position).getAdd_time());
		String dateString = DateUtils.getDateToString(max);
		holder.item_addtime.setText(dateString);

		// Attribute values 1 to 4 each choose one icon; the checks are separate ifs, so any other
		// value sets no background in this call.
		if (contentList.get(position).getAttribute() == 1) {
			holder.item_img.setBackgroundResource(R.drawable.icons_jipiaoxuqiu);
		}
		if (contentList.get(position).getAttribute() == 2) {
			holder.item_img.setBackgroundResource(R.drawable.icons_jipiaofangan);
		}
		if (contentList.get(position).getAttribute() == 3) {
			holder.item_img
					.setBackgroundResource(R.drawable.icons_xingchengxuqiu);
		}
		if (contentList.get(position).getAttribute() == 4) {
			holder.item_img
					.setBackgroundResource(R.drawable.icons_xingchengfangan);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView item_local;
		private TextView item_time;
		private TextView item_addtime;
		private ImageView item_img;

	}

}
