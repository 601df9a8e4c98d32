/*
 * Fills a list view with app recommendations for a host and slug, either from a string cached in a
 * file or from the server's JSON endpoint. Both loaders may run on background threads, so each
 * builds an AppsListAdapter there and posts it to mHandler, which calls setAdapter on the looper
 * of the thread that built the view. A successful server load rewrites the same cache file that
 * loadCache reads.
 */
package com.melnetor.crazyface.apps;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ListView;

import com.melnetor.util.CacheUtil;
import com.melnetor.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class AppsList extends ListView {
    private static final String TAG = "AppsList";
    private static final int MSG_SET_ADAPTER = 0;
    
    public AppsList(Context context) {
        super(context);
    }
    
    public AppsList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true only when the cache file exists and parses as a JSON array; any exception
     * during parsing or adapter creation is printed and gives false.
     */
    public boolean loadCache(String host, String slug) {
        boolean bResult = false;
        String cacheName = getContext().getCacheDir() + "/" + slug;
        String cachedData = CacheUtil.getCachedString(cacheName);
        if(cachedData != null) {
            try {
                JSONArray jsonApps = new JSONArray(cachedData);
                AppsListAdapter adapter = new AppsListAdapter(getContext(), jsonApps, host);
                Message.obtain(mHandler, MSG_SET_ADAPTER, adapter).sendToTarget();
                bResult = true;
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return bResult;
    }
    
    public boolean load(String host, String slug) {
        boolean bResult = false;
        
        String urlpath = "http://" + host + "/resource/api/" + slug + "/get_recommendations.json";
        URL url;
        HttpURLConnection con = null;
        InputStream is = null;
        InputStreamReader reader = null;
        try {
            url = new URL(urlpath);
            con = (HttpURLConnection) url.openConnection();
            con.setInstanceFollowRedirects(true);
            // Both timeouts are 8000 ms, so a stalled server fails the load with an IOException
            // rather than blocking the background job.
            con.setConnectTimeout(8000);
            con.setReadTimeout(8000);
            con.connect();
            int ret = con.getResponseCode();
            // Integer division accepts any status from 200 to 299; any other status leaves bResult
            // false without throwing.
            if(ret / 100 == 2) {
                is = con.getInputStream();
                reader = new InputStreamReader(is);
                char[] stringBuffer = new char[512];
                StringBuilder stringBuilder = new StringBuilder();
                int len = 0;
                // read returns -1 at end of stream, which ends the loop, and each pass appends
                // only the len chars actually read.
                while((len = reader.read(stringBuffer)) > 0) {
                    stringBuilder.append(stringBuffer, 0, len);
                }
                // Parsing comes before the adapter and the cache write, so a body that is not a
                // JSON array is neither shown nor cached.
                JSONArray jsonApps = new JSONArray(stringBuilder.toString());
                AppsListAdapter adapter = new AppsListAdapter(getContext(), jsonApps, host);
                Message.obtain(mHandler, MSG_SET_ADAPTER, adapter).sendToTarget();
                
                // Cache data if load success
                CacheUtil.cacheString(getContext().getCacheDir() + "/" + slug, stringBuilder.toString());
                
                bResult = true;
            }
            
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            // A response that can't be parsed is a failed load, so the caller shows the error
            bResult = false;
        } finally {
            Util.closeSilently(reader);
            Util.closeSilently(is);
            if(con != null) {
                con.disconnect();
            }
        }
        return bResult;
    }
    
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_SET_ADAPTER: {
                AppsListAdapter adapter = (AppsListAdapter) msg.obj;
                setAdapter(adapter);
                break;
            }
            default:
                Util.Assert(false);
                break;
            }
        }
    };
}
