/*
 * Feeds a gallery list with one row per image path, showing each image as a thumbnail decoded off
 * the UI thread, and supports an edit mode where rows are checked and reported for deletion.
 * setArrayListData must supply the list before the adapter is asked for rows, and setEmojiTag sets
 * the placeholder bitmap and thumbnail size that loading uses. getView binds a row and calls
 * loadBitmap, which puts an AsyncDrawable holding a weak reference to a BitmapWorkerTask into the
 * ImageView. The task reads the disk cache or decodes and caches a thumbnail, then shows it only
 * if the view still points at that task. Row clicks go to DelectItemListeren: onDelect in edit
 * mode, onShare otherwise.
 */
package com.melnetor.crazyface.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.melnetor.crazyface.R;
import com.melnetor.crazyface.share.DiskLruCache;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> mArrayList;
	/**
	 * Paths whose thumbnail decode returned null, appended from doInBackground on a worker thread;
	 * the contains check keeps each path in the list at most once.
	 */
	public ArrayList<String> mArrayListNoEffect = new ArrayList<String>();

	private boolean mIsEdit = false;//是否是编辑状态
	/**
	 * Paths the user has checked in edit mode; getView reads it to set each toggle, and
	 * setEdit(false) empties it.
	 */
	public ArrayList<String> mArrayListEdit = new ArrayList<String>();
	/**
	 * A path to show as already checked: the first time getView binds it in edit mode, it is moved
	 * into mArrayListEdit and this is set back to null.
	 */
	public String mEditFirstSelectItem = null;
	private boolean isEmoji;
	/**
	 * Thumbnail size in pixels, set by setEmojiTag and passed to BitmapUtil.getThumbnail; it stays
	 * 0 until setEmojiTag runs.
	 */
	private int width;
	private int height;

	public DiskLruCache mDiskCache;
	private DelectItemListeren mDelectItemListeren;
	/**
	 * Placeholder bitmap shown in each ImageView while its thumbnail loads.
	 */
	private Bitmap bmp;


	/**
	 * The listener may be null; every callback site checks it before calling.
	 */
	public GalleryAdapter(Context context, DiskLruCache bitmapCache, GalleryActivity galleryActivity, DelectItemListeren listeren) {
		mContext = context;
		mDiskCache = bitmapCache;
		mDelectItemListeren = listeren;
	}

	/**
	 * Leaving edit mode drops all selections, while entering it keeps whatever mArrayListEdit
	 * holds.
	 */
	public void setEdit(boolean TOrF) {
		mIsEdit = TOrF;
		if (!TOrF) {
			mArrayListEdit.clear();
		}
	}

	/**
	 * Chooses the placeholder and target size: normal mode asks for 90 by 112 dp, and emoji mode
	 * for a 90 by 90 dp square, both converted to pixels through DensityUtil.dip2px.
	 */
	public void setEmojiTag(boolean bool) {
		isEmoji = bool;
		if (isEmoji) {
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dirdefault_emoji);
		} else {
			bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dirdefault);
		}
		width = DensityUtil.dip2px(mContext, 90);
		height = DensityUtil.dip2px(mContext, 112);
		if (isEmoji) {// 是否面板表情查看
			height = width = DensityUtil.dip2px(mContext, 90);
		}
	}
	/**
	 * The list is kept by reference, so getCount and getItem read it live; until this is called,
	 * getCount has no list to size.
	 */
	public void setArrayListData(ArrayList<String> list) {
		mArrayList = list;
	}

	public void setEditFirstSelectItem(String edit) {
		mEditFirstSelectItem = edit;
	}

	public void resetEditFirstSelectItem() {
		mEditFirstSelectItem = null;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mArrayList.get(pos);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		ImageView iv;
		RelativeLayout clayout;
		RelativeLayout elayout;
		ImageView eimageview;
		ToggleButton tb;
		TextView tv;
		// A new row caches each child view in its own tags, keyed by view id, so a recycled row
		// can skip most findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
			iv = (ImageView) convertView.findViewById(R.id.imageview);
			clayout = (RelativeLayout) convertView.findViewById(R.id.crazy_rl);
			elayout = (RelativeLayout) convertView.findViewById(R.id.emoji_rl);
			eimageview = (ImageView) convertView.findViewById(R.id.emoji_image);
			tb = (ToggleButton) convertView.findViewById(R.id.togglebtn);
			tv = (TextView) convertView.findViewById(R.id.textview);
			convertView.setTag(R.id.imageview, iv);
			convertView.setTag(R.id.crazy_rl, clayout);
			convertView.setTag(R.id.emoji_rl, elayout);
			convertView.setTag(R.id.emoji_image, eimageview);
			convertView.setTag(R.id.togglebtn, tb);
			convertView.setTag(R.id.textview, tv);
		} else {
			iv = (ImageView) convertView.getTag(R.id.imageview);
			clayout = (RelativeLayout) convertView.getTag(R.id.crazy_rl);
			elayout = (RelativeLayout) convertView.getTag(R.id.emoji_rl);
			eimageview = (ImageView) convertView.findViewById(R.id.emoji_image);
			tb = (ToggleButton) convertView.getTag(R.id.togglebtn);
			tv = (TextView) convertView.getTag(R.id.textview);
		}

		// A recycled row may still show the previous item's layout, so both layouts are set on
		// every bind: emoji mode shows emoji_rl, otherwise crazy_rl.
		tv.setVisibility(View.GONE);
		if (isEmoji) {
			clayout.setVisibility(View.GONE);
			elayout.setVisibility(View.VISIBLE);
		} else {
			clayout.setVisibility(View.VISIBLE);
			elayout.setVisibility(View.GONE);
		}

		String path = mArrayList.get(pos);
		// A null path starts no load.
		if (path != null) {
			if (isEmoji) {
				loadBitmap(path, eimageview);
			} else {
				loadBitmap(path, iv);
			}
		}
		// In edit mode the pending first-select path is consumed here, so its toggle comes up
		// checked.
		if (mIsEdit) {
			tb.setVisibility(View.VISIBLE);
			if (mArrayList.get(pos).equals(mEditFirstSelectItem)) {
				resetEditFirstSelectItem();
				mArrayListEdit.add(mArrayList.get(pos));
			}
		} else {
			tb.setVisibility(View.GONE);
		}
		// Set for each position, since a recycled row still holds the state of its last item.
		tb.setChecked(mArrayListEdit.contains(mArrayList.get(pos)));

		// Listeners are rebuilt on each bind so the captured pos matches this row. The pos < size
		// check skips a click whose position is past the end of the current list.
		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mIsEdit && mArrayList != null && mArrayList.size() > 0) {
					if (pos < mArrayList.size()) {
						mArrayListEdit.add(mArrayList.get(pos));
						if (mDelectItemListeren != null) {
							mDelectItemListeren.onDelect(pos);
						}
					}
				}
			}
		});

		// Both layouts act alike: in edit mode a click records the path and calls onDelect,
		// otherwise it calls onShare.
		elayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsEdit) {
					if (mArrayList != null && mArrayList.size() > 0) {
						if (pos < mArrayList.size()) {
							mArrayListEdit.add(mArrayList.get(pos));
							if (mDelectItemListeren != null) {
								mDelectItemListeren.onDelect(pos);
							}
						}
					}
				} else {
					if (mDelectItemListeren != null) {
						mDelectItemListeren.onShare(pos);
					}
				}
			}
		});
		
		clayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsEdit) {
					if (mArrayList != null && mArrayList.size() > 0) {
						if (pos < mArrayList.size()) {
							mArrayListEdit.add(mArrayList.get(pos));
							if (mDelectItemListeren != null) {
								mDelectItemListeren.onDelect(pos);
							}
						}
					}
				} else {
					if (mDelectItemListeren != null) {
						mDelectItemListeren.onShare(pos);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * cancelPotentialWork decides whether to start a load. The AsyncDrawable is set before execute
	 * so that the ImageView records which task it is waiting for, and onPostExecute can check
	 * that.
	 */
	public void loadBitmap(String uri, ImageView imageView) {

		final Bitmap bitmap = null;
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			if (cancelPotentialWork(uri, imageView)) {
				final BitmapWorkerTask task = new BitmapWorkerTask(imageView);
				final AsyncDrawable asyncDrawable = new AsyncDrawable(mContext.getResources(), bmp, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(uri);
			}
		}

	}

	/**
	 * Placeholder drawable that also ties an ImageView to its pending task. The reference is weak,
	 * so the drawable does not keep the task alive.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Returns true when a new load should start: no task is attached, or the attached task is for
	 * another uri and gets cancelled. For example, a row recycled from a.jpg to b.jpg cancels the
	 * a.jpg task. uri is only set inside doInBackground, so a task that has not started running
	 * yet never matches and is always replaced.
	 */
	public static boolean cancelPotentialWork(String data, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapUri = bitmapWorkerTask.uri;
			if (!data.equals(bitmapUri)) {
				bitmapWorkerTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

    public Bitmap getBmp(String uri) {
		return BitmapUtil.getThumbnail(uri, width, height, false);
    }

	public class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
		private String uri;
		private final WeakReference<ImageView> imageViewReference;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		/**
		 * The cache key is the uri itself. On a cache miss the thumbnail is decoded, a failed
		 * decode is recorded in mArrayListNoEffect, and addBitmapToDiskCache skips a null bitmap,
		 * so failures are not cached.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			uri = params[0];
			String key = uri;
			Bitmap bmp = null;
			if (!isCancelled()) {
				if (mDiskCache != null) {
					bmp = mDiskCache.get(key);
				}
				if (bmp == null) {
					bmp = getBmp(uri);
					if(bmp == null && !mArrayListNoEffect.contains(uri)){
						mArrayListNoEffect.add(uri);
					}
					addBitmapToDiskCache(key, bmp);
				}
			}
			
			return bmp;
		}

		/**
		 * The result is shown only if the task was not cancelled, the view is still alive, and the
		 * view's drawable still names this task, so a stale result never lands on a recycled row.
		 * It fades in from transparent over 300 ms.
		 */
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (isCancelled()) {
				result = null;
			}
			if (imageViewReference != null && result != null) {
				final ImageView imageView = imageViewReference.get();
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				if (this == bitmapWorkerTask && imageView != null) {
					final TransitionDrawable td = new TransitionDrawable(new Drawable[] {
							new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(result) });
					td.setCrossFadeEnabled(true);
					imageView.setImageDrawable(td);
					td.startTransition(300);
				}
			}
		}
	}

	/**
	 * Returns null for a null view or for any drawable that is not an AsyncDrawable, so a row
	 * whose thumbnail has already been shown counts as having no pending task.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Writes only when the key is absent and both key and bitmap are non-null, so an existing
	 * entry is never overwritten.
	 */
	public void addBitmapToDiskCache(String key, Bitmap bitmap) {
		// 保存本地
		if (mDiskCache.get(key) == null) {
			if (key != null && bitmap != null)
				mDiskCache.put(key, bitmap);
		}
	}

	public class ViewHolder {
		ImageView iv;
		ImageView bg;
		ToggleButton tb;
		TextView tv;
	}

	/**
	 * Both callbacks receive the adapter position of the clicked row.
	 */
	public interface DelectItemListeren {
		void onDelect(int pos);
		void onShare(int pos);
	}
}
