/*
 * Shows a horizontal strip of text-bubble template thumbnails and applies the tapped one to the
 * shared Composer. The constructor first loads the template paths with initData. initControl then
 * inflates the bottom panel, builds one thumbnail view per path through ColorItemAdapter and
 * installs DispatcherText on the display view. Tapping a thumbnail stores its TemplateText in the
 * Composer and redraws. The strip highlights whichever template equals the Composer's current
 * bubble.
 */
package com.melnetor.crazyface.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.TemplateText;
import com.melnetor.crazyface.dispatcher.DispatcherText;
import com.melnetor.util.DensityUtil;

public class EditorViewText extends EditorViewBase implements View.OnClickListener{

	private Composer mComposer;
	private static final int BASE_TAB = 0;
	private ImageView mBaseTextImage;

	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLayoutBackGound;
	private ColorItemAdapter colorItemAdapter;

	private int currItemIndex = 0;
	private ImageView selectView;

	private String[] mPathGoup;
	private int mCount;
	private String mPathBg = null;
	private int mCurrType = 0;
	
	public EditorViewText(Context context){
		super(context);
		
		// Must precede initControl, because initItemView asks the adapter for mCount views built
		// from mPathBg and mPathGoup.
		initData("text");
		
		mComposer = Composer.getInstance();
		colorItemAdapter = new ColorItemAdapter(context);
		
		initControl();
	}

	public EditorViewText(Context context,AttributeSet attrs){
		super(context,attrs);
		
		initData("text");
		
		mComposer = Composer.getInstance();
		colorItemAdapter = new ColorItemAdapter(context);
		initControl();
	}
	
	
	
	private void initControl()
	{
		// Inflates into the base class's mPanelBottom, which is why the findViewById calls below
		// can reach the panel's children from this view.
		inflate(getContext(), R.layout.editor_panel_text_bottom, mPanelBottom);

		mBaseTextImage = (ImageView) findViewById(R.id.edit_beautify_txt);

		findViewById(R.id.edit_ground_close).setOnClickListener(this);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.frame_ll);
		mLayoutBackGound = (LinearLayout) findViewById(R.id.thumb_list);

		initItemView();
		
		mDispView.setEventDispatcher(new DispatcherText());
	    mDispView.invalidate();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_ground_close:
			mHandler.sendEmptyMessage(0);
			break;
		case R.id.edit_beautify_txt:
			// The strip is rebuilt only when switching from another tab type, so repeated taps on
			// the current tab leave it untouched.
			if(mCurrType != BASE_TAB){
				mCurrType = BASE_TAB;
				initItemView();
			}
			break;
		}
	}
	
	private void refushItemView(){
		refushTemplateView();
		
		switch(mCurrType){
		case BASE_TAB:
			if(mConfig.getGender() == AppConfig.GENDER_BOY) {
				mBaseTextImage.setImageResource(R.drawable.nansheng_pressed);
			}
			else if(mConfig.getGender() == AppConfig.GENDER_GIRL) {
				mBaseTextImage.setImageResource(R.drawable.nvsheng_pressed);
			}
			else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				mBaseTextImage.setImageResource(R.drawable.nvsheng_pressed);
			}
			initData("base");
			break;
		}
		initItemView();
	}

	private void initData(String path){
		// Only a path containing "text" sets the sources; any other value keeps the previous
		// mPathGoup and just recounts it.
		if(path.contains("text")){
			mPathBg = "dstgeneral/text";
			mPathGoup = EditorGeneralIndex.getPath(EditorGeneralIndex.BASE_TXT_TAB);
		}
		mCount = mPathGoup.length;
	}
	
	private void refushTemplateView(){
		if(mConfig.getGender() == AppConfig.GENDER_BOY) {
			mBaseTextImage.setImageResource(R.drawable.edit_bg_boy_select);
		}
		else if(mConfig.getGender() == AppConfig.GENDER_GIRL) {
			mBaseTextImage.setImageResource(R.drawable.edit_bg_girl_select);
		}
		else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
			mBaseTextImage.setImageResource(R.drawable.edit_bg_boy_select);
		}
	}
	
	private void initItemView(){
		// Every thumbnail is rebuilt from scratch on each call, and the highlighted position
		// resets to 0 unless a match is found below.
		mLayoutBackGound.removeAllViews();
		currItemIndex = 0;
		for (int index = 0;  index < colorItemAdapter.getCount(); index++){
			View view = colorItemAdapter.getView(index, null, mLayoutBackGound);
			// The id holds position plus one, and both the match below and the click handler
			// recover the position as getId() - 1.
			view.setId(index+1);

			TemplateText currentTxt = mComposer.getTextBubble();
			
			// The tag is a freshly built TemplateText, so the match relies on TemplateText.equals
			// rather than object identity.
			if(currentTxt != null && currentTxt.equals(view.getTag())) {
				selectView = (ImageView) view.findViewById(R.id.color_item_image_focus);
				selectView.setVisibility(View.VISIBLE);
				currItemIndex = view.getId() -1;
			}
			else {
				view.findViewById(R.id.color_item_image_focus).setVisibility(View.GONE);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					TemplateText currentTxt = mComposer.getTextBubble();
					// Tapping the already selected template does nothing; otherwise the focus
					// marker moves, the bubble is replaced and the display redraws.
					if(currentTxt==null || currentTxt.equals(v.getTag()) == false) {
						currItemIndex = v.getId()-1;
						selectView = getChangeLayout(selectView, v);
						TemplateText txt = (TemplateText) v.getTag();
						mComposer.setTextBubble(txt);
						mDispView.invalidate();
					} 
				}
			});
			
			mLayoutBackGound.addView(view);
		}
		
		// The strip stays invisible for 200 ms, then the runnable shows it and scrolls to the
		// selection.
		mLayoutBackGound.setVisibility(View.INVISIBLE);
		mHorizontalScrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mLayoutBackGound.setVisibility(View.VISIBLE);
				// Steps 56 dp per item and stops one item short, so with item 4 selected dx is 3 ×
				// 56 dp and the previous item stays visible; for item 0, HorizontalScrollView
				// clamps the negative dx to 0.
				int dx = (currItemIndex-1) * DensityUtil.dip2px(mConfig.appContext, 56f);
				
				mHorizontalScrollView.scrollTo(dx, 0);
			}
		}, 200); 
		
	}
	
	
	/**
	 * Hides the previous focus marker (null before the first pick), shows the tapped view's marker
	 * and returns it as the new selectView.
	 */
	private ImageView getChangeLayout(ImageView imageView, View v) { 
		if(imageView!=null) imageView.setVisibility(View.GONE);
		
		ImageView focusImage = (ImageView) v.findViewById(R.id.color_item_image_focus);
		focusImage.setVisibility(View.VISIBLE);
		
		return focusImage;
	}
	
	private class ColorItemAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		protected ColorItemAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so each call inflates a new view and a new TemplateText
			// whose path is "/" + mPathBg + "/" + the entry, e.g. "/dstgeneral/text/" followed by
			// the name.
			View view = inflater.inflate(R.layout.edit_color_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.color_item_image);

			TemplateText mTxt = new TemplateText("/"+ mPathBg +"/"+mPathGoup[position]);
			view.setTag(mTxt);
			image.setImageBitmap(mTxt.getThumbnail());
			
			return view;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			// The template travels in each view's tag instead, so getItem and getItemId carry no
			// data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}
	
}
