/*
 * Collects user feedback text and a phone number and hands a submission to a background
 * FanKuiThread, using a FanKuiHandler to show messages such as the empty-content prompt. onCreate
 * binds the views, lays them out from ScreenScale factors and creates the handler that onClick
 * depends on. Submitting trims the content, refuses empty text via a what=1 message, otherwise
 * shows a progress dialog and starts the thread with ExchangeCache.userId. The static helpers send
 * a form-encoded HTTP POST and return the response stream only on status 200, and turn a stream
 * into a GB2312-decoded string. The service button opens the phone dialer.
 */
package com.cyberix.hall_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stats.agent.StatsAgent;
import com.cyberix.hall_new.R;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.state.ExchangeCache;
import com.cyberix.hall_new.hall.state.ScreenScale;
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

public class FanKuiActivity extends Activity implements View.OnClickListener{
    
    /**
     * Created at the end of onCreate; onClick posts to it, so it must exist before any click is
     * handled.
     */
    Handler handler;
    public ImageButton backButton;
    public ImageView titleImage;
    
    public ImageButton submitButton;
    public ImageButton serviceButton;
    
    public EditText contentEdit;
    public EditText phoneEdit;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.hall_fankuiview);
		backButton = (ImageButton)findViewById(R.id.fankui_back);
		backButton.setOnClickListener(this);
		titleImage = (ImageView)findViewById(R.id.fankui_title_img);
		contentEdit = (EditText) findViewById(R.id.fankui_edit_content);
		phoneEdit = (EditText)findViewById(R.id.fankui_edit_phone);
		submitButton = (ImageButton)findViewById(R.id.fankui_btn_ok);
		serviceButton = (ImageButton)findViewById(R.id.fankui_btn_kefu);
		submitButton.setOnClickListener(this);
		serviceButton.setOnClickListener(this);
		
		RelativeLayout.LayoutParams backBtnLayoutParameters = (RelativeLayout.LayoutParams)backButton.getLayoutParams();
		backBtnLayoutParameters.setMargins((int)(ScreenScale.scaleWidth*8), (int)(ScreenScale.scaleHeight*4), 0, 0);
		backBtnLayoutParameters.width = (int)(ScreenScale.scaleWidth*41);
		backBtnLayoutParameters.height = (int)(ScreenScale.scaleHeight*41);
		
		
		RelativeLayout.LayoutParams titleLayoutParameters = (RelativeLayout.LayoutParams)titleImage.getLayoutParams();
		titleLayoutParameters.setMargins(0, (int)(ScreenScale.scaleHeight*5), 0, 0);
		titleLayoutParameters.width = (int)(ScreenScale.scaleWidth*142);
		titleLayoutParameters.height = (int)(ScreenScale.scaleHeight*39);
				
		RelativeLayout.LayoutParams kefuLayoutParameters = (RelativeLayout.LayoutParams)serviceButton.getLayoutParams();
		kefuLayoutParameters .setMargins((int)(ScreenScale.scaleWidth*36), (int)(ScreenScale.scaleHeight*132), 0, 0);
		kefuLayoutParameters  .width = (int)(ScreenScale.scaleWidth*341);
		kefuLayoutParameters .height = (int)(ScreenScale.scaleHeight*51);
				
		RelativeLayout.LayoutParams contentLayoutParameters = (RelativeLayout.LayoutParams)contentEdit.getLayoutParams();
		contentLayoutParameters .setMargins((int)(ScreenScale.scaleWidth*34), (int)(ScreenScale.scaleHeight*208), 0, 0);
		contentLayoutParameters  .width = (int)(ScreenScale.scaleWidth*410);
		contentLayoutParameters .height = (int)(ScreenScale.scaleHeight*203);
				
		RelativeLayout.LayoutParams phoneLayoutParameters = (RelativeLayout.LayoutParams)phoneEdit.getLayoutParams();
		phoneLayoutParameters .setMargins((int)(ScreenScale.scaleWidth*34), (int)(ScreenScale.scaleHeight*454), 0, 0);
		phoneLayoutParameters  .width = (int)(ScreenScale.scaleWidth*410);
		phoneLayoutParameters .height = (int)(ScreenScale.scaleHeight*60);
		
		RelativeLayout.LayoutParams submitLayoutParameters = (RelativeLayout.LayoutParams)submitButton.getLayoutParams();
		submitLayoutParameters.setMargins((int)(ScreenScale.scaleWidth*159), (int)(ScreenScale.scaleHeight*548), 0, 0);
		submitLayoutParameters.width = (int)(ScreenScale.scaleWidth*160);
		submitLayoutParameters.height = (int)(ScreenScale.scaleHeight*57);
		
		// The handler receives this activity, so it can act on its views when a message arrives.
		handler = new FanKuiHandler(this);
	}


	/**
	 * Passes straight through to openPostStream; the result is null on any caught error or a
	 * non-200 status, so callers must check it before readStream.
	 */
	public static InputStream postForm(String urlPath, Map params, String charset) {
        return  openPostStream(urlPath, params, charset);
    }
    
    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then decodes all bytes as
     * GB2312 whatever charset the request used.
     */
    public static String readStream(InputStream in) {
         
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int size = 0;
        String result = null;
        try {
            // A read error keeps the bytes read so far; a null stream throws NullPointerException
            // here, which the second catch absorbs, giving an empty string.
            while ((size = in.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, size);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e) {
        }
        try {
            result=new String(bos.toByteArray(),"gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
         
        return result;
    }
 
    /**
     * Builds a body like key1=value1&key2=value2, e.g. {content: "a b"} with UTF-8 becomes
     * content=a+b, since URLEncoder turns spaces into plus signs; keys are never encoded.
     */
    private static InputStream openPostStream(String urlPath, Map params, String encoding) {
        try {
 
            StringBuffer param = new StringBuffer();
            for (Iterator i = params.entrySet().iterator(); i.hasNext();) {
                 Map.Entry<String, String> entry = (Map.Entry<String, String>) i.next();
                Logger.log("key = " + entry.getKey() + " value = " + entry.getValue());
                // With a null encoding the values are appended as they are, without URL encoding.
                if (encoding != null)
                    {param.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encoding));
            }
                else
                    {
                    param.append(entry.getKey()).append("=").append(entry.getValue());
                 }
                 
                // Each pair is followed by an ampersand, and the last one is removed after the
                // loop.
                param.append("&");
            }
            // 去掉末尾多余的 "&"
            param.deleteCharAt(param.length() - 1);
            String paramsStr=param.toString(); 

            URL url = new URL(urlPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);       //允许输出
            conn.setDoInput(true);//允许取得返回结果
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            // Only the connect timeout is set, at 6000 ms; reading the response has no timeout
            // here.
            conn.setConnectTimeout(6000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
           
            // writeBytes keeps only the low 8 bits of each char, which loses nothing when the body
            // is URL-encoded ASCII.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream()); //准备写数据
            dos.writeBytes(paramsStr); //让后将paramsStr写进去
            dos.flush();
            dos.close();
				// 检查返回的状态
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                return conn.getInputStream();
            }
        } catch (UnsupportedEncodingException e) {
            Logger.log("getInputStreamByPost  err1:"+e.toString());
        } catch (MalformedURLException e) {
            Logger.log("getInputStreamByPost  err2:"+e.toString());
        } catch (ProtocolException e) {
            Logger.log("getInputStreamByPost  err3:"+e.toString());
        } catch (IOException e) {
            Logger.log("getInputStreamByPost  err4:"+e.toString());
        }
        // Reached both after a non-200 status and after any caught exception, which is only
        // logged, so callers see null in either case.
        return null;
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.fankui_btn_ok:
		
			try {
				 // Trimming makes whitespace-only text count as empty in the check below.
				 String content = contentEdit.getText().toString().trim();
				 String userId = ExchangeCache.userId;
				 String tel = phoneEdit.getText().toString().trim();
		         // A what value of 1 is the message type the handler receives for the
		         // empty-content text.
		         Message msg = new Message();
		         msg.what = 1;
				if (content.compareTo("") == 0) {
					msg.obj = "反馈内容不能为空,请输入反馈信息";
					handler.sendMessage(msg);
					// Returning here means no progress dialog is shown and no thread starts for
					// empty content.
					return;
				}
				
		        // The progress dialog is shown before the thread starts.
		        ProgressHelper.getInstance(this).show("正在提交");
		        new FanKuiThread(this,userId,content,tel).start();
				break;
			} catch (Exception e) {
			}
			break;
		case R.id.fankui_btn_kefu:
			// ACTION_DIAL only opens the dialer with the number filled in; the user must place the
			// call, so no call permission is needed.
			Uri telUri = Uri.parse("tel:4000000000");  
			 intent = new Intent(Intent.ACTION_DIAL, telUri);  
			this.startActivity(intent);
			
			break;
		case R.id.fankui_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// StatsAgent pause and resume are paired to time each visit to this screen.
		StatsAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onResume(this);
	}
	
}
