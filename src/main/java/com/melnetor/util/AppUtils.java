/*
 * Downloads companion APKs to the external storage root, installs them, or launches them once they
 * are installed. Each download* method decides between launching, installing or downloading by
 * checking isAppInstalled and whether the APK already sits in mDirectory. downloadApp queues a
 * DownApkRunnable on the shared pool. The runnable fetches the file, writes it through
 * writeToSDCard, renames it via mUrl2File (filled by init) and installs it. Progress and failures
 * reach the UI through mHandler messages. All methods share static state: mContext is replaced by
 * init, downloadApp and isAppInstalled, so one of them must have run with a context before any
 * launch or download* method uses it.
 */
package com.melnetor.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.MainActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.stat.StatApi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppUtils {
private static final String TAG = "AppUtils";
/**
 * After a download completes, its file is renamed to one of these local names, taken from the URL
 * map that init builds; the download* methods look for these names in mDirectory.
 */
public static final String LocalFileName360shouzhuapk = "360Shouzhu.apk";
public static final String LocalFileName360apk = "360Game.apk";
public static final String Url360Shouzhu = "http://openbox.mobilem.360.cn/channel/getUrl?src=490325&app=zs";
public static final String Url360Game = "http://api.np.mobilem.360.cn/redirect/down?sid=1755765&from=10030293";

/**
 * The package and launch activity name an explicit component, so the installed app is started
 * directly rather than through a chooser.
 */
public static final String LaunchActivityHerCamera = "com.thundersoft.hz.selfportrait.MainActivity";
public static final String PackageNameHerCamera = "com.thundersoft.hz.selfportrait";
public static final String UrlHerCamera = "http://downloads.vendor.example:9978/resource/download/ZM3Ld5TjQS9?source=UCam";
public static final String LocalFileHerCamera = "Selfportrait.apk";

public static final String LaunchActivityFilterCollage = "com.melnetor.filtercollage.StartActivity";
public static final String PackageNameFilterCollage = "com.melnetor.filtercollage";
public static final String UrlFilterCollage = "http://downloads.vendor.example:9978/resource/download/FLbvfcXkzPr/?source=Caiman";
public static final String LocalFileFilterCollage = "FilterCollage.apk";

/**
 * Every successful isAppInstalled lookup overwrites this with the checked package's versionCode,
 * so it reflects the last package queried.
 */
public static int mVersionCode;

public static final int START_DOWNLOAD = 11;
private boolean isLoad;
/**
 * NETWORK_FAILED and REFUSH_EMOJI_VIEW are the message codes that mHandler's switch acts on.
 */
public static final int NETWORK_FAILED = 10;
public static final int REFUSH_EMOJI_VIEW = 12;
/**
 * DownApkRunnable reports progress only for the UrlCrazyEmojiFace download, and only while this is
 * true.
 */
public static boolean isWater = false;
public static String PackageNameCrazyEmoji = "com.melnetor.hz.amusedface";
public static String LaunchActivityCrazyEmoji = "com.melnetor.hz.amusedface.StartActivity";
public static final String UrlCrazyEmojiFace = "http://downloads.vendor.example:9978/resource/download/ROZIEcmNpD5?source=CaiMan";
public static final String LocalFileCrazyEmojiFace = "EmojiForCartoon.apk";
public static final String LocalFileCrazyEmoji = "CrazyEmoji.apk";
public static final String UrlCrazyEmoji = "http://downloads.vendor.example:9978/resource/download/CUlGzIG6uBr?source=UCam";

public static final String LocalRunningMan = "RunningMan.apk";
public static final String UrlRunningMan = "http://openbox.mobilem.360.cn/index/d/sid/1635425";


/**
 * Holds the URLs now in flight. downloadApp adds to it under the class lock, and the runnable
 * removes its URL under the same lock, so a second request for a URL is refused until the first
 * finishes.
 */
public static ArrayList<String> mBannerDownloadList = new ArrayList<String>();
/**
 * Content length of the download that reports progress; it is the divisor for the percentage in
 * mHandler.
 */
private static int mProgressTotal;
/**
 * All APKs are written to, renamed in and looked up in this external storage root.
 */
public final static String mDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
/**
 * Up to ten downloads run at once; further submissions wait in the pool's queue.
 */
public static ExecutorService executorService = Executors.newFixedThreadPool(10);
public static ArrayList<String> mBannerUrlList = new ArrayList<String>();
/**
 * Maps a download URL to its final local file name. A URL missing here keeps the name
 * getNameFromUrl gave it.
 */
public static HashMap<String,String> mUrl2File = new HashMap<String,String>();
public static ArrayList<String> mBannerNameList = new ArrayList<String>();
public static final String CrazyFace = "http://downloads.vendor.example:9978/resource/download/nfjKnlhLe29";
public static final String YCamera = "http://downloads.vendor.example:9978/resource/download/ZM3Ld5TjQS9";
public static final int TYPE_BANNER_DOWNLOAD = 1;
public static final String HOST = "http://downloads.vendor.example:9978";
/**
 * Set by every downloadApp call and shared by all downloads, so the latest caller decides the
 * toasts and auto-install for whichever download finishes next.
 */
private static boolean mIsShowToast = false;
public static Context mContext = null;
/**
 * True while the emoji-face download is running; cleared on completion, on failure and when its
 * install starts.
 */
public static boolean mIsShowEmojiToast = false;

/**
 * The no-argument Handler binds to the looper of the thread that first loads AppUtils, so toasts
 * and view refreshes run on that thread.
 */
private static Handler mHandler = new Handler(){
	@Override
	public void handleMessage(Message msg) {
		switch( msg.what ){
			case NETWORK_FAILED:
				// The failure toast appears only when the latest downloadApp call asked for
				// toasts.
				if (mIsShowToast){
				       Toast.makeText(mContext, mContext.getString(R.string.sns_msg_network_unavailable), Toast.LENGTH_LONG).show();
				}
                 mIsShowEmojiToast = false;
				 if(MainActivity.INSTANCE != null){
       				// A failure reports 100, the same value a finished download reports.
       				MainActivity.INSTANCE.refreshWaterView(100);
			     }
        		break;
			case REFUSH_EMOJI_VIEW:
				 // The byte count is widened to long before multiplying, because bytes*100
				 // overflows int above about 21 MB. Example: arg1 512000 of mProgressTotal 2048000
				 // gives 25.
				 int percentage = (int)((long)msg.arg1*100/mProgressTotal);
				 // Only an exact 100, reached when the bytes written equal the total, clears the
				 // flag.
				 if(percentage == 100){
				 	mIsShowEmojiToast = false;
				 }else{
				 	mIsShowEmojiToast = true;
				 }
				 if(MainActivity.INSTANCE != null){
		 			MainActivity.INSTANCE.refreshWaterView(percentage);
		 		}
				break;
			default:

		}
	}
};

/**
 * Must run before downloads finish; otherwise mUrl2File is empty and completed files are never
 * renamed to their local names.
 */
public static void init(Context con) {
	mContext = con;
	//init map url to file name
	mUrl2File.put(UrlCrazyEmoji, LocalFileCrazyEmoji);
	mUrl2File.put(UrlCrazyEmojiFace, LocalFileCrazyEmojiFace);
	mUrl2File.put(Url360Game, LocalFileName360apk);
	mUrl2File.put(Url360Shouzhu, LocalFileName360shouzhuapk);
	mUrl2File.put(UrlRunningMan, LocalRunningMan);
	mUrl2File.put(UrlFilterCollage, LocalFileFilterCollage);
	mUrl2File.put(UrlHerCamera, LocalFileHerCamera);
	
}

public static void destory(){
}

/**
 * A null context keeps the stored mContext and a non-null one replaces it. A NameNotFoundException
 * from the lookup means not installed.
 */
public static boolean isAppInstalled(String packagename,Context context){
	if(context != null){
		mContext = context;
	}
	PackageManager pm = mContext.getPackageManager();
	PackageInfo packInfo;
	boolean app_installed = false;
	try {
		packInfo = pm.getPackageInfo(packagename, 0);
		mVersionCode = packInfo .versionCode;
		app_installed = true;
		}catch (PackageManager.NameNotFoundException e){
		app_installed = false;
	}
	return app_installed;
}
    
/**
 * Synchronized on the class, so the contains check and the add are atomic with respect to the
 * runnable's removal.
 */
public static synchronized void downloadApp(String url, Context context, boolean isShowToast){
	mContext = context;
	mIsShowToast = isShowToast;
	// A duplicate request only shows the downloading toast; no second task is queued.
	if(mBannerDownloadList.contains(url)){
		if(mIsShowToast){
             Toast.makeText(mContext, mContext.getString(R.string.downloading), Toast.LENGTH_LONG).show();
		}
		return;
	}
	// TYPE_BANNER_DOWNLOAD makes the runnable release this URL from mBannerDownloadList in its
	// finally block.
	executorService.submit(new DownApkRunnable(url,TYPE_BANNER_DOWNLOAD,-1, mContext));
	// The add comes after submit, but the runnable's removal waits on this method's class lock, so
	// the removal cannot happen before the add.
	mBannerDownloadList.add(url);
	if(mIsShowToast){
	        Toast.makeText(mContext, mContext.getString(R.string.start_download), Toast.LENGTH_LONG).show();
	}
   }

/**
 * Opens the system package installer on the APK through ACTION_VIEW with the APK MIME type. The
 * new-task flag is needed because callers pass non-activity contexts from worker threads.
 */
public static void installApp(Context context, String path) {
	
	Intent intent = new Intent(Intent.ACTION_VIEW);

	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

	Uri apkUri= Uri.fromFile(new File(path));

	intent.setDataAndType(apkUri, "application/vnd.android.package-archive");

	context.startActivity(intent);
}

public static String getNameFromUrl(String url) {
	String fileName = url.substring(url.lastIndexOf("/") + 1);
	fileName = URLDecoder.decode(fileName);
	if (fileName != null) {
		fileName = fileName.replace("?", "").replace("/", "").replace("\\", "").replace(":", "").replace("*", "").replace("\"", "").replace("<", "").replace(">", "").replace("|", "");
	}
	return fileName;
}

/**
 * Returns the number of bytes written. The result is 0 when storage is not mounted, or a partial
 * count when the read fails midway; DownApkRunnable compares it with the content length.
 */
public static int writeToSDCard(String fileName, InputStream input, final Context context, boolean needsendMsg) {
	int length = 0;
	String state = Environment.getExternalStorageState();
	if (state.equals(Environment.MEDIA_MOUNTED)) {
		File file = null;
		// FileOutputStream truncates any existing file of the same name, so a retry overwrites the
		// earlier attempt.
		file = new File(mDirectory, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// One progress message is sent per chunk read, so a 2048-byte buffer on a 1 MB file
			// sends about 512 messages.
			byte[] buf = new byte[2048];
			int len = 0;
			while ((len = input.read(buf)) != -1) {
				fos.write(buf, 0, len);
				length += len;
				if(needsendMsg){
					// report progress so the handler can refresh the view
					Message message = new Message();
					message.what = REFUSH_EMOJI_VIEW;
					message.arg1 = length;
					mHandler.sendMessage(message);
				}
			}
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Util.closeSilently(fos);
		}
	} else {
		// Downloads run on a worker thread: the toast is shown from the main thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, "NO SDCard", Toast.LENGTH_LONG).show();
			}
		});
	}
	return length;
}

