/*
 * Moves the view by changing its translation while a finger drags it, and stays put after release.
 * Presses that never pass the touch slop end in performClick, so a tap and a drag are told apart
 * on ACTION_UP.
 */
package com.renvitro.pcu_abookn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image button (the refresh button) that the user can drag around the screen. A touch that
 * does not move is still a click.
 */
public class MovableImage extends ImageView {
	private float downX, downY, startX, startY;
	private boolean moved;

	public MovableImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Raw screen coordinates are used because the view itself moves during a drag, so
				// view-relative coordinates would shift under the finger.
				downX = event.getRawX();
				downY = event.getRawY();
				startX = getTranslationX();
				startY = getTranslationY();
				moved = false;
				setPressed(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				// A drag starts only once the finger has moved farther than the system touch slop
				// from where it went down. From then on the pressed state is dropped, and no click
				// follows.
				if (!moved && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
					moved = true;
					setPressed(false);
				}
				if (moved) {
					setTranslationX(startX + dx);
					setTranslationY(startY + dy);
				}
				return true;
			case MotionEvent.ACTION_UP:
				setPressed(false);
				// Only a touch that never became a drag counts as a click.
				if (!moved) {
					performClick();
				}
				return true;
			// A cancel keeps whatever translation the drag had reached.
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				return true;
		}
		return super.onTouchEvent(event);
	}
}
