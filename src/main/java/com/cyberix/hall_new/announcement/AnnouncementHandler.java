/*
 * Receives SAX callbacks while AnnouncementLoader parses announcement XML. It copies the id and
 * dec attributes of a c element into the shared AnnouncementLoader.noticeItem, and those of an m
 * element into AnnouncementLoader.messageItem. Element text is ignored and only start tags carry
 * data, so a later element with the same name overwrites an earlier one.
 */
package com.cyberix.hall_new.announcement;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AnnouncementHandler extends DefaultHandler {
	private String id;
	private String text;
	
	
	/**
	 * Local name of the element most recently started; each end tag sets it back to null.
	 */
	private String currentTag;

	@Override
	public final void characters(char[] ch, int start, int length) {
		
	}

	@Override
	public final void endElement(String namespaceURI, String localName, String qName) {
		currentTag = null;
	}

	@Override
	public final void endDocument() {			
	    
	}

	@Override
	public final void startDocument() {

	}

	@Override
	public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		currentTag = localName;		
		if (currentTag.equals("c")) {			
			id = atts.getValue("id");
			text = atts.getValue("dec");
			
			// clear() may have set the shared item to null, so it is recreated before its fields
			// are written.
			if (null == AnnouncementLoader.noticeItem) {
				AnnouncementLoader.noticeItem = new NoticeItem();
			}
			AnnouncementLoader.noticeItem.noticeId = this.id;
			AnnouncementLoader.noticeItem.noticeText = this.text;
		} else if (currentTag.equals("m")) {
			id = atts.getValue("id");
			text = atts.getValue("dec");
			
			if (null == AnnouncementLoader.messageItem) {
				AnnouncementLoader.messageItem = new MessageItem();
			}
			AnnouncementLoader.messageItem.msgId = this.id;
			AnnouncementLoader.messageItem.msgText = this.text;
		}
	}
}