/**
 * Returns false when there is no active network at all, since getActiveNetworkInfo then returns
 * null.
 */
public static boolean isWifi( Context context ) {
	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
	if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
		return true;
	}
	return false;
}

/**
 * Performs one HTTP download on a pool thread, then renames and installs the file. Whatever the
 * outcome, its finally block frees the URL for another request.
 */
private static class DownApkRunnable implements Runnable {
	private int mType = -1;
	private int mIndex = -1;
	private String mUrl = null;
	/**
	 * Keeps the context given at submit time, even if AppUtils.mContext is replaced later.
	 */
	private Context mContext = null;
	public DownApkRunnable (String url, int type, int index, Context context){
		mType = type;
		mUrl = url;
		mIndex = index;
		mContext = context;
	}
	@Override
	public void run() {
		// The same derived name is used both for writing and for the File that is later renamed.
		String fileName = getNameFromUrl(mUrl);
		HttpClient client = null;
		InputStream input = null;
		try{
		// A fresh client is made for each download, and its connection manager is shut down in
		// finally.
		client = new DefaultHttpClient();
		HttpGet get = new HttpGet(mUrl);
		HttpResponse response = client.execute(get);
		int statusCode = response.getStatusLine().getStatusCode();
		// Any status other than 200 is reported as a network failure, and nothing is written.
		if (HttpStatus.SC_OK == statusCode) {
			HttpEntity entity = response.getEntity();
			input = entity.getContent();
			boolean needsendMsg = false;
			if(mUrl.equals(UrlCrazyEmojiFace) && isWater){
				// Only the download that reports progress sets the total; an unknown length reports none.
				mProgressTotal = (int) entity.getContentLength();
				needsendMsg = mProgressTotal > 0;
			}
			int writtenLength = writeToSDCard(fileName, input, mContext, needsendMsg);
			// After writing, a lost network is taken as an interrupted transfer: failure is
			// reported, and the file is neither renamed nor installed.
			if(!AppConfig.getInstance().isNetworkConnected(mContext)){
				mHandler.sendEmptyMessage(NETWORK_FAILED);
				return;
			}
			input.close();
			File file = new File(mDirectory, fileName);
			String localName = mUrl2File.get(mUrl);
			// getContentLength returns -1 when the length is unknown, and -1 never equals a byte
			// count. A short or unsized body therefore stops here: the file keeps its URL-derived
			// name, no stat event is sent and nothing is installed.
			if(entity.getContentLength() != writtenLength)
				return;
			
			// The stat event fires only for complete downloads and is labelled with the local
			// name, which is null for unmapped URLs.
			StatApi.onEvent(mContext, "download_apk", localName);
			// A URL with no mapping is installed under its URL-derived name, and only if toasts
			// were requested.
			if(localName == null || localName == ""){
				  if(mIsShowToast){
                       installApp(mContext, file.getPath());
   			      }
				return;
			}
			
			File rname = new File(mDirectory,localName);
			// The rename lets the download* methods find the APK by its local name on their next
			// call.
			file.renameTo(rname);
			if(mIsShowToast){
                    installApp(mContext, rname.getPath());
   			}

		} else {
			mHandler.sendEmptyMessage(NETWORK_FAILED);
		}} catch(Exception e) {
			mHandler.sendEmptyMessage(NETWORK_FAILED);
			e.printStackTrace();
			return;
		} finally {
			// These steps run on every exit path, including the early returns above, so the
			// stream, the client and the URL's in-flight entry are always released.
			Util.closeSilently(input);
			if(client != null){
				client.getConnectionManager().shutdown();
			}
			if(mType == TYPE_BANNER_DOWNLOAD){
				// Uses the same lock as the synchronized downloadApp.
				synchronized(AppUtils.class){
					mBannerDownloadList.remove(mUrl);
				}
			}
			
		}
	}
	
}

