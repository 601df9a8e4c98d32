/*
 * Callback for a completed press on the retry button.
 */
package com.melnetor.crazyface.dispatcher;

public interface OnButtonClickListener {
	void onRetryButtonClick();
}
