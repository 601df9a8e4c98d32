/*
 * Feedback screen where the user types suggestions and contact details, and the send button mails
 * them through a background job. The job posts 0 on success or 1 on failure to handler, which
 * always shows a toast. On success, when the suggestions text had at least 10 characters, handler
 * adds 100 diamonds and shows a confirmation dialog; otherwise it closes the screen. The dialog's
 * button dismisses it and then closes the activity.
 */
package com.melnetor.crazyface.setting;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnetor.crazyface.AppConfig;
import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.util.MailSender;
import com.melnetor.util.ToastUtil;
import com.melnetor.util.Util;

public class FeedBackActivity  extends BaseActivity implements View.OnClickListener{
	private EditText mEdtSuggests = null;
	private EditText mEdtContacts = null;
	private ImageView mBtnBack = null;
	private ImageView mBtnSend = null;
	/**
	 * Written by both text watchers and mirrored onto the send button's enabled state.
	 */
	private boolean mIsBtnSendEnable = false;
	/**
	 * True when the suggestions field holds at least 10 characters: 9 characters give no reward,
	 * 10 do.
	 */
	private boolean mIsTextsizeOver10 = false;
	
	private Dialog mAlertDlgShowOnComplete = null;
	private TextView mDlgTvGetDiamondcount = null;
	private View.OnClickListener mAlertDlgShowOnCompletelisten = null;
	/**
	 * Appears only in the dialog text; the increment itself is the literal 100 in handleMessage.
	 */
	protected String HUNDRED = "100";
	//send complete
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 0:
					if (mIsTextsizeOver10) {
						AppConfig tmpConfig = AppConfig.getInstance();
						int count = tmpConfig.getDiamondAccount();
						Log.d("count", "" + count);
						// For example, an account of 250 becomes 350 and is written back through
						// setDiamondAccount.
						count = count + 100;
						tmpConfig.setDiamondAccount(count);
						Log.d("count", "" + tmpConfig.getDiamondAccount());
						
						
						// No finish() in this branch: the dialog's button finishes the activity.
						showAlertDlgComplete();
					} else {
						finish();
					}
					// The success toast shows in both branches.
					ToastUtil.showToast(mConfig.appContext, Toast.LENGTH_LONG, R.string.feedback_send_success);
				break;
				
				case 1:
					ToastUtil.showToast(mConfig.appContext, Toast.LENGTH_LONG, R.string.common_network_error);
				break;
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		
		initControls();
	}

	private void initControls() {
		
		mEdtSuggests = (EditText)findViewById(R.id.feedback_suggests);
		mEdtContacts = (EditText)findViewById(R.id.feedback_contacts);
		mBtnBack = (ImageView)findViewById(R.id.feedback_title_btn_back);
		mBtnSend = (ImageView)findViewById(R.id.feedback_title_btn_send);
		// Stays disabled until a text watcher sees non-empty input.
		mBtnSend.setEnabled(false);
		//set alertdialog complete click
		mAlertDlgShowOnCompletelisten = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guard so that a click arriving after dismissal does nothing.
				if (mAlertDlgShowOnComplete != null && mAlertDlgShowOnComplete.isShowing()) {
					mAlertDlgShowOnComplete.dismiss();
					finish();
				}
			}
		};
		
		mEdtSuggests.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("FeedBackSuggests", "" + s.length());
				if (s.length() == 0) {
					mIsBtnSendEnable = false;
					mBtnSend.setImageResource(R.drawable.send_disable);
				} else {
					mIsBtnSendEnable = true;
					mBtnSend.setImageResource(R.drawable.set_fed_send_select);
				}
				
				// Only the suggestions length decides the reward; the contacts watcher never
				// touches this flag.
				if (s.length() >= 10) {
					mIsTextsizeOver10 = true;
				} else {
					mIsTextsizeOver10 = false;
				}
				
				mBtnSend.setEnabled(mIsBtnSendEnable);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mEdtContacts.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.d("FeedBackContacts", "" + s.length());
				if (s.length() == 0) {
					mIsBtnSendEnable = false;
					mBtnSend.setImageResource(R.drawable.send_disable);
				} else {
					mIsBtnSendEnable = true;
					mBtnSend.setImageResource(R.drawable.set_fed_send_select);
				}
				
				mBtnSend.setEnabled(mIsBtnSendEnable);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mBtnBack.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		
	}

	@Override
	protected void onPause() 
	{
		super.onPause();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.feedback_title_btn_back:
				finish();
			break;
			//send button
			case R.id.feedback_title_btn_send:
				Log.d("FeedBackSend", "send EmailClick");
				startSendEmail();
			break;
		}
	}
	private void startSendEmail() {
		// sendEmail runs inside the Runnable given to Util.startBackgroundJob with a waiting
		// message; its result reaches the UI only as message 0 or 1 to handler.
		Util.startBackgroundJob(this, null, getString(R.string.waiting_text2),
				new Runnable(){
					@Override
					public void run() {
						boolean isSendSuccess = sendEmail();
						if (isSendSuccess) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(1);
						}
					}}, mHandler);
	}	
	/**
	 * Returns true only if sendMail threw nothing; any exception is printed and reported as false,
	 * which handler turns into the network-error toast.
	 */
	private boolean sendEmail()
	{
		String mailhost = "smtp.163.com";
        String userid = "feedback-sender@mail.example";
        String password = "YOUR_MAIL_PASSWORD";
        boolean sslflag = true;
        MailSender m = new MailSender(mailhost,userid,password,sslflag);

        // The subject carries the device model and OS release from Build, so messages can be told
        // apart by device.
        String subject = "CrazeFace feedback from " + Build.MODEL + " " + Build.VERSION.RELEASE;
        String body = makeMailBody();

        String sender = "feedback-sender@mail.example";
        String recipients = "feedback-team@company.example";
		try {
			m.sendMail(subject,body,sender,recipients);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
private String makeMailBody() {
		
		// The body lists the model and release, a blank line, then the suggestions and contact
		// text under their own headings; an empty field gives an empty section.
		StringBuilder sb = new StringBuilder();
		sb.append("Model: ");
		sb.append(Build.MODEL);
		sb.append("\nVersion: ");
		sb.append(Build.VERSION.RELEASE);
		sb.append("\n\n");
		
		
		sb.append("\nSuggests:\n");
		sb.append(mEdtSuggests.getText());
		
		sb.append("\nContect:\n");
		sb.append(mEdtContacts.getText());
		
		return sb.toString();
		
	}


 public void showAlertDlgComplete() {

	 
		mHandler.post(new Runnable() {
			
			@Override
	        public void run() {
				mAlertDlgShowOnComplete = new Dialog(FeedBackActivity.this, R.style.Theme_dialog);
				mAlertDlgShowOnComplete.setContentView(R.layout.dialog_360_update);
				mDlgTvGetDiamondcount = (TextView)mAlertDlgShowOnComplete.findViewById(R.id.title_txt_content);
				// The count is read after handleMessage stored the increment, so it already
				// includes the 100.
				mDlgTvGetDiamondcount.setText("+" + HUNDRED + " diamonds! You now have " + mConfig.getDiamondAccount() + ".");
				mAlertDlgShowOnComplete.findViewById(R.id.dialog_rightbutton).setOnClickListener(mAlertDlgShowOnCompletelisten);
				// Outside touches do not close the dialog; its right button dismisses it and
				// finishes the activity.
				mAlertDlgShowOnComplete.setCanceledOnTouchOutside(false);
				mAlertDlgShowOnComplete.show();
			}
		});
		
    }
}
