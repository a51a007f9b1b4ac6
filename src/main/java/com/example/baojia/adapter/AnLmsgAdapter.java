/*
 * Fills a ListView with message rows: each GetLmsgContentInfo becomes an lmsgcontent_item view
 * with user name, message text, a send time converted by DateUtils and a head image loaded through
 * ImageLoaderUtil. The adapter holds the caller's list by reference, so clearData and addItems
 * change that list too. getView recycles rows through a ViewHolder kept in each view's tag.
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
import com.example.baojia.entity.GetLmsgContentInfo;
import com.example.baojia.util.DateUtils;
import com.example.baojia.util.ImageLoaderUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnLmsgAdapter extends BaseAdapter {
	ViewHolder holder = null;
	private List<GetLmsgContentInfo> contentList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Static, so one map is shared by every instance and each constructor call replaces it; keys
	 * are list positions, values start false, and nothing in this class reads them.
	 */
	public static Map<Integer, Boolean> isChecked;

	public AnLmsgAdapter(Context context, List<GetLmsgContentInfo> contentList) {
		// A null list becomes an empty ArrayList, so getCount and the loop below see size 0
		// instead of failing.
		if (contentList != null) {
			this.contentList = contentList;
		} else {
			this.contentList = new ArrayList<GetLmsgContentInfo>();
		}
		this.context = context;
		isChecked = new HashMap<Integer, Boolean>();   
        for (int i = 0; i < this.contentList.size(); i++) {  
        	System.out.println("我是"+i);
            isChecked.put(i, false);  
        }
		mInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Empties the backing list but leaves isChecked unchanged and does not call
	 * notifyDataSetChanged, so the caller must refresh the view.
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
	 * The argument is not stored; a non-null value only triggers a redraw.
	 */
	public void additems(GetLmsgContentInfo items) {
		if (items != null) {
			this.notifyDataSetChanged();
		}
	}

	public void addItems(List<GetLmsgContentInfo> items, int pageNum) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				this.contentList.add(items.get(i));
				// Key assumes 15 rows per page counted from page 0: with pageNum 2 the first new
				// row gets key 30, which matches its list position only when exactly 30 rows came
				// before.
				isChecked.put(pageNum*15+i, false);
			}
			this.notifyDataSetChanged();
		}
	}

	@Override
	public Serializable getItem(int position) {
		if (contentList != null && position > -1 && position < contentList.size()) {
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
			convertView = mInflater.inflate(R.layout.lmsgcontent_item, null);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.addtime = (TextView) convertView.findViewById(R.id.addtime);
			holder.contentmsg = (TextView) convertView.findViewById(R.id.contentmsg);
			holder.head_image=(ImageView) convertView.findViewById(R.id.head_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.username.setText(contentList.get(position).getUsername());
		holder.contentmsg.setText(contentList.get(position).getMsg());
		// send_time must be a decimal long string, or Long.parseLong throws NumberFormatException
		// while the row is drawn.
		long max = Long.parseLong(contentList.get(position).getSend_time());  
		String dateString = DateUtils.getDateToString(max);
		holder.addtime.setText(dateString);
		ImageLoaderUtil.getImage(context,holder.head_image,contentList.get(position).getHead_img(),R.drawable.icons_head200x200,R.drawable.icons_head200x200);

		return convertView;
	}

	class ViewHolder {
		private TextView username;
		private TextView addtime;
		private TextView contentmsg;
		private ImageView head_image;
	}

}
