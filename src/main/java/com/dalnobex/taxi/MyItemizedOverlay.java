package com.dalnobex.taxi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.dalnobex.R;
import com.dalnobex.pub.PublicVar;

import java.util.ArrayList;
import java.util.List;

/**
 * Map overlay for taxis or nearby places. It keeps a list of OverlayItems, calls populate after
 * every change, and shows a shared bubble over a tapped item. showPopView centres the map on the
 * item, fills in the title and snippet, pulls a phone number out of the snippet into sim, and sets
 * this object as the bubble button's listener. onClick then, only when istaxi is true, asks for
 * confirmation and calls sim. Tapping empty map clears PublicVar.is_popView and removes the
 * bubble. The bubble, map and controller come only from the six-argument constructor.
 */
public class MyItemizedOverlay extends ItemizedOverlay implements View.OnClickListener {
	private static final String TAG = "MyItemizedOverlay";
	private List<OverlayItem> overlays = new ArrayList<OverlayItem>();
	private Drawable itemDrawable,itemSelectDrawable;
	private TaxiActivity mContext;
	private MapController mMapCtrl;
	private MapView mMapView;
	private View mPopView;
	private GeoPoint point = null;
	private String desc = "";
	private String sim;
	private String car_title = "";
	/**
	 * These defaults are used only with the one-argument constructor; the full constructor
	 * replaces them with offsets derived from the marker's bounds.
	 */
	private int layout_x = -10, layout_y = 60;
	private OverlayItem selectItem = null,lastItem=null;//被选中的图标
	/**
	 * Decides whether the bubble's call hint is visible and whether tapping the bubble offers to
	 * dial.
	 */
	private boolean istaxi;//是否是标注出租车或周边按钮页面
	public MyItemizedOverlay(Drawable defaultMarker) {
		super(boundCenterBottom(defaultMarker));
	}
	public MyItemizedOverlay(Drawable defaultMarker,Context context,View popView,MapView mapView ,MapController mapCtrl,boolean istaxipram) {
		super(boundCenterBottom(defaultMarker));
		itemDrawable = defaultMarker;
		itemSelectDrawable = defaultMarker;
		mContext = (TaxiActivity)context;
		// Uses the marker's current bounds, so the offsets reflect the marker as it is when the
		// overlay is built.
		layout_x =itemDrawable.getBounds().centerX();
		layout_y = -itemDrawable.getBounds().height()/2-8;
		
		mMapView = mapView;
		mMapCtrl = mapCtrl;
		istaxi = istaxipram;//是否是标注出租车页面的MyItermizedOverLa对象
		mPopView=popView;
	}
	public List<OverlayItem> getOverlays() {
		return overlays;
	}
	public void setOverlays(List<OverlayItem> overlays) {
		this.overlays = overlays;
	}
	public void setItemSelectDrawable(Drawable itemSelectDrawable) {
		this.itemSelectDrawable = itemSelectDrawable;
	}
	/**
	 * Changes the marker of the item the base class currently has focused and bounds it by its
	 * bottom centre.
	 */
	public void DrawIcon(Drawable drawable){
		super.getFocus().setMarker(drawable);
		boundCenterBottom(drawable);
	}
	@Override
	protected OverlayItem createItem(int i) {
		return overlays.get(i);
	}
	@Override
	public int size() {
		return overlays.size();
	}
	/**
	 * 将OverlayItem加入到overlays中
	 */
	public void addOverlay(OverlayItem overlay) {
		overlays.add(overlay);
		this.populate();
	}
	public void removeOverlay(int location) {
		overlays.remove(location);
		this.populate();
	}
	public void removeAllOverlay() {
		for (int i = size() - 1; i >= 0; i--) {
			removeOverlay(i);
		}
	}
	@Override
	public boolean onTap(GeoPoint p, MapView mapView){
		// Tapping anywhere on the map clears the shared flag that LongPressItemizedOverlay checks
		// before removing its own bubble.
		PublicVar.is_popView=false;
		if (mPopView!=null) {
			System.out.println("fffffffffffffffff1");
			mMapView.removeView(mPopView);
		}
		
		return super.onTap(p, mapView);
	}
	@Override
	public boolean onTap(int index) {
		System.out.println("fffffffffffffffff2");
		// Adding the bubble again while it is still attached throws; catching it here turns a
		// repeated tap into a no-op instead of a crash.
		try {
			showPopView(index);
		} catch (Exception e) {
			System.out.println("重复点击");
		}
		return super.onTap(index);
	}
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			// Any exception thrown while drawing is printed and dropped, so one bad frame does not
			// stop the map.
			try {
				super.draw(canvas, mapView, shadow);
			} catch (Exception e) {
				System.out.println("错了");
			}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_bubblebtn:
			// On pages other than the taxi page, tapping the bubble does nothing.
			if(istaxi){
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setIcon(R.drawable.phone);
				builder.setTitle("温馨提示");
				builder.setMessage("是否拨打出租车电话?");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// sim holds the number taken from the most recently shown bubble;
						// ACTION_CALL dials directly, which Android allows only with the
						// CALL_PHONE permission.
						Intent in = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+sim));
						mContext.startActivity(in);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {		
					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				builder.show();
			}
			break;
		default:
			break;
		}
		
	}
	
	private void showPopView(int index) {
		OverlayItem overlayItem = overlays.get(index);
		GeoPoint point = overlayItem.getPoint();
		mMapCtrl.animateTo(point);
		TextView title_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleTitle);
		title_TextView.setText(overlayItem.getTitle());
		sim = overlayItem.getSnippet();
		System.out.println("sim-->"+sim);
		// Splits only when "电话" appears after the first character. For example, the snippet
		// "司机电话:12345" gives indexOf 2, and sim becomes "12345", the text after the first ':'. If
		// there is no ':', [1] throws, and onTap's catch absorbs it before the bubble is added.
		if(sim != null && sim.indexOf("电话")>0){
			sim = sim.split(":")[1];
		}
		TextView desc_TextView = (TextView) mPopView.findViewById(R.id.map_bubbleText);
		TextView telImage = (TextView) mPopView.findViewById(R.id.tip_call);
		if(!istaxi){
			telImage.setVisibility(View.GONE);
			
		}else {
			telImage.setVisibility(View.VISIBLE);
		}
		// An empty or null snippet hides the description line instead of showing a blank one.
		if (overlayItem.getSnippet() == null
				|| "".equals(overlayItem.getSnippet())) {
			desc_TextView.setVisibility(View.GONE);
		} else {
			desc = overlayItem.getSnippet();
			desc_TextView.setText(desc);
			desc_TextView.setVisibility(View.VISIBLE);
		}
		RelativeLayout button = (RelativeLayout) mPopView.findViewById(R.id.map_bubblebtn);
		// Routes bubble clicks to this overlay's onClick, which checks the view id before acting.
		button.setOnClickListener(this);

		// 设定气泡显示的位置
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// Offsets come from the constructor, so the bubble sits just above the marker instead of
		// covering its point.
		params.x = layout_x;
		params.y = layout_y;

		mMapView.addView(mPopView, params);
	}
}
