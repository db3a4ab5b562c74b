package com.cyberix.hall_new.util;

/**
 * 欢迎页面的回调：继续进入大厅，或结束欢迎页面。
 */
public interface SplashListener {
	// 等待一段时间后继续，会休眠，不要在 UI 线程调用
	void delaySplash();

	void cancelSplash();
}
