/*
 * Static helpers for the network code: little- and big-endian int and short codecs over byte
 * arrays, fixed-width zero-terminated GBK string reads, a form-encoded HTTP POST that returns the
 * response stream, gb2312 stream reading, a toast and a raw-resource bitmap loader. Each codec
 * touches offset through offset+3 (offset+1 for shorts), and Java's array checks throw when those
 * indexes fall outside buf.
 */
package com.cyberix.hall_new.network;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.cyberix.hall_new.util.Logger;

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
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public final class NetHelper {

	/**
	 * buf[offset] is the lowest byte, so 01 02 03 04 reads as 0x04030201. The 0xFF masks stop sign
	 * extension, so byte 0x80 adds 128, not -128.
	 */
	public static int readIntLE(byte[] buf, int offset) {
		int  firstByte = (0x000000FF & buf[offset]); 
		int  secondByte = (0x000000FF & buf[offset+1]);  
		int  thirdByte = (0x000000FF & buf[offset+2]);  
		int  fourthByte = (0x000000FF & buf[offset+3]);   
		return  ((firstByte ) |(secondByte << 8) |(thirdByte << 16) |(fourthByte << 24));  
	}

	// 读取时,先读高位,在读低位  
	public static int readIntBE(byte[] buf, int offset) {
		// Bytes 01 02 03 04 read as 0x01020304, and a first byte of 0x80 or more makes the result
		// negative.
		int  firstByte = (0x000000FF & buf[offset]); 
		int  secondByte = (0x000000FF & buf[offset+1]);  
		int  thirdByte = (0x000000FF & buf[offset+2]);  
		int  fourthByte = (0x000000FF & buf[offset+3]);   
		return  ((firstByte << 24) |(secondByte << 16) |(thirdByte << 8) |(fourthByte));  
	}

	/**
	 * The cast to short keeps the sign: bytes FF 7F give 0x7FFF, and bytes 00 80 give -32768.
	 */
	public static short readShortLE(byte[] buf, int offset) {
		short  firstByte = (short) (0x00FF & buf[offset] ); 
		short  secondByte = (short) (0x00FF & buf[offset+1] );
		return  (short) (firstByte | ( secondByte << 8 ));
	}
	/**
	 * buf[offset] is the high byte here, so 12 34 reads as 0x1234.
	 */
	public static short readShortBE(byte[] buf, int offset) {
		short  firstByte = (short) (0x00FF & buf[offset+1] ); 
		short  secondByte = (short) (0x00FF & buf[offset] );
		return  (short) (firstByte | ( secondByte << 8 ));
	}
	/**
	 * Counts the bytes before the first zero and looks at no more than maxlen bytes from index.
	 * Bytes 41 42 00 43 with maxlen 4 give 2, and a field with no zero gives maxlen.
	 */
	public static int cStringLength( byte[] src, int index, int maxlen ) {
		int endPos = index;
		int nLen = 0;
		for ( endPos = index; endPos < (index+maxlen); endPos++ ) {
	        if( src[endPos] != (byte) 0x00 ) {
	           nLen++;
	         } else {
	           return nLen;
	        }
	    }
		return nLen;
	}

	/**
	 * fieldLength is the width of a fixed field, not the text length. Bytes after the first zero are
	 * ignored. An all-zero field gives "". It returns null if GBK is unsupported.
	 */
	public static String readCString( byte[] strBytes, int start, int fieldLength )
	{
	   
	   int strLen = cStringLength(strBytes, start, fieldLength);
		String strValue = null;
		byte[] buf = copyBytes(strBytes, start, new byte[strLen], 0, strLen);
	   try {
		   strValue = new String(buf, "GBK");
	   }catch(UnsupportedEncodingException e )
	   {
	       e.printStackTrace();
	   }
	   return strValue;
	}

	/**
	 * Writes value's low byte at offset and its high byte at offset+3, then returns buf itself for
	 * chaining; 0x01020304 becomes 04 03 02 01.
	 */
	public static byte[] writeIntLE( byte[] buf, int offset, int value ) {
		buf[3+offset]=(byte)( value >> 24 );
		buf[2+offset]=(byte)( value >> 16 );
		buf[1+offset]=(byte)( value >> 8 );
		buf[offset]=(byte)( value );
		return buf;
	}
	// 高位在前,低位在后
	public static byte[] writeIntBE( byte[] buf, int offset, int value ) {
		buf[offset]=(byte)( value >> 24 );
		buf[offset+1]=(byte)( value >> 16 );
		buf[offset+2]=(byte)( value >> 8 );
		buf[offset+3]=(byte)( value );
		return buf;
	}

	public static void  showToast ( Context cx, String msg ) {
			Toast.makeText(cx, msg, Toast.LENGTH_SHORT).show();
	}
	public static byte[] copyBytes ( byte[] src, int srcPos, byte[] dest, int destPos, int length ) {
		System.arraycopy( src, srcPos, dest, destPos, length );
		return dest;
	}
	
	/**
	 * Sends rawParams as an application/x-www-form-urlencoded POST body and returns the response
	 * stream only for HTTP 200; other statuses and caught errors give null after logging. Only
	 * values are URL-encoded, keys go out as given, and the pairs follow the map's iteration
	 * order.
	 */
	public static InputStream postForm ( String urlStr ,  Map<String, String> rawParams, String encoding) {
		HttpURLConnection urlConnection = null;
		try {
			// 转换格式
			StringBuffer params = new StringBuffer();
	        Set<Entry<String, String>> set = rawParams.entrySet();
	        for (Iterator<Entry<String, String>> it = set.iterator(); it.hasNext();) {  
	            Entry<String, String> entry = it.next();  
	            String key = entry.getKey(); 
	            String val = entry.getValue();
	            Logger.log( "key = " + key + " value = " + val );
				if ( encoding != null ) {
					// With UTF-8, the value a b becomes a+b; when encoding is null, values are
					// sent raw.
					val = URLEncoder.encode(val, encoding);
					params.append(key).append("=").append(val);
				} else {
					params.append(key).append("=").append(val);
				}
				params.append("&");	            
	            
	        } 
	        // Drops the trailing & left by the loop: a=1&b=2& becomes a=1&b=2.
	        params.deleteCharAt(params.length()-1);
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
			// writeBytes sends the low eight bits of each char, which suits the ASCII output of
			// URLEncoder.
			dos.writeBytes(params.toString());
			dos.flush();
			dos.close();

			if (HttpURLConnection.HTTP_OK == urlConnection.getResponseCode()){	
				// The connection is left open so the caller can read the body from this stream.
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
	 * Reads to end of stream in 1 KB chunks and decodes the bytes as gb2312. After an IOException
	 * it decodes whatever was read before the error, and it returns null only if gb2312 is
	 * unsupported.
	 */
	static public String readStreamToString( InputStream inputStream ) {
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
	 * Decodes a raw resource as RGB_565, two bytes per pixel with no alpha. Returns null if
	 * opening or decoding throws, or if the data is not an image.
	 */
	public static Bitmap loadRawBitmap( Resources resources, int resId ) {

		Bitmap bitmap = null;
		try {
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			InputStream in = resources.openRawResource( resId );
			bitmap = BitmapFactory.decodeStream ( in, null, options );
			in.close();
		} catch ( Exception e ) {
			Logger.log ( "CreateBitmapById err:" + e.toString() );
		}
		return bitmap;
	}

}
