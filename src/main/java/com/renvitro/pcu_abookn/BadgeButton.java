/*
 * Draws a small red circle with white centered text over the button's top right corner, but only
 * after showBadge has been called and the text is not null or empty. The setters change state and
 * call invalidate, so the next onDraw shows the change.
 */
package com.renvitro.pcu_abookn;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A main-screen menu button that can show a count (unread notices) as a small red badge in its
 * top right corner.
 */
public class BadgeButton extends Button {
	private String badgeText = "";
	private boolean badgeShown = false;
	private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BadgeButton(Context context) {
		this(context, null);
	}

	public BadgeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		badgePaint.setColor(Color.RED);
		badgeTextPaint.setColor(Color.WHITE);
		badgeTextPaint.setTextAlign(Paint.Align.CENTER);
		// The text size is 11 scaled pixels, so the badge grows with the user's font scale. For
		// example, a scaledDensity of 2 gives 22 px.
		badgeTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setBackgroundshin(int resid) {
		setBackgroundResource(resid);
	}

	public void setBadgeText(String text) {
		badgeText = text;
		invalidate();
	}

	public void showBadge() {
		badgeShown = true;
		invalidate();
	}

	public void hideBadge() {
		badgeShown = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (badgeShown && badgeText != null && !badgeText.equals("")) {
			// The radius equals the text size, so the circle touches the top and right edges. For
			// example, with r = 22 on a 200 px wide button, the center is at (178, 22).
			// Subtracting half of ascent plus descent, where ascent is negative, centers the text
			// vertically on cy.
			float r = badgeTextPaint.getTextSize();
			float cx = getWidth() - r;
			float cy = r;
			canvas.drawCircle(cx, cy, r, badgePaint);
			canvas.drawText(badgeText, cx, cy - (badgeTextPaint.ascent() + badgeTextPaint.descent()) / 2, badgeTextPaint);
		}
	}
}
