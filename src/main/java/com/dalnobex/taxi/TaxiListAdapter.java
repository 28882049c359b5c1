/*
 * Shows vacant taxis in a ListView and ties them to the map. Each row shows plate, phone and
 * distance, and its phone control opens a call confirmation. Tapping a row centres the map on that
 * taxi, moves the single shared bubble view there, then collapses the list by clicking the map
 * button. The constructor registers its own item-click listener on the given ListView, so creating
 * the adapter wires up row taps.
 */
package com.dalnobex.taxi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.dalnobex.R;

import java.util.ArrayList;

/**
 * 空车列表适配器：每行显示车牌、电话和距离；点电话可拨打该车电话，
 * 点一行在地图上显示该车的气泡并收起列表
 */
public class TaxiListAdapter extends BaseAdapter {
	private TaxiActivity mContext;
	private LayoutInflater mInflater;
	private ArrayList<TaxiInfo> list;
	/**
	 * One bubble view shared by all taxis. It is removed and re-added on each showing rather than
	 * created anew.
	 */
	private View mPopView;
	private MapView mMapView;
	/**
	 * Its click handler is what collapses the list; hideList just triggers it.
	 */
	private ImageView mapImageView;
	private ListView taxiListView;
	/**
	 * Only its bounds are used, to place the bubble. Unset bounds are all zero, which leaves only
	 * the fixed 8-pixel lift.
	 */
	private Drawable taxiDrawable;

	public TaxiListAdapter(TaxiActivity context, ArrayList<TaxiInfo> list, View popView,
			MapView mapView, ImageView listImageView, ImageView mapImageView,
			ListView taxiListView, Drawable taxiDrawable) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.mPopView = popView;
		this.mMapView = mapView;
		this.mapImageView = mapImageView;
		this.taxiListView = taxiListView;
		this.taxiDrawable = taxiDrawable;
		// 点一行：在地图上显示该车并收起列表
		taxiListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTaxiPopView(list.get(position));
				// The bubble is placed before the list is hidden.
				hideList();
			}
		});
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.taxi_list_item, parent, false);
		}
		final TaxiInfo taxiInfo = list.get(position);
		TextView plate = (TextView) convertView.findViewById(R.id.plateText);
		plate.setText(taxiInfo.getPlateNo());
		TextView phone = (TextView) convertView.findViewById(R.id.phoneText);
		phone.setText(taxiInfo.getPlatePhone());
		TextView distance = (TextView) convertView.findViewById(R.id.distanceText);
		// Distance arrives as text in metres: "350" is shown as 350米.
		distance.setText(taxiInfo.getDistance() + "米");

		// Set again on every getView, because a recycled row may have belonged to another taxi.
		// The captured final taxiInfo ties the tap to this row's phone number.
		convertView.findViewById(R.id.taxi_list_item_phone).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						askCall(taxiInfo.getPlatePhone());
					}
				});
		return convertView;
	}

	// 询问是否拨打该车电话
	private void askCall(final String sim) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setIcon(R.drawable.phone);
		builder.setTitle("温馨提示");
		builder.setMessage("是否拨打出租车电话?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sim));
				mContext.startActivity(in);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog.
				return;
			}
		});
		builder.show();
	}

	// 在地图上该车的位置显示气泡
	private void showTaxiPopView(final TaxiInfo taxiInfo) {
		// Removed first because a view can have only one parent. Adding it again while still
		// attached would throw, and removing a view that isn't attached does nothing.
		mMapView.removeView(mPopView);
		// Truncates to microdegrees: 119.296482 becomes 119296482.
		GeoPoint point = new GeoPoint((int) (taxiInfo.getLat() * 1E6),
				(int) (taxiInfo.getLon() * 1E6));
		mMapView.getController().animateTo(point);

		TextView title_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleTitle);
		title_TextView.setText(taxiInfo.getPlateNo());
		TextView desc_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleText);
		desc_TextView.setText("点击拨打电话:" + taxiInfo.getPlatePhone());
		// Both are made visible every time, so whatever visibility the shared bubble had before
		// doesn't carry over.
		desc_TextView.setVisibility(View.VISIBLE);
		TextView telImage = (TextView) mPopView.findViewById(R.id.tip_call);
		telImage.setVisibility(View.VISIBLE);
		// Replaced on each showing so the button always calls the taxi currently shown.
		mPopView.findViewById(R.id.map_bubblebtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				askCall(taxiInfo.getPlatePhone());
			}
		});

		// 设定气泡显示的位置
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER);
		// Horizontal offset is the drawable's bounds centre. The vertical offset lifts the bubble
		// by half the marker height plus 8 px: bounds 40 px high give y = -28.
		params.x = taxiDrawable.getBounds().centerX();
		params.y = -taxiDrawable.getBounds().height() / 2 - 8;
		mMapView.addView(mPopView, params);
	}

	// 收起车辆列表：与点地图按钮相同
	private void hideList() {
		// performClick runs the map button's own click listener, so the list collapses exactly as
		// it would on a user tap.
		mapImageView.performClick();
	}
}
