/*
 * Shows four collapsible sections, each a header row above a ListView of AppParams entries loaded
 * from DataSourceFile. onCreate sets the layout, attaches a toggle listener to each header, picks
 * itemWidth from the screen width, fills and sizes the four lists, and only then calls the base
 * onCreate, which needs the layout in place to find its return button. A header tap shows or hides
 * its list and swaps the arrow icon; a row tap opens WebActivity with that row's AppParams and
 * type 3.
 */
package com.dalnobex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalnobex.adapter.WapAppListAdapter;
import com.dalnobex.data.DataSourceFile;
import com.dalnobex.entity.AppParams;

import java.util.List;

/**
 * 便民服务
 * peopleView
 * educationView
 * lcView
 * hostpitalView
 */
public class ConvenienceActivity extends BaseActivity {
	private Context context = this;
	private Intent it = new Intent();
	private View peopleView,educationView,lcView,hostpitalView;
	private ListView peopleListView,educationListView,lcListView,hostpitalListView;
	private int itemWidth = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and every findViewById below, since
        // BaseActivity.onCreate looks up R.id.returnpic in this layout.
        setContentView(R.layout.convenience);
        peopleView = findViewById(R.id.convenience_people_r);
        // click() builds a new listener on each call; all four run the same code and tell the
        // headers apart by view id.
        peopleView.setOnClickListener(click());
        educationView = findViewById(R.id.convenience_education_r);
        educationView.setOnClickListener(click());
        lcView = findViewById(R.id.convenience_lc_r);
        lcView.setOnClickListener(click());
        hostpitalView = findViewById(R.id.convenience_hostpital_r);
        hostpitalView.setOnClickListener(click());
        DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		System.out.println("width-->" + String.valueOf(width));
		// For example, a 320 px wide screen gets 50 and a 480 px screen gets 75.
		if (width<=320) {
			 itemWidth = 50;
		}else {
			 itemWidth = 75;
		}
		initPeopleListView();
		initEducationListView();
		initLcListView();
		initHostpitalListView();
        super.onCreate(savedInstanceState);
    }
	/**
	 * Binds the people list and fixes its height to the sum of all its rows, so the whole list is
	 * laid out at full length rather than scrolling inside its own bounds; the other three init
	 * methods repeat these steps for their own lists.
	 */
	public void initPeopleListView(){
		List<AppParams> peopletListappParamss = new DataSourceFile(context).getPeopleWapList();
        WapAppListAdapter peopleAdapter = new WapAppListAdapter(context, peopletListappParamss);
		peopleListView = (ListView) findViewById(R.id.convenience_people_lv);
		peopleListView.setAdapter(peopleAdapter);
		int totalHeight = 0;  
        // Each row is built with no recycled view and measured with measure(0, 0), which passes
        // UNSPECIFIED specs so the row reports its natural height.
        for (int i = 0; i < peopleAdapter.getCount(); i++) {  
            View listItem = peopleAdapter.getView(i, null, peopleListView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = peopleListView.getLayoutParams();    
        // One divider height is added per row. For example, 3 rows of 60 px with a 1 px divider
        // give 180 + 3 = 183 px; an empty list gets a height of 0.
        params.height = totalHeight + (peopleListView.getDividerHeight() * (peopleAdapter.getCount()));   
        peopleListView.setLayoutParams(params);
		peopleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tapped row's AppParams object is passed whole as the "params" extra, along
				// with type 3, to WebActivity.
				AppParams params = (AppParams) arg0.getItemAtPosition(arg2);
				startActivity(new Intent(context,WebActivity.class).putExtra("params", params).putExtra("type", 3));
			}
		});
	}
	
	/**
	 * Same binding and full-height sizing as initPeopleListView, for the list from
	 * getEducationWapList.
	 */
	public void initEducationListView(){
		List<AppParams> educationListappParamss = new DataSourceFile(context).getEducationWapList();
        WapAppListAdapter educationAdapter = new WapAppListAdapter(context, educationListappParamss);
        educationListView = (ListView) findViewById(R.id.convenience_education_lv);
        educationListView.setAdapter(educationAdapter);
		int totalHeight = 0;  
        for (int i = 0; i < educationAdapter.getCount(); i++) {  
            View listItem = educationAdapter.getView(i, null, educationListView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = educationListView.getLayoutParams();    
        params.height = totalHeight + (educationListView.getDividerHeight() * (educationAdapter.getCount() ));   
        educationListView.setLayoutParams(params);
		educationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AppParams params = (AppParams) arg0.getItemAtPosition(arg2);
				startActivity(new Intent(context,WebActivity.class).putExtra("params", params).putExtra("type", 3));
			}
		});
	}
	
	/**
	 * Same binding and full-height sizing as initPeopleListView, for the list from getLcWapList.
	 */
	public void initLcListView(){
		List<AppParams> lcListappParamss = new DataSourceFile(context).getLcWapList();
        WapAppListAdapter lcAdapter = new WapAppListAdapter(context, lcListappParamss);
		lcListView = (ListView) findViewById(R.id.convenience_lc_lv);
		lcListView.setAdapter(lcAdapter);
		int totalHeight = 0;  
        for (int i = 0; i < lcAdapter.getCount(); i++) {  
            View listItem = lcAdapter.getView(i, null, lcListView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = lcListView.getLayoutParams();    
        params.height = totalHeight + (lcListView.getDividerHeight() * (lcAdapter.getCount() ));   
        lcListView.setLayoutParams(params);
		lcListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AppParams params = (AppParams) arg0.getItemAtPosition(arg2);
				startActivity(new Intent(context,WebActivity.class).putExtra("params", params).putExtra("type", 3));
			}
		});
	}
	
	/**
	 * Same binding and full-height sizing as initPeopleListView, for the list from
	 * getHostpitalWapList.
	 */
	public void initHostpitalListView(){
		List<AppParams> hostpitalListappParamss = new DataSourceFile(context).getHostpitalWapList();
		WapAppListAdapter hostpitalAdapter = new WapAppListAdapter(context, hostpitalListappParamss);
		hostpitalListView = (ListView) findViewById(R.id.convenience_hostpital_lv);
		hostpitalListView.setAdapter(hostpitalAdapter);
		int totalHeight = 0;  
        for (int i = 0; i < hostpitalAdapter.getCount(); i++) {  
            View listItem = hostpitalAdapter.getView(i, null, hostpitalListView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
  
        ViewGroup.LayoutParams params = hostpitalListView.getLayoutParams();    
        params.height = totalHeight + (hostpitalListView.getDividerHeight() * (hostpitalAdapter.getCount() ));   
        hostpitalListView.setLayoutParams(params);
		hostpitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				AppParams params = (AppParams) arg0.getItemAtPosition(arg2);
				startActivity(new Intent(context,WebActivity.class).putExtra("params", params).putExtra("type", 3));
			}
		});
	}
	
	/**
	 * Returns a new listener that toggles the list under whichever header was tapped.
	 */
	public View.OnClickListener click(){
		
		View.OnClickListener ls = new View.OnClickListener() {
			
			public void onClick(View v) {
				
				switch (v.getId()) {
				case R.id.convenience_people_r:
					ImageView peopleIv = (ImageView) findViewById(R.id.convenience_people_pic);
					// A visible list is set to GONE and gets main_contraction; a GONE list is
					// shown and gets main_expansion; a list left INVISIBLE matches neither branch
					// and is not changed.
					if (peopleListView.getVisibility()==View.VISIBLE) {
						peopleListView.setVisibility(View.GONE);
						peopleIv.setBackgroundResource(R.drawable.main_contraction);
					}else if (peopleListView.getVisibility()==View.GONE){
						peopleListView.setVisibility(View.VISIBLE);
						peopleIv.setBackgroundResource(R.drawable.main_expansion);
					}
					break;
				case R.id.convenience_education_r:
					ImageView educationIv = (ImageView) findViewById(R.id.convenience_education_pic);
					if (educationListView.getVisibility()==View.VISIBLE) {
						educationListView.setVisibility(View.GONE);
						educationIv.setBackgroundResource(R.drawable.main_contraction);
					}else if (educationListView.getVisibility()==View.GONE){
						educationListView.setVisibility(View.VISIBLE);
						educationIv.setBackgroundResource(R.drawable.main_expansion);
					}
					break;
				case R.id.convenience_lc_r:
					ImageView lcIv = (ImageView) findViewById(R.id.convenience_lc_pic);
					if (lcListView.getVisibility()==View.VISIBLE) {
						lcListView.setVisibility(View.GONE);
						lcIv.setBackgroundResource(R.drawable.main_contraction);
					}else if (lcListView.getVisibility()==View.GONE){
						lcListView.setVisibility(View.VISIBLE);
						lcIv.setBackgroundResource(R.drawable.main_expansion);
					}
					break;
				case R.id.convenience_hostpital_r:
					ImageView hostpitalIv = (ImageView) findViewById(R.id.convenience_hostpital_pic);
					if (hostpitalListView.getVisibility()==View.VISIBLE) {
						hostpitalListView.setVisibility(View.GONE);
						hostpitalIv.setBackgroundResource(R.drawable.main_contraction);
					}else if (hostpitalListView.getVisibility()==View.GONE){
						hostpitalListView.setVisibility(View.VISIBLE);
						hostpitalIv.setBackgroundResource(R.drawable.main_expansion);
					}
					break;
				// Taps from views with other ids are ignored.
				default:
					break;
				}
				
			}
		};
		return ls;
		
	}
}
