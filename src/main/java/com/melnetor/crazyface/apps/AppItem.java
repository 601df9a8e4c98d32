/*
 * Renders one row of a recommended-apps list from a JSON record and opens the app's download link
 * when the row is tapped. load parses the record on the calling thread and posts each text field
 * and the link to mHandler. It then fetches the icon on a worker thread, first from a file cache
 * and then over HTTP. mHandler applies every change on its own looper and drops icons whose load
 * number no longer matches mLoadCount, so a recycled row never shows a stale icon.
 */
package com.melnetor.crazyface.apps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnetor.crazyface.R;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.CacheUtil;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class  AppItem extends FrameLayout {
    private static final String TAG = "AppItem";
    
    private static final int MSG_SET_ICON = 0;
    private static final int MSG_SET_NAME = 1;
    private static final int MSG_SET_VERSION = 2;
    private static final int MSG_SET_DESC = 3;
    private static final int MSG_SET_URL = 4;
    
    private ImageView mViewIcon = null;
    private TextView  mViewName = null;
    private TextView  mViewVersion = null;
    private TextView  mViewDesc = null;
    // Counts the loads, so an icon that arrives for an earlier load of a recycled row is dropped
    private int mLoadCount = 0;

    public AppItem(Context context) {
        super(context);
        initControls(context);
    }
    
    public AppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initControls(context);
    }

    private void initControls(Context c) {
        inflate(c, R.layout.apps_list_item, this);
        mViewIcon = (ImageView)findViewById(R.id.app_item_icon);
        mViewName = (TextView)findViewById(R.id.app_item_name);
        mViewVersion = (TextView)findViewById(R.id.app_item_version);
        mViewDesc = (TextView)findViewById(R.id.app_item_desc);
    }
    
    /**
     * Every field is read before any message is posted, so a record missing a key throws before
     * anything is shown and returns false with mLoadCount unchanged.
     */
    public boolean load(String host, JSONObject jsonItem) {
        boolean bResult = true;
        try {
            JSONObject jsonIcons = jsonItem.getJSONObject("extras");
            final String iconUrl = jsonIcons.getString("get_icon_url");
            String iconText = getContext().getString(R.string.app_name);
            final String downloadUrl = "http://" + host + jsonIcons.getString("get_download_url") + "?source=ycamera";
            
            JSONObject jsonResource = jsonItem.getJSONObject("fields");
            JSONObject jsonDetail = jsonResource.getJSONObject("resource").getJSONObject("fields");
            String name = jsonDetail.getString("name");
            String version = jsonDetail.getString("version");
            String desc = jsonDetail.getString("desc");
            Message.obtain(mHandler, MSG_SET_NAME, name).sendToTarget();
            Message.obtain(mHandler, MSG_SET_VERSION, version).sendToTarget();
            Message.obtain(mHandler, MSG_SET_DESC, desc).sendToTarget();
            Message.obtain(mHandler, MSG_SET_URL, downloadUrl).sendToTarget();
            // The pre-increment gives each call its own number: the first load on a row is 1, and
            // a reload of the recycled row is 2. An icon tagged 1 that arrives after that is
            // ignored.
            final int load = ++mLoadCount;
            
            Thread loadThread = new Thread() {
                @Override
                public void run() {
                    // Try load image from cache
                    String cacheName = getContext().getCacheDir() + "/" + iconUrl.replace("/", "");
                    Bitmap bmp = CacheUtil.getCachedBitmap(cacheName);
                    if(bmp == null) {
                        // Request image from server
                        bmp = BitmapUtil.decodeBitmapHttp(iconUrl);
                        // The result is posted before it is written to the cache, so the row
                        // updates without waiting for the write; a failed download posts null,
                        // which leaves the icon empty.
                        Message.obtain(mHandler, MSG_SET_ICON, load, 0, bmp).sendToTarget();
                        
                        // Cache if success loaded from server
                        if(bmp != null) { 
                            CacheUtil.cacheBitmap(cacheName, bmp);
                        }
                    } else {
                        Message.obtain(mHandler, MSG_SET_ICON, load, 0, bmp).sendToTarget();
                    }
                }
            };
            loadThread.setName("AppIconThread");
            loadThread.start();
        } catch (JSONException e) {
            e.printStackTrace();
            bResult = false;
        }
        
        return bResult;
    }

    /**
     * The handler is created while the view is being constructed, so the no-argument constructor
     * binds it to that thread's looper; worker threads reach the views only through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_SET_ICON: {
                Bitmap bmp = (Bitmap) msg.obj;
                if (msg.arg1 == mLoadCount)
                    mViewIcon.setImageBitmap(bmp);
                break;
            }
            case MSG_SET_NAME:
                mViewName.setText(msg.obj.toString());
                break;
                
            case MSG_SET_VERSION:
                mViewVersion.setText(msg.obj.toString());
                break;
                
            case MSG_SET_DESC:
                mViewDesc.setText(msg.obj.toString());
                break;
                
            case MSG_SET_URL: {
                final String url = msg.obj.toString();
                // Each load replaces the previous listener, so the row always opens the latest
                // URL. The touch listener shows the pressed background on down and clears it on up
                // or cancel. Only on up does it start a VIEW intent as a new task, and returning
                // true consumes every event.
                setOnTouchListener(new OnTouchListener() {
                    
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        if(action == MotionEvent.ACTION_DOWN) {
                            setBackgroundResource(R.drawable.app_press_bg);
                        } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                            setBackgroundDrawable(null);
                            if(action == MotionEvent.ACTION_UP) {
                                try {
                                    Intent startGoogle = new Intent();
                                    startGoogle.setAction(Intent.ACTION_VIEW);
                                    startGoogle.setData(Uri.parse(url));
                                    startGoogle.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getContext().startActivity(startGoogle);
                                } catch(Exception e) {
                                    // Any failure to start an activity for the URL, such as no app
                                    // able to open it, ends in a short toast instead of a crash.
                                    ToastUtil.showShortToast(getContext(), getContext().getString(R.string.app_no_web));
                                }
                            }
                        }
                        return true;
                    }
                });
                
                // Setting a click listener makes the view clickable; because the touch listener
                // returns true, this handler itself is not called.
                setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Intentionally empty
                    }
                });
                break;
            }
            default:
                Util.Assert(false);
                break;
            }
        }};
}
