/*
 * Slide callbacks: begin with a direction, reset on reversal, end with a result, or tap.
 */
package com.melnetor.crazyface.dispatcher;

public interface OnSlideListener {
	enum Direction {
		PREV, NEXT
	}
	
	enum Result {
		APPLY, CANCEL
	}
	
	void onSlideBegin(Direction direction);
	void onSlideReset();
	void onSlideEnd(Result result);
	void onTap();
}
