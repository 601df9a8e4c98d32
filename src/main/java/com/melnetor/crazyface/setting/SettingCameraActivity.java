/*
 * Walks the user through calibrating one camera's orientation in two stages, first the preview
 * rotation and then the rotation of a captured picture, and saves both to mConfig. A
 * CameraOpenThread opens the camera and sets its preview size off the UI thread; surfaceChanged
 * joins that thread before starting the preview, so the device and its parameters are ready first.
 * In stage 0 each adjust click adds 90 degrees to the preview correction and restarts the preview,
 * and confirming saves it and shows the capture button. Capturing stops the preview and shows the
 * still image, after which adjust clicks rotate the shown image and confirming saves the picture
 * correction and finishes. An orientation listener keeps the camera's JPEG rotation in step with
 * how the device is held.
 */
package com.melnetor.crazyface.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnetor.crazyface.BaseActivity;
import com.melnetor.crazyface.R;
import com.melnetor.util.BitmapUtil;
import com.melnetor.util.CameraHolder;
import com.melnetor.util.CameraManager;
import com.melnetor.util.CameraUtil;
import com.melnetor.util.ToastUtil;

import java.util.Iterator;
import java.util.List;

public class SettingCameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	private SurfaceHolder mSurfaceHolder = null;
	protected CameraManager.CameraProxy mCameraDevice = null;
	/**
	 * Either PREVIEW_STOPPED or IDLE; stopPreview only talks to the device when this is not
	 * already PREVIEW_STOPPED.
	 */
	private int mCameraState = PREVIEW_STOPPED;
	private ImageView mCameraView;
	private RelativeLayout mPanelViewfinder;
	private LinearLayout mBtnAdjustLayout;
	private RelativeLayout mCameraLayout;
	private SurfaceView mSurfaceView;
	private ImageView titleView;
	private ImageView checkBmpImage;
	private ImageView checkAdjustImage;
	private ImageView checkOkImage;
	private Bitmap bmp;
	/**
	 * Degrees added to the computed display orientation, starting from the saved value; adjust
	 * clicks keep it in 0, 90, 180 or 270.
	 */
	private int mPreCorrection = 0;
	/**
	 * Starts at 0 for each visit and is still 0 when the picture is first shown, so the captured
	 * image appears unrotated until adjusted.
	 */
	private int mPicCorrection = 0;
	/**
	 * Stage flag: 0 while calibrating the preview, set to 2 once a picture has been taken; no
	 * other value is ever assigned.
	 */
	private int checkOkStatus = 0;
	/**
	 * 1 when the front camera was requested and 0 otherwise; 1 also selects horizontal mirroring
	 * of the shown picture.
	 */
	private int cameraId = -1;
	private static final int BEST_PREVIEW_WIDTH = 640;
	private static final int BEST_PREVIEW_HEIGHT = 480;
	/**
	 * Shared by the viewfinder height and the preview-size filter, so both stay 4:3.
	 */
	private static final double ASPECT_RATIO = (double) 4 / 3;
	
	private static final int PREVIEW_STOPPED = 0;
	private static final int IDLE = 1;
	
	private MyOrientationEventListener mOrientationListener = null;
	private int displayOrientation = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("camera_front", false)) {
			cameraId = 1;
		} else {
			cameraId = 0;
		}
		mPreCorrection = mConfig.getPreviewCorrect(cameraId);
		// Started before the layout is inflated, so opening the camera overlaps view setup.
		mCameraOpenThread.start();
		setContentView(R.layout.setting_camera);
		mBtnAdjustLayout = (LinearLayout) findViewById(R.id.bottom_ll);
		mCameraLayout = (RelativeLayout) findViewById(R.id.camera_rl);
		mCameraView = (ImageView) findViewById(R.id.camera_icon);
		mCameraView.setOnClickListener(this);
		mPanelViewfinder = (RelativeLayout) findViewById(R.id.view_rl);
		Rect vfRect = calcViewfinderRect();
		RelativeLayout.LayoutParams sfParams = new RelativeLayout.LayoutParams(vfRect.width(), vfRect.height());
		// The SurfaceView is built in a posted runnable, so it is created after onCreate returns;
		// index 0 puts it beneath the panel's other children so they draw over the preview.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Rect vfRect = calcViewfinderRect();
				RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(vfRect.width(), vfRect.height());
				mSurfaceView = new SurfaceView(mConfig.appContext);
				mPanelViewfinder.addView(mSurfaceView, 0);
				mSurfaceView.setLayoutParams(param);
				// Push buffers are the surface type older platform versions needed for a camera
				// preview surface.
				mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				mSurfaceView.getHolder().addCallback(SettingCameraActivity.this);
			}
		});
		titleView = (ImageView) findViewById(R.id.camera_title_txt);
		checkBmpImage = (ImageView) findViewById(R.id.image_icon);
		checkBmpImage.setVisibility(View.INVISIBLE);
		findViewById(R.id.camera_title_back).setOnClickListener(this);
		checkAdjustImage = (ImageView) findViewById(R.id.check_adjust);
		checkAdjustImage.setOnClickListener(this);
		checkOkImage = (ImageView) findViewById(R.id.check_ok);
		checkOkImage.setOnClickListener(this);
		mOrientationListener = new MyOrientationEventListener(mConfig.appContext);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 计算室景框的真实大小RECT
	 * 
	 * @return
	 */
	protected Rect calcViewfinderRect() {
		Rect res = new Rect();
		res.left = 0;
		res.top = 0;
	    
		res.right = mConfig.screenWidth;
		// Height follows width at 4:3, e.g. a 720-pixel-wide screen gives a 720 x 960 rectangle.
		res.bottom = (int) (res.width() * ASPECT_RATIO);
		return res;
	}

	/*
	 * 收到预览SURFACE改变的消息
	 * 
	 * @see
	 * android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder
	 * , int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mSurfaceHolder = holder;
		try {
			// Blocks the UI thread until the camera is open; if opening failed mCameraDevice stays
			// null and no preview is started.
			mCameraOpenThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (mCameraDevice != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;
	}

	/**
	 * 终止图像预览
	 */
	protected void stopPreview() {
		// A failing cancelAutoFocus is ignored so the preview is still stopped, and the state is
		// reset even when there is no device.
		if (mCameraDevice != null && mCameraState != PREVIEW_STOPPED) {
			try {
				mCameraDevice.cancelAutoFocus();
			} catch (Exception e) {
			}
			mCameraDevice.stopPreview();
		}
		mCameraState = PREVIEW_STOPPED;
	}

	/**
	 * 开始图像预览
	 */
	protected void startPreview() {
		if (mCameraDevice != null) {
			// 判断是否需要自动聚焦
			if (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mCameraDevice.getParameters().getFocusMode())) {
				mCameraDevice.cancelAutoFocus();
			}
			try {
				// Orientation is applied before the preview starts so the first frames already use
				// the current correction; the state becomes IDLE only if all three calls succeed.
				setDisplayOrientation();
				mCameraDevice.setPreviewDisplayAsync(mSurfaceHolder);
				mCameraDevice.startPreviewAsync();
				mCameraState = IDLE;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	protected void setDisplayOrientation() {
		displayOrientation = calcDisplayOrientation();
		// The sum can reach 360 or more, e.g. 270 + 90 = 360, which becomes 0 here.
		displayOrientation = displayOrientation % 360;
		mCameraDevice.setDisplayOrientation(displayOrientation);
	}

	private int calcDisplayOrientation() {
		int displayRotation = CameraUtil.getDisplayRotation(this);
		int displayOrientation = CameraUtil.getDisplayOrientation(displayRotation, cameraId);
		return displayOrientation + mPreCorrection;
	}

	/**
	 * Returns 640 x 480 as soon as it is found; otherwise, among sizes within 0.001 of 4:3, it
	 * keeps the width closest to 640, later ones winning ties because of <=. For 800 x 600 and 576
	 * x 432 the differences are 160 and 64, so 576 x 432 is chosen. Returns null for an empty list
	 * or when no size is 4:3.
	 */
	private Camera.Size calcPreviewSize(Camera.Parameters params) {
		List<Camera.Size> list = params.getSupportedPreviewSizes();
		Camera.Size size, optimalSize = null;
		int diffWidth, minDiff = Integer.MAX_VALUE;
		for (Iterator<Camera.Size> i = list.iterator(); i.hasNext();) {
			size = i.next();
			if (size.width == BEST_PREVIEW_WIDTH && size.height == BEST_PREVIEW_HEIGHT)
				return size;
			else if (Math.abs((double) size.width / size.height - ASPECT_RATIO) > 0.001)
				continue;
			else if ((diffWidth = Math.abs(size.width - BEST_PREVIEW_WIDTH)) <= minDiff) {
				minDiff = diffWidth;
				optimalSize = size;
			}
		}

		return optimalSize;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_ok:
			switch (checkOkStatus) {
			case 0:
				// 预览阶段设置了方向，立即看到效果
				mBtnAdjustLayout.setVisibility(View.INVISIBLE);
				mCameraLayout.setVisibility(View.VISIBLE);
				titleView.setImageResource(R.drawable.set_camera_title3);
				mConfig.setPreviewCorrect(cameraId, mPreCorrection);
				break;
			case 2:
				mConfig.setPictureCorrect(cameraId, mPicCorrection);
				if (cameraId == 1) {
					ToastUtil
							.showShortToast(this, getString(R.string.setting_front_camera_success));
				} else {
					ToastUtil.showShortToast(this, getString(R.string.setting_after_camera_success));
				}
				finish();
				break;
			default:
				break;
			}
			break;
		case R.id.check_adjust:
			if (checkOkStatus == 0) {
				// Restarting the preview makes the new correction visible at once.
				mPreCorrection += 90;
				mPreCorrection = mPreCorrection % 360;
				stopPreview();
				startPreview();
			} else {
				// Picture stage: redraw the bitmap with the new rotation instead of touching the
				// camera.
				mPicCorrection += 90;
				mPicCorrection = mPicCorrection % 360;
				checkBmpImage.setVisibility(View.VISIBLE);
				Matrix matPreview = new Matrix();
				// The matrix moves the bitmap centre to the origin, mirrors it for the front
				// camera, rotates it, fits it and moves it to the view centre. At 90 or 270
				// degrees width and height swap, so a 720 x 960 bitmap counts as 960 x 720; in a
				// 720 x 960 view scaleW is 0.75 and scaleH is about 1.33, giving 0.75.
				matPreview.postTranslate(-bmp.getWidth() / 2.f, -bmp.getHeight() / 2.f);
				if (cameraId == 1) {
					matPreview.postScale(-1, 1);
				}
				matPreview.postRotate(mPicCorrection);
				float bmpWidth = bmp.getWidth();
				float bmpHeight = bmp.getHeight();
				if (mPicCorrection % 180 == 90) {
					bmpWidth = bmp.getHeight();
					bmpHeight = bmp.getWidth();
				}
				float scaleW = checkBmpImage.getWidth() / bmpWidth;
				float scaleH = checkBmpImage.getHeight() / bmpHeight;
				float scale = Math.min(scaleW, scaleH);
				matPreview.postScale(scale, scale);
				matPreview.postTranslate(checkBmpImage.getWidth() / 2.f,
						checkBmpImage.getHeight() / 2.f);
				checkBmpImage.setImageMatrix(matPreview);
				checkBmpImage.setScaleType(ImageView.ScaleType.MATRIX);
				checkBmpImage.setImageBitmap(bmp);
			}
			break;
		// 返回设置界面
		case R.id.camera_title_back:
			finish();
			break;
		case R.id.camera_icon:
			// The capture button is hidden before the shot so it cannot be pressed again while the
			// picture is pending.
			mCameraLayout.setVisibility(View.GONE);
			capture(new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// With the picture in hand the live preview is stopped and hidden, and the
					// image is shown with only the mirroring and fit scaling, since mPicCorrection
					// is still 0.
					stopPreview();
					mSurfaceView.setVisibility(View.GONE);
					bmp = BitmapUtil.getBitmap(data, 720, 960);
					checkBmpImage.setVisibility(View.VISIBLE);
					Matrix mat = new Matrix();
					mat.postTranslate(-(float) bmp.getWidth() / 2, -(float) bmp.getHeight() / 2);
					if (cameraId == 1) {
						mat.postScale(-1, 1);
					}
					float scaleW = (float) checkBmpImage.getWidth() / bmp.getWidth();
					float scaleH = (float) checkBmpImage.getHeight() / bmp.getHeight();
					float scale = Math.min(scaleW, scaleH);
					mat.postScale(scale, scale);
					mat.postTranslate((float) checkBmpImage.getWidth() / 2, (float) checkBmpImage.getHeight() / 2);
					checkBmpImage.setScaleType(ImageView.ScaleType.MATRIX);
					checkBmpImage.setImageMatrix(mat);
					checkBmpImage.setImageBitmap(bmp);
					// Moves to the picture stage, so later adjust and confirm clicks work on
					// mPicCorrection.
					checkOkStatus = 2;
					titleView.setImageResource(R.drawable.set_camera_title2);
					mBtnAdjustLayout.setVisibility(View.VISIBLE);
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Stopping the listener first keeps it from reaching the camera while it is being
		// released.
		mOrientationListener.disable();
		// The camera is released on pause, and the field is cleared so that orientation and
		// surface callbacks skip the device. A new open thread is made to open it again on resume.
		CameraHolder.instance().release();
		mCameraDevice = null;
		mCameraOpenThread = new CameraOpenThread();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first open thread is started in onCreate; one made on pause is started here, and
		// surfaceChanged waits for it before the preview starts again.
		if (mCameraOpenThread.getState() == Thread.State.NEW) {
			mCameraOpenThread.start();
		}
		mOrientationListener.enable();
	}

	private boolean capture(Camera.PictureCallback jpegCallback) {
		if (mCameraDevice == null) {
			return false;
		}
		// Only the JPEG callback is passed, so no shutter, raw or postview callbacks run.
		mCameraDevice.setPreviewCallback(null);
		mCameraDevice.takePicture(null, null, null, jpegCallback);
		return true;
	}
	
	/**
	 * Replaced with a fresh, unstarted thread on each pause, since a finished Thread cannot be
	 * started again.
	 */
	private Thread mCameraOpenThread = new CameraOpenThread();

	private class CameraOpenThread extends Thread {
		public CameraOpenThread() {
			setName("CameraOpenThread");
		}
		@Override
		public void run() {
			try {
				// On failure a message carrying the failure string resource is sent to mHandler
				// and the activity finishes without setting any parameters.
				mCameraDevice = CameraUtil.openCamera(SettingCameraActivity.this, cameraId);
			} catch (Exception e) {
				Message.obtain(mHandler, 4100, R.string.camera_start_failed, 0).sendToTarget();
				finish();
				return;
			}

			Camera.Parameters params = mCameraDevice.getParameters();
			Camera.Size previewSize = calcPreviewSize(params);
			// Without a 4:3 size the camera keeps its own preview size.
			if (previewSize == null) {
				previewSize = params.getPreviewSize();
			}
			params.setPreviewSize(previewSize.width, previewSize.height);
			mCameraDevice.setParameters(params);
			// The chosen size is stored in mConfig for other code to read.
			mConfig.previewWidth = previewSize.width;
			mConfig.previewHeight = previewSize.height;
		}
	};

	private class MyOrientationEventListener extends OrientationEventListener {

		public MyOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Readings while the device lies flat or is unknown leave the rotation unchanged.
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			android.hardware.Camera.getCameraInfo(cameraId, info);
			// Rounds to the nearest multiple of 90, e.g. 44 gives 0, 46 gives 90 and 315 gives
			// 360.
			orientation = (orientation + 45) / 90 * 90; 
			int rotation = 0;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// The front camera subtracts the device angle because its image is mirrored, e.g.
				// sensor 270 and device 90 give (270 - 90 + 360) % 360 = 180; the back camera adds
				// them, e.g. 90 + 90 = 180.
				rotation = (info.orientation - orientation + 360) % 360;
			} else { // back-facing camera
				rotation = (info.orientation + orientation) % 360;
			}

			// Parameters are fetched and written back on each event, so the rotation is set only
			// while a camera is open.
			if (mCameraDevice != null) {
				Camera.Parameters mParameters = mCameraDevice.getParameters();
				if (mParameters != null) {
					mParameters.setRotation(rotation);
				}
				mCameraDevice.setParameters(mParameters);
			}
		}
	}
}
