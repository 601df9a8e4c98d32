/*
 * Sends every MotionEvent to the shared stamp-widget list, hides the controls when no widget takes
 * it, and always reports the event consumed.
 */
package com.melnetor.crazyface.dispatcher;

import android.view.MotionEvent;

import com.melnetor.crazyface.composer.WidgetCtrlTransList;

public class DispatcherDecoration extends EventDispatcher {

    WidgetCtrlTransList mDecos = WidgetCtrlTransList.getInstance();


	@Override
	public boolean dispatchEvent(MotionEvent event) {
        if (!mDecos.dispatchTouchEvent(event)) {
            mDecos.showCtrl(false);
        }

        return true;
	}

	@Override
	public boolean dispatchEvent(int action, int pointerCount, float[] pointers) {
		// NOT SUPPORT
		return false;
	}

}
