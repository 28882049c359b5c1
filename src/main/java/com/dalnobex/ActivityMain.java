/*
 * Builds and drives the app's home screen. On create it records the installed version name and
 * starts the update service once per process. It then wires the feature buttons, fills a banner
 * ViewPager from PublicVar.mList with matching dots, sizes the "more" list and shows weather from
 * PublicVar.weatherInfo. When PublicVar.notificationContent holds text, it offers an APK download
 * that runs on a worker thread, writes to external storage and installs only if the package name
 * and signatures match this app. Worker threads reach the views only through handler codes 1 to 4,
 * and the shared Intent `it` and the install flag tie the listeners, the dialog and the download
 * loop together.
 */
package com.dalnobex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalnobex.adapter.WapAppListAdapter;
import com.dalnobex.data.DataSourceFile;
import com.dalnobex.entity.AppParams;
import com.dalnobex.entity.Wap;
import com.dalnobex.pub.CoverFlow;
import com.dalnobex.pub.PublicVar;
import com.dalnobex.pub.UpdateHomeAdThread;
import com.dalnobex.pub.testOntouchUtil;
import com.dalnobex.roadstatus.RoadStatusActivity;
import com.dalnobex.taxi.TaxiActivity;
import com.dalnobex.update.UpdateService;
import com.dalnobex.weather.WeatherService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ScheduledExecutorService;

public class ActivityMain extends Activity {
	/**
	 * Set in onCreate to the most recently created instance; nothing here clears it, so it still
	 * points at the activity after finish().
	 */
	public static Activity activityMainInstance = null;// 保存主屏实例
	private SharedPreferences share;
	private LayoutInflater mInflater;
	private Context context = this;
	/**
	 * One Intent reused by every feature button, banner and weather click. Extras from an earlier
	 * click stay on it, so a later click that only calls setClass still carries the previous url
	 * extra.
	 */
	private Intent it = new Intent();
	private String tel = "";
	private String url = "";// 保存路径
	private SharedPreferences.Editor edit;
	private Button telTicketBnt, handTranfficBnt, planeQueryBnt, trainQueryBnt,
			violateRulesBnt, handRentBtn, timeRoadBtn, examBnt, addAppBnt;
	private ProgressBar waitProgressBar;
	private View weatherWaitProgressBar;
	private TextView userTv, cityTv, searchTv, tv_title, temperatureTV,
			windTV, weatherPromptTv;
	private ImageView myIv, setIv, homeIv, weatherIV;
	private Runnable runnable;
	/**
	 * Cleared by the cancel button of the download dialog. The copy loop in getFileFromServer
	 * checks it before every read, and updateResults checks it before installing. Nothing here
	 * sets it back to true, so once cancelled, later downloads in the same instance stop before
	 * their first read.
	 */
	private boolean install = true;
	private View searchView;
	private CoverFlow coverFlow;
	private int[] imageResId;
	private ListView moreListView;
	private ProgressDialog proDialog1;
	private List<ImageView> imageViews, imageViews1;
	private String[] titles, titles1;
	private List<View> dots;
	private LinearLayout dotLayout;
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	private ViewPager viewPager;
	private int moreStatus = 1;
	private View weatherView;
	private Handler handlerPost;
	private Timer timer;
	private long delayMillis = 2000;

