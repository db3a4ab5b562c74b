/*
 * SAX handler that appends one ShopItem per g element to the caller's list, in document order, and
 * skips all other elements.
 */
package com.evrevan;

import com.cyberix.hall_new.util.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.List;

/**
 * 解析商品列表 gameshop_91.xml：每个 g 元素一个商品，属性 id（商品编号）、na（名称）、prize（价格，元）
 */
public final class ShopListHandler extends DefaultHandler {
	private List<ShopItem> list;

	public ShopListHandler(List<ShopItem> list) {
		this.list = list;
	}

	@Override
	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		if (localName.equals("g")) {
			ShopItem item = new ShopItem();
			item.itemId = atts.getValue("id");
			item.name = atts.getValue("na");
			// A missing or non-numeric prize throws NumberFormatException out of the parse, and
			// the items added before it stay in the list.
			item.prize = Integer.parseInt(atts.getValue("prize"));
			Logger.log("shopitem--id=" + item.itemId + " name=" + item.name + " prize=" + item.prize);
			list.add(item);
		}
	}
}
