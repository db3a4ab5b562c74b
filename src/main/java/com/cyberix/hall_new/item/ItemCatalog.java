/*
 * Loads the item catalogue (id, name, unit, description) into the static items list when it is
 * constructed. It follows the same path as the goods loader: try the download, fall back to the
 * bundled iteminfo resource, then SAX-parse with ItemXmlHandler, which appends each ItemInfo
 * directly into items. loaded becomes true right after parsing, whether or not the parse
 * succeeded. The two format helpers turn an item id and an amount into display text by scanning
 * items, so they rely on the catalogue having been loaded.
 */
package com.cyberix.hall_new.item;

import android.content.Context;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 物品目录；记录物品的名称、单位等基本信息
 *
 */

public final class ItemCatalog {
	/**物品信息**/
	public static List<ItemInfo> items= new ArrayList<ItemInfo>();
	/**物品信息加载完成标志**/
	public static boolean loaded = false;
	public Context context;
	public ItemCatalog(Context context) {
		
		this.context = context;
		// Items must be emptied, or recreated after release(), before parsing, because the handler
		// appends into it and a reload would otherwise duplicate entries.
		if (items != null && !items.isEmpty()) {
			items.clear();
		} else if (items == null) {
			items = new ArrayList<ItemInfo>();
		}
			
		// A null result means the download failed and selects the bundled copy.
		StringReader reader = fetchRemote();
		
		Logger.log("readPropData--sb="+reader);
		if (reader == null)
			reader = loadRawResource(context);
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			//不解析外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to an empty document instead of being read.
					return new InputSource(new StringReader(""));
				}
			});
			ItemXmlHandler handler = new ItemXmlHandler();
			xr.setContentHandler(handler);	
			InputSource is = new InputSource(reader);
			// Parse errors are printed and swallowed, and items appended before the error are
			// kept.
			xr.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Set even when parsing failed, so it marks that loading finished, not that it succeeded.
		loaded = true;
		
		logItems();		
	}
	
	/**
	 * Reads the bundled iteminfo resource as gb2312 and joins the lines with no separator. A read
	 * error yields the text read so far, possibly empty.
	 */
	private static StringReader loadRawResource(Context context) 
	{
		
		InputStream is = context.getResources().openRawResource(R.raw.iteminfo);
		
		StringBuffer sb = new StringBuffer();		
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "gb2312"));
			String temp = new String();
			while( (temp = br.readLine()) != null)
				sb.append(temp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}		
		return new StringReader(sb.toString());

	}
	
	/**
	 * 格式化财产信息
	 */
	public static String formatItem(String itemId,String amount) {
		// The first item whose id matches is used, and the name, amount and unit are joined with
		// no separator. For example, name "Gold", amount "100" and unit "coins" give
		// "Gold100coins". An id that is not in the catalogue gives "".
		int propId = Integer.parseInt(itemId);
		
		int len = items.size();
		for (int i=0; i<len; ++i) {
			if (propId == items.get(i).id)
				return items.get(i).name + amount + items.get(i).unit;
		}
		
		return "";
	}
	public static String formatItemDetail(String itemId,String amount) {
		// Same lookup as formatItem, with a colon after the name: "Gold:100coins". An unknown id
		// gives "".
		int propId = Integer.parseInt(itemId);
		
		int len = items.size();
		for (int i=0; i<len; ++i) {
			if (propId == items.get(i).id)
				return items.get(i).name +":"+ amount + items.get(i).unit;
		}
		
		return "";
	}
	
	/**
	 * Empties the list and sets items to null. A new ItemCatalog recreates it.
	 */
	public static void release() {
		if(items!=null){
			if(!items.isEmpty()){
				items.clear();
			}
			items = null;
		}
	}


	/**
	 * 从网络上获取物品xml
	 */
	private static StringReader fetchRemote() {
		// Connecting and reading each time out after 3000 ms. Any exception leaves reader null,
		// and the connection manager is shut down in finally either way.
		StringReader reader = null;
		HttpClient httpClient = null;
		try {
			// 访问网站
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
	        HttpConnectionParams.setSoTimeout(httpParameters, 3000);
	        HttpGet httpRequest = new HttpGet("http://files.hall.example/hall_new/iteminfo.xml");
	        httpClient = new DefaultHttpClient(httpParameters);
	        HttpResponse httpResponse = httpClient.execute(httpRequest);

	        // 判断连接是否成功
	        if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {
	        	httpRequest.abort();
	        }
	        String strResult = EntityUtils.toString(httpResponse.getEntity(), "gb2312");
	        
	        Logger.log("PropData--getInfo--strResult = " + strResult);
	        
			// 获得返回结果，原始值
			reader = new StringReader(strResult);
		}catch (Exception e) {
			//网络链接失败时，使用内置的xml文档
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return reader;
	}

	/**
	 * Writes one log line per catalogue entry with its index, id, name, unit and description.
	 */
	private static void logItems() {
		int count = items.size();
		for (int i=0; i <count; ++i) {
			Logger.log("gooddata--i="+i+" id="+items.get(i).id + " name=" + items.get(i).name + " unit="+items.get(i).unit+" dec=" + items.get(i).description);
		}
	}

}