/**
 * Launches the app when its package is installed. Otherwise it downloads the APK when no file is
 * present, or installs the APK already in mDirectory. Every step uses the stored mContext.
 */
public static void downloadCrazyEmojiFace(Context sContext){
	String filename = LocalFileCrazyEmojiFace;
	if(filename == null || filename == "")
		return;

	File file = new File(mDirectory,filename);
	final String PackageNameC = "com.melnetor.amusedface";
	final String LaunchActC = "com.melnetor.amusedface.StartActivity";
	// Passing null keeps whatever mContext was stored before.
	if(AppUtils.isAppInstalled(PackageNameC,null)){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		ComponentName cn = new ComponentName(PackageNameC, LaunchActC);
		intent.setComponent(cn);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}else if(!file.exists()){
		 if(AppUtils.isAppInstalled(PackageNameC, null)) {
		 	  Intent intent1 = new Intent("com.melnetor.amusedface.start");
			  ComponentName name = new ComponentName("com.melnetor.amusedface", "com.melnetor.amusedface.StartActivity");
			  intent1.setComponent(name);
			  mContext.startActivity(intent1);
	     }else{
			// Set before the download is queued, so the flag reads as in progress until the
			// handler sees 100 or a failure.
			mIsShowEmojiToast = true;
	    	AppUtils.downloadApp(UrlCrazyEmojiFace, mContext, true);
	     }
	}else if(filename.equalsIgnoreCase(LocalFileCrazyEmojiFace)){
		if(AppUtils.isAppInstalled(PackageNameC, null)) {
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cn = new ComponentName(PackageNameC, LaunchActC);
			intent.setComponent(cn);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else{
			// The file is present but the app is not installed, so the install starts and the
			// progress flag is cleared.
			mIsShowEmojiToast = false;
			AppUtils.installApp(mContext,file.getPath());
		}
	}
}

/**
 * The launcher category and an explicit component start the app's entry activity. If the package
 * is absent, ActivityNotFoundException propagates to the caller.
 */
public static void launchFilterCollage(){
	Intent intent = new Intent(Intent.ACTION_MAIN);
	ComponentName cn = new ComponentName(AppUtils.PackageNameFilterCollage, LaunchActivityFilterCollage);
	intent.setComponent(cn);
	intent.addCategory(Intent.CATEGORY_LAUNCHER);
	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	mContext.startActivity(intent);
}

/**
 * Follows the same launch, download or install order as downloadCrazyEmojiFace, but for the
 * FilterCollage package and URL, and without touching the progress flag.
 */
public static void downloadFilterCollage(Context sContext){
	String filename = LocalFileFilterCollage;
	if(filename == null || filename == "")
		return;
	
	File file = new File(mDirectory,filename);
	
	final String PackageNameC = PackageNameFilterCollage;
	final String LaunchActC =  LaunchActivityFilterCollage;
	if(AppUtils.isAppInstalled(PackageNameC,null)){
		Intent intent = new Intent(Intent.ACTION_MAIN);
		ComponentName cn = new ComponentName(PackageNameC, LaunchActC);
		intent.setComponent(cn);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}else if(!file.exists()){
		 if(AppUtils.isAppInstalled(PackageNameC, null)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cn = new ComponentName(PackageNameC, LaunchActC);
			intent.setComponent(cn);
			mContext.startActivity(intent);
	     }else{
			AppUtils.downloadApp(UrlFilterCollage, mContext, true);
	     }
	}else if(filename.equalsIgnoreCase(LocalFileFilterCollage)){
		if(AppUtils.isAppInstalled(PackageNameC, null)) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			ComponentName cn = new ComponentName(PackageNameC, LaunchActC);
			intent.setComponent(cn);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}else{
			AppUtils.installApp(mContext,file.getPath());
		}
	}
}

