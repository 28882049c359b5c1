/*
 * Map overlay that turns a long press into a message to TaxiActivity. The pressed point is stored
 * on the activity, then the handler is told to act on it.
 */
package com.dalnobex.taxi;

import android.os.Handler;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

/**
 * 长按地图选点：记下长按的点，通知TaxiActivity显示地址并查找附近空车
 */
public class LongPressOverlay extends Overlay {
	private TaxiActivity mContext;
	private Handler mHandler;

	public LongPressOverlay(TaxiActivity context, MapView mapView, Handler handler,
			MapController mapCtrl) {
		mContext = context;
		mHandler = handler;
	}

	@Override
	public boolean onLongPress(GeoPoint point, MapView mapView) {
		// Stored before the message is sent, so the handler code sees the new point when it runs.
		mContext.longPressPoint = point;
		mHandler.sendEmptyMessage(mContext.MSG_VIEW_LONGPRESS);
		// Returning true consumes the long press, so it goes no further.
		return true;
	}
}
