/*
 * Serves the ShareItem list for the user's language, one ImageView per item showing its icon.
 */
package com.melnetor.crazyface.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melnetor.crazyface.R;

// Share grid; clicks go through the grid's OnItemClickListener, so cells set no listener
public class ShareItemAdapter extends BaseAdapter {
	private Context mContext;
	private ShareItem[] mShareItems;

	public ShareItemAdapter(Context context) {
		mContext = context;
		mShareItems = ShareItem.values(ShareCommentUtil.isChinese());
	}

	@Override
	public int getCount() {
		return mShareItems.length;
	}

	@Override
	public Object getItem(int position) {
		if (position < 0 || position >= mShareItems.length)
			return null;
		return mShareItems[position];
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not the ShareItem id, so a click handler maps back through
		// getItem(position).getId().
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// act_share_item is a single ImageView
		ImageView view = (ImageView) convertView;
		if (view == null) {
			view = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.act_share_item, parent, false);
		}
		view.setImageResource(mShareItems[position].getIcon());
		return view;
	}
}
