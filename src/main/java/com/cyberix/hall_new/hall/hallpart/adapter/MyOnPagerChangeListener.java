/*
 * Page-change callbacks for the hall ViewPager: setListener stores the hall's HallEventListener,
 * and the scroll, selection and scroll-state callbacks take no action.
 */
package com.cyberix.hall_new.hall.hallpart.adapter;

import android.support.v4.view.ViewPager;

/**
 * 大厅 ViewPager 的翻页监听。
 */
public final class MyOnPagerChangeListener implements ViewPager.OnPageChangeListener {

	private HallEventListener listener;

	public final void setListener(HallEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
