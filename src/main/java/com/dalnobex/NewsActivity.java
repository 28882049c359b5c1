/*
 * Shows an advert carousel and a news list, each behind a loading placeholder until its data
 * arrives. onCreate starts two threads. One picks advert entries from PublicVar.newsAdList, or the
 * defaults from DataSourceFile. The other reads PublicVar.newsList. Both post to the handler,
 * which builds the views on the main thread and swaps each placeholder for its content. Carousel
 * pages are tagged "img" plus their index, and onResume uses these tags to refresh them when
 * PublicVar.updateNewsAdStatus is 0; pausing, stopping and destroying all reset that flag to 0.
 */
package com.dalnobex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnobex.adapter.NewsListAdapter;
import com.dalnobex.data.DataSourceFile;
import com.dalnobex.entity.News;
import com.dalnobex.entity.Wap;
import com.dalnobex.pub.CheckPackageExist;
import com.dalnobex.pub.PublicVar;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity {

	private ListView newsListView;

	private Wap wap;

	private View searchView;
	private View searchNewsView;
	private TextView searchTv;
	private TextView searchNewsTv;

	private TextView tv_title;
	private ViewPager viewPager;// 页卡内容
	private List<ImageView> imageViews;// 滑动的图片集合
	private List<View> dots; // 图片标题正文的那些点
	private LinearLayout dotLayout;

	private String[] titles;// 图片标题
	private int[] imageResId; // 图片ID
	private int currentItem = 0; // 当前图片的索引号

	private Context context = this;
	private Intent it = new Intent();
	private boolean over = true;
	private ArrayList<Wap> list = new ArrayList<Wap>();

	/**
	 * The worker threads hand results here instead of touching views. what 1 carries an
	 * ArrayList<News> and what 2 an ArrayList<Wap>. An exception thrown before the visibility
	 * lines is only printed, so that placeholder stays visible.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 1:
					initNewsListView((ArrayList<News>) msg.obj);
					
					searchNewsView.setVisibility(View.GONE);
					newsListView.setVisibility(View.VISIBLE);
					break;

				case 2:
					System.out.println("(ArrayList<Wap>)msg.obj-->"
							+ ((ArrayList<Wap>) msg.obj).size());
					initPageViewUI((ArrayList<Wap>) msg.obj);
					
					searchView.setVisibility(View.GONE);
					viewPager.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				System.out.println("handler-->error");
			}

		}

	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The views are looked up before the loaders start, because the loaders and the handler
		// both use these fields.
		setContentView(R.layout.news);
		newsListView = (ListView) this.findViewById(R.id.news_lv);
		searchView = this.findViewById(R.id.newsAd_search_l);
		viewPager = (ViewPager) this.findViewById(R.id.news_vp);
		searchTv = (TextView) this.findViewById(R.id.newsAd_search_of_tv1);
		searchTv.setText("正在加载中...");
		searchNewsView = this.findViewById(R.id.news_search_l);
		searchNewsTv = (TextView) this.findViewById(R.id.news_search_of_tv);
		searchNewsTv.setText("正在加载中...");
		initPageViewData();
		initNewsListViewData();
		
		super.onCreate(savedInstanceState);
		
	}

	public void initPageViewData() {
		searchView.setVisibility(View.VISIBLE);
		viewPager.setVisibility(View.GONE);
		try {
			new Thread() {

				public void run() {
					Message msg = new Message();
					msg.what = 2;
					// The stored advert list is used only when it holds exactly two entries. Null
					// or any other size falls back to the DataSourceFile defaults.
					if (PublicVar.newsAdList != null && PublicVar.newsAdList.size() == 2) {
						
						list = getOneNewsAdPic(PublicVar.newsAdList);
						int len = list.size();
						System.out.println("NEWSLEN111-->" + len);
						msg.obj = list;
						
						//检查图片是否下载到了本地
						if ((PublicVar.newsAdList.get(0).getWapBp()) == null) {
							// Only the first entry's bitmap is checked. When it is null, the
							// filtered defaults replace the list already placed in msg.obj.
							msg.obj = (getOneNewsAdPic(new DataSourceFile(context)
									.getDefaultNewsAdList()));
						}
					} else {
						System.out.println("eeeeeeeeeeeeeeee");
						msg.obj = (getOneNewsAdPic(new DataSourceFile(context)
								.getDefaultNewsAdList()));
					}

					handler.sendMessage(msg);
				};
			}.start();
		} catch (Exception e) {
			// This catch only sees failures in creating or starting the thread. Exceptions inside
			// run do not reach it.
			Message msg = new Message();
			msg.what = 2;
			msg.obj = getOneNewsAdPic(new DataSourceFile(context)
					.getDefaultNewsAdList());
			System.out.println("initPageViewData()出错了");
			handler.sendMessage(msg);
			
		}
	}

	public void initNewsListViewData() {
		searchNewsView.setVisibility(View.VISIBLE);
		newsListView.setVisibility(View.GONE);
		try {
			new Thread() {

				public void run() {
					ArrayList<News> list = PublicVar.newsList;
					int len = list.size();
					System.out.println("NEWSLENwww-->" + len);
					// An empty list sends no message, so the list placeholder keeps its loading
					// text.
					if (len > 0) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = list;
						handler.sendMessage(msg);
					}
				};
			}.start();
		} catch (Exception e) {
			System.out.println("initNewsListViewData()出错了");
		}

	}

	/**
	 * Builds an unfocused dot, 5 by 5 pixels with 2-pixel side margins. One is used for each
	 * advert after the first.
	 */
	public View getNorView() {
		View vnor = new View(context);
		vnor.setBackgroundResource(R.drawable.main_dot_normal);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(5, 5);
		ll.setMargins(2, 0, 2, 0);
		ll.gravity = Gravity.CENTER_VERTICAL;
		vnor.setLayoutParams(ll);
		return vnor;
	}

	private View.OnClickListener onClickImage(final Wap wap) {

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An advert keyed "11" opens the app named by CheckPackageExist.NEWS_PACKAGE, but
				// only when checkSoft returns true. Every other case sends a VIEW intent with the
				// advert URL, aimed first at the stock browser.
				boolean b = new CheckPackageExist(context).checkSoft();
				if (wap.getWapKey().equals("11") && b) {
					new CheckPackageExist(context)
							.openApp(CheckPackageExist.NEWS_PACKAGE);
				} else {
					it.setAction("android.intent.action.VIEW");
					it.setData(Uri.parse(wap.getWapUrl()));
					it.setClassName("com.android.browser",
							"com.android.browser.BrowserActivity");
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						// 没有该浏览器时交给能打开网页的其他应用
						it.setComponent(null);
						startActivity(it);
					}
				}

			}

		};

		return listener;

	}

	public void initNewsListView(ArrayList<News> list) {

		NewsListAdapter newsAdapter = new NewsListAdapter(context, list);

		newsListView.setAdapter(newsAdapter);
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				News news = (News) newsListView.getAdapter().getItem(arg2);

				it.setClass(context, WebActivity.class);
				it.putExtra("url", news.getNewsUrl());
				startActivity(it);
			}

		});

	}

	public void initPageViewUI(ArrayList<Wap> wapList) {
		try {
			System.out.println("aaaaaaaaaaaaaaaaaaaaaaaaawapList.size()-->" + wapList.size());
			// titles and imageViews are rebuilt with one entry per advert in list order, so title
			// i, image i and page i match.
			titles = new String[wapList.size()];
			imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < wapList.size(); i++) {
				System.out.println("bbbbbbbbbbbbbbbbbbbbbbb");
				wap = wapList.get(i);
				ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(wap.getWapBp());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

				imageView.setOnClickListener(onClickImage(wap));
				imageViews.add(imageView);
				titles[i] = wap.getWapName();
				System.out.println("cccccccccccccccccccccc");
			}

			// With an empty list, titles[0] throws and the catch below swallows it. The pager is
			// then left without an adapter, while the handler still makes it visible.
			tv_title = (TextView) findViewById(R.id.news_tv_title);
			tv_title.setText(titles[0]);// 默认显示第一条广告的标题

			dotLayout = (LinearLayout) findViewById(R.id.news_dotLayout);

			// The first dot is drawn focused and the rest normal. For example, three adverts give
			// one focused dot followed by two from getNorView.
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(5, 5);
			ll.setMargins(2, 0, 2, 0);
			View v = new View(context);
			v.setBackgroundResource(R.drawable.main_dot_focused);
			v.setLayoutParams(ll);
			dotLayout.addView(v);

			for (int i = 0; i < wapList.size() - 1; i++) {
				dotLayout.addView(getNorView());
			}

			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		} catch (Exception e) {
			System.out.println("newsAdViewPage出错了");
		}

	}

	/**
	 * @Title: getOneNewsAdPic
	 * @Description: 得到资讯广告图片
	 * @param wapList
	 * @return ArrayList<Wap> (返回类型)
	 */
	public ArrayList<Wap> getOneNewsAdPic(ArrayList<Wap> wapList) {
		// Keeps, in order, only entries keyed "11" when checkSoft returns true, otherwise only
		// those keyed "10". For example, keys 10, 11, 10 with checkSoft false give the two "10"
		// entries. Other keys are always dropped, and the result may be empty.
		ArrayList<Wap> oneList = new ArrayList<Wap>();
		boolean b = new CheckPackageExist(context)
				.checkSoft();

		if (b) {
			for (int i = 0; i < wapList.size(); i++) {
				Wap wap = wapList.get(i);
				if (wap.getWapKey().equals("11")) {
					oneList.add(wap);
				}
			}
		} else {
			for (int i = 0; i < wapList.size(); i++) {
				Wap wap = wapList.get(i);
				if (wap.getWapKey().equals("10")) {
					oneList.add(wap);
				}
			}
		}
		return oneList;
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public Object instantiateItem(View arg0, final int arg1) {
			// Each page is the prebuilt ImageView at that index, tagged for onResume to find. The
			// view itself is returned, so isViewFromObject can match it by identity.
			System.out.println("arg1-->" + arg1);
			((ViewPager) arg0).addView(imageViews.get(arg1));
			ImageView img = imageViews.get(arg1);
			String key = "img" + arg1;
			img.setTag(key);
			return imageViews.get(arg1);
		}

		@Override
		public void startUpdate(View arg0) {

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

		// 返回POSITION_NONE使notifyDataSetChanged时刷新页面
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * oldPosition starts at 0 to match the dot drawn focused at build time. Each selection
		 * unfocuses the old dot, focuses the new index and remembers it.
		 */
		private int oldPosition = 0;

		// 覆写该方法实现轮播效果的改变
		@Override
		public void onPageSelected(int position) {
			tv_title.setText(titles[position]);
			dotLayout.getChildAt(oldPosition).setBackgroundResource(
					R.drawable.main_dot_normal);
			System.out.println("oldPosition-->" + oldPosition);
			dotLayout.getChildAt(position).setBackgroundResource(
					R.drawable.main_dot_focused);
			System.out.println("position-->" + position);
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	@Override
	public void onResume() {

		// A status of 0 reloads bitmaps, click targets and titles from PublicVar.newsAdList into
		// the pages that already exist. Pages are matched only by index, so this relies on the
		// filtered list keeping the order the carousel was built from.
		if (PublicVar.updateNewsAdStatus == 0) {
			ArrayList<Wap> list = getOneNewsAdPic(PublicVar.newsAdList);
			for (int i = 0; i < list.size(); i++) {
				System.out.println("bbbbbbbbbbbbbbbbbbbbbbb1");
				wap = list.get(i);
				ImageView imageView = (ImageView) viewPager.findViewWithTag("img" + i);
				if (imageView == null) {
					continue;// 该页还没建好（新建的页面由加载线程建），不刷新
				}
				
				imageView.setImageBitmap(wap.getWapBp());
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);// 设置图片填充效果

				imageView.setOnClickListener(onClickImage(wap));
				titles[i] = wap.getWapName();

				System.out.println("cccccccccccccccccccccc1");
			}
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		PublicVar.updateNewsAdStatus = 0;
		super.onPause();
	}

	@Override
	public void onStop() {
		PublicVar.updateNewsAdStatus = 0;
		super.onStop();
	}

	@Override
	public void onDestroy() {
		PublicVar.updateNewsAdStatus = 0;
		super.onDestroy();
	}

}
