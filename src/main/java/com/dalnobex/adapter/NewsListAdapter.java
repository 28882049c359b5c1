/*
 * Feeds a ListView from a list of News items, one row per item showing only the title. The adapter
 * keeps the caller's list object rather than a copy, so getCount and getView read whatever that
 * list holds at the time they run.
 */
package com.dalnobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnobex.R;
import com.dalnobex.entity.News;

import java.util.ArrayList;

/**
 * 资讯列表适配器：每行显示新闻标题
 */
public class NewsListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<News> list;

	public NewsListAdapter(Context context, ArrayList<News> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are plain positions, so they don't stay with an item if the list is reordered or
		// shortened.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the ListView has no recycled row to hand back. A recycled
		// row already contains the title TextView, so only its text is replaced.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.newslistitem, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.newslistitem_title);
		title.setText(list.get(position).getNewsTitle());
		return convertView;
	}
}
