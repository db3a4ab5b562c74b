/*
 * Builds the hall's game catalog when constructed. HallState is cleared first. The game list XML
 * is then fetched over HTTP, or read from the bundled raw resource if the fetch fails, and
 * GameListHandler fills HallState.appList during a SAX parse. initGames then marks each app as
 * installed or not and uses isNewer to decide whether an installed app needs an update. It also
 * files apps into the mahjong, poker, casual and featured lists and picks one promoted app. The
 * static initialized flag is set at the end of initGames.
 */
package com.cyberix.hall_new.gamelist;

import android.content.Context;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.state.HallState;
import com.cyberix.hall_new.util.AppHelper;
import com.cyberix.hall_new.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class GameListLoader {
	public static boolean initialized = false;
	
	/**
	 * Does its network I/O on the calling thread, so it can wait up to the 3 s connect and 3 s
	 * read timeouts.
	 */
	public GameListLoader(Context context) {
		this.context = context;
		// Runs before parsing because the handler and initGames only ever add to HallState's
		// lists.
		HallState.clearAll();
		
		//read game list from the net firstly
		//similar local records will be used if failed 
		StringReader stringReader = fetchGameListFromServer();		
		Logger.log("readGameList--sb = " + stringReader);
		if (null == stringReader) {
			//read game list from res/raw/gamelist.xml
			stringReader = readLocalGameList(context);
		}
		//else : read the server data
		
		//parse the xml data
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			try {
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching these features
			}
			GameListHandler gamesListHandler = new GameListHandler();
			xmlReader.setContentHandler(gamesListHandler);
			InputSource is = new InputSource(stringReader);
			xmlReader.parse(is);

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Runs even if parsing threw a caught exception, and then works with whichever apps were
		// added before the failure.
		initGames();
	}
	
	public Context context;	
	
	/**
	 * Reads R.raw.gamelist as GB2312 and joins the lines with no separator. On an error it returns
	 * whatever was read so far.
	 */
	private static StringReader readLocalGameList(Context context) {
		InputStream is = context.getResources().openRawResource(R.raw.gamelist);
		BufferedReader br;
		StringBuffer sb = new StringBuffer();
		try {
			br = new BufferedReader(new InputStreamReader(is, "gb2312"));
			String line=new String();
			while ((line = br.readLine()) != null)
				sb.append(line);
			br.close();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return new StringReader(sb.toString());
	}
	
	/**
	 * Makes two passes over appList: the first sets install and update state from the device, and
	 * the second files each app into the HallState lists.
	 */
	private void initGames() {
		Logger.log("initGames111");
		
		for (int i = 0; i < HallState.appList.size(); i++) {
			Logger.log("initGames--i = " + i + " packagename = " +HallState.appList.get(i).packageName);
			// installState is 1 for an installed app and 2 for one that is not installed.
			if (AppHelper.isPackageInstalled(this.context, HallState.appList.get(i).packageName)) {
				Logger.log("initGames--已下载游戏--" + HallState.appList.get(i).packageName);
				HallState.appList.get(i).installState = 1; //已下载
				String curVer = AppHelper.getVersionName(this.context, HallState.appList.get(i).packageName);
				// The version comes from accumulated XML text, which can include surrounding
				// whitespace, so it is trimmed before comparing.
				String newVer = HallState.appList.get(i).version.trim();
				// If the listed version is newer, the app is flagged for update. Otherwise the
				// listed version is replaced with the installed version name.
				if (isNewer(newVer, curVer)) {
					HallState.appList.get(i).needsUpdate = true;
				} else {
					HallState.appList.get(i).needsUpdate = false;
					HallState.appList.get(i).version = curVer + "";
				}
				
			} else {
				Logger.log("initGames--未下载游戏--" + HallState.appList.get(i).packageName);
				HallState.appList.get(i).installState = 2; //未下载
			}			
		}
		
		Logger.log("initGames222");
		
		int size = HallState.appList.size();
		for (int i = 0; i < size; i++) {
			// The parsed number is only logged; filing below compares the trimmed string instead.
			// A non-numeric category throws NumberFormatException here.
			int category = Integer.parseInt(HallState.appList.get(i).category.trim());			
			Logger.log("ConstVar.game.get(i).category=" + HallState.appList.get(i).category + " category=" + category);
			
			// Categories 1, 2 and 3 go to the mahjong, poker and casual lists; any other value
			// stays only in appList. Featured status depends separately on hot being "1".
			if(HallState.appList.get(i).category.trim().compareTo("1") == 0) {				
				HallState.mahjongList.add(HallState.appList.get(i));				
			}
			if(HallState.appList.get(i).category.trim().compareTo("2") == 0) {				
				HallState.pokerList.add(HallState.appList.get(i));				
			}
			if(HallState.appList.get(i).category.trim().compareTo("3") == 0) {				
				HallState.casualList.add(HallState.appList.get(i));				
			}
			
			if(HallState.appList.get(i).hot.trim().compareTo("1") == 0) {				
				HallState.featuredList.add(HallState.appList.get(i));				
			}
			
			// If several apps have hd "1", the last one in list order becomes the promoted app.
			if(HallState.appList.get(i).highDefinition.trim().compareTo("1") == 0) {
				HallState.promotedApp = HallState.appList.get(i);
			}
			
		}		
		GameListLoader.initialized = true;
		Logger.log("initGames333");
	}	

	/**
	 * True when version newVer is above curVer: as decimal numbers when both are ("1.1" is above
	 * "1.05"), else number by number ("1.2.10" is above "1.2.9"); there letters and dots only
	 * separate the numbers, a missing number counts as 0.
	 */
	public static boolean isNewer(String newVer, String curVer) {
		try {
			// When both strings parse as floats, the decimal comparison decides. For example,
			// "1.1" against "1.05" compares 1.1 > 1.05 and returns true, whereas a
			// number-by-number comparison would see 1 < 5.
			return Float.parseFloat(newVer.trim()) > Float.parseFloat(curVer.trim());
		} catch (NumberFormatException e) {
			// several dots or letters: compared number by number below
		}
		// Splitting on runs of non-digits turns "1.2.10" into [1, 2, 10] and "v1.2" into ["", 1,
		// 2]. The empty leading piece counts as 0 in the loop.
		String[] n = newVer.trim().split("[^0-9]+");
		String[] c = curVer.trim().split("[^0-9]+");
		// The first unequal pair decides. "1.2.10" against "1.2.9" gives 1=1, 2=2, then 10>9, so
		// true. "1.2" against "1.2.0" pads the shorter one with 0, finds no difference, and
		// returns false, as equal versions do.
		for (int i = 0; i < Math.max(n.length, c.length); i++) {
			long a = i < n.length && n[i].length() > 0 ? Long.parseLong(n[i]) : 0;
			long b = i < c.length && c[i].length() > 0 ? Long.parseLong(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	/**
	 * Returns the server's body as a reader, or null if any exception is thrown so the constructor
	 * reads the local list instead.
	 */
	private static StringReader fetchGameListFromServer() {
		StringReader stringReader = null;
		try {
			String Url_head = "http://content.example/hall/";
			HttpParams httpParameter = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameter, 3000);
			HttpConnectionParams.setSoTimeout(httpParameter, 3000);
			HttpGet httpget = new HttpGet(Url_head + "gamelist.xml");
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameter);
			HttpResponse httpResponse = httpclient.execute(httpget);
			if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {
				httpget.abort();
			}
			// GB2312 is used only when the response declares no charset.
			String strResult = EntityUtils.toString(httpResponse.getEntity(), "gb2312");
			Logger.log("GameList--getInfo--strResult = " + strResult);
			stringReader = new StringReader(strResult);

		} catch (Exception e) {
			// null makes the caller fall back to the local copy
		}
		return stringReader;
	}
}
