/*
 * Loads one notice and one message into static fields when constructed. It first fetches the
 * announcement XML over HTTP; if that yields no reader, it reads the bundled raw resource instead.
 * The text then goes to a SAX parser driven by AnnouncementHandler, which writes into the static
 * noticeItem and messageItem. clear() sets both to null, and the handler recreates them on the
 * next parse. Parse and I/O failures are only printed, and the items keep whatever values they
 * already had.
 */
package com.cyberix.hall_new.announcement;

import android.content.Context;

import com.cyberix.hall_new.R;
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

public final class AnnouncementLoader {
	public static boolean loaded = false;
	public static NoticeItem noticeItem = new NoticeItem();
	public static MessageItem messageItem = new MessageItem();
	public Context context;

	/**
	 * The HTTP request runs on the calling thread, so construction can wait out the 3 s connect
	 * and 3 s read timeouts before it falls back to the local copy.
	 */
	public AnnouncementLoader(Context context) {
		this.context = context;
		//read announcements from the net firstly
		//the local copy will be used if failed 
		StringReader stringReader = fetchAnnouncementFromServer();
		Logger.log("readGoodData--sb=" + stringReader);
		// The reader is null only when the fetch threw, for example on a timeout or when there is
		// no network.
		if (null == stringReader) {
			//read announcements from res/raw/gonggao.xml
			stringReader = readLocalAnnouncement(context);
		}
		//else : read the server data
		
		// start parsing
		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();			
			XMLReader xmlReader = parser.getXMLReader();
			try {
				// With both features off, the parser does not load external entity content
				// referenced by the XML. Parsers that don't support these features throw
				// SAXException, which is ignored so parsing still goes ahead.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// the parser does not support switching these features
			}
			AnnouncementHandler announcementHandler = new AnnouncementHandler();
			xmlReader.setContentHandler(announcementHandler);
			InputSource is = new InputSource(stringReader);
			xmlReader.parse(is);

		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads R.raw.gonggao as GB2312 line by line and joins the lines with no separator, so line
	 * breaks are dropped. On a read error it returns whatever was read so far, which may be empty.
	 */
	private static StringReader readLocalAnnouncement(Context context) {
		InputStream is = context.getResources().openRawResource(R.raw.gonggao);
		BufferedReader br;
		StringBuffer sb = new StringBuffer();
		try {
			br = new BufferedReader(new InputStreamReader(is, "gb2312"));
			String line=new String();
			while ((line = br.readLine()) != null)
				sb.append(line);
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// Closes the resource stream whether or not reading succeeded.
				is.close();
			} catch (IOException e) {
			}
		}		
		return new StringReader(sb.toString());
	}
	
	/**
	 * Sets both shared items to null. The next parse recreates only the kinds whose element (c or
	 * m) appears in the XML, so a kind the XML lacks stays null.
	 */
	public static void clear(){
		noticeItem = null;
		messageItem = null;
	}
	
	/**
	 * Returns the server's body as a reader, or null if any exception is thrown, which makes the
	 * constructor use the local copy.
	 */
	private static StringReader fetchAnnouncementFromServer(){	
		StringReader stringReader = null;
		DefaultHttpClient httpclient = null;
		try {
			String Url_head = "http://content.example/hall/";
			HttpParams httpParameter = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameter, 3000);
			HttpConnectionParams.setSoTimeout(httpParameter, 3000);
			HttpGet httpget = new HttpGet(Url_head + "gonggao.xml");
			httpclient = new DefaultHttpClient(httpParameter);
			HttpResponse httpResponse = httpclient.execute(httpget);
			
			if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {
				httpget.abort();
			}
			// EntityUtils uses GB2312 only when the response declares no charset of its own.
			String strResult = EntityUtils.toString(httpResponse.getEntity(), "gb2312");	
			Logger.log("GongGaoData--getInfo--strResult = " + strResult);
			stringReader = new StringReader(strResult);

		} catch (Exception e) {
			// null makes the caller fall back to the local copy
		} finally {
			if (httpclient != null) {
				// Shutting down the connection manager releases the connection even when execute
				// or reading threw.
				httpclient.getConnectionManager().shutdown();
			}
		}
		return stringReader;
		
	}
}
