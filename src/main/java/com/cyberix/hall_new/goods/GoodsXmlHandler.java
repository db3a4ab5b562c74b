/*
 * A SAX handler that turns each element whose local name is "c" into a GoodItem built from its
 * attributes and appends it to the static GoodsLoader.goods list. Every other element, and all
 * text content, is ignored.
 */
package com.cyberix.hall_new.goods;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GoodsXmlHandler extends DefaultHandler {
	private String currentTag;
	private String id;
	private String name;
	
	private String category;
	private String term;
	private String info;
	private String hot;
	
	@Override
	public void startDocument() {}
	
	@Override
	public void endDocument() {}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		
		currentTag = localName;
		if(currentTag.equals("c")){
			//c 为商品节点，属性：id 编号，na 名称，category 类别，term 期限，info 简介，hot 热卖标志
			id = atts.getValue("id");
			name = atts.getValue("na");
			category = atts.getValue("category");
			term = atts.getValue("term");
			info = atts.getValue("info");
			hot = atts.getValue("hot");
			GoodItem g = new GoodItem();
			// The id is trimmed and parsed as an int, then narrowed to short, which keeps only the
			// low 16 bits: " 12 " gives 12, but 70000 would give 4464.
			g.id = (short) Integer.parseInt(id.trim());
			g.name = name;
			g.category = category;
			g.term = term;
			g.info = info;
			g.hot = hot;
			GoodsLoader.goods.add(g);
		}
		
		
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) {
		// currentTag is reset when any element ends. Nothing else in the handler reads it.
		currentTag = null;
	}

	@Override
	public void characters(char ch[], int start, int length) {
	}

}
