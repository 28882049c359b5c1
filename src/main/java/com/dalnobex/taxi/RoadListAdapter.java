/*
 * Lists location search results, one row per LocationInfo showing its title and address. Rows are
 * recycled and the caller's list is read live.
 */
package com.dalnobex.taxi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalnobex.R;

import java.util.ArrayList;

/**
 * 地点搜索结果列表适配器：每行显示地点名称和地址
 */
public class RoadListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<LocationInfo> list;

	public RoadListAdapter(TaxiActivity context, ArrayList<LocationInfo> list) {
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
		// Ids are positions, not tied to particular places.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only inflated when there is no recycled row, which already holds both TextViews.
			convertView = mInflater.inflate(R.layout.road_list_item, parent, false);
		}
		LocationInfo info = list.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.titleText);
		title.setText(info.getTitle());
		TextView road = (TextView) convertView.findViewById(R.id.roadText);
		// Both texts are reset on every call, so a recycled row shows no leftover data from its
		// previous place.
		road.setText(info.getAddress());
		return convertView;
	}
}
