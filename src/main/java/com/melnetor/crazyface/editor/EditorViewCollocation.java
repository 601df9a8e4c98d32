/*
 * Bottom-panel editor mode that lets the user pick chin, hair, glasses, text bubble and decoration
 * templates for a face across five tabs. Construction inflates the panels, wires click listeners
 * and touch dispatchers, then snapshots the composer and decorations so cancel or back can roll
 * them back. A tab click reloads mPathGoup through initData, refreshes the tab icons and adapter
 * data, and swaps the dispatcher on mDispView. setCompoer then applies a picked template to
 * mComposer according to mCurrType. Most tab switches and template picks also report a
 * gender-specific StatApi event.
 */
package com.melnetor.crazyface.editor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.R;
import com.melnetor.crazyface.composer.Template;
import com.melnetor.crazyface.composer.TemplateChin;
import com.melnetor.crazyface.composer.TemplateGlasses;
import com.melnetor.crazyface.composer.TemplateHair;
import com.melnetor.crazyface.composer.TemplateText;
import com.melnetor.crazyface.dispatcher.DispatcherDecoration;
import com.melnetor.crazyface.dispatcher.DispatcherFace;
import com.melnetor.crazyface.dispatcher.DispatcherText;
import com.melnetor.crazyface.stat.StatApi;

import java.util.HashMap;

public class EditorViewCollocation extends EditorModeView {

	private ImageView mChinImage;
	private ImageView mHairImage;
	private ImageView mHairNewView;
	private ImageView mGlassesImage;
	private ImageView mTxtImage;
	private ImageView mDecoratImage;
	private ImageView mDecorateNewImage;
	private ImageView mCancelImage;
	private ImageView mSureImage;
	/**
	 * Preference keys for the hair and decoration "new" badges, chosen by gender in initControl;
	 * they stay null when the gender matches none of the three constants.
	 */
	private String mHairKey;
	private String mDecoratKey;
	private DispatcherText mDispText = null;
	/**
	 * Shared by the chin, hair and glasses tabs; the text tab uses mDispText, and the decoration
	 * tab gets a fresh DispatcherDecoration on each switch.
	 */
	private DispatcherFace mDispatcher = null;
	private String[] mPahtDecortGoup = new String[0];
 
    /**
     * Unlike the Activity constructor, this one neither picks a starting tab nor loads paths
     * before initControl runs.
     */
    public EditorViewCollocation(Context context, AttributeSet attrs) {
    	super(context, attrs);  
    	
    	initControl();
    }
    

    public EditorViewCollocation(Activity activity) {
		super(activity);
		mActivity = activity;
		
		// Chin is the starting tab, and its paths are loaded here so mPathGoup is already set when
		// initControl runs.
		mCurrType = CHIN_TAB;
		initData(mCurrType);
		
		initControl();
	}

	private void initControl() {
		
		// Inflation comes first because the findViewById lookups below search this view's tree,
		// which only then contains the two panels.
		inflate(getContext(), R.layout.editor_panel_collocation_bottom, mPanelBottom);
		inflate(getContext(), R.layout.editor_panel_beautify_top, mPanelTop);

		initOtherView();
		
		// gender: 1 = boy, 2 = girl, 3 = baby girl
		if (mConfig.getGender() == AppConfig.GENDER_BOY) {
			
			mHairKey = "boy_hair_key";
			mDecoratKey = "boy_decorate_key";
		} else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
			
			mHairKey = "girl_hair_key";
			mDecoratKey = "girl_decorate_key";
		}
		else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
			
