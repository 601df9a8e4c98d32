/*
 * Backs a horizontal list of resource tiles: built-in entries from the path array come first, then
 * resources from one OnlineResourceDataSource per category. initAdapterData must run before any
 * load call. load or loadCache then fill the sources and rebuild mPathGoup, the key list that
 * fixes the item count. Tiles are built lazily in getView and kept in mResourceItemView. Whenever
 * that array is replaced, the old tiles are first removed from ResourceDownloadService's
 * listeners.
 */
package com.melnetor.crazyface.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.editor.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

public class ResourceGridAdapter extends BaseAdapter implements ListAdapter {
	private Context mContext = null;
	private List<OnlineCategory> mCategorieList = null;
	private List<OnlineResourceDataSource> mOnlineDataList = null;
	/**
	 * One slot per key in mPathGoup, null until getView creates that tile.
	 */
	private ResourceGridItem[] mResourceItemView;
	private List<OnlineResource> allResources = new ArrayList<OnlineResource>();
	private int mCurrType;
	/**
	 * Keys in display order: the first entries are the initial paths, and the rest are local names
	 * or resource keys appended by loadLocalRes or reloadLocalData.
	 */
	private String[] mPathGoup;
	private String[] mLocalNames = null;
	/**
	 * Length of the path array given to initAdapterData. Positions below it are tiles with no
	 * OnlineResource.
	 */
	private int mAssetCount = 0;
	private HorizontialListView mListView;
	private ResourceGridItem.IItemClick mClick;
	private AppConfig mConfig = AppConfig.getInstance();

	public ResourceGridAdapter(Context c,HorizontialListView listView, ResourceGridItem.IItemClick click) {
		super();
		mContext = c;
		mOnlineDataList = new ArrayList<OnlineResourceDataSource>();
		mListView = listView;
		mClick = click;
	}
	
	/**
	 * Leaves the tile cache alone, since the next load or loadCache replaces it. A null path array
	 * keeps the previous mAssetCount.
	 */
	public void initAdapterData(List<OnlineCategory> categories, int type, String[] mPath){
		mCategorieList = categories;
		mCurrType = type;
		mPathGoup = mPath;
		if(mPath != null){
			mAssetCount = mPath.length;
		}
		mLocalNames = null;
		mLocalNames = StoreBeanUtil.getInstance().getLoaclPath(mCurrType,mConfig.getGender());
		
		mOnlineDataList.clear();
		if(mCategorieList != null && mCategorieList.size() >0){
			for (int i = 0; i < mCategorieList.size(); i++) {
				OnlineResourceDataSource mDataSource = new OnlineResourceDataSource(mContext, mCategorieList.get(i));
				mOnlineDataList.add(mDataSource);
			}
		}
	}

	/**
	 * Loads every category in order and stops at the first failure, falling back to the built-in
	 * paths plus local names. Returns true only when every source loaded. In all branches the tile
	 * array is resized to the new key list and emptied, and observers are not notified here.
	 */
	public synchronized boolean load(boolean isOnline) {
		if(isOnline){
			for (int i = 0; i < mOnlineDataList.size(); i++) {
				if(!mOnlineDataList.get(i).load()) {
					loadLocalRes();
					releaseItemViews();
					mResourceItemView = null;
					mResourceItemView = new ResourceGridItem[mPathGoup.length];
					return false;
				}
			}
			reloadLocalData();
			releaseItemViews();
			mResourceItemView = null;
			mResourceItemView = new ResourceGridItem[mPathGoup.length];
			return true;
		} else {
			loadLocalRes();
			releaseItemViews();
			mResourceItemView = null;
			mResourceItemView = new ResourceGridItem[mPathGoup.length];
		}
		return false;
	}
	
	/**
	 * Appends mLocalNames after the current keys, so 3 paths and 2 local names give 5 keys, with
	 * the originals kept at the front.
	 */
	private void loadLocalRes(){
		allResources.clear();
		String[] temp = mPathGoup;
		mPathGoup = null;
		int size = temp.length;
		if(mLocalNames != null && mLocalNames.length > 0){
			size += mLocalNames.length;
		}
		mPathGoup = new String[size];
		
		for (int j = 0; j < mPathGoup.length; j++) {
			if( j < temp.length ){
				mPathGoup[j] = temp[j];
			}else if (mLocalNames != null && mLocalNames.length > 0) {
				mPathGoup[j] = mLocalNames[j - temp.length];
			}
		}
	}

	/**
	 * Works like the online path but reads each source's cached JSON. A miss in any category
	 * returns false before the key list or tiles are touched.
	 */
	public synchronized boolean loadCache() {
		for (int i = 0; i < mOnlineDataList.size(); i++) {
			if(!mOnlineDataList.get(i).loadCache()) return false;
		}
		reloadLocalData();
		return true;
	}
	
