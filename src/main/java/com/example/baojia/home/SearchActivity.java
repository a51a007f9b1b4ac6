/*
 * Search screen that keeps past search terms as a string set under "history_Search_Set" in the
 * "config" preferences. It shows them through a list copy in historySearchSetInfos. Submitting a
 * term adds it to the set, saves it, refreshes the list and opens SearchResultListActivity with
 * the term as the "search" extra. Tapping a history row copies it into the search box, and the
 * clear action deletes the saved set.
 */
package com.example.baojia.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.baojia.R;
import com.example.baojia.util.ToastUtil;
import com.example.baojia.widget.DeletableEditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

@SuppressLint("NewApi")
public class SearchActivity extends Activity implements View.OnClickListener {
	private Button to_search;
	private DeletableEditText search_offer;
	private ListView searchHistoryRecord;
	private HistoryRecordAdapter historyRecordAdapter;
	private SharedPreferences sp;
      /**
       * The set keeps the terms unique, and the list gives the adapter positional access.
       */
      private Set<String>historySearchSet;
      private List<String>historySearchSetInfos;
      private TextView search_clear_empty_history;
       
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avtivity_search);
		init();
		
	}

	public void init() {
		searchHistoryRecord = (ListView) findViewById(R.id.search_history_record);
		search_offer = (DeletableEditText) findViewById(R.id.search_offer);
		to_search = (Button) findViewById(R.id.to_search);
		search_clear_empty_history=(TextView) findViewById(R.id.search_clear_empty_history);
		to_search.setOnClickListener(this);
		search_clear_empty_history.setOnClickListener(this);
		searchHistoryRecord.setVisibility(View.VISIBLE);
		historySearchSetInfos=new ArrayList<String>();
		//获取搜索历史记录
		sp = getSharedPreferences("config", MODE_PRIVATE);
	     // Null when no history has been saved yet.
	     historySearchSet = sp.getStringSet("history_Search_Set", null);
		if (historySearchSet == null) {//如果没有从本地得到的数据
			historySearchSet = new TreeSet<String>();
			
		} else {
			for (String history : historySearchSet) {//如果从本地得到有数据，就将数据以列表的形式展示出来
				  historySearchSetInfos.add(history);
			}
		}
		historyRecordAdapter = new HistoryRecordAdapter();
		searchHistoryRecord.setAdapter(historyRecordAdapter);
		searchHistoryRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			    // The row's term comes from the adapter's getItem. The cursor is placed after its
			    // last character.
			    String history = (String)parent.getItemAtPosition(position);
			    search_offer.setText(history);
			    search_offer.setSelection(history.length());
			}
		});
	}

	public void back(View view) {

		finish();
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor edit=sp.edit();
		switch (v.getId()) {
		case R.id.to_search:
			
			
			String searchhistory=search_offer.getText().toString().trim();
			if (TextUtils.isEmpty(searchhistory)) {//如果没有输入数据，则返回
				ToastUtil.showToast(getApplicationContext(), "请输入关键字！");
				break;
			}else{
				// The set is read again from preferences, so the latest saved state is the base
				// for the new term. Copying it into a TreeSet sorts the terms and drops repeats:
				// searching "b" and then "a" gives [a, b], and searching "a" again leaves it
				// unchanged.
				historySearchSet = sp.getStringSet("history_Search_Set", null);
				if(historySearchSet==null){
					historySearchSet=new TreeSet<String>();
				historySearchSet.add(searchhistory);
				}else{
					// the set returned by SharedPreferences must not be modified in place
					historySearchSet=new TreeSet<String>(historySearchSet);
					historySearchSet.add(searchhistory);
				}
				 edit.putStringSet("history_Search_Set",historySearchSet);	
				 // The last submitted term is also stored on its own under "searchContent".
				 edit.putString("searchContent",searchhistory);
				 edit.commit();
				// The list is rebuilt from the sorted set, so rows show in sort order, not in the
				// order they were searched.
				historySearchSetInfos.clear();
				historySearchSetInfos.addAll(historySearchSet);
				historyRecordAdapter.notifyDataSetChanged();
				searchHistoryRecord.setVisibility(View.VISIBLE);
				Intent intent=new Intent(this,SearchResultListActivity.class);
				intent.putExtra("search", searchhistory);
				 startActivity(intent);
			}
			break;
		case R.id.search_clear_empty_history:
			edit.remove("history_Search_Set");
			edit.commit();
			historySearchSetInfos.clear();
			// The list is hidden, and the next submitted search makes it visible again.
			searchHistoryRecord.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
   
	}
	private class  HistoryRecordAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return historySearchSetInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return historySearchSetInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// Only LinearLayout rows are reused, and each one's holder is read back from its tag.
			if (convertView != null && convertView instanceof LinearLayout) {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(SearchActivity.this,
						R.layout.ui_search_history_item, null);
				viewHolder = new ViewHolder();
				
				viewHolder.historyRecordItem = (TextView) view
						.findViewById(R.id.search_history_record_item);
				
				view.setTag(viewHolder);
			}
          viewHolder.historyRecordItem.setText(historySearchSetInfos.get(position));

			return view;
		}

	}

	

	/**
	 * Holds the row's TextView so getView does not look it up again each time a row is reused.
	 */
	static class ViewHolder {
		TextView historyRecordItem;
	}

}
