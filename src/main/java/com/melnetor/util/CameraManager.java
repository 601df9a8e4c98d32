package com.melnetor.util;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens cameras as CameraProxy objects; the "Async" calls of the proxy simply run at once.
 */
public class CameraManager {

	// Throws RuntimeException when the camera cannot be opened.
	public static CameraProxy open(int cameraId) {
		Camera camera = Camera.open(cameraId);
		if (camera == null) {
			throw new RuntimeException("cannot open camera " + cameraId);
		}
		return new CameraProxy(camera);
	}

	public static class CameraProxy {
		private final Camera mCamera;

		private CameraProxy(Camera camera) {
			mCamera = camera;
		}

		public void release() {
			mCamera.release();
		}

		public void autoFocus(Camera.AutoFocusCallback cb) {
			mCamera.autoFocus(cb);
		}

		public void cancelAutoFocus() {
			mCamera.cancelAutoFocus();
		}

		public void stopPreview() {
			mCamera.stopPreview();
		}

		public void startPreviewAsync() {
			mCamera.startPreview();
		}

		public void setPreviewDisplayAsync(SurfaceHolder holder) {
			try {
				mCamera.setPreviewDisplay(holder);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}

		public void setDisplayOrientation(int degrees) {
			mCamera.setDisplayOrientation(degrees);
		}

		public void setPreviewCallback(Camera.PreviewCallback cb) {
			mCamera.setPreviewCallback(cb);
		}

		public Camera.Parameters getParameters() {
			return mCamera.getParameters();
		}

		public void setParameters(Camera.Parameters params) {
			mCamera.setParameters(params);
		}

		public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
				Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
			// Without a postview this is Camera's three-argument call.
			if (postview == null) {
				mCamera.takePicture(shutter, raw, jpeg);
			} else {
				mCamera.takePicture(shutter, raw, postview, jpeg);
			}
		}
	}
}