	public void refushLocalData(){
		allResources.clear();
		releaseItemViews();
		mResourceItemView = null;
		mResourceItemView = new ResourceGridItem[mPathGoup.length];
		
	}
	
	/**
	 * Unlike calling reloadLocalData alone, this also tells observers, so the list redraws.
	 */
	public synchronized void reload() {
		reloadLocalData();
		this.notifyDataSetChanged();
	}
	
	/**
	 * For each category, a resource whose key is in mLocalNames is marked with mState 3 and listed
	 * first. Any other resource is kept only if its key is not already in mPathGoup. The key list
	 * is then rebuilt from the new resources.
	 */
	private void reloadLocalData(){
		allResources.clear();
		for (int j = 0; j < mOnlineDataList.size(); j++) {
			OnlineResourceDataSource mOnlineData = mOnlineDataList.get(j);
			OnlineCategory category = mCategorieList.get(j);
			ArrayList<OnlineResource> mOnlineList = new ArrayList<OnlineResource>();
			ArrayList<OnlineResource> mLocalList = new ArrayList<OnlineResource>();
			int count = mOnlineData.getCount();
			for (int i = 0; i < count; i++) {
				OnlineResource res = mOnlineData.get(i);
				if (mLocalNames != null && mLocalNames.length > 0) {
					for (String name : mLocalNames) {
						if (name != null) {
							if (name.equals(res.mKey)) {
								res.mState = 3;
								break;
							}
						}
					}
				}

				if (res.mState != 3) {
					boolean isExit = false;
					for (int k = 0; k < mPathGoup.length; k++) {
						isExit  = false;
						if (mPathGoup[k].equals(res.mKey)) {
							isExit = true;
							break;
						}
					}
					
					if(!isExit){
						mOnlineList.add(res);
					}
				} else {
					mLocalList.add(res);
				}
			}

			if (mLocalList != null && mLocalList.size() > 0) {
				allResources.addAll(mLocalList);
			}
			
			for(int i =0;i<mOnlineList.size();i++){
				allResources.add(mOnlineList.get(i));
			}
			
			String[] temp = mPathGoup;
			mPathGoup = null;
			// New length is mAssetCount plus the resources collected so far. With 3 assets, an old
			// length of 3 and 2 resources, slots 0 to 2 are copied and slots 3 and 4 take the keys
			// of allResources[0] and [1].
			mPathGoup = new String[mAssetCount + allResources.size()];

			for (int i = 0; i < mPathGoup.length; i++) {
				if (i < temp.length) {
					mPathGoup[i] = temp[i];
				}else{
					OnlineResource itemResource = allResources.get(i- mAssetCount);
					mPathGoup[i] = itemResource.mKey;
				}
			}
			
			releaseItemViews();
			mResourceItemView = null;
			mResourceItemView = new ResourceGridItem[mPathGoup.length];

		}
	}
	
	// The tiles about to be dropped stop hearing the download service.
	private void releaseItemViews() {
		if (mResourceItemView != null) {
			for (ResourceGridItem item : mResourceItemView) {
				ResourceDownloadService.getInstance().delOnDownloadListener(item);
			}
		}
	}
	
	@Override
	public int getCount() {
		// The count follows the tile array, which every reload resizes to the key list, so it is 0
		// before the first load.
		return mResourceItemView != null ? mResourceItemView.length : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for out-of-range positions and for tiles that getView has not built yet.
		if (mResourceItemView == null || position >= mResourceItemView.length
				|| position < 0 || mResourceItemView[position] == null)
			return null;

		return mResourceItemView[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < getCount()) {
			if (mResourceItemView != null && mResourceItemView[position] == null) {
					// The resource index is the position minus mAssetCount: with 3 built-in paths,
					// position 4 maps to allResources[1].
					int index = position - mAssetCount;
					StoreBeanUtil.TempBean bean = StoreBeanUtil.getInstance().getSdkPath(mCurrType,mPathGoup[position]);
					Template template = bean.template;
					String dirPath = bean.path;
					// When StoreBeanUtil gives no template, no tile is made and the slot stays
					// null, so null is returned for that position.
					if(template != null){
						ResourceGridItem itemGrid = new ResourceGridItem(
								mContext, template, mClick);
						// Built-in positions are initialized without an OnlineResource.
						if (position < mAssetCount) {
							itemGrid.initialize(null, dirPath, position);
						} else {
							if (allResources != null && allResources.size() > 0) {
								itemGrid.initialize(allResources.get(index),
										dirPath, position);
							}else{
								itemGrid.initialize(null, dirPath, position);
							}
						}
						mResourceItemView[position] = itemGrid;
					}
			}

		}

		return mResourceItemView[position];
	}
	
	/**
	 * Looks up the template from the key each time, not from the cached tile.
	 */
	public Template getTemplate(int index){
		StoreBeanUtil.TempBean bean = StoreBeanUtil.getInstance().getSdkPath(mCurrType,mPathGoup[index]);
		return bean.template;
	}
}
