/*
 * Binds a user's offer entries to list rows, each showing its title, its details, its add time
 * formatted by DateUtils, and an icon chosen from its attribute code. The caller's list is held by
 * reference, or an empty list if null was passed, and the static isChecked map is seeded with
 * false for each starting position. addItems appends a page and extends the map; getView binds
 * each row by position, caching child views in a ViewHolder stored as the row's tag.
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
import com.example.baojia.entity.UserOfferContentInfo;
import com.example.baojia.util.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOfferAdapter extends BaseAdapter {

	private Context context;

	private List<UserOfferContentInfo> contentList;

	private LayoutInflater mInflater;
	
	private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
	
	/**
	 * Static: one map for all instances, replaced whenever a UserOfferAdapter is constructed.
	 */
	public static Map<Integer, Boolean> isChecked;
	
	public UserOfferAdapter(Context context,
			List<UserOfferContentInfo> contentList) {
		if(contentList!=null){
			this.contentList = contentList;
		}else {
			this.contentList = new ArrayList<UserOfferContentInfo>();
		}
		this.context = context;
		isChecked = new HashMap<Integer, Boolean>();  
        for(int i=0;i<this.contentList.size();i++){  
            isChecked.put(i, false); //初始化数据  
        }  
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
    public void clearData() {
        if(contentList != null){
            contentList.clear();
        }
    }
	

	@Override
	public int getCount() {
		return contentList != null ? contentList.size() : 0;

	}


	public void additems(UserOfferContentInfo items) {
		if (items != null) {
			notifyDataSetChanged();
		}
	}
	
	public void addItems(List<UserOfferContentInfo> items, int pageNum) {
		// The key for each new flag is pageNum*15+i, so page 1's fifth entry is key 19; it equals
		// the list position only when earlier pages each added 15 entries.
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				contentList.add(items.get(i));
				// 15 items per page
				isChecked.put(pageNum * 15 + i, false);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public Serializable getItem(int position) {
		return (contentList != null && position > -1 && position < contentList
				.size()) ? contentList.get(position) : null;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Shared instance field, reassigned by every getView call.
	 */
	ViewHolder holder = null;
     
	@Override
	public  View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.content_item, null);
			holder.item_local = (TextView) convertView.findViewById(R.id.item_local);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.item_addtime = (TextView) convertView.findViewById(R.id.item_addtime);
			holder.item_img = (ImageView) convertView.findViewById(R.id.item_img);
			 
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		
		    }
		
		
		holder.item_local.setText(contentList.get(position).getTitle());
		holder.item_time.setText(contentList.get(position).getDetails());
			
		// Throws NumberFormatException if add_time is not a numeric string.
		long t = Long.parseLong(contentList.get(position).getAdd_time());
		String time = DateUtils.getDateToString(t);
		holder.item_addtime.setText(time);
		
		// Codes 1 to 4 each map to one icon; other codes set none, leaving whatever background a
		// recycled row had.
		if(contentList.get(position).getAttribute()==1)
		holder.item_img.setBackgroundResource(R.drawable.icons_jipiaoxuqiu);
		if(contentList.get(position).getAttribute()==2)
			holder.item_img.setBackgroundResource(R.drawable.icons_jipiaofangan);
		if(contentList.get(position).getAttribute()==3)
				holder.item_img.setBackgroundResource(R.drawable.icons_xingchengxuqiu);
		if(contentList.get(position).getAttribute()==4)
					holder.item_img.setBackgroundResource(R.drawable.icons_xingchengfangan);
		return convertView;
	}
	
	/**
	 * Child views of one row, looked up once at inflation so rebinding skips findViewById.
	 */
	class ViewHolder{
		private TextView item_local;
		private TextView item_time;
		private TextView item_addtime;
		private ImageView item_img;
	}


	


}