/**
 * Checks the file first. With no file, it downloads unless the package is installed; with a file,
 * it installs unless the package is installed. An installed package is always launched instead.
 */
public static void download360GameApp(Context sContext){
	String filename = LocalFileName360apk;
	if(filename == null || filename == "")
		return;
	File file = new File(mDirectory,filename);
	final String PackageNameC = "com.qihoo.gameunion";
	final String LaunchActC = "com.qihoo.gameunion.activity.splash.SplashActivity";
   	if(!file.exists()){
		 if(!AppUtils.isAppInstalled(PackageNameC, null))
	    	AppUtils.downloadApp(AppUtils.Url360Game, mContext, true);
		else{
			   Intent intent = new Intent(Intent.ACTION_MAIN);
			   ComponentName cn = new ComponentName(PackageNameC, LaunchActC);
			   intent.setComponent(cn);
			   intent.addCategory(Intent.CATEGORY_LAUNCHER);
			   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   mContext.startActivity(intent);
		}
	}else if(filename.equalsIgnoreCase(LocalFileName360apk)){
		 if(!AppUtils.isAppInstalled(PackageNameC, null))
			AppUtils.installApp(mContext,file.getPath());
		else{
			   Intent intent = new Intent(Intent.ACTION_MAIN);
			   ComponentName cn = new ComponentName(PackageNameC, LaunchActC);
			   intent.setComponent(cn);
			   intent.addCategory(Intent.CATEGORY_LAUNCHER);
			   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   mContext.startActivity(intent);
		}
	}
}


