/*
 * Main editor panel with beautify, background and text buttons, each of which only forwards a
 * fixed message number to mHandler: 1, 2 and 5 respectively.
 */
package com.melnetor.crazyface.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.melnetor.crazyface.R;

public class EditorViewMain extends EditorViewBase implements View.OnClickListener{

	public EditorViewMain(Context context) {
		super(context);

		initControl();
	}

	public EditorViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);

		initControl();
	}

	private void initControl() {

		inflate(getContext(), R.layout.editor_panel_main_bottom, mPanelBottom);

		// Listeners are attached after inflation, because findViewById then searches a tree that
		// holds the bottom panel's buttons.
		findViewById(R.id.edit_btn_beautify).setOnClickListener(this);
		findViewById(R.id.edit_btn_background).setOnClickListener(this);
		findViewById(R.id.edit_btn_text).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch(v.getId()) {
		case R.id.edit_btn_beautify:
			onBtnBeautifyClick();
			break;
		case R.id.edit_btn_text:
			onBtnTextClick();
			break;
		case R.id.edit_btn_background:
			onBtnBackGroundClick();
			break;
		}
	}

	private void onBtnBeautifyClick() {
		mHandler.sendEmptyMessage(1);
	}
	
	private void onBtnBackGroundClick() {
		mHandler.sendEmptyMessage(2);
	}
	
	private void onBtnTextClick() {
		mHandler.sendEmptyMessage(5);
	}

}
