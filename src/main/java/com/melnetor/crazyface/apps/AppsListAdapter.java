/*
 * Adapts a JSON array of app records to AppItem rows for AppsList. It creates or reuses a row for
 * each position and loads that position's record into it with the stored host.
 */
package com.melnetor.crazyface.apps;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class AppsListAdapter extends BaseAdapter {
    private Context mContext = null;
    private JSONArray mData = null;
    private String mHost = null;
    
    public AppsListAdapter(Context c, JSONArray data, String host) {
        mContext = c;
        mData = data;
        mHost = host;
    }
    
    @Override
    public int getCount() {
        // There is one row per array element; getItem and getItemId carry no data.
        return mData.length();
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        AppItem item = null;
        // A recycled row is reused as it is; this adapter only ever returns AppItem views, so
        // convertView is always one.
        if(convertView == null) {
            item = new AppItem(mContext);
        } else {
            item = (AppItem)convertView;
        }
        try {
            // A row that fails to load is not left showing the app it was recycled from
            if (!item.load(mHost, mData.getJSONObject(index)))
                item = new AppItem(mContext);
        } catch (JSONException e) {
            // This is thrown when the element at index is not a JSON object, and a fresh empty row
            // is returned instead.
            e.printStackTrace();
            item = new AppItem(mContext);
        }
        return item;
    }
}