/**
 * Same decision order as download360GameApp, for a different package, launch activity and URL.
 */
public static void download360ShouzhuApp(Context sContext){
	String filename = LocalFileName360shouzhuapk;
	if(filename == null || filename == "")
		return;
	File file = new File(mDirectory,filename);
	final String PackageNameS = "com.qihoo.appstore";
	final String LaunchActS = "com.qihoo.appstore.activities.LauncherActivity";
   	if(!file.exists()){
        if(!AppUtils.isAppInstalled(PackageNameS, null))
	      AppUtils.downloadApp(AppUtils.Url360Shouzhu, mContext, true);
		else{
		   Intent intent = new Intent(Intent.ACTION_MAIN);
		   ComponentName cn = new ComponentName(PackageNameS, LaunchActS );
		   intent.setComponent(cn);
		   intent.addCategory(Intent.CATEGORY_LAUNCHER);
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   mContext.startActivity(intent);
		}
	}else if(filename.equalsIgnoreCase(LocalFileName360shouzhuapk)){
        if(!AppUtils.isAppInstalled(PackageNameS, null))
		    AppUtils.installApp(mContext,file.getPath());
		else{
		   Intent intent = new Intent(Intent.ACTION_MAIN);
		   ComponentName cn = new ComponentName(PackageNameS, LaunchActS );
		   intent.setComponent(cn);
		   intent.addCategory(Intent.CATEGORY_LAUNCHER);
		   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		   mContext.startActivity(intent);
		}
	}

}

