/*
 * Builds the shop goods lists when it is constructed. It first tries to download the goods XML,
 * and if that fails it reads the copy bundled in the raw resources. SAX parsing through
 * GoodsXmlHandler appends each item straight into the static goods list. After parsing, the
 * constructor fills in icon ids, logs every item and splits goods into the hot list and the
 * category 2 to 5 lists. All six lists and the loaded flag are static, so every instance shares
 * them: a new GoodsLoader rebuilds them in place, and release() drops them. All of this runs
 * synchronously inside the constructor, including the network call.
 */
package com.cyberix.hall_new.goods;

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
 * 商城物品类；<br>
 * 从网络上获取商城物品信息，外购物品信息以xml格式存放在单独网站上，<br>
 * 当然也可以选择内置（内置在raw里面）。当网络无法连接时，仍然可以看到内置的物品信息。
 *
 */

public final class GoodsLoader {
	/**所有商城物品**/
	public static List<GoodItem> goods= new ArrayList<GoodItem>();
	/**热卖物品**/
	public static List<GoodItem> hotGoods = new ArrayList<GoodItem>();
	/**类别2物品**/
	public static List<GoodItem> category2Goods = new ArrayList<GoodItem>();
	/**类别3物品**/
	public static List<GoodItem> category3Goods = new ArrayList<GoodItem>();
	/**类别4物品**/
	public static List<GoodItem> category4Goods = new ArrayList<GoodItem>();
	/**类别5物品**/
	public static List<GoodItem> category5Goods = new ArrayList<GoodItem>();
	/**
	 * Kept so that assignIcons can look up drawable ids by name in this app's package.
	 */
	public Context context;
	/**
	 * Set to true only at the very end of groupGoods, after every grouped list has been filled.
	 */
	public static boolean loaded = false;
	public GoodsLoader(Context context) {
		
		this.context = context;
		// Goods must be emptied, or recreated after release() set it to null, before parsing. The
		// handler appends into it directly, so a second construction would otherwise list every
		// item twice.
		if (goods != null && !goods.isEmpty()) {
			goods.clear();
		} else if (goods == null) {
			goods = new ArrayList<GoodItem>();
		}

		// Returns null when the download fails in any way, and that null selects the bundled copy
		// below.
		StringReader reader = fetchRemote();
		
		Logger.log("readGoodData--sb="+reader);
		//网络读取具有优先权，当网络无法连接时，读取本地
		if (reader == null)
			reader = loadRawResource(context);
		
		//SAX解析xml
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			//不解析外部实体
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Every external entity resolves to an empty document, whatever its public or
					// system id, so nothing outside the given text is read.
					return new InputSource(new StringReader(""));
				}
			});
			// The handler keeps no list of its own; it writes into GoodsLoader.goods, which the
			// code above guarantees is non-null.
			GoodsXmlHandler handler = new GoodsXmlHandler();
			xr.setContentHandler(handler);	
			InputSource is = new InputSource(reader);
			// Parse errors are printed and swallowed. Items appended before the error stay in
			// goods, and the steps below still run on them.
			xr.parse(is);
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The order matters: icons need the ids filled in by the parse, and grouping comes last
		// because it sets loaded.
		assignIcons();
		logGoods();
		groupGoods();
	}
	
	/**
	 * Reads the bundled customer resource as gb2312 text. readLine drops line breaks, so the lines
	 * are joined with nothing between them, which XML tolerates between tags. On a read error it
	 * returns whatever was read so far, possibly an empty string.
	 */
	private static StringReader loadRawResource(Context context) 
	{
		//读取raw\customer.xml中的内置xml
		InputStream is = context.getResources().openRawResource(R.raw.customer);
		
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
	 * Empties each static list and then sets it to null. Code using the lists afterwards needs a
	 * new GoodsLoader, whose constructor and groupGoods recreate them.
	 */
	public static void release(){
		if(hotGoods!=null){
			if(!hotGoods.isEmpty()){
				hotGoods.clear();
			}
			hotGoods = null;
		}
		if(category2Goods!=null){
			if(!category2Goods.isEmpty()){
				category2Goods.clear();
			}
			category2Goods = null;
		}
		if(category3Goods!=null){
			if(!category3Goods.isEmpty()){
				category3Goods.clear();
			}
			category3Goods = null;
		}	
		if(category4Goods!=null){
			if(!category4Goods.isEmpty()){
				category4Goods.clear();
			}
			category4Goods = null;
		}	
		if(category5Goods!=null){
			if(!category5Goods.isEmpty()){
				category5Goods.clear();
			}	
			category5Goods = null;
		}
		if(goods!=null){
			if(!goods.isEmpty()){
				goods.clear();
			}
			goods = null;
		}
		
	}
	

	/**
	 * Each grouped list is cleared, or recreated if release() nulled it, so that reloading never
	 * adds the same item twice.
	 */
	private static void groupGoods() {
		if(hotGoods != null)
			hotGoods.clear();
		else
			hotGoods = new ArrayList<GoodItem>();
		if(category2Goods != null)
			category2Goods.clear();
		else
			category2Goods = new ArrayList<GoodItem>();
		if(category3Goods != null)
			category3Goods.clear();
		else
			category3Goods = new ArrayList<GoodItem>();
		if(category4Goods != null)
			category4Goods.clear();
		else
			category4Goods = new ArrayList<GoodItem>();
		if(category5Goods != null)
			category5Goods.clear();
		else
			category5Goods = new ArrayList<GoodItem>();
		// The matches are on exact strings. Hot must be "1", and category must be exactly "2" to
		// "5". An item with hot "1" and category "3" lands in both hotGoods and category3Goods.
		// Any other category value, such as "1", stays only in goods.
		int count = goods.size();
		for (int i = 0; i < count; i++) {
			if ( goods.get(i).hot.compareTo("1") == 0)
				hotGoods.add(goods.get(i) );
			if (goods.get(i).category.compareTo("2")==0)
				category2Goods.add(goods.get(i));
			if (goods.get(i).category.compareTo("3")==0)
				category3Goods.add(goods.get(i));
			if (goods.get(i).category.compareTo("4")==0)
				category4Goods.add(goods.get(i));
			if (goods.get(i).category.compareTo("5")==0)
				category5Goods.add(goods.get(i));
		}
		
		loaded = true;
	}

	/**
	 * Builds the drawable name from the item id, so id 12 gives "exchange12". getIdentifier
	 * returns 0 when no drawable of that name exists, so iconRes 0 means no icon was found.
	 */
	private void assignIcons() {
		int count = goods.size();
		for (int i=0; i<count; ++i) {
			String  drawableName = "exchange"+ goods.get(i).id;
			//通过动态生成的资源名获取图片的资源ID
			int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
			goods.get(i).iconRes = resId;
		}
	}

	/**
	 * 从网络上获取物品xml
	 */
	private static StringReader fetchRemote() {
		// Connecting and reading each time out after 3000 ms. Any exception is caught and leaves
		// reader null, which tells the caller to fall back to the bundled file.
		StringReader reader = null;
		HttpClient httpClient = null;
		try {
			// 访问网站
	        HttpParams httpParameters = new BasicHttpParams();
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
	        HttpConnectionParams.setSoTimeout(httpParameters, 3000);
	        HttpGet httpRequest = new HttpGet("http://files.hall.example/hall_new/customer.xml");
	        httpClient = new DefaultHttpClient(httpParameters);
	        HttpResponse httpResponse = httpClient.execute(httpRequest);

	        // 判断连接是否成功
	        if (HttpStatus.SC_OK != httpResponse.getStatusLine().getStatusCode()) {
	        	httpRequest.abort();
	        }
	        // The response body is decoded as gb2312, the same charset used for the bundled copy.
	        String strResult = EntityUtils.toString(httpResponse.getEntity(), "gb2312");
	        
	        Logger.log("GoodData--getInfo--strResult = " + strResult);
	        
			// 获得返回结果，原始值
			reader = new StringReader(strResult);
		}catch (Exception e) {
			//网络链接失败时，使用内置的xml文档
		} finally {
			// The connection manager is shut down in finally, so its connections are released on
			// success and on failure alike.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		return reader;
	}

	/**
	 * Writes one log line per item, in list order, with its index and fields.
	 */
	private static void logGoods() {
		int count = goods.size();
		for (int i=0; i <count; ++i) {
			Logger.log("gooddata--i="+i+" id="+goods.get(i).id + " name=" + goods.get(i).name + " category="+goods.get(i).category+" term=" + goods.get(i).term + " info="+goods.get(i).info);
		}
	}

}
