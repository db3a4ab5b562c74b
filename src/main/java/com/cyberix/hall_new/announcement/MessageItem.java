/*
 * Holds the id and text copied from the m element of the announcement XML.
 */
package com.cyberix.hall_new.announcement;

public final class MessageItem {
	public String msgId;
	public String msgText;
}
