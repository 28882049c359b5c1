/*
 * Shows a road-status map from two ArcGIS map service layers and displays the latest traffic
 * update time fetched from a server. Zoom buttons keep a level counter between 1 and 6. onCreate
 * registers the activity in PublicVar.list, which onDestroy undoes, and adds the layers. It then
 * restores map state kept across configuration changes and starts MyTask. MyTask shows a progress
 * dialog, fetches the time with httpRequest off the main thread, displays it and signals a Handler
 * to dismiss the dialog. A watchdog thread dismisses the dialog after 30 seconds with an error
 * toast if it is still showing.
 */
package com.dalnobex.roadstatus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.esri.android.map.LocationService;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISDynamicMapServiceLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Point;
import com.dalnobex.R;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.pub.testOntouchUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class RoadStatusActivity extends Activity {
    static final int TITLE_ID = 1;
    static final int REVIEW_ID = 2;
 
    static final double SEARCH_RADIUS = 5.0;
    
    /**
     * dynamicMapURL1 is used for the dynamic layer and dynamicMapURL for the tiled layer.
     */
    String dynamicMapURL1 = "http://203.0.113.1:8399/arcgis/rest/services/monitor_road/MapServer";
    String dynamicMapURL = "http://203.0.113.1:8399/arcgis/rest/services/putian_traffic_prj/MapServer";
    
    private  TextView mapCreateTimeTv;
    
    MapView map = null;
    private Context context = this;
    private Handler handler;
	private ZoomControls zoom;
	/**
	 * Starting at 2, the zoom-in button works until the counter reaches 6, four steps in, and
	 * zoom-out works down to 1, one step out.
	 */
	int level = 2;

	LocationService location;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PublicVar.list.add(this);
		setContentView(R.layout.roadstatus);
		
		Button returnPic = (Button) findViewById(R.id.returnpic);
		returnPic.setOnTouchListener(testOntouchUtil.TouchLight);
		returnPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mapCreateTimeTv = (TextView)findViewById(R.id.roadstatus_map_creattime_lab);
		
		map = (MapView) findViewById(R.id.map);
		// Add dynamic and tiled layers to MapView
		ArcGISDynamicMapServiceLayer layer = new ArcGISDynamicMapServiceLayer(this,dynamicMapURL1);
		map.addLayer(layer);
		ArcGISTiledMapServiceLayer tiledLayer = new ArcGISTiledMapServiceLayer(this,dynamicMapURL);
		map.addLayer(tiledLayer);
		
		
		// Restore the map state retained across configuration changes
		Object init = getLastNonConfigurationInstance();
		// The retained object is the string from map.retainState in
		// onRetainNonConfigurationInstance; on a fresh start it is null and nothing is restored.
		if (init != null) {
			map.restoreState((String)init);
		}
		
		
		zoom = (ZoomControls) this.findViewById(R.id.zoom);
		zoom.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (level < 6) {
					map.zoomin();
					level++;
				}
			}
		});

		zoom.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (level > 1) {
					map.zoomout();
					level--;
				}
			}
		});

		
		map.setOnStatusChangedListener(new OnStatusChangedListener() {
			private static final long serialVersionUID = 1L;

			public void onStatusChanged(View view,
					OnStatusChangedListener.STATUS status) {
				// The location listener is attached only after this map reports INITIALIZED; other
				// views and statuses are ignored.
				if (view == map
						&& status == OnStatusChangedListener.STATUS.INITIALIZED) {
					LocationService loc = map.getLocationService();
					// With auto-pan off, location updates do not move the map view.
					loc.setAutoPan(false);
					loc.setLocationListener(new LocationListener() {
						boolean locationChanged = false;

						// Converts the offset GPS location to Mercator coordinates.
						public void onLocationChanged(Location location) {
							// Fixed offsets shift the fix east by 0.00485 degrees and south by
							// 0.002712 degrees before the Mercator conversion.
							double x = location.getLongitude()+0.00485;
							double y = location.getLatitude()-0.002712;
							double[] tmp = lonLat2Mercator(x,y);
							Log.e("info","ArcGis Location info lat:"+y+"lon:"+x);
							new Point(tmp[0],tmp[1]);
						}

						public void onProviderDisabled(String provider) {
						}

						public void onProviderEnabled(String provider) {
						}

						public void onStatusChanged(String provider, int status,
								Bundle extras) {
						}
					});
				}
			}
		});

		MyTask myTask = new MyTask();
		myTask.execute();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		PublicVar.list.remove(this);// 关闭后不再留在列表中
		super.onDestroy();
	}
	
	
	/**
	 * The map's state string is handed back to the next onCreate through
	 * getLastNonConfigurationInstance.
	 */
	public Object onRetainNonConfigurationInstance() {
		return map.retainState();
	}
	
	/**
	 * 经纬度转墨卡托
	 * @param x 经度
	 * @param y 纬度
	 * @return 墨卡托坐标
	 */
	public static double[] lonLat2Mercator(double x, double y) {
		double[] xy = new double[2];
		// Longitude scales linearly by half the Web Mercator world width in metres, so x = 180
		// gives 20037508.34 and x = 0 gives 0.
		double x1 = x *  20037508.342787/ 180;
		// Computes ln(tan(45° + lat/2)) in degrees before scaling; latitude 0 gives tan(45°) = 1
		// and ln 1 = 0, so the equator maps to y = 0.
		double y1 = Math.log(Math.tan((90 + y) *Math.PI / 360)) /  (Math.PI/ 180);
		y1 = y1 *20037508.342787/ 180;
		xy[0] = x1; 
		xy[1] = y1;
		return xy;
	}
	/**
	 * 墨卡托转经纬度
	 * 
	 * @param x 墨卡托X
	 * @param y 墨卡托Y
	 * @return 经纬度
	 */
	public static double[] mercator2LonLat(double x, double y) {
		double[] xy = new double[2];		
		double x1 = x / 20037508.342787 * 180;
		double y1 = y / 20037508.342787 * 180;
		// Inverts the forward formula as lat = 2·atan(exp(y)) − 90° in degrees; y = 0 gives 2·45°
		// − 90° = 0, the equator.
		y1 = 180 / Math.PI* (2 * Math.atan(Math.exp(y1 * Math.PI / 180)) - Math.PI / 2);
		xy[0] = x1; 
		xy[1] = y1;
		return xy;
	}
	
	private class MyTask extends AsyncTask<String, Integer, String>{
		protected void onPreExecute() {
			// The dialog is indeterminate and cancelable, and this final reference is shared by
			// the Handler below and the watchdog thread.
			final ProgressDialog waitDataDialogPub = ProgressDialog.show(context, "", "正在获取地图信息,请稍后...", true,true);
			// Created in onPreExecute on the main thread, this Handler dismisses the dialog there
			// when onPostExecute sends what == 1.
			handler = new Handler(){
	    		@Override
	    		public void handleMessage(Message msg) {
	    			if(msg.what == 1){
	    				if (waitDataDialogPub.isShowing()) {
	    					waitDataDialogPub.dismiss();
	    				}
	    			}
	    		}
	    	};
	    	// The watchdog thread prepares its own Looper so it can show a Toast and post the
	    	// delayed quit. It sleeps 30 seconds and dismisses the dialog only if it is still
	    	// showing.
	    	new Thread(){
	    		public void run(){
	    			Looper.prepare();	
	    			try {
						sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	    			if (waitDataDialogPub.isShowing()) {
    					waitDataDialogPub.dismiss();
    					Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
	    			}
	    			// 提示显示完后结束本线程的消息循环，线程随之结束
	    			new Handler().postDelayed(new Runnable() {
	    				public void run() {
	    					Looper.myLooper().quit();
	    				}
	    			}, 4000);
	    			Looper.loop();	
	    		}
	    	}.start();
		}
		/**
		 * Any exception from httpRequest leaves the result as "", which onPostExecute reports as a
		 * network error.
		 */
		protected String doInBackground(String... params) {
			String result = "";
			try {
				result = httpRequest();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		};
		
		protected void onPostExecute(String result) {
			System.out.println("result-->" + result);
			// The text is rendered as HTML after the label and a line break, and the label is set
			// even when the result is empty.
			mapCreateTimeTv.setText(Html.fromHtml("最后生成路况时间:<br/>" + result));
			if (result.equals("")) {
				Toast.makeText(context, "网络异常,请稍后再试", Toast.LENGTH_SHORT).show();
			}
			// The dismiss message is sent whether or not the request succeeded, so the dialog
			// closes either way.
			Message mes=new Message();
			mes.what=1;
			handler.sendMessage(mes);
		};
	}
	
	/**
	 * Reads the whole response body byte by byte and decodes it as UTF-8 without trimming. It uses
	 * a 60-second connect timeout and no read timeout, and exceptions go to doInBackground.
	 */
	public  String httpRequest() throws Exception {
		URL myURL = new URL("http://203.0.113.2/itsPT/traffic/trafficLastUpdateTime_putian.do");
		URLConnection ucon = myURL.openConnection();
		ucon.setConnectTimeout(60000); 
		InputStream is = ucon.getInputStream();
	    BufferedInputStream bis = new BufferedInputStream(is);
	    ByteArrayBuffer baf = new ByteArrayBuffer(50);
	    int current = 0;
	    while ((current = bis.read()) != -1) {
	        baf.append((byte) current);
	    }
	    bis.close();
	    String result = new String(baf.toByteArray(), "utf-8");
		return result;
	}
}
