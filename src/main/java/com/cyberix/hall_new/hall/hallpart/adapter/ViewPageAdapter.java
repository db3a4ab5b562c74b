/*
 * Serves hall pages from a fixed list of views: instantiateItem adds the view at a position to the
 * container and returns that same view as the page key, so isViewFromObject is a plain identity
 * check, and destroyItem removes the view at that position.
 */
package com.cyberix.hall_new.hall.hallpart.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 大厅 ViewPager 的适配器，每页是 HallActivity 交给它的一个 View。
 */
public final class ViewPageAdapter extends PagerAdapter {

	private List views;

	public ViewPageAdapter(List views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}
}
