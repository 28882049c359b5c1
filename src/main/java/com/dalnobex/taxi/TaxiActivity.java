/*
 * Shows a map with nearby empty taxis from a remote service, keeping only plates found in a local
 * SQLite whitelist. The map centres on the user's first location fix, a long-pressed point, or a
 * picked search result. onCreate wires up the map, overlays and drawer buttons, loads the
 * whitelist on a background thread, and starts locating with a 10-second timeout. Worker threads
 * (timeout, reverse geocoding, POI search, getTaxiThread) do not touch views; they post numbered
 * messages to handler, which changes overlays, lists, dialogs and toasts on the UI thread. A fix,
 * a long press and a chosen search result all end in getTaxiList, which fetches taxis for the
 * visible map rectangle around that point.
 */
package com.dalnobex.taxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.core.OverlayItem;
import com.amap.mapapi.core.PoiItem;
import com.amap.mapapi.geocoder.Geocoder;
import com.amap.mapapi.map.MapActivity;
import com.amap.mapapi.map.MapController;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;
import com.amap.mapapi.poisearch.PoiPagedResult;
import com.amap.mapapi.poisearch.PoiSearch;
import com.amap.mapapi.poisearch.PoiSearch.Query;
import com.dalnobex.R;
import com.dalnobex.client.FreeTexiClient;
import com.dalnobex.db.SQLiteDataBaseHelper;
import com.dalnobex.pub.Constants;
import com.dalnobex.pub.GeoUtils;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.pub.testOntouchUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the click listener for the five drawer buttons and the autophone button, and
 * onClick(View) dispatches on the view id.
 */
public class TaxiActivity extends MapActivity implements OnClickListener {
	private final String TAG = "TaxiActivity";
	private Context context = this;

	/**
	 * Message code posted by the runOnFirstFix callbacks; handler then centres on the fix and
	 * fetches taxis around it.
	 */
	public static final int FIRST_LOCATION = 1002;

	/**
	 * Single bubble view, inflated once by initPopView and shared with the overlays and the taxi
	 * list adapter. Code removes it from mMapView before each re-add, so it never has two parents.
	 */
	private View popView;

	private Drawable taxiDrawable;
	/**
	 * Handler case 1 replaces this with the overlay built in getTaxiThread, and only that case
	 * adds it to the map. The one made in onCreate lets removeAllOverlay calls work before the
	 * first fetch.
	 */
	private MyItemizedOverlay taxiOverlay;
	private Drawable mylongPressDrawable;
	/**
	 * Holds the marker of the last long press; the handler removes index 0 before adding, so it
	 * has at most one item.
	 */
	private LongPressItemizedOverlay longPressItemizedOverlay;
	
	private AlertDialog alertDialog;

	OverlayItem overlayitem;

	private ZoomControls zoomControls;
	MapController mMapCtrl;
	MapView mMapView;
	InputMethodManager imm;

	FreeTexiClient client;
	FreeTexiReqInfo reqInfo;
	/**
	 * Last taxi response, written by showTaxiInfo on a worker thread and read by getTaxiThread,
	 * drawer_calling and getSimForNearTaxi.
	 */
	FreeTexiRspInfo rspInfo;

	List<Overlay> mapOverlays;
	private LongPressOverlay mLongPressOverlay;

	LocationListener mLocationListener = null;
	Location location;
	/**
	 * longPressPoint is read by the long-press and address cases of handler and takes precedence
	 * over mypos in getSimForNearTaxi.
	 */
	GeoPoint mypos, longPressPoint, locPoint;

	// my GPS
	private MyLocationOverlayProxy mLocationOverlay;

	/**
	 * pDialog covers a taxi fetch and localDialog covers locating; handler dismisses each when its
	 * result arrives.
	 */
	ProgressDialog pDialog = null;
	ProgressDialog localDialog = null;
	ProgressDialog searchDialog = null;

	// addresss
	private Geocoder coder;
	private List<Address> address;

	/**
	 * Among these codes, handler has cases for MSG_VIEW_LONGPRESS, MSG_VIEW_ADDRESSNAME and
	 * MSG_VIEW_ADDRESSNAME_FAIL.
	 */
	public final int MSG_VIEW_LONGPRESS = 10001;
	public final int MSG_VIEW_ADDRESSNAME = 10002;
	public final int MSG_VIEW_ADDRESSNAME_FAIL = 10004;
	public final int MSG_VIEW_LOCATIONLATLNG = 10003;
	public final int MSG_VIEW_LOCATIONLATLNG_FAIL = 10005;
	public final int MSG_VIEW_LOCATION_SUCCESS = 10006;
	String longPressAddressName = "";

	/**
	 * Taxis shown in taxiListView. Handler case 1 refills it from getTaxiThread's list, so the
	 * adapter's data changes only on the UI thread.
	 */
	private ArrayList<TaxiInfo> itemList = new ArrayList<TaxiInfo>();
	private TextView desc_TextView;

	private ListView taxiListView;
	private Button drawer_calling;
	private Button drawer_search;
	private Button drawer_location;
	private Button drawer_help;
	private Button drawer_charges;

	private ImageView listImageView;
	private ImageView map_imageview;

	/**
	 * Set while the list slide-in animation is starting so repeated ACTION_DOWN does not restart
	 * it; cleared in onAnimationEnd.
	 */
	private boolean isTopBottom = false;
	private boolean isBottomTop = false;


	private EditText searchEt;
	private int requestCode = 1;

	private LinearLayout searchLL;

	private Button searchIbtn;
	/**
	 * Written by the POI search worker thread; reset to null at the start of each search so a
	 * failed search is detected.
	 */
	private PoiPagedResult result;
	/**
	 * First result page of the last search; a list pick acts only when this is non-empty.
	 */
	List<PoiItem> poi;
	private ProgressBar searchPb;
	private String searchStr;
	int width;
	int height;

	/**
	 * Backing list of the search dialog's RoadListAdapter. It is cleared when a search starts and
	 * appended only by handler's POISEARCH case.
	 */
	private ArrayList<LocationInfo> itemLocationList = new ArrayList<LocationInfo>();

