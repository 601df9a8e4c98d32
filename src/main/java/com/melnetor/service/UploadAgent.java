package com.melnetor.service;

import android.content.Context;
import android.graphics.Bitmap;

public class UploadAgent {

	private static final String TAG = "UploadAgent";

	public static UploadAgent sInst = null;

	public static UploadAgent instance() {

		if (sInst == null)
			sInst = new UploadAgent();
		return sInst;
	}

	private UploadAgent() {
	}

	public static final int ACTION_NONE = 0;
	public static final int ACTION_VIEW = 1;
	public static final int ACTION_ACTION = 2;
	public static final int ACTION_CLASS = 3;
	public static final int ACTION_INSTALL = 4;

	private Context mContext = null;
	private Config mConfig = null;
	private BusinessServer mServer = null;

	public void init(Context context)
	{
		mContext = context;
		mConfig = new Config(context);
		mServer = new BusinessServer(mConfig);
	}

	/**
	 * Each call starts its own thread and returns at once, passing the bitmap reference without
	 * copying it.
	 */
	public void upload(Bitmap bmp) {
		UploadThread thUpload = new UploadThread();
		thUpload.setUploadBitmap(bmp);
		thUpload.start();
	}
	
	private class UploadThread extends Thread {

		private Bitmap mUploadBmp = null;
		
		public UploadThread()
		{
			setName("UploadThread");
		}
		
		public void setUploadBitmap(Bitmap bmp)
		{
			mUploadBmp = bmp;
		}

		public void run() {

			// mServer is read only when the thread runs, so init must be called first; otherwise
			// this throws NullPointerException on the upload thread.
			mServer.upload(mUploadBmp);
		}
	}



}
