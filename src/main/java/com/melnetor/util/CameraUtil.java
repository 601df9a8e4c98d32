package com.melnetor.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtil {

	public static CameraManager.CameraProxy openCamera(Activity activity, int cameraId) throws Exception {
		return CameraHolder.instance().open(cameraId);
	}

	// The screen rotation in degrees: 0, 90, 180 or 270.
	public static int getDisplayRotation(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_90:
			return 90;
		case Surface.ROTATION_180:
			return 180;
		case Surface.ROTATION_270:
			return 270;
		default:
			return 0;
		}
	}

	// The rule documented for Camera.setDisplayOrientation; front cameras are mirrored.
	public static int getDisplayOrientation(int degrees, int cameraId) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			int result = (info.orientation + degrees) % 360;
			return (360 - result) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	// Where a work taken at dateTaken is saved, inside StorageUtil.CARTOON_DIR.
	public static String createJpegPath(long dateTaken) {
		return StorageUtil.CARTOON_DIR + "/" + dateTaken + ".jpg";
	}
}
