/*
 * Supplies the lists shown on the app's screens: several fixed catalogues of AppParams entries
 * built in code, plus news items and ad banners parsed from text files in the app's data
 * directory. Every file-backed list goes through openHomeAdDB, which turns a file into records of
 * string fields. The getters then map those fields by position onto News or Wap objects. Home and
 * news ads ask AsyncImageLoader for their picture and fall back to a blank banner drawable, which
 * needs the Context given to the constructor, while the default news ads skip image loading and
 * filter rows by a key field against a package check.
 */
package com.dalnobex.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.dalnobex.R;
import com.dalnobex.db.SQLiteDataBaseHelper;
import com.dalnobex.entity.AppParams;
import com.dalnobex.entity.News;
import com.dalnobex.entity.Wap;
import com.dalnobex.pub.AsyncImageLoader;
import com.dalnobex.pub.CheckPackageExist;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class DataSourceFile {
 private SQLiteDataBaseHelper wapDBHelper;
 private SQLiteDatabase wapDB,wapHomeAdDB;
 private Cursor cursor,homeAdCursor;
 /**
  * Scratch slots reused by the parsing loops; each iteration assigns a fresh object before adding
  * it, so list entries are distinct objects.
  */
 private Wap wap;
 private News news;

 /**
  * Used for drawable resources and the package check; it stays null with the no-argument
  * constructor, so the ad methods that use it need the Context constructor.
  */
 private Context context;
 private Handler mHandler;
 private AsyncImageLoader asyncImageLoader;

 public DataSourceFile(Context c) {
  context = c;
 }

 public DataSourceFile() {
 }

 // 获取主页广告
 public ArrayList<Wap> getHomeAdList() {
  // A missing file gives an empty list rather than an error, because openHomeAdDB catches the read
  // failure.
  return getHomeAdWapListFromDB("/data/data/com.dalnobex/homeAdDB.txt");
 }

 //获取更多
 public List<AppParams> getMoreWapList() {
  // Built fresh on every call, so callers may modify the returned list; in this catalogue every
  // entry shares the same second string argument and differs in the third.
  List<AppParams> wapList = new ArrayList<AppParams>();
  wapList.add(new AppParams("驾驶积分查询", R.drawable.main_integral, "594",
    "22594101", "8925", "0"));
  wapList.add(new AppParams("加油站", R.drawable.main_gas, "594", "22594101",
    "13230", "0"));
  wapList.add(new AppParams("交通视频", R.drawable.main_movie, "594",
    "22594101", "8292", "0"));
  wapList.add(new AppParams("出租车归属查询", R.drawable.main_taxi, "594",
    "22594101", "15563", "0"));
  wapList.add(new AppParams("交通信息公告", R.drawable.main_announcement, "594",
    "22594101", "12833", "0"));
  wapList.add(new AppParams("首末班时刻信息", R.drawable.main_clock, "594",
    "22594101", "15545", "0"));
  wapList.add(new AppParams("高速收费查询", R.drawable.main_charge, "594",
    "22594101", "13774", "0"));
  wapList.add(new AppParams("火车票预售期", R.drawable.main_ticket_booking,
    "594", "22594101", "12836", "0"));
  wapList.add(new AppParams("客运查询", R.drawable.main_passenger, "594",
    "22594101", "10483", "0"));
  wapList.add(new AppParams("汽车维修企业", R.drawable.main_tenance, "594",
    "22594101", "15547", "0"));
  wapList.add(new AppParams("飞机票代售点", R.drawable.main_plane, "594",
    "22594101", "15334", "0"));
  wapList.add(new AppParams("服务区查询", R.drawable.main_service_area, "594",
    "22594101", "13202", "0"));
  wapList.add(new AppParams("机场巴士查询", R.drawable.main_airport_bus, "594",
    "22594101", "15552", "0"));
  return wapList;
 }

 // 获取资讯的广告
 public ArrayList<Wap> getNewsAdList() {
  // Reads the same file as getDefaultNewsAdList; this variant loads pictures and keeps every row,
  // the default one filters rows and always uses the blank banner.
  return getNewsAdWapListFromDB("/data/data/com.dalnobex/newsAdDB.txt");
 }

 // 没有更新之前显示的默认资讯的广告
 public ArrayList<Wap> getDefaultNewsAdList() {
  return getDefaultNewsAdWapList("/data/data/com.dalnobex/newsAdDB.txt");
 }

 // 获取资讯信息
 public ArrayList<News> getNewsList() {

  return getNewsWapListFromDB("/data/data/com.dalnobex/newsDB.txt");
 }

 // 获取便民应用
 public List<AppParams> getPeopleWapList() {
  List<AppParams> wapList = new ArrayList<AppParams>();
  wapList.add(new AppParams("电费查询", R.drawable.convenience_electricity, "594",
    "22594102", "8783", "0"));
  wapList.add(new AppParams("水费查询", R.drawable.convenience_water, "594",
    "22594102", "8607", "0"));
  wapList.add(new AppParams("社保查询", R.drawable.convenience_sb, "594",
    "22594102", "1100012", "0"));
  wapList.add(new AppParams("公积金查询", R.drawable.convenience_fund, "594",
    "22594102", "8727", "0"));
  wapList.add(new AppParams("微求职", R.drawable.convenience_job, "594",
    "22594102", "13189", "0"));
  wapList.add(new AppParams("生活百科", R.drawable.convenience_encyclopedia, "594",
    "22594102", "8846", "0"));
  wapList.add(new AppParams("快递单查询", R.drawable.convenience_express, "594",
    "22594102", "13233", "0"));
  wapList.add(new AppParams("掌上营业厅", R.drawable.convenience_hall, "594",
    "22594102", "10491", "0"));
  wapList.add(new AppParams("惠生活", R.drawable.convenience_preferential,
    "594", "22594102", "12736", "0"));
  wapList.add(new AppParams("民生监督", R.drawable.convenience_supervision, "594",
    "22594102", "13127", "0"));
  return wapList;
 }

 // 获取教育应用
 public List<AppParams> getEducationWapList() {
  List<AppParams> wapList = new ArrayList<AppParams>();
  wapList.add(new AppParams("学校信息查询", R.drawable.education_school, "594",
    "22594103", "8976", "0"));
  wapList.add(new AppParams("考试成绩查询", R.drawable.education_score, "594",
    "22594103", "10056", "0"));
  wapList.add(new AppParams("校讯通", R.drawable.education_score, "594",
    "22594103", "11413", "0"));
  wapList.add(new AppParams("升学政策介绍", R.drawable.education_bound, "594",
    "22594103", "15564", "0"));
  wapList.add(new AppParams("中考成绩查询", R.drawable.education_zkcj, "594",
    "22594103", "15576", "0"));
  return wapList;
 }

 // 投资理财
 public List<AppParams> getLcWapList() {
  List<AppParams> wapList = new ArrayList<AppParams>();
  wapList.add(new AppParams("手机银行", R.drawable.lc_bank, "594", "22594104",
    "8277", "0"));
  wapList.add(new AppParams("个人所得税纳税查询", R.drawable.lc_tax, "594",
    "22594104", "10007", "0"));
  return wapList;
 }

 // 医疗保健
 public List<AppParams> getHostpitalWapList() {
  List<AppParams> wapList = new ArrayList<AppParams>();
  wapList.add(new AppParams("预约挂号", R.drawable.hostpital_appointment, "594",
    "22594105", "11545","0"));
  wapList.add(new AppParams("医保计算", R.drawable.hostpital_calculation, "594",
    "22594105", "13231","0"));
  wapList.add(new AppParams("妇婴保健", R.drawable.hostpital_child, "594", "22594105",
    "8859","0"));
  wapList.add(new AppParams("专家咨询", R.drawable.hostpital_consulting, "594",
    "22594105", "13547","0"));
  wapList.add(new AppParams("医师查询", R.drawable.hostpital_doctor, "594",
    "22594105", "14918","0"));
  wapList.add(new AppParams("名医名院", R.drawable.hostpital_famous, "594",
    "22594105", "8971","0"));
  wapList.add(new AppParams("医院查询", R.drawable.hostpital_hospital, "594",
    "22594105", "13208","0"));
  wapList.add(new AppParams("医保查询", R.drawable.hostpital_insurance, "594",
    "22594105", "13591","0"));
  wapList.add(new AppParams("体检机构查询", R.drawable.hostpital_medical, "594",
    "22594105", "13593","0"));
  wapList.add(new AppParams("药品查询", R.drawable.hostpital_medicine, "594",
    "22594105", "8975","0"));

  return wapList;
 }

 /**
  * Reads the whole file, splits it into records on '*' and each record into fields on "&&"; e.g.
  * the text "A&&1&&u*B&&2&&v" gives [[A,1,u],[B,2,v]]. Any exception, such as a missing file, is
  * printed and the list collected so far is returned, which is empty when the read fails.
  */
 public List<String[]> openHomeAdDB(String dataPath) {// 读取数据
  List<String[]> dataList = new ArrayList<String[]>();

  File file = new File(dataPath);
  try {
   InputStream is = new FileInputStream(file);

   BufferedInputStream bis = new BufferedInputStream(is);
   int current = 0;
   // 50 is only the starting capacity; the buffer grows as bytes are appended one at a time.
   ByteArrayBuffer baf = new ByteArrayBuffer(50);
   while ((current = bis.read()) != -1) {
    baf.append((byte) current);

   }
   bis.close();

   // Decoding only after all bytes are collected keeps multi-byte UTF-8 characters whole.
   String result = new String(baf.toByteArray(), "utf-8");
   System.out.println("result-->" + result);
   // split drops trailing empty pieces, so a final '*' adds no empty record, but an empty file
   // still yields one record holding a single empty field.
   String[] arr = result.split("\\*");
   for (int i = 0; i < arr.length; i++) {
    String[] arrsub = arr[i].split("&&");
    dataList.add(arrsub);
   }

  } catch (Exception e) {
   e.printStackTrace();
  }
  return dataList;

 }

 /**
  * 加载资讯数据
  */
 public ArrayList<News> getNewsWapListFromDB(String dataPath) {

  ArrayList<News> newsList = new ArrayList<News>();
  List<String[]> listArr = openHomeAdDB(dataPath);

  // Field 0 becomes the title and field 1 the URL, so every record needs at least two fields; a
  // shorter one throws ArrayIndexOutOfBoundsException and no list is returned.
  for (int i = 0; i < listArr.size(); i++) {
   String[] arr = listArr.get(i);
   news = new News();
   news.setNewsTitle(arr[0]);
   news.setNewsUrl(arr[1]);
   newsList.add(news);
  }

  return newsList;
 }

 /**
  * 加载主页广告数据
  */
 public ArrayList<Wap> getHomeAdWapListFromDB(String dataPath) {

  System.out.println("dataPath---->" + dataPath);

  ArrayList<Wap> homeAdWapList = new ArrayList<Wap>();
  List<String[]> listArr = openHomeAdDB(dataPath);

  for (int i = 0; i < listArr.size(); i++) {
   String[] arr = listArr.get(i);
   wap = new Wap();
   // Field 0 is the name, field 2 the URL and field 1 the image id handed to the loader, so each
   // record needs at least three fields.
   wap.setWapName(arr[0]);
   wap.setWapUrl(arr[2]);
   System.out
     .println("bbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbbvv");
   //异步加载本地广告图片
   String bId = arr[1];
   new AsyncImageLoader().loadBitmap(bId, wap,
     new AsyncImageLoader.ImageCallback() {
      @Override
      public void imageLoaded(Bitmap bp, Wap wap) {
       // Key "0" marks an ad whose picture loaded and "1" one showing the blank banner; the key
       // stays unset until the loader calls back.
       if (bp != null) {
        wap.setWapBp(bp);
        wap.setWapKey("0");
       } else {
        wap.setWapBp(BitmapFactory.decodeResource(
                 context.getResources(),
                 R.drawable.main_banner_blank));
        wap.setWapKey("1");
       }
      }

     });
   // Added without waiting for imageLoaded; the bitmap and key are filled in on this same object
   // whenever the callback runs.
   homeAdWapList.add(wap);

  }

  return homeAdWapList;
 }

 /**
  * 加载资讯广告数据
  */
 public ArrayList<Wap> getNewsAdWapListFromDB(String dataPath) {

  System.out.println("dataPath---->" + dataPath);

  ArrayList<Wap> newsAdWapList = new ArrayList<Wap>();
  List<String[]> listArr = openHomeAdDB(dataPath);

  for (int i = 0; i < listArr.size(); i++) {
   String[] arr = listArr.get(i);
   wap = new Wap();
   wap.setWapName(arr[0]);
   wap.setWapUrl(arr[2]);
   // Unlike the home ads, the key comes from field 3 of the file and the callback leaves it
   // unchanged, so each record needs four fields.
   wap.setWapKey(arr[3]);
   System.out.println("arr[3]" + i + "-->" + arr[3]);
   //异步加载本地广告图片
   String bId = arr[1];
   new AsyncImageLoader().loadBitmap(bId, wap,
     new AsyncImageLoader.ImageCallback() {
      @Override
      public void imageLoaded(Bitmap bp, Wap wap) {
       if (bp != null) {
        wap.setWapBp(bp);
       } else {
        // This fallback reads resources through context, so it fails on an instance made with the
        // no-argument constructor.
        wap.setWapBp(BitmapFactory.decodeResource(
                 context.getResources(),
                 R.drawable.main_banner_blank));
       }
      }

     });
   newsAdWapList.add(wap);

  }

  return newsAdWapList;
 }

 /**
  * 没有更新之前显示的默认资讯的广告
  */
 public ArrayList<Wap> getDefaultNewsAdWapList(String dataPath) {

  System.out.println("dataPath---->" + dataPath);

  
  ArrayList<Wap> newsAdWapList = new ArrayList<Wap>();
  List<String[]> listArr = openHomeAdDB(dataPath);
  CheckPackageExist cp=new CheckPackageExist(context);
  // Evaluated once before the loop; the single result decides which key value every row is tested
  // against.
  boolean b=cp.checkSoft();
  System.out.println("b-->"+b);
  for (int i = 0; i < listArr.size(); i++) {
   String[] arr = listArr.get(i);
   wap = new Wap();
   wap.setWapName(arr[0]);
   wap.setWapUrl(arr[2]);
   wap.setWapKey(arr[3]);
   System.out.println("arr[3]" + i + "-->" + arr[3]);

   // 已安装时跳过键 "10" 的广告，未安装时跳过键 "11" 的广告
   if((b&&arr[3].equals("10"))||(!b&&arr[3].equals("11"))){
	   // E.g. rows keyed "10", "11" and "5" keep "11" and "5" when b is true and "10" and "5" when
	   // it is false; any other key is always kept.
	   continue;
   }else{
	   // Kept rows get the blank banner directly and no image is loaded, so every entry is
	   // complete when the list is returned.
	   wap.setWapBp(BitmapFactory.decodeResource(context.getResources(),
			   R.drawable.main_banner_blank));
   }
  
 

   newsAdWapList.add(wap);

  }

  return newsAdWapList;
 }

}
