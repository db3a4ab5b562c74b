package com.cyberix.hall_new.hall.hallpart.adapter;

/**
 * 大厅翻页事件的接收者，由 HallActivity 实现。
 */
public interface HallEventListener {
}