			mHairKey = "badygirl_hair_key";
			mDecoratKey = "badygirl_decorate_key";
		}
		
		initGridVeiw();
		
		mChinImage = (ImageView)findViewById(R.id.edit_beautify_chin);
		mChinImage.setOnClickListener(this);     
		        
		mHairImage = (ImageView)findViewById(R.id.edit_beautify_hair);
		mHairImage.setOnClickListener(this);        
		        
		mHairNewView = (ImageView)findViewById(R.id.edit_hair_new);
		// Both "new" badges start hidden; in this class only the hair and decoration click
		// handlers change them afterwards.
		mHairNewView.setVisibility(View.GONE); 
		
		mGlassesImage = (ImageView)findViewById(R.id.edit_beautify_eye);
		mGlassesImage.setOnClickListener(this);   
		
		mTxtImage = (ImageView)findViewById(R.id.edit_beautify_txt);
		mTxtImage.setOnClickListener(this);   
		
		mDecoratImage = (ImageView)findViewById(R.id.edit_beautify_dector_tab);
		mDecoratImage.setOnClickListener(this);   
		
		mDecorateNewImage = (ImageView)findViewById(R.id.edit_dector_new);
		mDecorateNewImage.setVisibility(View.GONE);
		
		mCloseImage = (ImageView)findViewById(R.id.edit_beautify_close);
		mCloseImage.setOnClickListener(this);  
		
		mCancelImage = (ImageView) findViewById(R.id.editor_panel_cancel);
		mCancelImage.setOnClickListener(this);
		
		mSureImage = (ImageView) findViewById(R.id.editor_panel_sure);
		mSureImage.setOnClickListener(this);
		
		// One DispatcherFace is created and installed as the starting touch dispatcher; this view
		// is its slide listener, as it is for mDispText.
		mDispatcher = new DispatcherFace();
		mDispatcher.setOnSlideListener(this);
		mDispView.setEventDispatcher(mDispatcher);
		// The three decoded icons go to mDecos.setControllers in rotate, delete, copy order.
		Bitmap rotate = BitmapFactory.decodeResource(getResources(), R.drawable.icon_rotate);
		Bitmap delete = BitmapFactory.decodeResource(getResources(), R.drawable.icon_delete);
		Bitmap copy = BitmapFactory.decodeResource(getResources(), R.drawable.icon_copy);
		mDecos.setControllers(rotate, delete, copy);
		mDispText = new DispatcherText();
		mDispText.setOnSlideListener(this);
		
		mDispView.invalidate();
		
		// The snapshot is taken after setup. onBackPressed and the cancel button call restore() on
		// both objects to return to it, while the sure button leaves the edits in place.
		mComposer.save();
        mDecos.save();
        
        // The help overlay appears only when isFirstLoad reports the "edit_help" key as a first
        // load.
        if (mConfig.isFirstLoad("edit_help")) {
			
        	mHelpIconImage.setImageResource(R.drawable.help_tu);
			mHelpView.setVisibility(View.VISIBLE);
        }
        
        initApaterView();
	}

	// tab: 2 = chin, 3 = hair, 4 = glasses, 5 = text, 6 = decoration
	private void initData(int tab) {
		
		// Cleared first so that an unmatched gender or an unknown tab leaves mPathGoup null
		// instead of keeping the previous tab's paths.
		mPathGoup = null;
		
		switch(tab) {
		
			// Chin and hair read a gender-specific index class, and each gender uses the same tab
			// constant name on its own class.
			case CHIN_TAB:
				if (mConfig.getGender() == AppConfig.GENDER_BOY) {
					
					mPathGoup = EditorMaleIndex.getPath(EditorMaleIndex.CHIN_TAB);
				}
				else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
					
					mPathGoup = EditorFemaleIndex.getPath(EditorFemaleIndex.CHIN_TAB);
				}
				else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
					mPathGoup = EditorBadyGirlIndex.getPath(EditorBadyGirlIndex.CHIN_TAB);
				}
				break;
				
			case HAIR_TAB:
				if (mConfig.getGender() == AppConfig.GENDER_BOY) {
					
					mPathGoup = EditorMaleIndex.getPath(EditorMaleIndex.HAIR_TAB);
				}
				else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
					
					mPathGoup = EditorFemaleIndex.getPath(EditorFemaleIndex.HAIR_TAB);
				}
				else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
					mPathGoup = EditorBadyGirlIndex.getPath(EditorBadyGirlIndex.HAIR_TAB);
				}
				break;
				
			// Glasses, text and decoration paths come from EditorGeneralIndex whatever the gender.
			case GLASSES_TAB:
				mPathGoup = EditorGeneralIndex.getPath(EditorGeneralIndex.GLASSES_TAB);
				break;
				
			case TEXT_TAB:
				mPathGoup = EditorGeneralIndex.getPath(EditorGeneralIndex.BASE_TXT_TAB);
				break;
				
			case DECORATE_TAB:
				mPathGoup = EditorGeneralIndex.getPath(EditorGeneralIndex.DECORATION_TAB);
				break;
				
			default:
				break;
		}
		
	}
	
	@Override
	public boolean onBackPressed() {
		
		// Back reverts both objects to the snapshot from initControl and returns true to report
		// the press as handled.
		mComposer.restore();
		mDecos.restore();
		return true;
	}
	
	@Override
	public void onViewClick(int id) {
		
		switch (id) {        
			
			case R.id.edit_beautify_chin:
				// Tapping the tab already shown only refreshes the scroll strip and, when
				// isPressed is set, re-applies the pressed icon. The stat event is sent only on an
				// actual tab switch.
				if (mCurrType == CHIN_TAB) {
					
					refrushHorizontalScrollView();
					
					if(isPressed)
						mChinImage.setImageResource(R.drawable.edit_beautify_chin_pressed);
				}
				else {
					
					mCurrType = CHIN_TAB;
					mDispView.setEventDispatcher(mDispatcher);
					
					refushItemView();
					
					// At most one of the three gender branches logs. The event name differs by
					// gender, while the select_page value names the tab.
					if (mConfig.getGender() == AppConfig.GENDER_BOY) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "chin_page_p");
				        StatApi.onEvent(mConfig.appContext, "male_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "chin_page_p");
				        StatApi.onEvent(mConfig.appContext, "female_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "chin_page_p");
				        StatApi.onEvent(mConfig.appContext, "badygirl_dapei_page_event", map);
					}
				}
				break;
				
			case R.id.edit_beautify_hair:
				// The hair badge is cleared, and its off state saved under mHairKey, before the
				// tab check, so it disappears even when hair is already the current tab.
				if (mHairNewView.getVisibility() == View.VISIBLE) {
					
					mHairNewView.setVisibility(View.GONE);
					AppConfig.getInstance().setEditorNewItemOn(mHairKey, false);
				}
				
				if (mCurrType == HAIR_TAB) {
					
					refrushHorizontalScrollView();
					
					if(isPressed)
						mHairImage.setImageResource(R.drawable.edit_beautify_hair_pressed);
				}
				else {
					
					mCurrType = HAIR_TAB;
					// Chin, hair and glasses all reinstall the same mDispatcher, which undoes a
					// previous switch to the text or decoration dispatcher.
					mDispView.setEventDispatcher(mDispatcher);
					
					refushItemView();
					
					if (mConfig.getGender() == AppConfig.GENDER_BOY) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "hair_page_p");
				        StatApi.onEvent(mConfig.appContext, "male_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "hair_page_p");
				        StatApi.onEvent(mConfig.appContext, "female_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "hair_page_p");
				        StatApi.onEvent(mConfig.appContext, "badygirl_dapei_page_event", map);
					}
				}
				break;
				
			case R.id.edit_beautify_eye:
				if (mCurrType == GLASSES_TAB) {
					
					refrushHorizontalScrollView();
					
					if(isPressed)
						mGlassesImage.setImageResource(R.drawable.edit_beautify_eye_pressed);
				}
				else {
					
					mCurrType = GLASSES_TAB;
					mDispView.setEventDispatcher(mDispatcher);
					
					refushItemView();
					
					if (mConfig.getGender() == AppConfig.GENDER_BOY) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "glass_page_p");
				        StatApi.onEvent(mConfig.appContext, "male_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "glass_page_p");
				        StatApi.onEvent(mConfig.appContext, "female_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "glass_page_p");
				        StatApi.onEvent(mConfig.appContext, "badygirl_dapei_page_event", map);
					}
				}
				break;
				
			case R.id.editor_panel_cancel:
				// Cancel reverts composer and decorations to the saved snapshot before sending
				// message 2. Sure sends the same message without reverting, so the only difference
				// is whether the edits survive.
				mComposer.restore();
				mDecos.restore();
				mHandler.sendEmptyMessage(2);
				break;
				
			case R.id.editor_panel_sure:
				mHandler.sendEmptyMessage(2);
				break;
				
			case R.id.edit_beautify_txt:
				// The text help image is shown only on the first load of the "edit_txt_help" key,
				// before the tab logic runs.
				if (mConfig.isFirstLoad("edit_txt_help")) {
					
					mHelpIconImage.setImageResource(R.drawable.help_txt_tu);
					mHelpIconImage.invalidate();
					mHelpView.setVisibility(View.VISIBLE);
		        }
				
				if (mCurrType == TEXT_TAB) {
					
					refrushHorizontalScrollView();
					
					if(isPressed)
						mTxtImage.setImageResource(R.drawable.edit_btn_txt_pressed);
				}
				else {
					
					mCurrType = TEXT_TAB;
					// The text tab is the only one that routes touches to mDispText.
					mDispView.setEventDispatcher(mDispText);
					
					refushItemView();
					
					if (mConfig.getGender() == AppConfig.GENDER_BOY) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "word_page_p");
				        StatApi.onEvent(mConfig.appContext, "male_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "word_page_p");
				        StatApi.onEvent(mConfig.appContext, "female_dapei_page_event", map);
					}
					else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
						
						HashMap<String, String> map = new HashMap<String, String>();
				        map.put("select_page", "word_page_p");
				        StatApi.onEvent(mConfig.appContext, "badygirl_dapei_page_event", map);
					}
				}
				break;
				
			case R.id.edit_beautify_dector_tab:
				// Same badge handling as hair, persisted under mDecoratKey.
				if (mDecorateNewImage.getVisibility() == View.VISIBLE) {
					
					mDecorateNewImage.setVisibility(View.GONE);
					AppConfig.getInstance().setEditorNewItemOn(mDecoratKey, false);
				}
				
				if (mCurrType == DECORATE_TAB) {
					
					refrushHorizontalScrollView();
					
					if(isPressed)
						mDecoratImage.setImageResource(R.drawable.tietu_pressed);
				}
				else {
					
					mCurrType = DECORATE_TAB;
					// A new DispatcherDecoration is created on every switch to this tab, and
					// unlike the other tabs no stat event is sent.
					mDispView.setEventDispatcher(new DispatcherDecoration());
					
					refushItemView();
				}
				break;
				
			default:
				break;
		}
		
		// Every id, whether handled above or not, is passed on to the base class after the tab
		// logic.
		super.onViewClick(id);
	}

	/**
	 * Order matters here. initData must run before initItemAdapterData so the adapter reads the
	 * paths of the new mCurrType. refushTemplateView must run before the switch, because it resets
	 * all five icons to their unselected image, which the switch then overrides for the current
	 * tab. Example: switching to hair sets every icon to its _select image, then sets hair to
	 * _pressed.
	 */
	private void refushItemView() {
		
		initData(mCurrType);
		
		showHorizontalScrollView();
		
		refushTemplateView();
		
		switch (mCurrType) {
			
			case CHIN_TAB:
				mChinImage.setImageResource(R.drawable.edit_beautify_chin_pressed);
				break;
				
			case HAIR_TAB:
				mHairImage.setImageResource(R.drawable.edit_beautify_hair_pressed);
				break;
				
			case GLASSES_TAB:
				mGlassesImage.setImageResource(R.drawable.edit_beautify_eye_pressed);
				break;
				
			case TEXT_TAB:
				mTxtImage.setImageResource(R.drawable.edit_btn_txt_pressed);
				break;
				
			case DECORATE_TAB:
				mDecoratImage.setImageResource(R.drawable.tietu_pressed);
				break;
		}
		
		initItemAdapterData();
		initAds();
	}
	
	/**
	 * Sets all five tab icons to the unselected image; callers mark the current tab afterwards.
	 */
	private void refushTemplateView() {
		
		mChinImage.setImageResource(R.drawable.edit_beautify_chin_select);
		mHairImage.setImageResource(R.drawable.edit_beautify_hair_select);
		mGlassesImage.setImageResource(R.drawable.edit_beautify_eye_select);
		mDecoratImage.setImageResource(R.drawable.tietu_select);
		mTxtImage.setImageResource(R.drawable.edit_btn_txt_select);
	}
	
	/**
	 * Applies a picked template to the composer part that matches the current tab. The template
	 * must be of the matching subclass, or the cast throws ClassCastException. In the decoration
	 * tab no case matches, so nothing is applied here.
	 */
	@Override
	protected void setCompoer(Template template) {
		
		switch (mCurrType) {
		case CHIN_TAB:
			TemplateChin templateChin = (TemplateChin)template;
			mComposer.setChin(templateChin);
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				
				HashMap<String, String> map = new HashMap<String, String>();
		        // The reported value is the template's toString(), keyed per gender and part, and
		        // the same pattern is used for hair, glasses and text below.
		        map.put("1_nan_chin_p", templateChin.toString());
		        StatApi.onEvent(mConfig.appContext, "select_nan_chin_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_nv_chin_p", templateChin.toString());
				StatApi.onEvent(mConfig.appContext, "select_nv_chin_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_badygirl_chin_p", templateChin.toString());
				StatApi.onEvent(mConfig.appContext, "select_badygirl_chin_event", map);
			}
			
			break;
			
		case HAIR_TAB:
			TemplateHair templateHair = (TemplateHair)template;
			mComposer.setHair(templateHair);
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				
				HashMap<String, String> map = new HashMap<String, String>();
		        map.put("1_nan_hair_p", templateHair.toString());
		        StatApi.onEvent(mConfig.appContext, "select_nan_hair_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_nv_hair_p", templateHair.toString());
				StatApi.onEvent(mConfig.appContext, "select_nv_hair_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_badygirl_hair_p", templateHair.toString());
				StatApi.onEvent(mConfig.appContext, "select_badygirl_hair_event", map);
			}
			
			break;
			
		case GLASSES_TAB:
			TemplateGlasses templateGlasses = (TemplateGlasses)template;
			mComposer.setGlasses(templateGlasses);
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				
				HashMap<String, String> map = new HashMap<String, String>();
		        map.put("1_nan_glass_p", templateGlasses.toString());
		        StatApi.onEvent(mConfig.appContext, "select_nan_glass_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_nv_glass_p", templateGlasses.toString());
				StatApi.onEvent(mConfig.appContext, "select_nv_glass_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_badygirl_glass_p", templateGlasses.toString());
				StatApi.onEvent(mConfig.appContext, "select_badygirl_glass_event", map);
			}
			
			break;
			
		case TEXT_TAB:
			TemplateText templateText = (TemplateText)template;
			mComposer.setTextBubble(templateText);
			if (mConfig.getGender() == AppConfig.GENDER_BOY) {
				
				HashMap<String, String> map = new HashMap<String, String>();
		        map.put("1_nan_work_p", templateText.toString());
		        StatApi.onEvent(mConfig.appContext, "select_nan_word_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_nv_word_p", templateText.toString());
				StatApi.onEvent(mConfig.appContext, "select_nv_word_event", map);
			}
			else if (mConfig.getGender() == AppConfig.GENDER_BOY_GIRL) {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("1_badygirl_word_p", templateText.toString());
				StatApi.onEvent(mConfig.appContext, "select_badygirl_word_event", map);
			}
			
			break;
		}
	}
}