	/**
	 * Replaced in initPageViewUI by PublicVar.mList itself, so this field and the banner code read
	 * the same list object.
	 */
	private ArrayList<Wap> list = new ArrayList<Wap>();
	private Wap wap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.main);
		super.onCreate(savedInstanceState);
		activityMainInstance = this;
		System.out.println("PublicVar.isLogin-->" + PublicVar.isLogin);
		// Both branches build the home screen first; when not logged in, SMSActivity is also
		// started on top of it, so the home screen is ready underneath.
		if (!PublicVar.isLogin) {
			initHome();
			it.setClass(context, SMSActivity.class);
			startActivity(it);
		} else { // 判断是否登录
			initHome();// 初始化
		}
	}

	/**
	 * Looks up the views, gives the eight feature buttons the shared touch effect and a click
	 * listener, then builds the banner pager and the more list and starts the banner config
	 * refresh. onResume, MyTask and the handler use the fields assigned here, so this must run
	 * before them.
	 */
	public void initUI() {
		waitProgressBar = (ProgressBar) findViewById(R.id.main_search_pb);
		weatherWaitProgressBar = findViewById(R.id.main_search_l);
		weatherPromptTv = (TextView) findViewById(R.id.main_search_of_tv);
		weatherView = findViewById(R.id.main_whether_r);
		// Hidden until MyTask or handler message 2 finds weather data.
		weatherView.setVisibility(View.GONE);
		weatherIV = (ImageView) findViewById(R.id.main_weather_pic);
		temperatureTV = (TextView) findViewById(R.id.main_temperature);
		windTV = (TextView) findViewById(R.id.main_wind);
		telTicketBnt = (Button) findViewById(R.id.main_telticket_pic);
		// clickEvent() makes a new listener object per button, but each one runs the same switch
		// on the clicked view's id.
		telTicketBnt.setOnTouchListener(testOntouchUtil.TouchLight);
		telTicketBnt.setOnClickListener(clickEvent());
		handTranfficBnt = (Button) findViewById(R.id.main_handtranffic_pic);
		handTranfficBnt.setOnTouchListener(testOntouchUtil.TouchLight);
		handTranfficBnt.setOnClickListener(clickEvent());
		planeQueryBnt = (Button) findViewById(R.id.main_plane_query_pic);
		planeQueryBnt.setOnTouchListener(testOntouchUtil.TouchLight);
		planeQueryBnt.setOnClickListener(clickEvent());
		trainQueryBnt = (Button) findViewById(R.id.main_train_query_pic);
		trainQueryBnt.setOnTouchListener(testOntouchUtil.TouchLight);
		trainQueryBnt.setOnClickListener(clickEvent());
		handRentBtn = (Button) findViewById(R.id.main_handrent_pic1);
		handRentBtn.setOnTouchListener(testOntouchUtil.TouchLight);
		handRentBtn.setOnClickListener(clickEvent());
		timeRoadBtn = (Button) findViewById(R.id.main_timeroad_pic);
		timeRoadBtn.setOnTouchListener(testOntouchUtil.TouchLight);
		timeRoadBtn.setOnClickListener(clickEvent());
		violateRulesBnt = (Button) findViewById(R.id.main_violaterules_pic);
		violateRulesBnt.setOnTouchListener(testOntouchUtil.TouchLight);
		violateRulesBnt.setOnClickListener(clickEvent());
		examBnt = (Button) findViewById(R.id.main_exam_pic);
		examBnt.setOnTouchListener(testOntouchUtil.TouchLight);
		examBnt.setOnClickListener(clickEvent());
		userTv = (TextView) findViewById(R.id.main_user_tel);
		cityTv = (TextView) findViewById(R.id.main_city_page);
		// 获取是否登陆过
		String tel = getSharedPreferences("telExist", Context.MODE_PRIVATE)
				.getString("tel", "");
		// An empty stored number means no login was saved, so the welcome text keeps its layout
		// value.
		if (!tel.equals("")) {
			userTv.setText("欢迎您" + tel + ",");
		}
		View moreView = findViewById(R.id.main_more_r);

		moreView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView img = (ImageView) findViewById(R.id.main_expansion_pic);
				// Toggles between VISIBLE and GONE and swaps the arrow image; an INVISIBLE list
				// matches neither branch and is left unchanged.
				if (moreListView.getVisibility() == ListView.VISIBLE) {
					moreListView.setVisibility(ListView.GONE);
					img.setBackgroundResource(R.drawable.main_contraction);
				} else if (moreListView.getVisibility() == ListView.GONE) {
					moreListView.setVisibility(ListView.VISIBLE);
					img.setBackgroundResource(R.drawable.main_expansion);
				}
			}
		});
		cityTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent cityIntent = new Intent();
				cityIntent.setClass(context, WebActivity.class);
				// The type extra differs by caller: 2 here, 3 from the more list, none from the
				// buttons and banners; WebActivity decides what each means.
				cityIntent.putExtra("type", 2);
				cityIntent
						.putExtra("url",
								"http://wap.wirelessfj.com.cn/tocity.do;cacheClear=0.09134215019706027");
				startActivity(cityIntent);
			}
		});
		weatherView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reuses the shared Intent, so any extras left by an earlier click travel with
				// this one.
				it.setClass(context, WebActivity.class);
				it.putExtra("url",
						"http://weather.ompfj.com.cn/index_wap.do?app_id=YOUR_APP_ID&msisdn=&ticket=&siteId=594&columnId=22594102");
				startActivity(it);
			}
		});
		// The pager is built from the list as it stands before the refresh thread starts, so
		// building it never waits on that refresh.
		initPageViewUI();
		// 初始化更多listView.
		initMoreListView();
		// 更新页卡试图
		updatePageView();

	}

	/**
	 * Returns a listener that picks the target by view id: the taxi and road-status buttons open
	 * native activities, the rest open WebActivity with a fixed url extra. An id matching no case
	 * still reaches startActivity with whatever target the shared Intent last held.
	 */
	public View.OnClickListener clickEvent() {
		View.OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.id.main_handrent_pic1:// 手机出租车页卡
					it.setClass(context, TaxiActivity.class);
					break;
				case R.id.main_timeroad_pic:// 时时路况页卡
					it.setClass(context, RoadStatusActivity.class);
					break;
				case R.id.main_telticket_pic:
					it.setClass(context, WebActivity.class);
					it.putExtra("url",
							"http://carticket.ompfj.com.cn/index_wap.do?user_id=&app_id=YOUR_APP_ID&msisdn=&email=&siteId=594&columnId=22591107&hc_allowed=allowed");
					break;
				case R.id.main_plane_query_pic:
					it.setClass(context, WebActivity.class);
					it.putExtra("url",
							"http://wap.133.cn/outlink/fujian/?app_id=YOUR_APP_ID&msisdn=&siteId=594&columnId=22594101");
					break;
				case R.id.main_train_query_pic:
					it.setClass(context, WebActivity.class);
					it.putExtra("url",
							"http://traininterface.ompfj.com.cn/index_wap.do?app_id=YOUR_APP_ID&msisdn=&siteId=594&columnId=22594101");
					break;
				case R.id.main_handtranffic_pic:
					it.setClass(context, WebActivity.class);
					it.putExtra("url",
							"http://203.0.113.20/wapnew/jh/gjxl.asp?siteId=594&user_id=&app_id=YOUR_APP_ID&msisdn=&columnId=22594101&email=&secret_article=");
					break;
				case R.id.main_violaterules_pic:
					it.setClass(context, WebActivity.class);
					it.putExtra("url",
							"http://203.0.113.20/wapnew/jh/wfcx.asp?siteId=594&user_id=&app_id=YOUR_APP_ID&msisdn=&columnId=22594101&email=&secret_article=");
					break;
				case R.id.main_exam_pic:
					it.setClass(context, WebActivity.class);
					it.putExtra("url",
							"http://wap.wirelessfj.com.cn/app.do?user_id=&id=YOUR_APP_ID&cityid=594&columnId=22594101");
					break;
				default:
					break;
				}
				// Every case falls through to this single launch.
				startActivity(it);
			}
		};
		return listener;
	}

	/**
	 * Reports whether a phone number is stored in the telExist preferences, and refreshes the
	 * share, edit and tel fields as it goes. Example: a missing key or "" gives false;
	 * "13800000000" gives true.
	 */
	public boolean isLoad() {
		share = getSharedPreferences("telExist", Context.MODE_PRIVATE);
		edit = share.edit();
		tel = share.getString("tel", "");// 从文件中取出telExist存在的值保存到字符串中，如果没有保存就使用空字符串

		if (tel.equals(""))// 判断是否存在该文件
			return false;// 如果该文件不存在，则返回值为假
		else
			return true;// 否则返回值为真

	}

	// 点击back回退键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first BACK event is handled; key repeats from holding BACK and all other keys
		// go to the default handling. Returning true keeps the default BACK from finishing the
		// activity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {// 按下的如果是BACK，同时没有重复
			quitHandler();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 退出处理
	public void quitHandler() {
		// Confirm starts WelcomeActivity with CLEAR_TOP and finishes this activity; cancel only
		// closes the dialog, and touches outside it are ignored.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("你确定要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setClass(context, WelcomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}

				}).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	// 定义更新Dialog
	public void showUpdataDialog(String content) {
		// Both buttons cancel the update notification by PublicVar.noitificationId; only confirm
		// starts the download. The passed text is shown below the fixed question.
		AlertDialog dialogUpdateFile = new AlertDialog.Builder(context)
				.setTitle("更新提示")
				.setMessage("发现新版本，是否更新？\n" + content)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String ns = Context.NOTIFICATION_SERVICE;
								NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
								mNotificationManager
										.cancel(PublicVar.noitificationId);
								// downFile only builds the dialog and starts a thread, so this
								// catch covers setup errors; download errors come back later as
								// handler message 1.
								try {
									downFile();
								} catch (Exception e) {
									Toast.makeText(context, "更新失败,请稍后重试", Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String ns = Context.NOTIFICATION_SERVICE;
						NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
						mNotificationManager
								.cancel(PublicVar.noitificationId);
						dialog.dismiss();
					}

				}).create();
		dialogUpdateFile.setCanceledOnTouchOutside(false);
		dialogUpdateFile.show();
	}

	// 自动下载
	private Thread thread;

	/**
	 * Makes a fresh worker Thread for updateResults and a horizontal progress dialog that
	 * getFileFromServer fills. The first button clears install, so the copy loop stops and nothing
	 * is installed; the second only hides the dialog while the download continues.
	 */
	public void downFile() {
		thread = new Thread(updateResults);
		proDialog1 = new ProgressDialog(context);
		proDialog1.setMessage("正在下载更新");
		proDialog1.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		proDialog1.setButton("取消更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				install = false;
				proDialog1.dismiss();

			}
		});
		proDialog1.setButton2("后台运行", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				proDialog1.dismiss();
			}
		});
		proDialog1.show();
		thread.start();
	}

	// 执行线程
	/**
	 * Runnable接口实现了一个Run方法，run（）方法不允许抛出checked异常，也就是不用throw new
	 * Interruptedexception();
	 * 
	 * */
	private Runnable updateResults = new Runnable() {

		// Runs on the worker thread: downloads the APK named by PublicVar.fileName, closes the
		// dialog and installs only if install is still true and a file came back. A null file
		// means storage was not mounted, which getFileFromServer has already reported. Any
		// exception, including a failed own-package lookup in installApk, posts message 1.
		@Override
		public void run() {

			try {
				File file = getFileFromServer(
						"http://203.0.113.10:8080/ptbus/update/" + PublicVar.fileName,
						proDialog1, context);

				proDialog1.dismiss();
				if (install && file != null)
					installApk(file);
			} catch (Exception e) {
				System.out.println("更新失败");
				handler.sendEmptyMessage(1);

			}
		}

	};
	/**
	 * Created while the activity is constructed, so its messages run on the main thread. It is the
	 * only route by which the worker threads here reach the views. Codes: 1 download failed, 2
	 * recheck weather, 3 hide the weather spinner, 4 package check failed. An exception in any
	 * case is printed and dropped.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				switch (msg.what) {
				case 1:
					// Message 1 can arrive from getFileFromServer while the progress dialog is
					// still open, so it is closed here too.
					proDialog1.dismiss();
					Toast.makeText(context, "下载文件失败，请检查SD卡是否可用。", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					System.out.println("vvvvvvvvvvvv");
					// Sent once by MyTask 2 s after it found no data; this is the only recheck, so
					// a second miss shows the failure text.
					if (PublicVar.weatherInfo != null) {
						weatherView.setVisibility(View.VISIBLE);
						weatherWaitProgressBar.setVisibility(View.GONE);
						temperatureTV
								.setText(PublicVar.weatherInfo.getTemperature());
						windTV.setText(PublicVar.weatherInfo.getWindPower());
						// Rain is tested first: a status containing both the rain and cloud
						// characters gets the rain picture, and one with neither gets the sun
						// picture.
						if (PublicVar.weatherInfo.getWeatherStutas()
								.contains("雨")) {
							weatherIV
									.setBackgroundResource(R.drawable.main_weather_rain_pic);
						} else if (PublicVar.weatherInfo.getWeatherStutas()
								.contains("云")) {
							weatherIV
									.setBackgroundResource(R.drawable.main_weather_pic);
						} else {
							weatherIV
									.setBackgroundResource(R.drawable.main_weather_sun_pic);
						}
						context.stopService(new Intent(context,
								WeatherService.class));
					} else {
						weatherView.setVisibility(View.INVISIBLE);
						// Hides the search progress bar at once; the weather spinner is hidden 500
						// ms later by message 3, so the failure text stays visible.
						waitProgressBar.setVisibility(View.GONE);
						weatherPromptTv.setText("获取天气数据失败");
						new Thread() {
							public void run() {
								try {
									sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								handler.sendEmptyMessage(3);
							}
						}.start();
					}
					break;
				case 3:
					weatherWaitProgressBar.setVisibility(View.GONE);
					break;
				case 4:
					Toast.makeText(context, "安装包校验失败，未安装", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				System.out.println("handler-->error");
			}
		}
	};

	/**
	 * 返回file文件，用于安装文件 path 用于下载安装包的查询路径。
	 * */

	public File getFileFromServer(String path, ProgressDialog pd,
			final Context context) throws Exception {

		// Only when external storage is mounted, streams path into a file named PublicVar.fileName
		// at the storage root and returns it. Otherwise it posts message 1 and returns null. The
		// dialog maximum is the Content-Length header: a 2048000-byte file sets max 2048000, and
		// progress rises by at most 1024 per read.
		System.out.println(Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));

		// 判断底层信号 判断SD卡是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 声明打开文件
			URL url = new URL(path);
			Log.v("ffffffffffffpath", path);
			// 转化
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only connecting is bounded, to 5 seconds; reads wait as long as the stream does.
			conn.setConnectTimeout(5 * 1000);
			pd.setMax(conn.getContentLength());
			// 装成流
			InputStream is = conn.getInputStream();

			// 保存路径
			File file = new File(Environment.getExternalStorageDirectory(),
					PublicVar.fileName);
			// A file of the same name already on storage is overwritten from the start.
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is, 10 * 1024);
			try {
				byte[] buffer = new byte[1024];
				int len;
				int total = 0;
				// install is checked before each read, so a cancel stops within one 1024-byte
				// chunk. A cancelled copy still returns the partial file, and updateResults then
				// skips installing it because install is false.
				while (install && (len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					total += len;
					// 获取当前下载量
					pd.setProgress(total);
				}
				fos.flush();
			} finally {
				fos.close();
				bis.close();
				is.close();
			}

			return file;

		} else {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			return null;
		}

	}

	/**
	 * 安装程序 file APK文件
	 */

	public void installApk(File file) throws NameNotFoundException {
		// 只安装与本软件包名相同、签名相同的安装包
		PackageManager pm = getPackageManager();
		// Reads the archive's package name and signatures and compares them with this app's own.
		// An unreadable archive, another package name, no own signatures or any signature
		// difference posts message 4 and skips installing. Arrays.equals compares element by
		// element, so both arrays must list the same signatures in the same order.
		PackageInfo apk = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
		Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
		if (apk == null || !getPackageName().equals(apk.packageName) || own == null || own.length == 0
				|| !Arrays.equals(own, apk.signatures)) {
			handler.sendEmptyMessage(4);
			return;
		}
		// ACTION_VIEW with the APK MIME type hands the file to the app that handles package
		// archives.
		Intent iten = new Intent(Intent.ACTION_VIEW);
		iten.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(iten);
	}

	/**
	 * 通过自定义适配器绑定MainpageViewpager
	 */
	public void initPageViewUI() {
		// Builds one ImageView and one title per entry of PublicVar.mList, in list order, then one
		// dot per entry with the first drawn as selected. An empty list makes titles[0] throw,
		// which the catch absorbs, so the pager is then left without an adapter.
		try {
			this.list = PublicVar.mList;
			int len = this.list.size();
			System.out.println("len11-->" + len);
			titles = new String[len];
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < len; i++) {
				this.wap = list.get(i);// 获取所用本地存储的Wap.

				ImageView imageView = new ImageView(this);// 创建适配器试图并绘制
				imageView.setImageBitmap(wap.getWapBp());
				System.out.println("wap.getWapBp()" + wap.getWapBp());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 适配器属性
																		// 居中显示。
				imageView.setOnClickListener(onClickImage(wap));// 监听图片点击事件
				if ("1".equals(wap.getWapKey())) {
					// A drawable id is used here only as a view-id marker; onClickImage matches it
					// and does nothing for that banner.
					imageView.setId(R.drawable.main_banner_blank);// 空白占位图，点击不打开网页
				}
				imageViews.add(imageView);
				titles[i] = wap.getWapName();
			}

			// 初始化title
			tv_title = (TextView) findViewById(R.id.main_tv_title);
			// Index 0 matches the dot drawn as focused below and the pager's first page.
			tv_title.setText(titles[0]);// 默认显示第一天
			dotLayout = (LinearLayout) findViewById(R.id.main_dotLayout);
			// 定义view.dots添加小标
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5,
					5);
			params.setMargins(2, 0, 2, 0);
			View v = new View(context);
			v.setBackgroundResource(R.drawable.main_dot_focused);// 背景设置为按下去的点
			v.setLayoutParams(params);
			dotLayout.addView(v);// 添加背景

			// Adds size − 1 normal dots after the focused one, so the dot count equals the page
			// count; e.g. 4 banners give 1 focused and 3 normal dots. MyPageChangeListener indexes
			// dots by page, so the two counts must stay equal.
			for (int i = 0; i < list.size() - 1; i++) {
				dotLayout.addView(getNorView());
			}
			viewPager = (ViewPager) findViewById(R.id.main_vp);
			viewPager.setAdapter(new MyAdapter());// 设置填充器
			viewPager.setOnPageChangeListener(new MyPageChangeListener());// 设置阶梯界面改变监听器
		} catch (Exception e) {
			System.out.println("出差了");
		}
	}

	// 自定义没选中小标的view
	public View getNorView() {
		// Same size and margins as the focused dot, but also centred vertically.
		View vnor = new View(context);
		vnor.setBackgroundResource(R.drawable.main_dot_normal);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(5, 5);// 界面布局属性
		params.setMargins(2, 0, 2, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		vnor.setLayoutParams(params);
		return vnor;
	}

	/**
	 * 填充ViewPager的数据适配器
	 */

	private class MyAdapter extends PagerAdapter {

		/**
		 * Serves the prebuilt imageViews. instantiateItem adds the view for that index and returns
		 * the view itself as the page key, which is why isViewFromObject compares identity.
		 * POSITION_NONE makes the pager rebuild every page on a data change.
		 */
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			System.out.println("arg1-->" + arg1);
			((ViewPager) arg0).addView(imageViews.get(arg1));
			ImageView img = imageViews.get(arg1);
			// Tags each page by index, e.g. the third page gets "img2".
			String key = "img" + arg1;
			img.setTag(key);
			return imageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

	}

	/**
	 * ViewPager的监听器 当ViewPager中页面的状态发生改变时调用
	 */
	private class MyPageChangeListener implements OnPageChangeListener {

		/**
		 * Holds the index of the dot that is currently focused, starting at 0 as initPageViewUI
		 * draws it. On each selection the old dot turns normal, the new one focused, and the title
		 * follows. Example: going from page 0 to page 2 resets child 0 and focuses child 2.
		 */
		private int oldPosition = 0;

		/**
		 * This method will be invoked when a new page becomes selected.
		 * position: Position index of the new selected page.
		 */
		public void onPageSelected(int position) {
			tv_title.setText(titles[position]);// 更新页卡上的文本
			dotLayout.getChildAt(oldPosition).setBackgroundResource(
					R.drawable.main_dot_normal);
			System.out.println("oldPosition-->" + oldPosition);
			dotLayout.getChildAt(position).setBackgroundResource(
					R.drawable.main_dot_focused);
			System.out.println("position-->" + position);
			oldPosition = position;

		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	/**
	 * 图片被点击时打开对应的WAP页面
	 * 
	 * @param wap
	 *            - 图片对应的WAP应用
	 * @return 点击事件监听器实例
	 */
	private View.OnClickListener onClickImage(final Wap wap) {
		// Clicks on the blank-banner marker do nothing; any other banner opens its own url in
		// WebActivity through the shared Intent.
		View.OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(final View v) {
				switch (v.getId()) {
				case R.drawable.main_banner_blank:
					break;
				default:
					it.setClass(context, WebActivity.class);
					it.putExtra("url",wap.getWapUrl());
					startActivity(it);
					break;
				}

			}

		};
		return listener;
	}

	/** 主页更多Tab初始化 */
	public void initMoreListView() {
		// 获取屏幕窗体大小
		DisplayMetrics dm = new DisplayMetrics();
		// Fills the list from DataSourceFile and sets its height to the sum of the item heights
		// plus one divider per item. measure(0, 0) means UNSPECIFIED, so each row reports its
		// natural height. Example: 5 rows of 60 px with 1-px dividers give 305 px.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		System.out.println("width-->" + String.valueOf(width));
		DataSourceFile ds = new DataSourceFile(context);
		List<AppParams> list = ds.getMoreWapList();// app应用WAP信息列表
		WapAppListAdapter moreWapAdapter = new WapAppListAdapter(context, list);
		moreListView = (ListView) findViewById(R.id.main_more_lv);
		moreListView.setAdapter(moreWapAdapter); // 将更多tab下的应用主页列表放入Listview视图中。
		// 获取listView的高度 迫使更多listView全部显示出来
		int totalHeight = 0;
		for (int i = 0, len = moreWapAdapter.getCount(); i < len; i++) {
			View itemView = moreWapAdapter.getView(i, null, moreListView);
			itemView.measure(0, 0);
			totalHeight += itemView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams layoutParams = moreListView.getLayoutParams();
		layoutParams.height = totalHeight
				+ (moreListView.getDividerHeight() * (moreWapAdapter.getCount()));
		moreListView.setLayoutParams(layoutParams);
		// 单击更多列表的应用进入应用WAP内嵌首页
		moreListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				// The tapped row's AppParams goes to WebActivity as the "params" extra with type
				// 3.
				AppParams params = (AppParams) adapterView
						.getItemAtPosition(position);
				startActivity(new Intent(context, WebActivity.class)
						.putExtra("params", params).putExtra("type", 3));

			}

		});
	}

	/**
	 * 初始化程序
	 */
	public void initHome() {

		/*** 获取版本 */
		try {
			// Stores the installed versionName in the "version" preferences. It starts
			// UpdateService only while PublicVar.updateStatus is 0, then sets it to 1 so later
			// home screens in the same process skip it. It then builds the UI, runs MyTask for
			// weather, and shows the update dialog once if update text is waiting, clearing that
			// text.
			PackageInfo packg = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			String versionName = packg.versionName;
			System.out.println("versionName-->" + versionName);
			SharedPreferences share = getSharedPreferences("version",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = share.edit();
			edit.putString("version", versionName);
			edit.commit();
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}
		/*** 开启版本更新服务 */
		if (PublicVar.updateStatus == 0) {
			System.out.println("ddaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
			Intent intent = new Intent(ActivityMain.this.context,
					UpdateService.class);
			startService(intent);
			PublicVar.updateStatus = 1;
		}

		initUI();// 进入主屏幕
		// MyTask does no background work; its onPostExecute runs on the main thread after initUI
		// has set up the weather views.
		MyTask myTask = new MyTask();
		myTask.execute("");
		if (PublicVar.notificationContent != null
				&& !PublicVar.notificationContent.equals("")) {
			showUpdataDialog(PublicVar.notificationContent);
			PublicVar.notificationContent = "";
		}

	}

	/**
	 * Rereads the stored number each time the screen returns, so a number saved while another
	 * activity was on top shows here; scrollTo(1, 0) puts the scroll view back at the top.
	 */
	@Override
	public void onResume() {
		// 获取是否登陆过
		String tel = getSharedPreferences("telExist", Context.MODE_PRIVATE)
				.getString("tel", "");
		if (!tel.equals("")) {
			userTv.setText("欢迎您" + tel + ",");
		}
		((ScrollView) findViewById(R.id.main_scroll)).scrollTo(1, 0);
		super.onResume();
	}

	/***
	 * 更新页卡信息
	 * */
	public void updatePageView() {
		// Calls UpdateHomeAdThread.run() directly inside a new plain Thread, so its work runs off
		// the main thread. It passes the stored homeAdUpdate number (0 if never stored), the
		// notice and data sources, the preference key and an app-private destination path.
		new Thread() {
			public void run() {
				/***
				 * 更新本地配置文件库 homeAdDB.txt
				 * */
				share = context.getSharedPreferences("Update",
						Context.MODE_PRIVATE);
				// 获取share的节点homeAdUpdate,如果没有则为0
				int updateVersion = share.getInt("homeAdUpdate", 0);
				String from = "http://203.0.113.10:8080/ptbus/update/homeAdDB.txt";
				String to = "/data/data/com.dalnobex/homeAdDB.txt";
				String noticePath = "http://203.0.113.10:8080/ptbus/update/homeAd.txt";
				UpdateHomeAdThread updateHome = new UpdateHomeAdThread(
						updateVersion, noticePath, from, to, "homeAdUpdate",
						context);
				updateHome.run();
			}
		}.start();
	}

	/***
	 * 判断首页广告图是否存在
	 * */
	public boolean isGetHomeAdImage() {
		// Returns false as soon as any entry has key "1", the same key initPageViewUI marks as a
		// blank banner. It returns true when no entry does, including for an empty list; an entry
		// with a null key throws.
		for (int i = 0; i < PublicVar.mList.size(); i++) {
			Wap tempWap = PublicVar.mList.get(i);
			if (tempWap.getWapKey().equals("1")) { // 存在则回报为false
				return false;
			}
		}
		return true;
	}

	/***
	 * 天气异步加载线程
	 * */
	private class MyTask extends AsyncTask<String, Integer, String> {

		/**
		 * doInBackground returns null at once, so the task only defers the weather check to
		 * onPostExecute on the main thread. With no data yet, it shows the spinner and sends
		 * message 2 after 2 s, which checks one more time.
		 */
		@Override
		protected String doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (PublicVar.weatherInfo != null) {
				weatherView.setVisibility(View.VISIBLE);
				System.out.println("PublicVar.weatherInfo.getTemperature()111-->"
						+ PublicVar.weatherInfo.getTemperature());
				temperatureTV.setText(PublicVar.weatherInfo.getTemperature());
				windTV.setText(PublicVar.weatherInfo.getWindPower());
				// Applies the same picture rules as message 2: rain first, then cloud, otherwise
				// sun.
				if (PublicVar.weatherInfo.getWeatherStutas().contains("雨")) {
					weatherIV.setBackgroundResource(R.drawable.main_weather_rain_pic);
				} else if (PublicVar.weatherInfo.getWeatherStutas().contains("云")) {
					weatherIV
							.setBackgroundResource(R.drawable.main_weather_pic);
				} else {
					weatherIV
							.setBackgroundResource(R.drawable.main_weather_sun_pic);
				}
				// Once the data is on screen, WeatherService is stopped.
				context.stopService(new Intent(context, WeatherService.class));
			} else {
				weatherView.setVisibility(View.INVISIBLE);
				weatherWaitProgressBar.setVisibility(View.VISIBLE);
				weatherPromptTv.setText("天气获取中...");
				new Thread() {
					public void run() {
						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(2);
					}
				}.start();

			}
		}
	}
}
