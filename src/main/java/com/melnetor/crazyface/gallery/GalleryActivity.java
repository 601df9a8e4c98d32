/*
 * Shows the app's saved pictures in a grid and switches between two sets read from the media
 * store: still (non-GIF) images from one folder, and GIFs from the "CrazyEmoji" bucket. The
 * isEmoji flag chooses which list, mArrayList or mEmojiList, feeds the single GalleryAdapter and
 * which list grid clicks, shares and deletes index into. The edit button toggles edit mode, in
 * which grid clicks are ignored and the adapter reports delete and share requests through
 * mListeren. A delete removes the file, then the media store rows for the adapter's mArrayListEdit
 * paths, then reloads the list. When started with "from_share", sharing hands the chosen picture
 * back as the activity result instead of opening a new screen.
 */
package com.melnetor.crazyface.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetor.crazyface.Action.CrazyEmojiFaceActivity;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.CameraActivity;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.share.DiskLruCache;
import com.melnetor.crazyface.share.PreShareActivity;
import com.melnetor.crazyface.share.ShareActivity;
import com.melnetor.util.StorageUtil;
import com.melnetor.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<String> mArrayList = new ArrayList<String>();	
	private ArrayList<String> mEmojiList = new ArrayList<String>();
	private GalleryAdapter mGalleryAdapter;
	private ImageView mBackImageView;
	private ImageView mEditImageView;
	private ImageView mNullImageView;
	private GridView mGridView;
	/**
	 * True while in edit mode; grid clicks do nothing and a back press leaves edit mode instead of
	 * closing the screen.
	 */
	private boolean mIsEidt = false;
	/**
	 * True when the list on screen has no entries (a count of zero or -1); the edit button then
	 * opens a maker screen, and back finishes.
	 */
	private boolean mIsNull = false;
	private boolean isEmoji = false;
	private LinearLayout mTagLayout;
	
	/**
	 * Read from the intent only when "from_share" is set; otherwise it stays false and the
	 * still-image list is shown first.
	 */
	private boolean isLoadEmoji;
	private Button mCrazyBtn,mEmojiBtn;
	public DiskLruCache mDiskCache;
	public static final String FILEPATH = "filePath";
	/**
	 * 20 * 1024 * 1024 = 20,971,520 bytes for the thumbnail disk cache.
	 */
	private static final int DISK_CACHE_SIZE = 1024 * 1024 * 20;
	private static final String DISK_CACHE_SUBDIR = "thumbnails";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_gallery);
		mTagLayout = (LinearLayout) findViewById(R.id.caiman_btn_rl);
		// The tab flips to whichever set is not showing, and its background marks the newly
		// selected set.
		mTagLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isEmoji){
					mTagLayout.setBackgroundResource(R.drawable.caiman_focus_bg);
					initCrazyAdapter();
				}
				else{
					mTagLayout.setBackgroundResource(R.drawable.emoji_focus_bg);
					initEmojiAdapter();
				}
			}
		});
		mBackImageView = (ImageView) findViewById(R.id.gallery_back);
		mBackImageView.setOnClickListener(this);
		mEditImageView = (ImageView) findViewById(R.id.gallery_edit);
		mEditImageView.setOnClickListener(this);
		mNullImageView = (ImageView) findViewById(R.id.edit_null_data);
		mGridView = (GridView) findViewById(R.id.grallery_grid);
		// Displays wider than 1280 pixels get 4 columns; narrower ones keep the layout's column
		// count.
		if (getWindowManager().getDefaultDisplay().getWidth() > 1280) {
			mGridView.setNumColumns(4);  
		}
		// In pick mode the edit button and the tab are hidden, so only the set named by the
		// "isEmoji" extra can be browsed.
		if (getIntent().getBooleanExtra("from_share", false)) {
			mEditImageView.setVisibility(View.INVISIBLE);
			mTagLayout.setVisibility(View.GONE);
			isLoadEmoji = getIntent().getBooleanExtra("isEmoji", false);
		}
		File cacheDir = DiskLruCache.getDiskCacheDir(this, DISK_CACHE_SUBDIR);
        mDiskCache = DiskLruCache.openCache(this, cacheDir, DISK_CACHE_SIZE);
		// The adapter must exist before either init method runs, because both call setEdit on it.
		mGalleryAdapter = new GalleryAdapter(this, mDiskCache, this, mListeren);
		if(isLoadEmoji){
			initEmojiAdapter();
		}
		else
			initCrazyAdapter();
		
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Outside edit mode only; in edit mode the adapter's own delete/share callbacks
				// handle taps.
				if (!GalleryActivity.this.mIsEidt) {
					String data = null;
					if(isEmoji)
						data = mEmojiList.get(position);
					else
						data = mArrayList.get(position);
					// Paths the adapter lists in mArrayListNoEffect, or files that BitmapFactory
					// cannot decode, get a toast instead of opening.
					if (mGalleryAdapter.mArrayListNoEffect.contains(data) || BitmapFactory.decodeFile(data) == null) {
						ToastUtil.showShortToast(GalleryActivity.this, R.string.invalide_file);
					}
					else {
						Uri uri = Uri.fromFile(new File(data));
						// GIFs open in PreShareActivity; still images open in ShareActivity.
						if(isEmoji){
							Intent intent = new Intent();
							intent.putExtra("filePath",data);
							intent.setData(uri);
							intent.putExtra("isSave", true);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(mConfig.appContext, PreShareActivity.class);
							startActivity(intent);
						}
						else{
							mConfig.setIs360BackGroud(false);
							Intent intent = new Intent(mConfig.appContext, ShareActivity.class);
							intent.putExtra("isSave",true);
							intent.putExtra(FILEPATH,  data);
							intent.setData(uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				}
			} 
		});
	}
	
	/**
	 * Leaves edit mode and reloads the still images. A positive count binds the list to the grid;
	 * zero or -1 shows the "make" placeholder, and the edit icon then acts as a make button.
	 */
	private void initCrazyAdapter(){
		mIsEidt = false;
		isEmoji = false;
		int count = initItemData();
		mBackImageView.setVisibility(View.VISIBLE);
		mGalleryAdapter.setEdit(false);
		if (count > 0) {
			mIsNull = false;
			mGridView.setVisibility(View.VISIBLE);
			mNullImageView.setVisibility(View.GONE);
			mGalleryAdapter.setArrayListData(mArrayList);
			mGalleryAdapter.setEmojiTag(isEmoji);
			// The adapter is set again so the grid rebuilds its views after the list is swapped.
			mGridView.setAdapter(mGalleryAdapter);
			mEditImageView.setImageResource(R.drawable.grallery_edit_select);
		}
		else {
			mIsNull = true;
			mGridView.setVisibility(View.GONE);
			mNullImageView.setVisibility(View.VISIBLE);
			mNullImageView.setImageResource(R.drawable.gallery_null_make);
			mEditImageView.setImageResource(R.drawable.grallery_make_select);
		}
	}
	
	/**
	 * Same flow as initCrazyAdapter, but for the GIF list and its own empty placeholder; isEmoji
	 * becomes true only after the data is loaded.
	 */
	private void initEmojiAdapter(){
		mIsEidt = false;
		int count = initEmojiData();
		mBackImageView.setVisibility(View.VISIBLE);
		mGalleryAdapter.setEdit(false);
		isEmoji = true;
		if (count > 0) {
			mIsNull = false;
			mGridView.setVisibility(View.VISIBLE);
			mNullImageView.setVisibility(View.GONE);
			mGalleryAdapter.setArrayListData(mEmojiList);
			mGalleryAdapter.setEmojiTag(isEmoji);
			mGridView.setAdapter(mGalleryAdapter);
			mEditImageView.setImageResource(R.drawable.grallery_edit_select);
		}
		else {
			mIsNull = true;
			mGridView.setVisibility(View.GONE);
			mNullImageView.setVisibility(View.VISIBLE);
			mNullImageView.setImageResource(R.drawable.emoji_null_make);
			mEditImageView.setImageResource(R.drawable.grallery_make_select);
		}
	}
	
	/**
	 * Clears and refills mEmojiList with the file paths of GIFs in the "CrazyEmoji" bucket, newest
	 * taken first. Returns the row count, or -1 when the query returns no cursor.
	 */
	private int initEmojiData(){
		if (!mEmojiList.isEmpty()) {
			mEmojiList.clear();
		}
		
		ContentResolver cr = getContentResolver();
		Cursor cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.TITLE,
				MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media.MIME_TYPE }, "bucket_display_name=? AND mime_type=?",
				new String[] { "CrazyEmoji", "image/gif" }, "datetaken DESC");
		if (cs != null) {
			int count = cs.getCount();
			cs.moveToFirst();
			// The loop is bounded by the row count, so an empty cursor adds nothing.
			for (int i = 0; i < count; i++) {
				String data = cs.getString(0); // 图片唯一标识
				mEmojiList.add(data);
				cs.getString(1);
				cs.moveToNext();
			}
			cs.close();
			return count;
		}
		return -1;
	}
	
	/**
	 * A file that cannot be decoded is neither deleted nor removed from the list; the user gets
	 * only a toast.
	 */
	private void delectEmojiData(int position){
		String data = mEmojiList.get(position);
		if (BitmapFactory.decodeFile(data) == null) {
			ToastUtil.showShortToast(GalleryActivity.this, R.string.invalide_file);
		}
		else {
			File file = new File(data);
			if (file.exists()) {
				file.delete();
			}
			// Removes by value, so with duplicate paths only the first match goes.
			mEmojiList.remove(data);
			// Deletes the selected media store rows and reloads mEmojiList from the store, so the
			// size check below sees the reloaded list.
			delEmojiData();
			if (mEmojiList.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
				mNullImageView.setVisibility(View.GONE);
				mGalleryAdapter.setArrayListData(mEmojiList);
				mGalleryAdapter.notifyDataSetChanged();
			}
			else {
				mIsNull = true;
				mGridView.setVisibility(View.GONE);
				mNullImageView.setVisibility(View.VISIBLE);
				mNullImageView.setImageResource(R.drawable.emoji_null_make);
				mEditImageView.setImageResource(R.drawable.grallery_make_select);
			}
		}
	}
	
	private void delectCrazyData(int position){
		String data = mArrayList.get(position);
		if (BitmapFactory.decodeFile(data) == null) {
			ToastUtil.showShortToast(GalleryActivity.this, R.string.invalide_file);
		}
		else {
			File file = new File(data);
			if (file.exists()) {
				file.delete();
			}
			mArrayList.remove(data);
			delGifData();
			if (mArrayList.size() > 0) {
				mGridView.setVisibility(View.VISIBLE);
				mNullImageView.setVisibility(View.GONE);
				mGalleryAdapter.setArrayListData(mArrayList);
				mGalleryAdapter.notifyDataSetChanged();
			}
			else {
				mIsNull = true;
				mGridView.setVisibility(View.GONE);
				mNullImageView.setVisibility(View.VISIBLE);
				mNullImageView.setImageResource(R.drawable.gallery_null_make);
				mEditImageView.setImageResource(R.drawable.grallery_make_select);
			}
		}
	}
	
	/**
	 * The adapter passes a grid position, which indexes whichever list isEmoji selects, so that
	 * list must be the one last given to the adapter.
	 */
	private GalleryAdapter.DelectItemListeren mListeren = new GalleryAdapter.DelectItemListeren(){
		@Override
		public void onDelect(int postion) {
			if(isEmoji)
				delectEmojiData(postion);
			else
				delectCrazyData(postion);
		}

		@Override
		public void onShare(int postion) {
			if(isEmoji){
				String data = mEmojiList.get(postion);
				if (BitmapFactory.decodeFile(data) == null) {
					ToastUtil.showShortToast(GalleryActivity.this, R.string.invalide_file);
				}
				else {
					Uri uri = Uri.fromFile(new File(data));
					Intent intent = new Intent(mConfig.appContext, PreShareActivity.class);
					intent.putExtra(FILEPATH, data);
					intent.setData(uri); 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// In pick mode the intent goes back to the caller as RESULT_OK and this screen
					// closes; otherwise it starts PreShareActivity.
					if (getIntent().getBooleanExtra("from_share", false)) {
						GalleryActivity.this.setResult(RESULT_OK,intent);
						GalleryActivity.this.finish();
					}
					else
						startActivity(intent);
				}
			}
			else{
				String data = mArrayList.get(postion);	
				if (BitmapFactory.decodeFile(data) == null) {
					ToastUtil.showShortToast(GalleryActivity.this, R.string.invalide_file);
				}
				else {
					mConfig.setIs360BackGroud(false);
					Uri uri = Uri.fromFile(new File(data));
					Intent intent = new Intent(mConfig.appContext, ShareActivity.class);
					intent.putExtra("isSave",true);
					intent.putExtra(FILEPATH,  data);
					intent.setData(uri);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Same pick-mode handling as the GIF branch, here returning the ShareActivity
					// intent.
					if (getIntent().getBooleanExtra("from_share", false)) {
						GalleryActivity.this.setResult(RESULT_OK,intent);
						GalleryActivity.this.finish();
					}
					else
						startActivity(intent);
				}
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		// With an empty list, back finishes at once; in edit mode it only leaves edit mode and
		// keeps the screen open.
		if (mIsNull) {
			finish();
		}
		else if (mIsEidt) {
			mIsEidt = false;
			mEditImageView.setImageResource(R.drawable.grallery_edit_select);
			mBackImageView.setVisibility(View.VISIBLE);
			mGalleryAdapter.setEdit(mIsEidt);
			mGalleryAdapter.notifyDataSetChanged();
			return;
		}
		super.onBackPressed();
	}

	/**
	 * Deletes the media store rows whose paths are in the adapter's mArrayListEdit, reloads
	 * mArrayList, and shows the placeholder if nothing is left. It returns early when there is no
	 * adapter or nothing is selected.
	 */
	protected void delGifData(){
		if(mGalleryAdapter == null)
			return ;
		int count = 0;
		count = mGalleryAdapter.mArrayListEdit.size();
		if(count == 0)
			return;
		
		// builds "_data in(?,?,...)" with one placeholder per selected path
		String where = MediaStore.Images.Media.DATA;
		String[] selectionArgs = new String[count];
		// For 3 paths, count goes 3, 2, 1 and adds ",?" twice, giving "_data in(?,?,?)"; 1 path
		// gives "_data =?".
		if(count > 1){
			where += " in(?";
			while(count-- > 1){
				where +=",?";
			}
			where +=")";
		}
		else{
			where += " =?";
		}
		
		// Count was used up by the loop above, so the list size is read again to fill every
		// placeholder.
		for(int i=0;i<mGalleryAdapter.mArrayListEdit.size();i++){
			selectionArgs[i] = mGalleryAdapter.mArrayListEdit.get(i);
		}
		
		deleteRows(where, selectionArgs);
		
		// Reloads from the store so the list matches what remains after the delete.
		final int countData = initItemData();
		mGalleryAdapter.setArrayListData(mArrayList);
		// Posted through mHandler; the placeholder is shown only when the reload found no rows or
		// returned -1.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (countData <= 0) {
					mIsNull = true;
					mGridView.setVisibility(View.GONE);
					mNullImageView.setVisibility(View.VISIBLE);
					mNullImageView.setImageResource(R.drawable.gallery_null_make);
					mEditImageView.setImageResource(R.drawable.grallery_make_select);
				}
			}
		});
	}
	
	/**
	 * The GIF-list counterpart of delGifData: same selection build and delete, but it reloads
	 * mEmojiList and shows the emoji placeholder.
	 */
	private void delEmojiData(){
		if(mGalleryAdapter == null)
			return ;
		int count = 0;
		count = mGalleryAdapter.mArrayListEdit.size();
		if(count == 0)
			return;
		
		// builds "_data in(?,?,...)" with one placeholder per selected path
		String where = MediaStore.Images.Media.DATA;
		String[] selectionArgs = new String[count];
		if(count > 1){
			where += " in(?";
			while(count-- > 1){
				where +=",?";
			}
			where +=")";
		}
		else{
			where += " =?";
		}
		
		for(int i=0;i<mGalleryAdapter.mArrayListEdit.size();i++){
			selectionArgs[i] = mGalleryAdapter.mArrayListEdit.get(i);
		}
		
		deleteRows(where, selectionArgs);
		final int countData = initEmojiData();
		mGalleryAdapter.setArrayListData(mEmojiList);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (countData <= 0) {
					mIsNull = true;
					mGridView.setVisibility(View.GONE);
					mNullImageView.setVisibility(View.VISIBLE);
					mNullImageView.setImageResource(R.drawable.emoji_null_make);
					mEditImageView.setImageResource(R.drawable.grallery_make_select);
				}
			}
		});
	}
	
	// The media store (Android 10 and later) deletes rows one item Uri at a time.
	private void deleteRows(String where, String[] selectionArgs) {
		ContentResolver cr = getContentResolver();
		Cursor cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, where, selectionArgs, null);
		while (cs.moveToNext()) {
			cr.delete(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cs.getLong(0)), null, null);
		}
		cs.close();
	}
	
	/**
	 * Clears and refills mArrayList with the paths of non-GIF images, newest added first, and
	 * returns the count, or -1 when a query gives no cursor.
	 */
	private int initItemData() {
		if (!mArrayList.isEmpty()) {
			mArrayList.clear();
		}
		// The media store's bucket_id is the hashCode of the lowercased folder path, so this
		// matches the bucket for CARTOON_DIR.
		int bucket_id=StorageUtil.CARTOON_DIR.toLowerCase().hashCode();
		ContentResolver cr = this.getContentResolver();
		Cursor cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_ADDED }, "mime_type!='image/gif' and bucket_id=?",
				new String[] { "" + bucket_id }, "date_added DESC");
		if (cs != null) {
			int count = cs.getCount();
			// When no rows match the bucket id, it queries again by the bucket display name
			// "caiman".
			if(count==0){
				cs.close();
				cs = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.DATE_ADDED }, "mime_type!='image/gif' and bucket_display_name=?",
						new String[] { "caiman" }, "date_added DESC");
				if (cs != null) {
					count = cs.getCount();
				}
				else{
					return -1;
				}
			}
			cs.moveToFirst();
			for (int i = 0; i < count; i++) {
				String data = cs.getString(0); // 图片唯一标识
				mArrayList.add(data);
				cs.moveToNext();
			}
			cs.close();
			return count;
		}
		return -1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gallery_back:
			finish();
			break;
		// With an empty list, the button closes this screen and opens the maker for the current
		// set (CrazyEmojiFaceActivity for GIFs, CameraActivity otherwise). With pictures, it
		// toggles edit mode and hides back while editing.
		case R.id.gallery_edit:
			if (mIsNull) {
				finish();
				if(isEmoji)
					startActivity(new Intent(this, CrazyEmojiFaceActivity.class));
				else
					startActivity(new Intent(this, CameraActivity.class));
				return;
			}
			mIsEidt = !mIsEidt;
			if (mIsEidt) {
				mEditImageView.setImageResource(R.drawable.grallery_complete_select);
				mBackImageView.setVisibility(View.GONE);
			}
			else {
				mEditImageView.setImageResource(R.drawable.grallery_edit_select);
				mBackImageView.setVisibility(View.VISIBLE);
			}
			mGalleryAdapter.setEdit(mIsEidt);
			mGalleryAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
}
