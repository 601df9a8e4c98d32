/*
 * Runs the photo screen. onResume opens the camera chosen in the config, and the preview starts
 * only when both the camera and the surface exist, so whichever arrives last calls startPreview.
 * The shutter takes a JPEG and handlePicture decodes it on the UI thread, stores the bitmap in the
 * config and opens FacePointActivity. A gallery pick passes its content Uri to the same activity
 * instead, and this screen finishes in both cases. onPause stops the preview and releases the
 * camera, so every resume opens it afresh.
 */
package com.melnetor.crazyface;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.melnetor.crazyface.facepoint.FacePointActivity;
import com.melnetor.util.CameraHolder;
import com.melnetor.util.CameraManager;
import com.melnetor.util.CameraUtil;
import com.melnetor.util.StorageUtil;
import com.melnetor.util.ToastUtil;

/**
 * Takes the face photo: a live preview of AppConfig.cameraId, a shutter and a gallery pick. The
 * photo goes on to FacePointActivity and this screen leaves; with "save original" on, a photo
 * taken here is also saved to the camera folder.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {
	private static final int REQUEST_GALLERY = 1;
	/**
	 * Longest side in pixels of the decoded photo; decodePicture uses it both for the power-of-two
	 * sample size and for the final exact scale.
	 */
	private static final int MAX_SIZE = 1024;

	private CameraManager.CameraProxy mCameraDevice = null;
	private SurfaceHolder mSurfaceHolder = null;
	private int mCameraId;
	/**
	 * Set once the preview is started, so startPreview is not repeated; cleared by stopPreview and
	 * after a capture.
	 */
	private boolean mPreviewing = false;
	/**
	 * Blocks a second shutter press until the picture callback has run or the activity pauses.
	 */
	private boolean mCapturing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_camera);
		SurfaceView viewfinder = (SurfaceView) findViewById(R.id.camera_panel_viewfinder);
		viewfinder.getHolder().addCallback(this);
		findViewById(R.id.camera_btn_back).setOnClickListener(this);
		findViewById(R.id.camera_btn_gallery).setOnClickListener(this);
		findViewById(R.id.camera_btn_smartshot).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume so a camera switched in settings takes effect when the user comes
		// back.
		mCameraId = mConfig.cameraId;
		try {
			mCameraDevice = CameraUtil.openCamera(this, mCameraId);
		} catch (Exception e) {
			mCameraDevice = null;
			ToastUtil.showShortToast(this, R.string.camera_start_failed);
			return;
		}
		startPreview();
	}

	@Override
	protected void onPause() {
		stopPreview();
		// Releases the camera through CameraHolder before dropping the proxy, so the camera is
		// free while this screen is not showing.
		CameraHolder.instance().release();
		mCameraDevice = null;
		mCapturing = false;
		super.onPause();
	}

	private void startPreview() {
		// Called from both onResume and surfaceChanged; this guard makes the first of the two a
		// no-op when the other part is not ready yet.
		if (mCameraDevice == null || mSurfaceHolder == null || mPreviewing)
			return;
		// Base display orientation plus the user's preview correction for this camera, taken
		// modulo 360: e.g. 270 plus a correction of 180 gives 450, so 90 is set.
		int orientation = CameraUtil.getDisplayOrientation(CameraUtil.getDisplayRotation(this), mCameraId)
				+ mConfig.getPreviewCorrect(mCameraId);
		mCameraDevice.setDisplayOrientation(orientation % 360);
		mCameraDevice.setPreviewDisplayAsync(mSurfaceHolder);
		mCameraDevice.startPreviewAsync();
		mPreviewing = true;
	}

	private void stopPreview() {
		if (mCameraDevice != null && mPreviewing)
			mCameraDevice.stopPreview();
		mPreviewing = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Surface size or format changes also restart the preview, which is a no-op if it is
		// already running.
		mSurfaceHolder = holder;
		startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The preview must stop before the surface goes away, and the null holder blocks
		// startPreview until a new surface exists.
		stopPreview();
		mSurfaceHolder = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_btn_back:
			finish();
			break;
		case R.id.camera_btn_gallery:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_GALLERY);
			break;
		case R.id.camera_btn_smartshot:
			capture();
			break;
		}
	}

	private void capture() {
		if (mCapturing)
			return;
		if (mCameraDevice == null) {
			ToastUtil.showShortToast(this, R.string.camera_capture_failed);
			return;
		}
		mCapturing = true;
		// Only the JPEG callback is given; it can arrive off the UI thread, so the result is
		// posted to the UI thread before any views or activities are touched.
		mCameraDevice.takePicture(null, null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(final byte[] data, Camera camera) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handlePicture(data);
					}
				});
			}
		});
	}

	private void handlePicture(byte[] data) {
		// The camera stops its preview after takePicture, so the flag is cleared to let
		// startPreview run again on failure.
		mCapturing = false;
		mPreviewing = false;
		Bitmap bmp = decodePicture(data);
		if (bmp == null) {
			ToastUtil.showShortToast(this, R.string.camera_capture_failed);
			// A failed decode restarts the preview so the user can try again on the same screen.
			startPreview();
			return;
		}
		if (mConfig.isSaveOriginalOn()) {
			long now = System.currentTimeMillis();
			// The file name is the capture time in milliseconds, and the same time is passed to
			// StorageUtil.addImage along with the bitmap.
			String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + now + ".jpg";
			StorageUtil.addImage(getContentResolver(), path, now, null, 0, bmp);
		}
		// The bitmap travels to FacePointActivity through the shared config, not through the
		// intent.
		mConfig.setmCamerBitmap(bmp);
		startActivity(new Intent(this, FacePointActivity.class));
		finish();
	}

	/**
	 * Decodes the JPEG at most 1024 px on its long side, mirrored for the front camera and turned
	 * by the picture correction, as SettingCameraActivity shows it. Null if it does not decode.
	 */
	private Bitmap decodePicture(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size; a JPEG that gives no size is rejected before any
		// pixels are allocated.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0)
			return null;
		opts.inSampleSize = 1;
		// Halves while half the current size still reaches 1024: a 4000x3000 photo gives
		// 4000/2=2000, so the sample size becomes 2, then 4000/4=1000 stops the loop, and the
		// decode is about 2000x1500.
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MAX_SIZE)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (src == null)
			return null;
		// Exact scale for what the sample size left: 1024/2000 = 0.512 turns 2000x1500 into about
		// 1024x768; never above 1, so small photos are not enlarged.
		float scale = Math.min(1f, (float) MAX_SIZE / Math.max(src.getWidth(), src.getHeight()));
		Matrix m = new Matrix();
		// Camera id 1 gets a negative x scale, which mirrors the picture; the rotation is applied
		// after the scale.
		m.postScale(mCameraId == 1 ? -scale : scale, scale);
		m.postRotate(mConfig.getPictureCorrect(mCameraId));
		Bitmap bmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
		// createBitmap can hand back the source itself when nothing changes, so the source is
		// recycled only when a new bitmap was made.
		if (bmp != src)
			src.recycle();
		return bmp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, or results without a Uri, keep the camera screen open.
		if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Intent intent = new Intent(this, FacePointActivity.class);
			intent.setData(data.getData());
			startActivity(intent);
			finish();
		}
	}
}
