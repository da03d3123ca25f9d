/*
 * A vertical list of text rows inside a scroll view, hidden until show. init sets the callback and
 * the slide duration and loads the items of a menu resource. Callers may then add more items. show
 * rebuilds every row from the item list and slides the panel in from the left. hide slides it out,
 * and festhide removes it at once.
 */
package com.renvitro.pcu_abookn;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The main screen's slide menu (R.id.slideMenu): a panel of rows over the screen, one per item.
 * Rows with a negative id are group headers. Tapping a row calls the listener with the item id.
 */
public class SlideMenu extends ScrollView {
	/**
	 * One row of the menu. show reads only id, label and icon from it.
	 */
	public static class SlideMenuItem {
		public int id;
		public String gubun;
		public Drawable icon;
		public String imageyn;
		public String pushlist;
		public String label;
		public String viewo;
	}

	private ArrayList<SlideMenuItem> menuItemList = new ArrayList<SlideMenuItem>();
	private SlideMenuInterface.OnSlideMenuItemClickListener callback;
	private int animationDuration;
	private LinearLayout list;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		addView(list);
		setBackgroundColor(Color.WHITE);
		// Starts hidden, so nothing is drawn until show is called.
		setVisibility(View.GONE);
	}

	// Starts the menu afresh with the items of the menu resource; the caller then adds its own.
	public void init(Activity act, int menuResource, SlideMenuInterface.OnSlideMenuItemClickListener cb, int slideDuration) {
		callback = cb;
		animationDuration = slideDuration;
		// Clearing first means calling init again replaces the items instead of doubling them.
		menuItemList.clear();
		// The PopupMenu only serves as a source of an empty Menu for the inflater to fill.
		Menu menu = new PopupMenu(act, this).getMenu();
		act.getMenuInflater().inflate(menuResource, menu);
		for (int i = 0; i < menu.size(); i++) {
			SlideMenuItem item = new SlideMenuItem();
			item.id = menu.getItem(i).getItemId();
			item.label = String.valueOf(menu.getItem(i).getTitle());
			item.icon = menu.getItem(i).getIcon();
			addMenuItem(item);
		}
	}

	public void addMenuItem(SlideMenuItem item) {
		menuItemList.add(item);
	}

	public void show() {
		// Rows are rebuilt from menuItemList on each show, so items added after init appear the
		// next time the menu opens.
		list.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (final SlideMenuItem item : menuItemList) {
			TextView row = new TextView(getContext());
			row.setText(item.label);
			// Padding of 16 dp sideways and 12 dp vertically, converted to pixels with the screen
			// density.
			row.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
			// Header rows are bold white on blue and carry no icon. Every other row is black text
			// with its icon on the left.
			if (item.id < 0) {
				row.setTypeface(Typeface.DEFAULT_BOLD);
				row.setTextColor(Color.WHITE);
				row.setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
			} else {
				row.setTextColor(Color.BLACK);
				row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
				row.setCompoundDrawablePadding((int) (8 * density));
			}
			// Header rows get a click listener too, so the callback may receive negative ids.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onSlideMenuItemClick(item.id);
				}
			});
			list.addView(row);
		}
		setVisibility(View.VISIBLE);
		// Bringing the panel to the front lays it over its siblings rather than under them.
		bringToFront();
		// Slides from one full width of its own to the left into place over animationDuration
		// milliseconds.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, 0, 0, 0, 0);
		slide.setDuration(animationDuration);
		startAnimation(slide);
	}

	public void hide() {
		// The reverse slide, from place to one full width to the left.
		TranslateAnimation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, 0, 0, 0, 0);
		slide.setDuration(animationDuration);
		startAnimation(slide);
		setVisibility(View.GONE);
	}

	// Hides the menu at once, without the slide.
	public void festhide() {
		// Stops any slide still running before the view is hidden.
		clearAnimation();
		setVisibility(View.GONE);
	}
}
