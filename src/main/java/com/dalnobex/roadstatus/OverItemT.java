/*
 * Builds a map overlay of camera markers from Camera entries and shows a popup for the tapped
 * marker. The constructor turns each camera with non-empty latitude and longitude strings into an
 * OverlayItem. Its title is getCameraCodeAddr and its snippet is city plus address, and size and
 * createItem expose these items to ItemizedOverlay. Tapping a marker replaces any open popup with
 * one showing the snippet, and clicking the popup plays video from the item's title through
 * BaseVideo.
 */
package com.dalnobex.roadstatus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.dalnobex.R;
import com.dalnobex.entity.Camera;
import com.dalnobex.pub.BaseVideo;

import java.util.ArrayList;
import java.util.List;

public class OverItemT extends ItemizedOverlay<OverlayItem> {
	/**
	 * Only cameras with coordinates are added, so an index here need not match the same index in
	 * cameraList.
	 */
	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	private Drawable marker;
	private Context mContext;
	private MapView mMapView;
	private double mLat = 0;
	private double mLon = 0;
	private View popView;
	private GeoPoint p;
	private List<Camera> cameraList = new ArrayList<Camera>();
	private String url = "";
	private Camera cam ;

	public OverItemT(Drawable marker, Context context,
				List<Camera> cList, MapView mapView) {
		super(ItemizedOverlay.boundCenterBottom(marker));
	   	this.marker = marker;
	   	this.mContext = context;
	   	this.cameraList = cList;
	   	this.mMapView = mapView;
	   	
	   	for (int i = 0; i < cList.size(); i++) {
	   		cam = cList.get(i);
	   		// A camera with an empty latitude or longitude string gets no marker, and a
	   		// non-numeric string makes parseDouble throw out of the constructor.
	   		if(!cam.getCameraLat().equals("") && !cam.getCameraLon().equals("")){
	   			System.out.println("cam.getCameraLat()-->" + cam.getCameraLat());
	   			mLat = Double.parseDouble(cam.getCameraLat());
	   			mLon = Double.parseDouble(cam.getCameraLon());
				// Coordinates are kept as integer microdegrees, e.g. latitude 25.5 becomes
				// 25500000, and the int cast drops anything beyond six decimals.
				p = new GeoPoint((int) (mLat * 1E6), (int) (mLon * 1E6));
				GeoList.add(new OverlayItem(p, cam.getCameraCodeAddr(), cam.getCameraCity() + cam.getCameraAddr()));
				// populate is called after each add so the base overlay rebuilds its items from
				// size and createItem with the current list.
				populate();

	   		}
		}
   }

	public int size() {
		return GeoList.size();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	/**
	 * Every map tap first removes the open popup, and when the tap hits a marker the base class
	 * goes on to onTap(int), which opens a new one.
	 */
	public boolean onTap(GeoPoint point, MapView mapView) {
		//隐藏
		if(popView != null){
			mMapView.removeView(popView);
		}
		return super.onTap(point, mapView);
	}

	@Override
	public boolean onTap(int index) {
		showPopView(index);
		return super.onTap(index);
	}

	/**
	 * At most one popup is on the map, since the previous view is removed before a new one is
	 * inflated.
	 */
	private void showPopView(int index) {
		if (popView != null) {
			mMapView.removeView(popView);
		}
		Point screenPts = new Point();
		OverlayItem item = GeoList.get(index);
		GeoPoint geopont = item.getPoint();
		mMapView.getProjection().toPixels(geopont, screenPts);
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = layoutInflater.inflate(R.layout.camera_popup, null);
		
		TextView tx = (TextView)popView.findViewById(R.id.camera_popup_camera_name);
		String cameraName = item.getSnippet();
		// Snippets over 20 characters are cut to their first 20 plus "...", so a 25-character
		// address shows 20 characters and an ellipsis.
		if(cameraName.length() > 20){
			cameraName = cameraName.substring(0, 20) + "...";
		}
	
		tx.setText(cameraName);
		// url is a field, so the click listener plays the title set by the most recently opened
		// popup.
		url = item.getTitle();
		
		popView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseVideo baseVideo=new BaseVideo(mContext);
				baseVideo.playVideo(url);
			}
		});
	
		// The popup is anchored with its bottom centre on the marker's GeoPoint, so it moves with
		// the map.
		mMapView.addView(popView, new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, geopont, MapView.LayoutParams.BOTTOM_CENTER));
		
	}
	
}
