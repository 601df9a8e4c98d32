/*
 * Shows the background-picking part of the face editor, where the user picks one of up to three
 * background tabs and the chosen background is set on the shared composer. Which tabs, icons,
 * asset folders and badge keys apply depends on the gender read from mConfig. A tab click goes
 * through onViewClick into refushBackGroundView, which calls refushItemView and initData to load
 * the tab's path group and then applies that group's first entry. Picking a single item goes
 * through setCompoer, which sets the background and logs a stat event. The fields mCurrType and
 * mPathGoup, inherited from EditorModeView, carry the current tab and its paths between these
 * steps.
 */
package com.melnetor.crazyface.editor;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Composer;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.composer.TemplateBg;
import com.melnetor.crazyface.dispatcher.DispatcherSlide;
import com.melnetor.crazyface.stat.StatApi;
import com.melnetor.crazyface.store.ResourceDownloadService;

import java.util.HashMap;

public class EditorViewBackGround extends EditorModeView {
	
	
	/**
	 * Each tab has an icon view and a matching "new" badge view, and each pair is listed here. The
	 * 360 pair is read in onViewClick but is not assigned in this class.
	 */
	private ImageView m360Image;
	private ImageView m360NewView;
	private ImageView mBaseImage;
	private ImageView mBaseNewView;
	private ImageView mSbImage;	
	private ImageView mSbNewView;	
	
	private ImageView mAvatarImage;
	private ImageView mAvatarNewView;
	
	/**
	 * AppConfig keys that store whether each tab's "new" badge is still on. initControl picks
	 * their values by gender.
	 */
	private String m360Key;
	private String mBaseKey;
	private String mSbKey;
	private String mAvatarKey;
	
	
	private boolean mIsAction360;

	
	/**
	 * initData runs before initControl, so mPathGoup already holds the base tab's group before any
	 * view is wired.
	 */
	public EditorViewBackGround(Activity context) {
		super(context);	
		this.mActivity = context;
		this.mCurrType = BASE_TAB;
		
		initData(BASE_TAB);
		initControl();
	}

	/**
	 * Unlike the Activity constructor, this one neither sets the tab nor loads a path group.
	 */
	public EditorViewBackGround(Context context, AttributeSet attrs) {
		super(context, attrs);
		initControl();
	}
	
	
	/**
	 * Finds the tab views, sets their icons and keys for the current gender, and hooks up the
	 * slide dispatcher. Because it calls findViewById on the layout that initControlView set up,
	 * it must run after initControlView.
	 */
	private void initControl(){
		initControlView();
		
		// The boy keys are the defaults. The gender branches below overwrite them.
		mSbKey = "boy_sb_tab";
		m360Key = "boy_360_tab";
		mBaseKey = "boy_base_tab";
		mAvatarKey = "boy_avatar_tab";
		
		mSbNewView = (ImageView)findViewById(R.id.edit_hair_new);
		mSbImage = (ImageView)findViewById(R.id.edit_beautify_hair);	
		mSbImage.setImageResource(R.drawable.edit_erhuo_select);
		mSbImage.setOnClickListener(this);
		
		mBaseImage = (ImageView)findViewById(R.id.edit_beautify_chin);
		mBaseImage.setImageResource(R.drawable.nansheng_pressed);
		mBaseNewView = (ImageView)findViewById(R.id.edit_chin_new);
		mBaseNewView.setVisibility(View.GONE);
		// For the boy gender the avatar tab keeps whatever visibility the layout gives it. It is
		// shown only for girl and hidden for the combined gender.
		mAvatarImage = (ImageView)findViewById(R.id.edit_beautify_eye);
		mAvatarNewView = (ImageView) findViewById(R.id.edit_eye_new);
		mAvatarNewView.setVisibility(View.GONE);
		mAvatarImage.setOnClickListener(this);
		mAvatarImage.setImageResource(R.drawable.editor_bg_touxiang_select);
        
		if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
			mAvatarImage.setVisibility(View.VISIBLE);
			mBaseImage.setImageResource(R.drawable.nvsheng_pressed);
			mSbImage.setImageResource(R.drawable.edit_mengda_select);
			
			mSbKey = "girl_sb_tab";
			m360Key = "girl_360_tab";
			mBaseKey = "girl_base_tab";
			mAvatarKey = "girl_avatar_tab";
			
		}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
			mAvatarImage.setVisibility(View.GONE);
			mBaseImage.setImageResource(R.drawable.twink_presse);
			mSbImage.setImageResource(R.drawable.tomboy_selector);
			
