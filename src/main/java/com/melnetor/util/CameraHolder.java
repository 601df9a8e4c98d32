package com.melnetor.util;

/**
 * Keeps the one open camera of the app.
 */
public class CameraHolder {
	private static CameraHolder sHolder;

	private CameraManager.CameraProxy mCameraDevice;
	private int mCameraId = -1;

	public static synchronized CameraHolder instance() {
		if (sHolder == null) {
			sHolder = new CameraHolder();
		}
		return sHolder;
	}

	// The open camera is reused for the same id; another id releases it first.
	public synchronized CameraManager.CameraProxy open(int cameraId) throws Exception {
		if (mCameraDevice != null && mCameraId != cameraId) {
			release();
		}
		if (mCameraDevice == null) {
			mCameraDevice = CameraManager.open(cameraId);
			mCameraId = cameraId;
		}
		return mCameraDevice;
	}

	public synchronized void release() {
		if (mCameraDevice != null) {
			mCameraDevice.release();
			mCameraDevice = null;
			mCameraId = -1;
		}
	}
}
