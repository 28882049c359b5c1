/*
 * Map overlay that keeps its own list of markers and shows one shared pop-up bubble. Every add or
 * remove is followed by populate, so the base class re-reads size and createItem. Tapping a marker
 * sets the shared PublicVar.is_popView flag, centres the map on it and adds the bubble above it
 * with the item's title and snippet and the call button hidden. Tapping the map removes the bubble
 * while that flag is set. The bubble view, map and controller come from the six-argument
 * constructor.
 */
package com.dalnobex.taxi;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

public class LongPressItemizedOverlay extends ItemizedOverlay {
		private List<OverlayItem> overlays = new ArrayList<OverlayItem>();
		private GestureDetector gestureScanner;
		private TaxiActivity mContext;
		private MapView mMapView;
		private MapController mMapCtrl;
		private View mPopView;
		private Drawable drawable;
		private Handler mHandler;
		/**
		 * With this constructor, drawable, the map, the controller, the handler and the pop view
		 * all stay null.
		 */
		public LongPressItemizedOverlay(Drawable defaultMarker) {
			super(boundCenterBottom(defaultMarker));
		}

		public LongPressItemizedOverlay(Drawable defaultMarker,TaxiActivity context,MapView mapView,MapController mapCtrl,Handler handler ,View popView) {
			super(boundCenterBottom(defaultMarker));
			drawable = defaultMarker;
			mContext = context;
			mMapView = mapView;
			mHandler = handler;
			mMapCtrl=mapCtrl;
			mPopView=popView;
		}
		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			super.draw(canvas, mapView, shadow);
			// Keeps the stored marker bounded with its bottom centre at the item's point;
			// addPopView reads these bounds to place the bubble.
			boundCenterBottom(drawable);
		}
	    
	    @Override
	     protected OverlayItem createItem(int i) {
		   return overlays.get(i);
	    }
		
		/**
		 * 将OverlayItem加入到overlays中
		 */
		public void addOverlay(OverlayItem overlay) {
			overlays.add(overlay);
			// populate makes the base class rebuild its items from size and createItem; without
			// it, the overlay would keep drawing the old set.
			this.populate();
		}
		
		public void removeOverlay(int location) {
			overlays.remove(location);
			this.populate();
		    System.out.println("overlays.size()-->"+overlays.size());
		}
		public void removeAllOverlay() {
			// Removes from the last index down so earlier indices stay valid, e.g. with three
			// items it removes 2, then 1, then 0.
			for (int i = size() - 1; i >= 0; i--) {
				removeOverlay(i);
			}
		}
		@Override
		public int size() {
			return overlays.size();
		}
	    
	    @Override   
	    public boolean onTap(GeoPoint p, MapView mapView){   
	    	// PublicVar.is_popView is shared with MyItemizedOverlay, whose map tap resets it to
	    	// false.
	    	if(mPopView!=null && PublicVar.is_popView){
	    		System.out.println("eeeeeeeeeee1");
	    		mMapView.removeView(mPopView);
	    		
	    	}
	    		
	    	
	    	return super.onTap(p, mapView);   
	    }   
	    @Override
	    public boolean onTap(int i){
	    	PublicVar.is_popView = true;
	    	System.out.println("eeeeeeeeeee2");
	    	// Adding the bubble while it still has a parent throws, and the catch swallows it, so
	    	// a repeated tap on a marker does not crash.
	    	try {
	    		addPopView(i,mPopView);
			} catch (Exception e) {
				System.out.println("重复点击");
			}
	    	
	    	return super.onTap(i);
	    }
	    
		private void addPopView(int i,View popView) {
			OverlayItem overlayItem = overlays.get(i);
			GeoPoint point = overlayItem.getPoint();
			 mMapCtrl.animateTo(point);
			    
			    TextView title_TextView = (TextView) popView.findViewById(R.id.map_bubbleTitle);
			    title_TextView.setText(overlayItem.getTitle());
			    
			    TextView desc_TextView = (TextView) popView.findViewById(R.id.map_bubbleText);
			    TextView telImage = (TextView) popView.findViewById(R.id.tip_call);
			    telImage.setVisibility(View.GONE);
				String desc = overlayItem.getSnippet();
				desc_TextView.setText(desc);
			    
				//设定气泡显示的位置
				MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				// With bottom-centre bounds, e.g. a 30x40 marker bounded to (-15,-40,15,0), x is 0
				// and y is -40/2-8 = -28, so the bubble sits above the marker's middle.
				params.x=drawable.getBounds().centerX();
				params.y=-drawable.getBounds().height()/2-8;

				mMapView.addView(popView, params);
		}
}