			mSbKey = "boy_girl_sb_tab";
			m360Key = "";
			mBaseKey = "boy_girl_base_tab";
			mAvatarKey = "";
		
		}
		
		mBaseImage.setOnClickListener(this);
		
		mCloseImage.setVisibility(View.INVISIBLE);
		mCollageImage.setVisibility(View.VISIBLE);
		
		// Slides and button clicks on the display view are sent back to this view, which acts as
		// both listeners.
		DispatcherSlide mDispatcher = new DispatcherSlide();
		mDispatcher.setOnSlideListener(this);
		mDispatcher.setButtonClickListener(this);
		mDispView.setEventDispatcher(mDispatcher);
		mDispView.invalidate();
		
		// The help overlay is shown only when the config reports that "first_dapei" is loading for
		// the first time.
		if(mConfig.isFirstLoad("first_dapei")){
			mCollocationHelpView.setVisibility(View.VISIBLE);
		}
	      
		// Only the base tab's badge is restored from AppConfig here. The combined gender skips
		// this check, so its base badge stays GONE, as set above.
		if(mConfig.getGender() != AppConfig.GENDER_BOY_GIRL){
			if(AppConfig.getInstance().isEditorNewItemOn(mBaseKey)){
				mBaseNewView.setVisibility(View.VISIBLE);
			}else{
				mBaseNewView.setVisibility(View.GONE);
			}	
		}
	}
	

	
	@Override
	public void onViewClick(int id) {

		switch (id) {
		case R.id.edit_beautify_chin:
			if(mBaseNewView.getVisibility() == View.VISIBLE){
				mBaseNewView.setVisibility(View.GONE);
				AppConfig.getInstance().setEditorNewItemOn(mBaseKey, false);
			}
			if (mCurrType == BASE_TAB) {
				refrushHorizontalScrollView();
				if (isPressed) {
					if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
						mBaseImage.setImageResource(R.drawable.nvsheng_pressed);
					} else if (mConfig.getGender() == AppConfig.GENDER_BOY){
						mBaseImage.setImageResource(R.drawable.nansheng_pressed);
					}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
						mBaseImage.setImageResource(R.drawable.twink_presse);
					}
				}
				break;
			}
			// mCurrType must be set before refushBackGroundView, because that method picks the
			// folder and the path group from it.
			mCurrType = BASE_TAB;
			refushBackGroundView();
    		
    		if(mConfig.getGender() == AppConfig.GENDER_BOY){
    			HashMap<String,String> eventMap = new HashMap<String,String>();
    			eventMap.put("select_type", "nanshen_type_p");
    			StatApi.onEvent(mConfig.appContext, "select_male_type_event", eventMap);
        	}else if (mConfig.getGender() == AppConfig.GENDER_GIRL){
        		HashMap<String,String> eventMap = new HashMap<String,String>();
    			eventMap.put("select_type", "nvshen_type_p");
    			StatApi.onEvent(mConfig.appContext, "select_female_type_event", eventMap);
        	}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
        		// The combined gender reports the base tab with the same "select_type" value as
        		// the girl gender, under its own event name.
        		HashMap<String,String> eventMap = new HashMap<String,String>();
    			eventMap.put("select_type", "nvshen_type_p");
    			StatApi.onEvent(mConfig.appContext, "select_badygirl_type_event", eventMap);
        	}
			break;
		case R.id.edit_beautify_ear:

			if(m360NewView.getVisibility() == View.VISIBLE){
				m360NewView.setVisibility(View.GONE);
				AppConfig.getInstance().setEditorNewItemOn(m360Key, false);
			}
			// ACTION_TAB logs no stat event after switching, unlike the other tabs.
			if (mCurrType == ACTION_TAB) {
				refrushHorizontalScrollView();
				if (isPressed) {
					m360Image.setImageResource(R.drawable.editor_btn_360_pressed);
				}
				break;
			}
			mCurrType = ACTION_TAB;
			refushBackGroundView();

			break;
		case R.id.edit_beautify_eye:
			if(mAvatarNewView.getVisibility() == View.VISIBLE){
				mAvatarNewView.setVisibility(View.GONE);
				AppConfig.getInstance().setEditorNewItemOn(mAvatarKey, false);
			}
			if (mCurrType == AVATAR_TAB) {
				refrushHorizontalScrollView();
				if (isPressed) {
					mAvatarImage.setImageResource(R.drawable.touxiang_pressed);
				}
				break;
			}
			mCurrType = AVATAR_TAB;
			refushBackGroundView();

			if(mConfig.getGender() == AppConfig.GENDER_BOY){
				HashMap<String,String> eventMap = new HashMap<String,String>();
    			eventMap.put("select_type", "touxiang_type_p");
    			StatApi.onEvent(mConfig.appContext, "select_male_type_event", eventMap);
        	}else if (mConfig.getGender() == AppConfig.GENDER_GIRL){
        		HashMap<String,String> eventMap = new HashMap<String,String>();
    			eventMap.put("select_type", "touxiang_type_p");
    			StatApi.onEvent(mConfig.appContext, "select_female_type_event", eventMap);
        	}
			
			break;
		case R.id.edit_beautify_hair:

			if(mSbNewView.getVisibility() == View.VISIBLE){
				mSbNewView.setVisibility(View.GONE);
				AppConfig.getInstance().setEditorNewItemOn(mSbKey, false);
			}
			if (mCurrType == SB_TAB) {
				refrushHorizontalScrollView();
				if (isPressed) {
					if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
						mSbImage.setImageResource(R.drawable.edit_mengda_pressed);
					} else if(mConfig.getGender() == AppConfig.GENDER_BOY){
						mSbImage.setImageResource(R.drawable.edit_erhuo_pressed);
					}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
						mSbImage.setImageResource(R.drawable.tomboy_presse);
					}
				}
				break;
			}
			mCurrType = SB_TAB;
			refushBackGroundView();

			if(mConfig.getGender() == AppConfig.GENDER_BOY){
				 HashMap<String,String> eventMap = new HashMap<String,String>();
    			 eventMap.put("select_type", "erhuo_type_p");
    			 StatApi.onEvent(mConfig.appContext, "select_male_type_event", eventMap);
        	}else if (mConfig.getGender() == AppConfig.GENDER_GIRL){
        		HashMap<String,String> eventMap = new HashMap<String,String>();
    			eventMap.put("select_type", "menmenda_type_p");
    			StatApi.onEvent(mConfig.appContext, "select_female_type_event", eventMap);
        	}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
        		HashMap<String,String> eventMap = new HashMap<String,String>();
    			eventMap.put("select_type", "menmenda_type_p");
    			StatApi.onEvent(mConfig.appContext, "select_badygirl_type_event", eventMap);
        	}
			break;

		default:
			break;
		}
		
		super.onViewClick(id);

	}

	/** Reloads the items of the current tab and applies its first background. **/
	private void refushBackGroundView() {
		// The folder prefix depends on both tab and gender. For example, a boy on SB_TAB gets
		// "dstmale/bg/sb/", and the background path becomes "/dstmale/bg/sb/" followed by
		// mPathGoup[0]. No branch sets a value for ACTION_TAB, or for AVATAR_TAB with the combined
		// gender.
		String bgFileName = null;
		switch (mCurrType) {
		case SB_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				bgFileName = "dstmale/bg/sb/";
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				bgFileName = "dstfemale/bg/sb/";
			}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				bgFileName = "dstbadygirl/bg/sb/";
			}
			break;
		case BASE_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				bgFileName = "dstmale/bg/base/";
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				bgFileName = "dstfemale/bg/base/";
			}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				bgFileName = "dstbadygirl/bg/base/";
			}
			break;
		case AVATAR_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				bgFileName = "dstmale/bg/avatar/";
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				bgFileName = "dstfemale/bg/avatar/";
			}
			break;
		default:
			break;
		}

		// Resets the selection to the first item. refushItemView must run before mPathGoup[0] is
		// read below, because it reloads mPathGoup for the new tab.
		currItemIndex = 0;
		refushItemView();
		
		showGoWithEnable(true);
		// The load status is marked done before the new background is set, and the view is redrawn
		// afterwards.
		mComposer.setLoadStatus(Composer.LoadStatus.done);
		TemplateBg bg = new TemplateBg("/" + bgFileName + mPathGoup[0]);
		mComposer.setBg(bg);
		mDispView.invalidate();
		
		initAds();
	}
	
	
	/**
	 * Stops the download service and drops its queued tasks, so downloads started for the previous
	 * tab do not carry on. It then resets every tab icon and marks only the current tab as
	 * pressed. refushTemplateView must run before the switch, or it would overwrite the pressed
	 * icon.
	 */
	private void refushItemView() {
		ResourceDownloadService.getInstance().stop();
		ResourceDownloadService.getInstance().clearDownloadTask();
		showHorizontalScrollView();
		refushTemplateView();
		switch (mCurrType) {
		case BASE_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				mBaseImage.setImageResource(R.drawable.nansheng_pressed);
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				mBaseImage.setImageResource(R.drawable.nvsheng_pressed);
			}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				mBaseImage.setImageResource(R.drawable.twink_presse);
			}
			initData(BASE_TAB);
			
			break;
		case SB_TAB:
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				mSbImage.setImageResource(R.drawable.edit_erhuo_pressed);
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				mSbImage.setImageResource(R.drawable.edit_mengda_pressed);
			}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				mSbImage.setImageResource(R.drawable.tomboy_presse);
			}
			initData(SB_TAB);
			
			break;
		case AVATAR_TAB:
			mAvatarImage.setImageResource(R.drawable.touxiang_pressed);
			
			initData(AVATAR_TAB);
			break;
		default:
			break;
		}
		
		
		// This runs last, after initData has put the new tab's group into mPathGoup.
		initItemAdapterData();
	}
	


	// Tabs 0, 1 and 7 use the path groups 6, 7 and 8.
	private void initData(int tab){
		// Each gender reads its path group from its own index class, using the same tab constant
		// names. Any tab or gender with no branch here, such as AVATAR_TAB for the combined
		// gender, leaves mPathGoup as it was.
		if(tab == BASE_TAB){
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				mPathGoup = EditorMaleIndex.getPath(EditorMaleIndex.BG_BASE_TAB);
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				mPathGoup =EditorFemaleIndex.getPath(EditorFemaleIndex.BG_BASE_TAB);
			}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				mPathGoup =EditorBadyGirlIndex.getPath(EditorBadyGirlIndex.BG_BASE_TAB);
			}
		}else if(tab == SB_TAB){
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				mPathGoup = EditorMaleIndex.getPath(EditorMaleIndex.BG_SB_TAB);
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				mPathGoup =EditorFemaleIndex.getPath(EditorFemaleIndex.BG_SB_TAB);
			}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
				mPathGoup =EditorBadyGirlIndex.getPath(EditorBadyGirlIndex.BG_SB_TAB);
			}
		}
		else if(tab == AVATAR_TAB){
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				mPathGoup = EditorMaleIndex.getPath(EditorMaleIndex.BG_AVATAR_TAB);
			} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				mPathGoup =EditorFemaleIndex.getPath(EditorFemaleIndex.BG_AVATAR_TAB);
			}
		}
	}
	
	/**
	 * 重新绘制模板界面图标
	 */
	private void refushTemplateView(){
		// The avatar icon is reset for every gender, even where initControl hides the avatar tab.
		mAvatarImage.setImageResource(R.drawable.editor_bg_touxiang_select);
		
		if (mConfig.getGender() == AppConfig.GENDER_BOY) {
			mBaseImage.setImageResource(R.drawable.edit_bg_boy_select);
			mSbImage.setImageResource(R.drawable.edit_erhuo_select);
		} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
			 mSbImage.setImageResource(R.drawable.edit_mengda_select);
			 mBaseImage.setImageResource(R.drawable.edit_bg_girl_select);
		}else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
			mBaseImage.setImageResource(R.drawable.twink_selector);
			mSbImage.setImageResource(R.drawable.tomboy_selector);
		}
		
	}
	
	@Override
	protected void setCompoer(Template template) {
		TemplateBg bg = (TemplateBg) template;
		mComposer.setBg(bg);
		HashMap<String,String> eventMap = new HashMap<String,String>();
		
		// The event name and map key depend on both tab and gender. For example, a girl on
		// BASE_TAB sends "select_nvshen_type_event" with key "1_nvshen_p". ACTION_TAB falls to the
		// default case and sends no event.
		switch (mCurrType) {
		case SB_TAB:
			if(mConfig.getGender() == AppConfig.GENDER_BOY){
				eventMap.put("1_erhuo_p", bg.toString());
				StatApi.onEvent(mConfig.appContext, "select_erhuo_type_event", eventMap);
        	}else if (mConfig.getGender() == AppConfig.GENDER_GIRL){
        		eventMap.put("1_menmenda_p", bg.toString());
    			StatApi.onEvent(mConfig.appContext, "select_menmenda_type_event", eventMap);
        	}else if(mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
        		eventMap.put("1_coolgirl_p", bg.toString());
    			StatApi.onEvent(mConfig.appContext, "select_coolgirl_type_event", eventMap);
        	}
			break;
		case BASE_TAB:
			if(mConfig.getGender() == AppConfig.GENDER_BOY){
				eventMap.put("1_nanshen_p", bg.toString());
				StatApi.onEvent(mConfig.appContext, "select_nanshen_type_event", eventMap);
				
				
        	}else if (mConfig.getGender() == AppConfig.GENDER_GIRL){
        		eventMap.put("1_nvshen_p", bg.toString());
    			StatApi.onEvent(mConfig.appContext, "select_nvshen_type_event", eventMap);
        	}else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL){
        		eventMap.put("1_niceboy_p", bg.toString());
        		StatApi.onEvent(mConfig.appContext, "select_niceboy_type_event", eventMap);
        	}
			break;
		// Only the boy and girl genders log an event here, since the combined gender has no avatar
		// tab.
		case AVATAR_TAB:
			if(mConfig.getGender() == AppConfig.GENDER_BOY){
				eventMap.put("1_nan_touxiang_p", bg.toString());
				StatApi.onEvent(mConfig.appContext, "select_nanTouxiang_type_event", eventMap);
				
        	}else if (mConfig.getGender() == AppConfig.GENDER_GIRL){
        		eventMap.put("1_nv_touxiang_p", bg.toString());
    			StatApi.onEvent(mConfig.appContext, "select_nvTouxiang_type_event", eventMap);
        	}
			break;
		default:
			break;
		}
	}
	
	

}
