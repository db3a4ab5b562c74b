/*
 * Turns game list XML into AppInfo records appended to HallState.appList. A g start tag supplies
 * the id, na, category, hot and hd attributes. Text inside child elements such as icon_url,
 * apk_url, size, ver, dec and packagename is accumulated into fields. The g end tag builds the
 * record and empties the text fields. All games share these fields, so each g element must close
 * before the next one starts. Attributes missing from a g element become null.
 */
package com.cyberix.hall_new.gamelist;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.model.AppInfo;
import com.cyberix.hall_new.util.Logger;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class GameListHandler extends DefaultHandler {
	private String gameId;
	private String gameName;
	private String category;	
	private String iconUrl = "";
	private String packageName = "";
	private String description = "";
	private String apkUrl = "";
	private String size = "";
	private String hot;
	private String highDefinition;
	private String version = "";

	private String currentTag;

	@Override
	public final void characters(char[] ch, int start, int length) {
		// One text node can arrive in several characters calls, which is why text is appended
		// rather than assigned. Whitespace after an end tag is skipped because endElement has
		// already set currentTag to null.
		if (currentTag != null) {
			Logger.log("gameinfo--tagName=" + this.currentTag);

			if (currentTag.equals("icon_url")) {
				iconUrl += new String(ch, start, length);
				Logger.log("gameinfo--iconUrl=" + iconUrl);
			} else if (currentTag.equals("apk_url")) {
				apkUrl += new String(ch, start, length);
				Logger.log("gameinfo--apkUrl=" + apkUrl);
			} else if (currentTag.equals("size")) {
				size += new String(ch, start, length);
				Logger.log("gameinfo--size=" + size);
			} else if (currentTag.equals("ver")) {
				version += new String(ch, start, length);
				Logger.log("gameinfo--ver=" + version);
			} else if (currentTag.equals("dec")) {
				description += new String(ch, start, length);
				Logger.log("gameinfo--dec=" + description);
			} else if (currentTag.equals("packagename")) {
				packageName += new String(ch, start, length);
				Logger.log("gameinfo--packagename=" + packageName);
			}
		}
		
	}

	@Override
	public final void endElement(String namespaceURI, String localName,
			String qName) {		
		if (localName.equals("g")) {
			AppInfo appInfo = new AppInfo();
			// The id attribute must be a decimal integer; otherwise Integer.valueOf throws
			// NumberFormatException, which propagates out of the parse.
			appInfo.id = Integer.valueOf(gameId);
			appInfo.name = gameName;
			appInfo.category = category;
			appInfo.hot = hot;
			appInfo.highDefinition = highDefinition;
			// icon_url holds a bare name that is appended to the fixed games address with .png
			// added, so the text abc becomes .../games/abc.png. apk_url is appended as it stands,
			// with nothing added.
			appInfo.iconUrl = "http://content.example/hall/games/" + iconUrl + ".png";
			appInfo.apkUrl = "http://content.example/hall/games/" + apkUrl;
			appInfo.size = size;
			appInfo.version = version;
			appInfo.description = description;
			appInfo.packageName = packageName;
			appInfo.iconResId = R.drawable.logo;

			Logger.log("iconUrl = " + appInfo.iconUrl);
			
			// Records are appended in document order; GameListLoader.initGames later sorts them
			// into the category lists.
			HallState.appList.add(appInfo);			
			// the texts are collected in chunks, so start empty for the next game
			description = iconUrl = apkUrl = size = version = packageName = "";
		}
		currentTag = null;
	}

	@Override
	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {
		this.currentTag = localName;		
		if (currentTag.equals("g")) {
			gameId = atts.getValue("id");
			gameName = atts.getValue("na");
			category = atts.getValue("category");

			hot = atts.getValue("hot");
			highDefinition = atts.getValue("hd");
			Logger.log("gameinfo--gameid=" + gameId + " name=" + gameName + " category=" + category + " hot=" + hot + " hd=" + highDefinition);
		}
	}
}
