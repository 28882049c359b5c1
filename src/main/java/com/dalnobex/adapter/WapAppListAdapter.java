/*
 * Backs a list of AppParams entries, each row showing the app's icon and its name. Rows are
 * recycled the same way as in the other list adapters, and the caller's list is read live on every
 * call.
 */
package com.dalnobex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnobex.R;
import com.dalnobex.entity.AppParams;

import java.util.List;

/**
 * 应用列表适配器：每行显示应用图标和名称
 */
public class WapAppListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<AppParams> list;

	public WapAppListAdapter(Context context, List<AppParams> list) {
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
		// The position doubles as the id, so ids are not tied to particular apps.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating with the parent but attachToRoot false gives the row the parent's layout
		// params while leaving it to the ListView to add the row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem, parent, false);
		}
		AppParams params = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.listitem_item_btn);
		// The icon goes in as the ImageView background from a resource id; an id of 0 clears the
		// background instead of showing an icon.
		icon.setBackgroundResource(params.getAppImgResId());
		TextView label = (TextView) convertView.findViewById(R.id.listitem_item_lable);
		label.setText(params.getAppName());
		return convertView;
	}
}
