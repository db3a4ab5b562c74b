/*
 * Holds the id and text copied from the c element of the announcement XML.
 */
package com.cyberix.hall_new.announcement;

public final class NoticeItem {
	public String noticeId;
	public String noticeText;
}
