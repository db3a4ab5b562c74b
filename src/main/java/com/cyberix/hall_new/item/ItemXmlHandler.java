/*
 * A SAX handler that turns each element whose local name is "i" into an ItemInfo built from its
 * id, na, un and des attributes, and appends it straight to the static ItemCatalog.items list. It
 * logs the start and end of the document and ignores text content.
 */
package com.cyberix.hall_new.item;

import com.cyberix.hall_new.util.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ItemXmlHandler extends DefaultHandler {
	private String currentTag;

	private String id;
	private String name;
	private String unit;
	private String description;
	
	@Override
	public void startDocument() {
		Logger.log("SaxGoodDataHandler````````begin````````");
	}
	
	@Override
	public void endDocument() {
		Logger.log("SaxGoodDataHandler````````end````````");
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		
		currentTag = localName;
		if(currentTag.equals("i")){
			//i 为物品节点，属性：id 编号，na 名称，un 单位，des 物品信息
			id = atts.getValue("id");
			name = atts.getValue("na");
			unit = atts.getValue("un");
			description= atts.getValue("des");
	
			ItemInfo item = new ItemInfo();
			// The id is trimmed before parsing, so " 42 " gives 42. The other attribute values are
			// stored exactly as read.
			item.id = Integer.parseInt(id.trim());
			item.name = name;
			item.unit = unit;
			item.description = description;
	
			ItemCatalog.items.add(item);
		}
		
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// currentTag is cleared at the end of every element. Nothing in the handler reads it
		// afterwards.
		currentTag = null;
	}

	@Override
	public void characters(char ch[], int start, int length) {
	}

}