/**
 * Never checks for an installed package. A present file is always handed to the installer, and a
 * missing one is downloaded directly on Wi-Fi or after a confirmation dialog otherwise.
 */
public static void downloadRunningMan(Context sContext){
	String filename = LocalRunningMan;
	if(filename == null || filename == "")
	 	return;
	File file = new File(mDirectory,filename);
   	if(!file.exists()){
		 // The Wi-Fi state comes from AppConfig, not from isWifi.
		 if(AppConfig.getInstance().getNetWorkWifi())
		 	AppUtils.downloadApp(AppUtils.UrlRunningMan, mContext, true);
		 else{
	         // The dialog is built on the stored mContext, which must therefore be able to show
	         // windows.
	         final Dialog mDialog = new Dialog(mContext,R.style.Theme_dialog);
	         mDialog.setContentView(R.layout.editor_back_dialog);
	         ((ImageView) mDialog.findViewById(R.id.msg_image)).setImageResource(R.drawable.wifi);
	         mDialog.findViewById(R.id.close_image).setOnClickListener(new View.OnClickListener(){
	                @Override
	                public void onClick(View arg0) {
	                        mDialog.dismiss();
	                }
	           });
		 	mDialog.findViewById(R.id.cancel_image).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                        mDialog.dismiss();
                }
           });
		  // Only this button starts the download; close and cancel just dismiss the dialog.
		  mDialog.findViewById(R.id.sure_image).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
					mDialog.dismiss();
                    AppUtils.downloadApp(AppUtils.UrlRunningMan, mContext, true);
                }
           });
	       // Touching outside does not cancel the dialog, so the user must choose one of its three
	       // buttons.
	       mDialog.setCanceledOnTouchOutside(false);
	       mDialog.show();
		 }
		 
	}else if(filename.equalsIgnoreCase(LocalRunningMan)){
		AppUtils.installApp(mContext,file.getPath());
	}
}

