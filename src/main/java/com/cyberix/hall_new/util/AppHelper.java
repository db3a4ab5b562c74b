/*
 * Static helpers for HTTP form posts and for other installed apps. postForm and readStreamToString
 * give a response stream and its gb2312 text. isPackageInstalled and getVersionName query the
 * PackageManager. startGame opens a fixed entry activity in another package with account extras
 * and records a statistics event.
 */
package com.cyberix.hall_new.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.stats.agent.StatsAgent;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class AppHelper {

	/**
	 * Sends rawParams as a form-encoded POST and returns the response stream only on HTTP 200;
	 * other statuses and caught errors give null. A null rawParams sends an empty body. Values are
	 * URL-encoded when encoding is set; keys never are.
	 */
	public static  InputStream postForm ( String urlStr ,  Map<String, String> rawParams , String encoding ) {
		HttpURLConnection urlConnection = null;
		try {
			// 转换格式
			StringBuffer params = new StringBuffer();
			String returnStr = null;
			if ( rawParams != null ) {
				Set<Entry<String, String>> set = rawParams.entrySet();
				for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {  
					Entry<String, String> entry = it.next();  
					String key = entry.getKey(); 
					String val = entry.getValue();
					Logger.log( "key = " + key + " value = " + val );
					if ( encoding != null ) {
						val = URLEncoder.encode(val, encoding);
						params.append(key).append("=").append(val);
					} else {
						params.append(key).append("=").append(val);
					}
					params.append("&");	            

				} 
			}
			if ( rawParams != null ) {
				// Removes the trailing &: a=1&b=2& becomes a=1&b=2.
				returnStr = params.deleteCharAt(params.length()-1).toString();
			}

			URL url = new URL(urlStr);
			//连接
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true); // 设置可输出
			urlConnection.setDoInput(true); // 设置可输入
			urlConnection.setRequestMethod("POST");
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			// Only connecting is limited to 6000 ms; no read timeout is set here.
			urlConnection.setConnectTimeout(6000);
			urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			urlConnection.setRequestProperty("Charset", "UTF-8");
			// 设置参数
			DataOutputStream  dos = new DataOutputStream (urlConnection.getOutputStream());
			if ( rawParams != null ) {
				// writeBytes keeps the low eight bits of each char, which suits URL-encoded ASCII.
				dos.writeBytes(returnStr);
			}
			dos.flush();
			dos.close();

			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()){	
				// The connection is left open so the caller can read this stream.
				return urlConnection.getInputStream();
			}
			urlConnection.disconnect();
		}catch (UnsupportedEncodingException e) {
			Logger.log( "getInputStreamByPost  err1:" + e.toString());
				//返回空	
		}catch (MalformedURLException e) {
			Logger.log( "getInputStreamByPost  err2:" + e.toString());
				//返回空	 
		}catch (ProtocolException e) {
			Logger.log( "getInputStreamByPost  err3:" + e.toString());
				//返回空	  		
		}catch (IOException e) {
			Logger.log( "getInputStreamByPost  err4:" + e.toString());
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
				//返回空	
		} 
		return null;
	}
	
	/**
	 * Reads to end of stream in 1 KB chunks and decodes as gb2312. After a read error it keeps the
	 * bytes already read, and it returns null only if gb2312 is unsupported.
	 */
	public static String readStreamToString( InputStream inputStream ) {
		 ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		 byte [] buffer = new byte[1024];
		 int n = -1;
		 try {
			while( -1 != ( n = inputStream.read( buffer, 0, buffer.length)) ) {
				 byteArrayOutputStream.write( buffer, 0, n);
			 }
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
		}
		 String returnStr = null;
		 try {
			returnStr = new String(byteArrayOutputStream.toByteArray(), "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return returnStr;
	}

	/**
	 * True when the lookup succeeds, false when it throws NameNotFoundException.
	 */
	public static boolean isPackageInstalled( Context context,String packageName ) {
		try {
				if( context.getPackageManager().getApplicationInfo( packageName, PackageManager.GET_PERMISSIONS ) != null ) {
					return true;
				}
		}catch (PackageManager.NameNotFoundException e) {
			Logger.log("packageName not found");
		}
		return false;
	}

	/**
	 * Returns true only if every step, including the statistics event, finishes without an
	 * exception. Any failure, such as a context that is not an Activity, returns false.
	 */
	public static boolean startGame( Context context, String apkInstPkgName, String userAccount, String userPwd ) {
		boolean start = false;

                try {                                
                    // 初始化用户名，密码，密钥
                    Logger.log("startGame--packageName="+apkInstPkgName+" userId="+userAccount+" pwd=***");
                    // The target must have an activity named package plus .appstart.appstart, so
                    // com.x.game maps to com.x.game.appstart.appstart.
                    String className = apkInstPkgName+".appstart.appstart" ;
                    ComponentName comp=new ComponentName(apkInstPkgName,className);
                
                    Intent intent = new Intent();
                    intent.setComponent(comp);
                    intent.putExtra("uid", userAccount); 
                    intent.putExtra("upwd", userPwd);
                    // The key extra carries the MD5 hex of a fixed string. The next line needs an
                    // Activity context and sends the result back with request code 10.
                    intent.putExtra("key", Md5Util.md5Hex( "YOUR_GAME_LAUNCH_KEY" ) );
                    ((Activity) context).startActivityForResult( intent, 10 );
                    HashMap<String, String> startEvent = new HashMap<String, String>();
                    startEvent.put( "game", apkInstPkgName);
                    StatsAgent.onEvent( context,"startgame", startEvent );  
                	start = true; 
                } catch (Exception e) {
                }
           
		return start;
	}

	/**
	 * Returns the installed package's versionName trimmed, or "1.0" when the package is missing or
	 * has no versionName, since trim on null throws and is caught.
	 */
	public static String getVersionName( Context context, String apkInstPkgName ) {
		String version;
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo( apkInstPkgName, 0 );
			String versionName = packageInfo.versionName;
			Logger.log("getVersion--"+apkInstPkgName+"--"+versionName);
			version = versionName.trim();
		}catch(Exception e){
			Logger.log ( "getVersion err " + e.toString() );
			version = "1.0".trim();
		}
		return version;
	}	

}