	private SQLiteDataBaseHelper whiteCarDBHelper;
	/**
	 * Replaced by createWhiteListDB's thread once loading finishes. Until then it is empty, so
	 * isInWhiteList returns false and a fetch shows no taxis.
	 */
	private List<String> whiteList = new ArrayList<String>();
	public SQLiteDatabase whitelistcarsDB;

	/**
	 * Marker of the chosen search result; removed on a new long press or a new pick.
	 */
	MyPoiOverlay poiOverlay;
	private ListView listView;

	private TextView searchTv;
	ImageView mylocation_button;
	ImageView autophone_button;
	private Button returnPicBtn;
	private String query;
	

	/**
	 * Order matters here: the title feature is requested before setContentView, and popView is
	 * inflated before the overlays that receive it are built. handler is a field initializer, so
	 * it already exists when the overlays take it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 加入当前activity到列表中
		PublicVar.list.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapview);

		// 创建白名单数据库
		createWhiteListDB();

		Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();// 获取屏幕宽
		height = display.getHeight();// 获取屏幕高

		drawer_calling = (Button) findViewById(R.id.drawer_calling);// 拨打电话
		drawer_search = (Button) findViewById(R.id.drawer_search);// 搜索
		drawer_location = (Button) findViewById(R.id.drawer_location);// 定位
		drawer_help = (Button) findViewById(R.id.drawer_help);// 帮助
		drawer_charges = (Button) findViewById(R.id.drawer_charges);// 资费
		drawer_calling.setOnClickListener(this);
		drawer_search.setOnClickListener(this);
		drawer_location.setOnClickListener(this);
		drawer_help.setOnClickListener(this);
		drawer_charges.setOnClickListener(this);

		// 车辆信息
		taxiListView = (ListView) findViewById(R.id.taxi_listview);

		// 展开车辆信息图片
		listImageView = (ImageView) findViewById(R.id.list_imageview);
		// Slides the taxi list in on ACTION_DOWN. Returning false lets the touch continue to other
		// handling.
		listImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (isTopBottom == false) {
						isTopBottom = true;
						listImageView
								.setBackgroundResource(R.drawable.list_show_over);
						Animation listAnimation = AnimationUtils.loadAnimation(
								TaxiActivity.this, R.anim.push_top_in_listview);
						taxiListView.setAnimation(listAnimation);

						Animation mapAnimation = AnimationUtils.loadAnimation(
								TaxiActivity.this, R.anim.push_top_in_imageview);
						mapAnimation
								.setAnimationListener(new AnimationListener() {

									@Override
									public void onAnimationEnd(
											Animation animation) {
										listImageView
												.setBackgroundResource(R.drawable.list_show_up);
										listImageView
												.setVisibility(View.GONE);
										map_imageview
												.setBackgroundResource(R.drawable.map_show_btn);
										isTopBottom = false;
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {

									}

									@Override
									public void onAnimationStart(
											Animation animation) {
										// On start, the list and the close button become visible
										// and the open button is hidden, so the list is visible
										// while it animates in.
										map_imageview
												.setBackgroundResource(R.drawable.list_show_up);
										listImageView
										.setVisibility(View.GONE);
										taxiListView.setVisibility(View.VISIBLE);
										map_imageview.setVisibility(View.VISIBLE);
									}
								});
						map_imageview.setAnimation(mapAnimation);
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// ACTION_UP only restores the normal open-button background.
					listImageView.setBackgroundResource(R.drawable.list_show_up);
				}
				return false;
			}

		});

		map_imageview = (ImageView) findViewById(R.id.map_imageview);
		// Slides the taxi list out on ACTION_DOWN and hides it when the animation ends; the open
		// button then becomes visible again.
		map_imageview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					map_imageview.setBackgroundResource(R.drawable.map_show_btn);
					Animation listAnimation = AnimationUtils.loadAnimation(
							TaxiActivity.this, R.anim.push_top_out_listview);
					taxiListView.setAnimation(listAnimation);

					Animation mapAnimation = AnimationUtils.loadAnimation(
							TaxiActivity.this, R.anim.push_top_out_imageview);
					mapAnimation.setAnimationListener(new AnimationListener() {

						@Override
						public void onAnimationEnd(Animation animation) {
							taxiListView.setVisibility(View.GONE);
							map_imageview.setVisibility(View.GONE);
							listImageView.setVisibility(View.VISIBLE);
							listImageView
									.setBackgroundResource(R.drawable.list_show_up);
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationStart(Animation animation) {

						}
					});
					map_imageview.setAnimation(mapAnimation);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					map_imageview
							.setBackgroundResource(R.drawable.map_show_btn_over);
				}
				return false;
			}
		});
		// A click runs the same slide-out, and its end also hides the list and shows the open
		// button.
		map_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Animation listAnimation = AnimationUtils.loadAnimation(
						TaxiActivity.this, R.anim.push_top_out_listview);
				taxiListView.setAnimation(listAnimation);

				Animation mapAnimation = AnimationUtils.loadAnimation(
						TaxiActivity.this, R.anim.push_top_out_imageview);
				mapAnimation.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						taxiListView.setVisibility(View.GONE);
						map_imageview.setVisibility(View.GONE);
						listImageView.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationStart(Animation animation) {

					}
				});
				map_imageview.setAnimation(mapAnimation);
			}
		});

		mMapView = (MapView) findViewById(R.id.bmapView2);
		// Starting zoom level before any fix.
		mMapView.getController().setZoom(13);

		// Draws the user's position and compass; onPause and onResume switch it off and on with
		// the activity.
		mLocationOverlay = new MyLocationOverlayProxy(this, this.mMapView);
		this.mMapView.getOverlays().add(mLocationOverlay);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();

		mMapView.setEnabled(true);
		mMapView.setClickable(true);
		mMapView.setLongClickable(true);

		mMapCtrl = mMapView.getController();
		// Initial centre in the map library's microdegree (E6) integers, used until a fix arrives.
		mMapCtrl.animateTo(new GeoPoint(25450541, 119007146));
		// This is the map view's own overlay list, so adding or removing here changes what is
		// drawn.
		mapOverlays = mMapView.getOverlays();

		// 地图放大缩小控制
		zoomControls = (ZoomControls) findViewById(R.id.zoomcontrols);
		zoomControls
				.setOnZoomInClickListener(new android.view.View.OnClickListener() {
					// 放大
					@Override
					public void onClick(View v) {
						// Steps one zoom level from the current one; the value is passed to
						// setZoom without a range check here.
						int level = mMapView.getZoomLevel();
						mMapView.getController().setZoom(level + 1);
					}
				});

		zoomControls
				.setOnZoomOutClickListener(new android.view.View.OnClickListener() {
					// 缩小
					@Override
					public void onClick(View v) {
						int level = mMapView.getZoomLevel();
						mMapView.getController().setZoom(level - 1);
					}
				});

		// 地址搜索
		coder = new Geocoder(this);

		// popView must exist before the overlays below take it as their bubble.
		initPopView();
		
		System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
        
        autophone_button = (ImageView)findViewById(R.id.autophone_button);
        autophone_button.setOnClickListener(this);
        

		taxiDrawable = this.getResources().getDrawable(R.drawable.taxi_bnt02);
		mylongPressDrawable = this.getResources().getDrawable(
				R.drawable.point_start);

		taxiOverlay = new MyItemizedOverlay(taxiDrawable, this, popView,
				mMapView, mMapCtrl, true);

		System.out.println("11aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		longPressItemizedOverlay = new LongPressItemizedOverlay(
				mylongPressDrawable, this, mMapView, mMapCtrl, handler, popView);
		System.out.println("22aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		// Receives handler and the map controller along with the map view.
		mapOverlays
				.add(new LongPressOverlay(this, mMapView, handler, mMapCtrl));
		// A failure to show the locating dialog is only logged, so setup continues.
		try {
			showLocDialog();
			
		} catch (Exception e1) {
			System.out.println("showLocDialog()-->出错了");
		}

		// Posted through handler so the centring and the fetch run on the UI thread.
		mLocationOverlay.runOnFirstFix(new Runnable() {
			public void run() {
				handler.sendMessage(Message.obtain(handler, FIRST_LOCATION));
			}
		});

		returnPicBtn = (Button)findViewById(R.id.returnpic);
		returnPicBtn.setOnTouchListener(testOntouchUtil.TouchLight);
		returnPicBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}

	// 获取附近车辆方法
	public void getTaxiList(GeoPoint pt) {
		showDialog();// 根据长按的点或者定位点进行车辆查找
		new Thread(new getTaxiThread(pt)).start();
	}

	// 获取车辆信息
	public FreeTexiRspInfo showTaxiInfo(int nLat, int nLng) {
		// 获取有窗口坐上左下右四个矩形坐标点
		try {
			int latSpan = mMapView.getLatitudeSpan(); // 窗口纬度
			int lngSpan = mMapView.getLongitudeSpan(); // 窗口经度
			int topLat = nLat + latSpan / 2; // 窗口最上边纬度坐标
			int bottomLat = nLat - latSpan / 2; // 窗口最下面纬度坐标
			int leftLng = nLng - lngSpan / 2; // 窗口最左边经度坐标
			int rightLng = nLng + lngSpan / 2; // 窗口最右边经度坐标

			client = new FreeTexiClient(TaxiActivity.this, "paltformUrl3");
			reqInfo = new FreeTexiReqInfo();
			// 设置端口参数
			reqInfo.setUserLatiutude(String.valueOf(nLat));
			reqInfo.setUserLongiutde(String.valueOf(nLng));
			reqInfo.setUpLatiutude(String.valueOf(topLat));
			reqInfo.setDownLatiutude(String.valueOf(bottomLat));
			reqInfo.setLeftLongiutde(String.valueOf(leftLng));
			reqInfo.setRightLongiutde(String.valueOf(rightLng));

			rspInfo = new FreeTexiRspInfo();
			// Also stores the response in the rspInfo field, which drawer_calling and
			// getTaxiThread read.
			rspInfo = client.getFreeTexiList(reqInfo);
		} catch (Exception e) {
			reqInfo = new FreeTexiReqInfo();
			System.out.println("出错了");
		}
		return rspInfo;
	}

	/**
	 * Dismisses any earlier fetch dialog, so pDialog always refers to the newest one, which the
	 * handler cases dismiss.
	 */
	private void showDialog() {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			pDialog = new ProgressDialog(TaxiActivity.this);
			pDialog.setMessage("正在获取空车数据,请耐心等待...");
			pDialog.show();
		} catch (Exception e) {
			System.out.println("出错了");
		}

	}

	/**
	 * Replaces any current locating dialog and starts its timeout thread. It does not enable
	 * location updates; onCreate, onResume and drawer_location do that.
	 */
	private void showLocDialog() {

		if (localDialog != null && localDialog.isShowing()) {
			localDialog.dismiss();
		}
		System.out.println("44aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		localDialog = new ProgressDialog(TaxiActivity.this);
		localDialog.setMessage("正在定位中,请耐心等待...");
		localDialog.show();
		// Location timeout: after 10 s the handler receives LocalFail with this dialog. It reports a
		// failure only if this dialog is still the current one and showing, that is, if no first
		// fix has dismissed it and no later press has replaced it meanwhile.
		final ProgressDialog dialog = localDialog;
		new Thread() {

			@Override
			public void run() {
				try {
					sleep(10 * 1000);
					Message searchMsg = new Message();
					searchMsg.what = Constants.LocalFail;
					searchMsg.obj = dialog;
					handler.sendMessage(searchMsg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();


	}

	private void searchDialog() {
		searchDialog = new ProgressDialog(TaxiActivity.this);
		searchDialog.setMessage("正在搜索,请耐心等待...");
		searchDialog.show();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		default:
		}

	}

	/**
	 * Required by MapActivity; this screen shows no route.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected void onPause() {
		super.onPause();
		// 离开页面时停止定位和指南针，回到页面时再开启
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
	}

	/**
	 * Location updates come back on resume, even after a LocalFail timeout switched them off.
	 */
	protected void onResume() {
		super.onResume();
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass();
	}

	protected void onDestroy() {
		PublicVar.list.remove(this);// 关闭后不再留在列表中
		super.onDestroy();
	}

	/**
	 * sim is the number the drawer_calling confirm button dials; it is a field so the anonymous
	 * listener can read it. flag holds the index chosen by getSimForNearTaxi.
	 */
	String sim = "";
	int flag = 0;
	/**
	 * Created on the main thread during field initialisation, so messages are handled on the UI
	 * thread. Every worker in this class reports here. If any case throws, the outer catch
	 * dismisses pDialog and shows the no-taxi toast.
	 */
	private Handler handler = new Handler() {
		String addressName = "";

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				switch (msg.what) {
				// message处理
				case 1:
					// Swaps in the overlay and the taxis that getTaxiThread just built, here on
					// the UI thread. getTaxiThread sends 1 only while its list is non-empty, so
					// index 0 exists.
					Object[] found = (Object[]) msg.obj;
					mapOverlays.remove(taxiOverlay);
					taxiOverlay = (MyItemizedOverlay) found[0];
					itemList.clear();
					itemList.addAll((ArrayList<TaxiInfo>) found[1]);
					mMapView.getOverlays().add(taxiOverlay);
					System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");

					taxiListView
							.setAdapter(new TaxiListAdapter(TaxiActivity.this,
									itemList, popView, mMapView, listImageView,
									map_imageview, taxiListView, taxiDrawable));
					String tel = itemList.get(0).getPlatePhone();
					System.out.println("tel-->" + tel);
					String telNo1 = taxiOverlay.getOverlays().get(0).getSnippet();
					System.out.println("telNo1-->" + telNo1);
					if (popView != null) {
						mMapView.removeView(popView);
					}
					System.out.println("eeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeeee");
					mMapView.postInvalidate();
					System.out.println("fffffffffffffffffffffffffffffffffffffffffffffffffffffff");
					pDialog.dismiss();
					break;
				// The service returned no taxis, or no whitelisted ones: close the dialog and
				// remove any bubble.
				case 0:
					pDialog.dismiss();
					if (popView != null) {
						mMapView.removeView(popView);
					}
					Toast.makeText(TaxiActivity.this, "没有空车数据", Toast.LENGTH_SHORT)
							.show();
					break;
				case -1:
					pDialog.dismiss();
					Toast.makeText(TaxiActivity.this, "获取数据失败",
							Toast.LENGTH_LONG).show();
					break;
				// getTaxiList was given a null point, for example when no location is known.
				case -2:
					Toast.makeText(TaxiActivity.this, "定位失败",
							Toast.LENGTH_LONG).show();
					break;
				// Dismissing localDialog here also turns a pending LocalFail into a no-op, because
				// that case checks isShowing. Old taxis are cleared before fetching around the
				// fix.
				case FIRST_LOCATION:
					localDialog.dismiss();
					GeoPoint myloc = mLocationOverlay.getMyLocation();
					mMapCtrl.animateTo(myloc);
					try{
						itemList.clear();
						taxiOverlay.removeAllOverlay();
						mapOverlays.remove(taxiOverlay);
						getTaxiList(myloc);
					} catch (Exception e) {
						pDialog.dismiss();
						System.out.println("aaaaaaaaaaaaaaaaa");
						Toast.makeText(TaxiActivity.this, "没有空车数据", Toast.LENGTH_SHORT)
						.show();
					}
					break;
				// Hides the search progress row once the first result row has been posted.
				case Constants.SEARCH:
					searchLL.setVisibility(View.GONE);
					break;
				// Appends on the UI thread and then notifies the adapter, because the list is its
				// backing data.
				case Constants.POISEARCH:
					LocationInfo poiItem = ((LocationInfo) msg.obj);
					itemLocationList.add(poiItem);
					((RoadListAdapter) listView.getAdapter())
							.notifyDataSetChanged();
					break;
				case Constants.ERROR:
					Toast.makeText(TaxiActivity.this, "当前网络连接异常，无法搜索！",
							Toast.LENGTH_LONG).show();
					searchLL.setVisibility(View.GONE);
					break;
				// No SEARCH message is sent when there are no hits, so this case hides the
				// progress row itself.
				case Constants.NOTHING:
					Toast.makeText(TaxiActivity.this, "当前地图搜索不到" + searchStr,
							Toast.LENGTH_LONG).show();
					searchLL.setVisibility(View.GONE);
					break;
				// Reverse geocoding runs on a new thread while a placeholder marker and bubble
				// show at once. The result arrives as MSG_VIEW_ADDRESSNAME or
				// MSG_VIEW_ADDRESSNAME_FAIL, and those cases start the taxi fetch, so no fetch
				// starts here.
				case MSG_VIEW_LONGPRESS:
					if (longPressPoint != null) {
						// 获取地址事件
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Dividing the E6 integers by 1E6 gives degrees, for example
								// 30123456 becomes 30.123456. getAddress blocks, which is why it
								// runs off the UI thread.
								String addressName = getAddress(
										longPressPoint.getLatitudeE6() * 1.0 / 1E6,
										longPressPoint.getLongitudeE6() * 1.0 / 1E6);
								Log.d(TAG, "获取地址名称");

								// getAddress returns an empty string on any failure, so both null
								// and empty count as failure.
								if (null != addressName && !addressName.equals("")) {
									System.out.println("addressName-->"
											+ addressName);
									Message msg = new Message();
									msg.what = MSG_VIEW_ADDRESSNAME;
									msg.obj = addressName;
									handler.sendMessage(msg);
								} else {
									System.out.println("addressName-->" + "空");
									Message msg = new Message();
									msg.what = MSG_VIEW_ADDRESSNAME_FAIL;
									msg.obj = "获取地址失败";
									handler.sendMessage(msg);
								}

							}
						}).start();

						if (popView != null) {
							mMapView.removeView(popView);
						}

						// 视图显示
						overlayitem = new OverlayItem(longPressPoint, "地址名称",
								"正在加载地址...");
						if (poiOverlay != null) {
							poiOverlay.removeFromMap();
						}

						// Removes the previous marker and detaches the overlay so the add below
						// does not put it in the map list twice.
						if (longPressItemizedOverlay.size() > 0) {

							// 删除上次泡泡
							longPressItemizedOverlay.removeOverlay(0);

							// 矢量层更新
							mapOverlays.remove(longPressItemizedOverlay);
						}

						longPressItemizedOverlay.addOverlay(overlayitem);
						mapOverlays.add(longPressItemizedOverlay);

						addPopView(overlayitem, popView);
						mMapCtrl.animateTo(longPressPoint);
						mMapView.invalidate();

						// 清空itemList列表
						itemList.clear();
					}
					break;
				// Replaces the placeholder marker text with the resolved address, then clears old
				// taxis and fetches around the pressed point.
				case MSG_VIEW_ADDRESSNAME:
					System.out.println("msg.obj-->" + msg.obj);
					overlayitem = new OverlayItem(longPressPoint, "地址名称",
							(String) msg.obj);
					// 显示marker
					System.out.println("longPressItemizedOverlay.size()-->"
							+ longPressItemizedOverlay.size());
					if (longPressItemizedOverlay.size() > 0) {
						longPressItemizedOverlay.removeOverlay(0);
					}

					longPressItemizedOverlay.addOverlay(overlayitem);
					addPopView(overlayitem, popView);

					// Old taxi markers are removed before the fetch so they do not stay on screen
					// while the new ones load.
					taxiOverlay.removeAllOverlay();
					mapOverlays.remove(taxiOverlay);
					mMapView.invalidate();
					
					System.out.println("ddddddddddddddddddddddddd11");
					getTaxiList(longPressPoint);// 自动搜索附近车辆
					break;

				// Same path as a success but shows the failure text; the taxi fetch still runs.
				case MSG_VIEW_ADDRESSNAME_FAIL:
					// 显示marker
					overlayitem = new OverlayItem(longPressPoint, "地址名称",
							"获取地址失败");
					if (longPressItemizedOverlay.size() > 0) {
						longPressItemizedOverlay.removeOverlay(0);
					}

					longPressItemizedOverlay.addOverlay(overlayitem);
					addPopView(overlayitem, popView);

					taxiOverlay.removeAllOverlay();
					mapOverlays.remove(taxiOverlay);
					mMapView.invalidate();
					System.out.println("ddddddddddddddddddddddddd");
					getTaxiList(longPressPoint);// 自动搜索附近车辆
					break;

				// Reached 10 s after showLocDialog. Its own dialog still showing means no fix arrived, so
				// location updates are switched off. The message then picks the cause in this
				// order: no network first, then GPS off, otherwise a generic failure.
				case Constants.LocalFail:
					if (msg.obj == localDialog && localDialog.isShowing()) {
						localDialog.dismiss();
						mLocationOverlay.disableMyLocation();
						// 获取Location Service
						LocationManager locationManager = (LocationManager) TaxiActivity.this.getSystemService(Context.LOCATION_SERVICE);
						// 检测GPS是否开启
						boolean GPS_status = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
						System.out.println("GPS_status-->" + GPS_status);
						if (detect() == false) {
							Toast.makeText(context, "定位失败,请检查是否连接网络",
									Toast.LENGTH_SHORT).show();
						} else if (GPS_status == false) {
							Toast.makeText(context, "当前位置定位失败，您可以在地图长按某一点选择乘车地点，或打开GPS重新定位",
									Toast.LENGTH_SHORT).show();

						} else {
							Toast.makeText(context, "定位失败，请您稍后再试或在地图长按某一点选择乘车地点",
									Toast.LENGTH_LONG).show();
						}
					}
					break;

				}
			} catch (Exception e) {
				pDialog.dismiss();
				System.out.println("bbbbbbbbbbbbbbbbbbbbbbcc");
				Toast.makeText(TaxiActivity.this, "没有空车数据", Toast.LENGTH_SHORT)
				.show();
			}


		}
	};
	
	/**
	 * Only logs the whitelist size in doInBackground; its other steps are empty.
	 */
	private class MyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {

			
		}

		@Override
		protected String doInBackground(String... params) {

			
			System.out.println("whiteList-->"+whiteList.size());
			
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			
		}

	}


	/**
	 * Dispatches the drawer buttons. Any exception thrown in a branch is caught and only printed.
	 */
	@Override
	public void onClick(View v) {

		try {
			switch (v.getId()) {
			// Returns RESULT_OK with an empty intent to the caller.
			case R.id.btn_back:// 退出功能
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				break;

			case R.id.drawer_calling:// 拨打电话功能
				try {
          // Reads the first taxi marker only when the last response listed at least one taxi.
          if(rspInfo!=null&&rspInfo.getFreeTexiRspBodyList()!=null&&rspInfo.getFreeTexiRspBodyList().size()!=0){
					// The marker snippet is built in getTaxiThread as text, ":" and the number, so
					// index 1 after splitting is the number. For example "call:12345" gives
					// "12345". The marker is the first whitelisted taxi in response order.
					sim = taxiOverlay.getOverlays().get(0).getSnippet()
							.split(":")[1];
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setIcon(R.drawable.phone);
					builder.setTitle("温馨提示");
					builder.setMessage("是否拨打"+"最近的出租车电话?");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL dials directly without showing the dialer, which
									// needs the platform's phone-call permission.
									Intent intent = new Intent(
											Intent.ACTION_CALL, Uri.parse("tel:"
													+ sim));
									startActivity(intent);

								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});
					builder.show();
          }else{
              Toast.makeText(this,"没有相应空车数据!", Toast.LENGTH_LONG).show();
          }
				} catch (Exception e) {
            Toast.makeText(this,"没有相应空车数据!", Toast.LENGTH_LONG).show();
				}
				break;
			// Each press inflates a new search view and rebinds searchLL, searchEt and the other
			// fields, so handler messages update the dialog opened most recently.
			case R.id.drawer_search:
				View view = LayoutInflater.from(TaxiActivity.this).inflate(
						R.layout.search, null);
				searchIbtn = (Button) view.findViewById(R.id.pointwhat);
				searchPb = (ProgressBar) view.findViewById(R.id.search_pb);
				searchLL = (LinearLayout) view.findViewById(R.id.search_ll);
				searchTv = (TextView) view.findViewById(R.id.search_of_tv);
				searchEt = (EditText) view.findViewById(R.id.search);

				imm = (InputMethodManager) searchEt.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				listView = (ListView) view.findViewById(R.id.listview);
				listView.setAdapter(new RoadListAdapter(this, itemLocationList));
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Picking a row closes the dialog, centres on the place, replaces the
						// long-press, taxi and old search markers with a marker for this place,
						// and fetches taxis around it.
						itemList.clear();
						alertDialog.dismiss();
						LocationInfo locationInfo = (LocationInfo) ((RoadListAdapter) listView
								.getAdapter()).getItem(arg2);
						mMapCtrl.animateTo(locationInfo.getGeoPoint());
						try {
							if (poi != null && poi.size() > 0) {
								if (poiOverlay != null) {
									poiOverlay.removeFromMap();
								}
								if (longPressItemizedOverlay.size() > 0) {
									// delete long press overlay
									longPressItemizedOverlay.removeAllOverlay();
								}
								mapOverlays.remove(longPressItemizedOverlay);
								taxiOverlay.removeAllOverlay();
								mapOverlays.remove(taxiOverlay);
								
								if(popView!=null){
									mMapView.removeView(popView);
								}
								
								Drawable marker = getResources().getDrawable(
										R.drawable.da_marker_red);
								// getPoiItem holds the single item packed for this row in the
								// search loop.
								poiOverlay = new MyPoiOverlay(TaxiActivity.this,
										marker, locationInfo.getPoiItem());
								poiOverlay.addToMap(mMapView);
								mapOverlays
										.remove(longPressItemizedOverlay);
								mMapView.invalidate();
								getTaxiList(locationInfo.getGeoPoint());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				searchIbtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// An empty or blank query is rejected with a toast before any thread
						// starts.
						searchStr = searchEt.getText().toString();
						searchTv.setText("正在搜索：" + searchStr);
						imm.hideSoftInputFromWindow(searchEt.getWindowToken(), 0);
						if ("".equals(searchStr.trim())) {
							Toast.makeText(TaxiActivity.this, "搜索条件不能为空！",
									Toast.LENGTH_LONG).show();
							return;
						} else {
							itemLocationList.clear();
							searchLL.setVisibility(View.VISIBLE);
						}
						// Searches in the configured city on a worker thread. result and poi are
						// fields written here and read later by the list click.
						Thread t = new Thread(new Runnable() {
							@Override
							public void run() {
								result = null;
								try {
									PoiSearch poiSearch = new PoiSearch(
											TaxiActivity.this, new Query(
													searchStr, "",
													Constants.cityCode));
									result = poiSearch.searchPOI();
								} catch (Exception e) {
									Message errorMsg = new Message();
									errorMsg.what = Constants.ERROR;
									handler.sendMessage(errorMsg);
									e.printStackTrace();
								}
								if (result != null) {
									try {
										// Only the first page of results is listed. Each hit is
										// reverse-geocoded here on the worker thread, one after
										// another. Each is handed to the handler as POISEARCH and
										// appended on the UI thread.
										poi = result.getPage(1);
										int size = poi.size();
										// With zero hits only NOTHING is sent, and the loop below
										// does not run.
										if (size == 0) {
											Message Msg = new Message();
											Msg.what = Constants.NOTHING;
											handler.sendMessage(Msg);
										}
										for (int j = 0; j < size; j++) {
											PoiItem poiItem = poi.get(j);
											String title = poiItem.getTitle();
											List<PoiItem> poiItems = new ArrayList<PoiItem>();
											
											GeoPoint geoPoint = poiItem.getPoint();
											// Each hit is reverse-geocoded one after another; a
											// failure leaves an empty address for that row.
											String addressLocName = getAddress(
													geoPoint.getLatitudeE6()*1.0 / 1E6,
													geoPoint.getLongitudeE6()*1.0 / 1E6);
											poiItems.add(poiItem);
											LocationInfo locationInfo = new LocationInfo();
											locationInfo.setTitle(title);
											locationInfo
													.setAddress(addressLocName);
											locationInfo.setGeoPoint(geoPoint);
											// The row number is the hit's position on the first
											// page.
											locationInfo.setNumber(j);
											locationInfo.setPoiItem(poiItems);
											Message message = new Message();
											message.obj = locationInfo;
											message.what = Constants.POISEARCH;
											handler.sendMessage(message);
											// Sent after the first row's POISEARCH, so SEARCH hides the
											// progress row once the list shows that row.
											if (j == 0) {
												Message searchMsg = new Message();
												searchMsg.what = Constants.SEARCH;
												handler.sendMessage(searchMsg);
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message errorMsg = new Message();
										errorMsg.what = Constants.ERROR;
										handler.sendMessage(errorMsg);
									}

								} else {
									Message errorMsg = new Message();
									errorMsg.what = Constants.ERROR;
									handler.sendMessage(errorMsg);
								}
							}
						});
						t.start();
					}
				});
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				alertDialog = builder.create();
				// Shows the inflated search view with zero padding.
				alertDialog.setView(view, 0, 0, 0, 0);
				alertDialog.show();
				break;
			    // Restarts locating with a new dialog and timeout, re-enables updates that a
			    // timeout may have turned off, and registers another first-fix callback.
			    case R.id.drawer_location:
				showLocDialog();
				mLocationOverlay.enableMyLocation();
				mLocationOverlay.runOnFirstFix(new Runnable() {
					public void run() {
						handler.sendMessage(Message.obtain(handler,
								FIRST_LOCATION));
					}
				});

				break;
			   // Opens the help screen; drawer_charges below opens the charges screen the same
			   // way.
			   case R.id.drawer_help:
				Intent it = new Intent();
				it.setClass(context, HelpActivity.class);
				startActivity(it);
				break;
			   case R.id.drawer_charges:
				Intent itcost = new Intent();
				itcost.setClass(context, CostActivity.class);
				startActivity(itcost);
				break;
			}
		} catch (Exception e) {
			System.out.println("出错了!");
		}

	}

	/**
	 * Inflates the bubble only once; later calls keep the same view.
	 */
	private void initPopView() {
		if (popView == null) {
			popView = getLayoutInflater().inflate(R.layout.overlay_popup, null);
		}
	}

	/**
	 * Picks the nearest taxi across the whole last response, not only whitelisted plates, measured
	 * from longPressPoint or else mypos. The minimum starts at entry 0 and each closer entry
	 * replaces it and sets flag. For example, distances 5, 3 and 4 leave flag at 1. Distances are
	 * computed with GeoUtils on E6-scaled values. The number is returned as received, without the
	 * two-character trim done in getTaxiThread.
	 */
	public String getSimForNearTaxi() {
		String resultsim = "";
		GeoPoint tempmypos = null;
		if (longPressPoint == null) {
			tempmypos = mypos;
		} else {
			tempmypos = longPressPoint;
		}
		GeoPoint neartemp = null;
		if (rspInfo.getFreeTexiRspBodyList().size() != 1) {
			neartemp = new GeoPoint(
					(int) (rspInfo.getFreeTexiRspBodyList().get(0).getLat() * 1E6),
					(int) (rspInfo.getFreeTexiRspBodyList().get(0).getLon() * 1E6));
			// 以第一辆车为初始最近车辆
			flag = 0;
			for (int i = 1; i < rspInfo.getFreeTexiRspBodyList().size(); i++) {
				if (GeoUtils.DistanceOfTwoPoints(
						1.0 * tempmypos.getLatitudeE6(),
						1.0 * tempmypos.getLongitudeE6(),
						1.0 * neartemp.getLatitudeE6(),
						1.0 * neartemp.getLongitudeE6()) > GeoUtils
						.DistanceOfTwoPoints(1.0 * tempmypos.getLatitudeE6(),
								1.0 * tempmypos.getLongitudeE6(),
								1.0 * rspInfo.getFreeTexiRspBodyList().get(i)
										.getLat() * 1E6, rspInfo
										.getFreeTexiRspBodyList().get(i)
										.getLon()
										* 1.0 * 1E6)) {
					neartemp = new GeoPoint(
							(int) (rspInfo.getFreeTexiRspBodyList().get(i)
									.getLat() * 1E6),
							(int) (rspInfo.getFreeTexiRspBodyList().get(i)
									.getLon() * 1E6));
					flag = i;
				}
			}
			resultsim = rspInfo.getFreeTexiRspBodyList().get(flag).getSim();
		} else {
			// With exactly one taxi, no comparison is needed.
			resultsim = rspInfo.getFreeTexiRspBodyList().get(0).getSim();
		}
		return resultsim;
	}

	/**
	 * Worker that fetches taxis around one point and reports through handler. what is -2 when the
	 * point is null, -1 when there is no response or no return code, 0 when no taxi is listed, and
	 * 1 with the rebuilt taxi overlay and its taxi list in obj.
	 */
	class getTaxiThread implements Runnable {
		private GeoPoint ptemp;
		private int lng;
		private int lat;

		public getTaxiThread(GeoPoint pt) {
			this.ptemp = pt;
		}

		@Override
		public void run() {
			// Reports -2 without querying the service.
			if (ptemp == null) {
				Message msg = new Message();
				msg.what = -2;
				handler.sendMessage(msg);
			} else {

				lat = ptemp.getLatitudeE6();
				lng = ptemp.getLongitudeE6();

				Message msg = new Message();
				try {
					// The local rspInfo below shadows the field, but showTaxiInfo returns the same
					// object it stored in the field.
					msg.obj = showTaxiInfo(lat, lng);
				} catch (Exception e) {
					e.printStackTrace();
				}

				FreeTexiRspInfo rspInfo = (FreeTexiRspInfo) msg.obj;
				// A missing response or return code becomes -1, so parseInt always gets a value in
				// that case.
				int returnCodeInt = Integer
						.parseInt(rspInfo == null || rspInfo.getReturnCode() == null ? "-1" : rspInfo
								.getReturnCode());
				if (rspInfo == null || rspInfo.getReturnCode() == null) {
					msg.what = -1;
				} else if (returnCodeInt == 1
						&& TaxiActivity.this.rspInfo
								.getFreeTexiRspBodyList().size() == 0) {
					msg.what = 0;
				} else if (returnCodeInt == 1) {
					msg.what = 1;
					String plateNo;
					// 本次查找的车辆列表和标注层，由handler在主线程换入
					ArrayList<TaxiInfo> taxiList = new ArrayList<TaxiInfo>();
					// Built off the UI thread and not attached to the map; handler case 1 swaps it
					// in.
					MyItemizedOverlay taxiOverlay = null;
					try {
						taxiOverlay = new MyItemizedOverlay(taxiDrawable, TaxiActivity.this,
								popView, mMapView, mMapCtrl, true);
						taxiOverlay.removeAllOverlay();
					} catch (Exception e) {
						System.out.println("MyItemizedOverlay-->出错了");
					}

					for (int i = 0; i < rspInfo.getFreeTexiRspBodyList()
							.size(); i++) {
						plateNo = rspInfo.getFreeTexiRspBodyList().get(i)
								.getPlateNo();
						// Only taxis whose plate is in the whitelist are listed and marked.
						if (isInWhiteList(plateNo)) {
							String sim = rspInfo.getFreeTexiRspBodyList()
									.get(i).getSim();
							String distance = String.valueOf(rspInfo
									.getFreeTexiRspBodyList().get(i)
									.getDistance());
							double lat = rspInfo.getFreeTexiRspBodyList().get(i)
									.getLat();
							double lon = rspInfo.getFreeTexiRspBodyList().get(i)
									.getLon();
							// Drops the first two characters of the number, for example "00123456"
							// becomes "123456".
							sim = sim.substring(2, sim.length());
							TaxiInfo taxiInfo = new TaxiInfo();
							taxiInfo.setPlateNo(plateNo);
							taxiInfo.setPlatePhone(sim);
							taxiInfo.setDistance(distance);
							taxiInfo.setLat(lat);
							taxiInfo.setLon(lon);

							taxiList.add(taxiInfo);
							// Marker position is degrees times 1E6 truncated to int. Its title is
							// the plate, and the snippet ends with ":" and the number, which
							// drawer_calling splits.
							overlayitem = new OverlayItem(
									new GeoPoint(
											(int) (rspInfo
													.getFreeTexiRspBodyList()
													.get(i).getLat() * 1E6),
											(int) (rspInfo
													.getFreeTexiRspBodyList()
													.get(i).getLon() * 1E6)),
									rspInfo.getFreeTexiRspBodyList().get(i)
											.getPlateNo(), "点击拨打电话:" + sim);
							taxiOverlay.addOverlay(overlayitem);
							System.out.println("ccccccccccccccccccccccccccccccccccccc");
						}
					}
					// Downgrading to 0 here means case 1 in the handler is only sent while
					// taxiList is non-empty, so its itemList.get(0) needs no empty check.
					if(taxiList.size()==0){
						msg.what = 0;
					}

					System.out.println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbb");
					// In the 0 and 1 cases obj becomes the overlay and list pair, but only case 1
					// reads it.
					msg.obj = new Object[] { taxiOverlay, taxiList };
				} else {
					// Any other return code is treated as no taxis.
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Blocking reverse geocode asking for one result. The name is admin area, sub-locality and
	 * feature name plus a suffix; a null part appears as "null" in the string. Any exception,
	 * including an empty result list, returns "", which callers treat as failure.
	 */
	public String getAddress(double mlat, double mLon) {

		String addressName = "";
		try {
			address = coder.getFromLocation(mlat, mLon, 1);
			if (address != null) {
				Address addres = address.get(0);
				addressName = addres.getAdminArea() + addres.getSubLocality()
						+ addres.getFeatureName() + "附近";
			}

		} catch (Exception e) {

		}
		return addressName;
	}

	// 打开数据库
	public void openDB() {
		// Opens the database file at a fixed path for reading and writing only when no open handle
		// exists.
		if (whitelistcarsDB == null || !whitelistcarsDB.isOpen()) {
			whitelistcarsDB = SQLiteDatabase.openDatabase(
					"/data/data/com.dalnobex/whitelistcars.db", null,
					SQLiteDatabase.OPEN_READWRITE);
		}
	}

	// 关闭数据库
	public void closeDB() {
		if (whitelistcarsDB.isOpen()) {
			whitelistcarsDB.close();
		}
	}

	/**
	 * Opens the database, reads every plateNo row in cursor order, then closes the database and
	 * cursor. An empty table gives an empty list.
	 */
	public List<String> query() {
		openDB();
		List<String> list = new ArrayList<String>();
		Cursor cursor = whitelistcarsDB.query("whitelistcars",
				new String[] { "plateNo" }, null, null, null, null, null);
		int count = cursor.getCount();
		if (count == 0) {
			closeDB();
			cursor.close();
			return list;
		} else {
			if (cursor.moveToFirst()) {
				if (count > 0) {
					for (int i = 0; i < count; i++) {
						list.add(cursor.getString(0));
						cursor.moveToNext();
					}

				}
				closeDB();
				cursor.close();
			} else {
				closeDB();
				cursor.close();
			}

		}
		return list;

	}

	/**
	 * Linear scan with exact string equality; the scan continues after a match, but the result is
	 * the same.
	 */
	public boolean isInWhiteList(String carNo) {
		boolean flag = false;
		System.out.println("whiteList-->"+whiteList.size());
		for (int i = 0; i < whiteList.size(); i++) {
			if (whiteList.get(i).equals(carNo)) {
				flag = true;
			}
		}

		return flag;

	}

	/**
	 * On a background thread, prepares the database file through the helper and then loads the
	 * plates. If preparation throws, the error is printed and the query still runs. whiteList is
	 * replaced as a whole once loading finishes.
	 */
	public void createWhiteListDB() {
		new Thread() {

			public void run() {
				whiteCarDBHelper = new SQLiteDataBaseHelper(context,
						"whitelistcars.db", null, 1);
				try {
					whiteCarDBHelper.createDataBase(false,
							"/data/data/com.dalnobex/", "whitelistcars.db");
				} catch (Exception e) {

					e.printStackTrace();
				}
				
				whiteList = query();

				
			}

		}.start();

	}

	/**
	 * Re-anchors the shared bubble at the item's point, bottom-centred and lifted above the
	 * marker. y is minus half the marker height minus 8, so a 40-pixel marker gives -28. The call
	 * tip is hidden because this bubble is not a taxi. Any error shows a toast.
	 */
	private void addPopView(OverlayItem overlayItem, View view) {
		try {
			if (view != null) {
				mMapView.removeView(view);
			}

			System.out
					.println("ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffvvvvvvvvvvvvvvvv");

			GeoPoint point = overlayItem.getPoint();
			System.out
					.println("ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffvvvvvvvvvvvvvvvv111");
			mMapCtrl.animateTo(point);
			System.out
					.println("ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffvvvvvvvvvvvvvvvv22");

			TextView title_TextView = (TextView) view
					.findViewById(R.id.map_bubbleTitle);
			title_TextView.setText(overlayItem.getTitle());
			desc_TextView = (TextView) view.findViewById(R.id.map_bubbleText);
			TextView tip_call = (TextView) view.findViewById(R.id.tip_call);
			tip_call.setVisibility(View.GONE);
			String desc = overlayItem.getSnippet();
			desc_TextView.setText(desc);

			MapView.LayoutParams geoLP = new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					point, MapView.LayoutParams.BOTTOM_CENTER);
			geoLP.x = mylongPressDrawable.getBounds().centerX();
			geoLP.y = -mylongPressDrawable.getBounds().height() / 2 - 8;
			mMapView.addView(view, geoLP);
		} catch (Exception e) {
			Toast.makeText(context, "出错了", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Returns true only when there is an active network and it reports itself available; LocalFail
	 * uses this to choose its message.
	 */
	public boolean detect() {
		boolean netSataus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo networkinfo = cwjManager.getActiveNetworkInfo();
			if (networkinfo != null && networkinfo.isAvailable()) {
				netSataus = true;
			}
		}

		return netSataus;
	}

}