/**
 * Does nothing when the package is absent, because ActivityNotFoundException is caught and
 * ignored.
 */
public static void launchHerCamera(){
	try{
		Intent intent = new Intent(Intent.ACTION_MAIN);
		ComponentName cn = new ComponentName(AppUtils.PackageNameHerCamera, LaunchActivityHerCamera);
		intent.setComponent(cn);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
        	}catch (ActivityNotFoundException e) {
	}
}

/**
 * The whole decision is wrapped so that an ActivityNotFoundException from either the launch or the
 * installer is swallowed.
 */
public static void downloadHerCamera(Context sContext){
	try{
	String filename = LocalFileHerCamera;
	if(filename == null || filename == "")
		return;
	File file = new File(mDirectory,filename);
	if(!file.exists()){
		 if(!AppUtils.isAppInstalled(PackageNameHerCamera, null))
				AppUtils.downloadApp(UrlHerCamera, mContext, true);
			else{
				     Intent intent = new Intent(Intent.ACTION_MAIN);
				  ComponentName cn = new ComponentName(PackageNameHerCamera, LaunchActivityHerCamera);
				  intent.setComponent(cn);
				  intent.addCategory(Intent.CATEGORY_LAUNCHER);
				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				  mContext.startActivity(intent);
			}
		}else if(filename.equalsIgnoreCase(LocalFileHerCamera)){
			 if(!AppUtils.isAppInstalled(PackageNameHerCamera, null))
				AppUtils.installApp(mContext,file.getPath());
				    else{
				   Intent intent = new Intent(Intent.ACTION_MAIN);
				   ComponentName cn = new ComponentName(PackageNameHerCamera, LaunchActivityHerCamera);
				   intent.setComponent(cn);
				   intent.addCategory(Intent.CATEGORY_LAUNCHER);
				   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				   mContext.startActivity(intent);
				}
		}
	}catch (ActivityNotFoundException e) {

	}
}

/**
 * Same download-or-install decision as the other download* methods, but launching goes through
 * launchCrzyeEmoji.
 */
public static void downloadCrazyEmoji(Context sContext){
	String filename = LocalFileCrazyEmoji;
	if(filename == null || filename == "")
		return;
	File file = new File(mDirectory,filename);
	if(!file.exists()){
		 if(!AppUtils.isAppInstalled(PackageNameCrazyEmoji, null))
				AppUtils.downloadApp(UrlCrazyEmoji, mContext, true);
			else{
			    launchCrzyeEmoji();
		}
	}else if(filename.equalsIgnoreCase(LocalFileCrazyEmoji)){
		 if(!AppUtils.isAppInstalled(PackageNameCrazyEmoji, null))
			AppUtils.installApp(mContext,file.getPath());
		else{
		   launchCrzyeEmoji();
		}
	}
}

/**
 * Starts PackageNameCrazyEmoji's launcher activity; ActivityNotFoundException is not caught here.
 */
public static void launchCrzyeEmoji(){
	Intent intent = new Intent(Intent.ACTION_MAIN);
    ComponentName cn = new ComponentName(PackageNameCrazyEmoji, LaunchActivityCrazyEmoji);
    intent.setComponent(cn);
    intent.addCategory(Intent.CATEGORY_LAUNCHER);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(intent);
}
}
