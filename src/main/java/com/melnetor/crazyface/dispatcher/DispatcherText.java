/*
 * Lets the user drag the caption text with one finger and edit it by tapping it, passing other
 * single-finger gestures to slide handling. A tap opens a dialog whose edit field is limited to 50
 * characters, with a counter of characters left. Confirming hands the trimmed text to the composer
 * and redraws the editor view.
 */
package com.melnetor.crazyface.dispatcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnetor.crazyface.R;
import com.melnetor.crazyface.editor.FaceEditorActivity;

public class DispatcherText extends DispatcherSlide {
	/**
	 * Greatest press-to-release distance in pixels that still counts as a tap on the text.
	 */
	private static final float MAX_CLICK_DISTANCE = 5f;
	
	private float mDownX;
	private float mDownY;
	private boolean mIsTextDown   = false;
	private boolean mIsSingleTouch = true;
	

	public DispatcherText() {
	}

	@Override
	public boolean dispatchEvent(MotionEvent event) {
		return false;
	}
	
	@Override
	public boolean dispatchEvent(int action, int pointerCount, float[] pointers) {
		boolean bHandled = false;
		switch (pointerCount) {
		case 1:
			if (action == MotionEvent.ACTION_DOWN) { // accept single touch
				mIsSingleTouch = true;
			} else if (!mIsSingleTouch) { // do not accept multi-touch
				break;
			}
			
			bHandled = handleSingleTouchEvent(action, pointers);
			if (!bHandled) {
				bHandled = super.dispatchEvent(action, pointerCount, pointers);
			}

			break;
		case 2:
			// A second finger ends the single touch: the text drag and any slide stop until the
			// next press, so the remaining finger does not move the text from a stale point.
			if (mIsSingleTouch) {
				mIsSingleTouch = false;
				mIsTextDown = false;
				cancelSlide();
			}
			break;
		}

		return bHandled;
	}
	
	private boolean handleSingleTouchEvent(int action, float[] pointers) {
		boolean bHandled = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX0 = pointers[0];
			mLastY0 = pointers[1];
			mDownX  = pointers[0];
			mDownY  = pointers[1];

			// A press on the text is handled here, so no slide starts; other presses go to the
			// slide logic.
			if (isPointInText(mLastX0, mLastY0)) {
				mIsTextDown = true;
				bHandled = true;
			} else {
				bHandled = false;
			}
			
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (mIsTextDown) {
				// Moves use the full float delta, so no remainder is carried between events.
				float moveX = pointers[0] - mLastX0;
				float moveY = pointers[1] - mLastY0;
				mComposer.moveText(moveX, moveY);
				bHandled = true;
			}
			
			mLastX0 = pointers[0];
			mLastY0 = pointers[1];
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsTextDown) {
				mIsTextDown = false;
				bHandled = true;
				// Example: press at (100, 100) and release at (103, 103) are about 4.2 px apart
				// and open the dialog; a release at (103, 104) is exactly 5 px and does not.
				float dist = (float)Math.sqrt((pointers[0] - mDownX) * (pointers[0] - mDownX) + (pointers[1] - mDownY) * (pointers[1] - mDownY));
				if (dist < MAX_CLICK_DISTANCE) {

				    final Dialog mDialog = new Dialog(FaceEditorActivity.INSTANCE, R.style.Theme_dialog);
				    mDialog.setContentView(R.layout.dialog_txt_edit);
				    mDialog.setCanceledOnTouchOutside(false);

				    final TextView txtView = (TextView) mDialog.findViewById(R.id.error_txt_info);//Tips
				    // Shows how many of the 50 allowed characters remain for the current text.
				    txtView.setText(String.format(FaceEditorActivity.INSTANCE.getString(R.string.txt_erro_info), 50-mComposer.getText().length()));
				    final EditText editText = (EditText) mDialog.findViewById(R.id.edit_txt_info);

				    editText.setText(mComposer.getText());
				    editText.setSelection(mComposer.getText().length());
				    editText.addTextChangedListener(new TextWatcher() {

				             private CharSequence temp;
				             private int editStart;
				             private int editEnd;
				             public void onTextChanged(CharSequence s, int start, int before,
				                       int count) {
				                  temp = s;
				                  // Refreshed only while the text fits, so the counter never goes
				                  // negative.
				                  if(s.length()<=50){
				                	  txtView.setText(String.format(FaceEditorActivity.INSTANCE.getString(R.string.txt_erro_info), 50-s.length()));
				                  }
				             }

				             public void beforeTextChanged(CharSequence s, int start, int count,
				                       int after) {

				             }

				             public void afterTextChanged(Editable s) {

				                  editStart = editText.getSelectionStart();
				                  editEnd = editText.getSelectionEnd();
				                  // Over 50 characters, the range from one before the selection
				                  // start to its end is deleted, and the text is set again with
				                  // the cursor at the end.
				                  if(temp.length()>50){
				                	   s.delete(editStart-1, editEnd);
						               editText.setText(s);
						               editText.setSelection(s.length());
				                  }

				             }
				        }); 
				    Button okBtn = (Button) mDialog.findViewById(R.id.dialog_rightbutton);

				    final RelativeLayout mErrorLayout = (RelativeLayout) mDialog.findViewById(R.id.error_rl);
				    okBtn.setOnClickListener(new View.OnClickListener() {

				     @Override
				     public void onClick(View view) {
				     	// Over-long text at confirm shows the error row and keeps the dialog open.
				     	if(editText.getText().toString().length()>50){
				     		mErrorLayout.setVisibility(View.VISIBLE);
				     		return;
				     	}
				      mDialog.dismiss();
				      mComposer.setText(editText.getText().toString().trim());
				      FaceEditorActivity.INSTANCE.getContentView().postInvalidate();
				     }
				    
				    });
	    
				    mDialog.findViewById(R.id.cancel_image).setOnClickListener(
				        new View.OnClickListener() {
				            @Override
				            public void onClick(View v) {
				                mDialog.dismiss();
				            }
				        });
				                    
				    // Requests the keyboard once the dialog is shown, alongside the always-visible
				    // soft input mode set below.
				    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				        @Override
				        public void onShow(DialogInterface dialog) {
				            InputMethodManager imm = 
				                (InputMethodManager) FaceEditorActivity.INSTANCE.getSystemService(Context.INPUT_METHOD_SERVICE);
				            imm.showSoftInput(editText, 
				                    InputMethodManager.SHOW_IMPLICIT);
				        }
				    });

				    mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				    mDialog.show();
					
				}
			}

			break;
		}

		return bHandled;
	}
	
	private boolean isPointInText(float x, float y) {
		return mComposer.isPointInText((int)x, (int)y);
	}
}
