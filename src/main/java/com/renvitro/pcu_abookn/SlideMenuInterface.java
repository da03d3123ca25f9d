/*
 * The callback type SlideMenu calls with the id of the tapped row.
 */
package com.renvitro.pcu_abookn;

public interface SlideMenuInterface {
	interface OnSlideMenuItemClickListener {
		void onSlideMenuItemClick(int itemId);
	}
}
