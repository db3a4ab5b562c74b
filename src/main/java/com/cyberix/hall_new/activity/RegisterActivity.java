/*
 * Runs the account registration screen: it lays out four input rows and buttons scaled by
 * ScreenScale, checks each field when it loses focus and validates the whole form on confirm
 * before handing it to RegisterManager. RegisterManager calls back into onRegistered on success,
 * which stores the credentials and, like the cancel, back and hardware-back paths, ends in
 * finishWithResult. finishWithResult writes the result Intent for the caller and tears down the
 * shared registration, account, connection and progress singletons. Form errors go through the
 * Handler built at the end of onCreate, and field checks go through worker threads started from
 * onFocusChange.
 */
package com.cyberix.hall_new.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.network.NetHelper;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.progress.ProgressHelper;
import com.cyberix.hall_new.hall.net.ConnectionManager;
import com.cyberix.hall_new.hall.net.account.AccountService;
import com.cyberix.hall_new.hall.verify.RegisterCallback;
import com.cyberix.hall_new.hall.verify.RegisterManager;
import com.cyberix.hall_new.hall.state.ScreenScale;
import com.stats.agent.StatsAgent;

public class RegisterActivity extends Activity implements OnClickListener,OnFocusChangeListener, RegisterCallback {
	/**
	 * Each of the four rows (uid, nick, pwd, pwd2) has a container layout, a label icon, an edit
	 * field and a check image. The check images start hidden and show the valid or invalid
	 * drawable after the focus-loss checks.
	 */
	public RelativeLayout uidLayout;
	public RelativeLayout nickLayout;
	public RelativeLayout pwdLayout;
	public RelativeLayout pwd2Layout;
	public ImageView uidIcon;
	public ImageView nickIcon;
	public ImageView pwdIcon;
	public ImageView pwd2Icon;
	public EditText uidEdit;
	public EditText nickEdit;
	public EditText pwdEdit;
	public EditText pwd2Edit;
	public ImageView uidCheck;
	public ImageView nickCheck;
	public ImageView pwdCheck;
	public ImageView pwd2Check;
	public ImageButton backButton;
	public ImageView titleImage;
	public ImageButton confirmButton;
	public ImageButton cancelButton;
	public ImageButton nickButton;
	
	public String scrambleKey = "<SCRAMBLE_KEY>";
	/**
	 * Created as a RegisterHandler at the end of onCreate; onClick posts form validation errors to
	 * it as what 3 with the text in obj.
	 */
	Handler handler;
	

	/**
	 * Set only by onRegistered, and read by finishWithResult to decide whether the uid and
	 * password go back to the caller.
	 */
	public boolean registered = false;
	public String uid = "";
	public String upwd="";
	String nick = "";

	
	/**
	 * Every exit path funnels through here, so the result is always set before the activity closes
	 * and the registration session is always released.
	 */
	final void finishWithResult() {
		
		Intent data = new Intent();
		
		//这里写回跳转结果
		if(registered){
			data.putExtra("result", registered);
			data.putExtra("uid", uid);
			data.putExtra("upwd", upwd);	
		}else{
			data.putExtra("result",registered);	
		}
        // The request code constant is passed as the result code, so the caller has to match on
        // that value rather than on RESULT_OK.
        setResult(LoginActivity.REQUEST_REGISTERVIEW_CODE, data);
        //这里写回跳转结果
	    
	    RegisterManager registerManager = RegisterManager.getInstance(this);
	    RegisterManager.instance = null;
	    AccountService.getInstance().stop();
	    ConnectionManager.close(registerManager.session);
	    ConnectionManager.reset();
	    
	    // getInstance is called before release so that a helper exists to release, even if no
	    // progress dialog was shown on this screen.
	    ProgressHelper.getInstance(this);
	    ProgressHelper.release();

		finish();		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.register_btnconfirm:
			    // Values are trimmed here, so leading or trailing spaces never reach
			    // RegisterManager and a field of only spaces counts as empty.
			    String uid = uidEdit.getText().toString().trim();
			    String nick = nickEdit.getText().toString().trim();
			    String pwd = pwdEdit.getText().toString().trim();
			    String pwd2 = pwd2Edit.getText().toString().trim();
				
			    Message msg = new Message();
				// One Message is built up front, and at most one branch sends it, since each error
				// branch breaks right after sending.
				msg.what = 3;
				// Mismatch, an empty or short confirmation included, is reported ahead of any
				// empty-field message.
				if (pwd.compareTo(pwd2) != 0) {
					msg.obj = "两次输入的密码不一致,请重新输入密码";
					handler.sendMessage(msg);
					break;
				} else if (uid.compareTo("") == 0) {
					msg.obj = "用户名不能为空,请输入用户名";
					handler.sendMessage(msg);
					break;
				} else if (nick.compareTo("") == 0) {
					msg.obj = "用户昵称不能为空,请输入昵称";
					handler.sendMessage(msg);
					break;
				} else if (pwd.compareTo("") == 0) {
					msg.obj = "用户密码不能为空,请输入密码";
					handler.sendMessage(msg);
					break;
				} else {
					// The callback is assigned before prepareRegistration so that onRegistered can
					// reach this activity when registration succeeds.
					RegisterManager.getInstance(this).callback = this;
					RegisterManager.getInstance(this).prepareRegistration(uid,nick,pwd,"hall_new","0","123");
				}
				break;
			case R.id.register_btncancel:
				finishWithResult();
				break;
			case R.id.register_nick_btn:
				// If showing the progress text or starting the thread throws, the error is logged
				// and no nickname request is running.
				try{
					ProgressHelper.getInstance(this).show("正在获取昵称...");
					new ModifyInfoThread(this).start();
				}catch(Exception e){
					Logger.log("GetNickName err "+e.toString());
					break;
				}
				break;
			case R.id.register_back:
				finishWithResult();
				break;	
		}
	}

	@Override
	protected void onCreate(Bundle data) {
		super.onCreate(data);
		/* 设置无标题 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full screen, portrait only and screen kept on; the feature request must come before
		// setContentView or the window rejects it.
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.hall_registerview);
		
		uidLayout = (RelativeLayout) findViewById(R.id.register_part_uid);
		nickLayout = (RelativeLayout) findViewById(R.id.register_part_nick);
	    pwdLayout = (RelativeLayout) findViewById(R.id.register_part_pwd);
	    pwd2Layout = (RelativeLayout) findViewById(R.id.register_part_pwd2);
	    uidIcon = (ImageView) findViewById(R.id.register_img_uid);
	    nickIcon = (ImageView) findViewById(R.id.register_img_nick);
	    pwdIcon = (ImageView) findViewById(R.id.register_img_pwd);
	    pwd2Icon = (ImageView) findViewById(R.id.register_img_pwd2);
	    uidCheck = (ImageView) findViewById(R.id.register_uid_check);
	    nickCheck = (ImageView) findViewById(R.id.register_nick_check);
	    pwdCheck = (ImageView) findViewById(R.id.register_pwd_check);
	    pwd2Check = (ImageView) findViewById(R.id.register_pwd2_check);
	    uidCheck.setVisibility(View.INVISIBLE);
	    nickCheck.setVisibility(View.INVISIBLE);
	    pwdCheck.setVisibility(View.INVISIBLE);
	    pwd2Check.setVisibility(View.INVISIBLE);
	    backButton = (ImageButton) findViewById(R.id.register_back);
	    backButton.setOnClickListener(this);
	    titleImage = (ImageView) findViewById(R.id.register_title_img);
	    uidEdit = (EditText) findViewById(R.id.register_edt_uid);
	    nickEdit = (EditText) findViewById(R.id.register_edt_nick);
	    pwdEdit = (EditText) findViewById(R.id.register_edt_pwd);
	    pwd2Edit = (EditText) findViewById(R.id.register_edt_pwd2);
	    uidEdit.setOnFocusChangeListener(this);
	    nickEdit.setOnFocusChangeListener(this);
	    pwdEdit.setOnFocusChangeListener(this);
	    pwd2Edit.setOnFocusChangeListener(this);
	    confirmButton = (ImageButton) findViewById(R.id.register_btnconfirm);
	    confirmButton.setOnClickListener(this);
	    cancelButton = (ImageButton) findViewById(R.id.register_btncancel);
	    cancelButton.setOnClickListener(this);
	    nickButton = (ImageButton) findViewById(R.id.register_nick_btn);
	    nickButton.setOnClickListener(this);
	    
	    //LayoutParams use
	    //标题
	    RelativeLayout.LayoutParams lpTitleImg = (RelativeLayout.LayoutParams) titleImage.getLayoutParams();
	    // Every size is a design-unit number times ScreenScale.scaleWidth or scaleHeight,
	    // truncated by the int cast. For example, with scaleWidth 1.5 the title is
	    // (int)(87*1.5)=130 px wide.
	    int title_img_margin_top = (int) (5.0f * ScreenScale.scaleHeight);
		lpTitleImg.width = (int) (87.0f * ScreenScale.scaleWidth);
		lpTitleImg.height = (int) (45.0f * ScreenScale.scaleWidth);
		lpTitleImg.setMargins(0, title_img_margin_top, 0, 0);
		// 标题
		// 返回按钮
		RelativeLayout.LayoutParams lpback = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
		int back_margin_left = (int) (8 * ScreenScale.scaleWidth);
		int back_margin_top = (int) (4 * ScreenScale.scaleHeight);
		lpback.width = (int) (41.0f * ScreenScale.scaleWidth);
		lpback.height = (int) (41.0f * ScreenScale.scaleHeight);
		lpback.setMargins(back_margin_left, back_margin_top, 0, 0);
		// 返回按钮
		
		//各行
		int layoutwidth = (int) (456 * ScreenScale.scaleWidth);
		int layoutheight = (int) (55  * ScreenScale.scaleHeight);
		int layoutmarginright = 0;
		int layoutmarginleft = (int) (13 * ScreenScale.scaleWidth);
		int layoutmargintop =0;
		int layoutmarginbottom = 0;
		
		RelativeLayout.LayoutParams lpuidLayout = (RelativeLayout.LayoutParams) uidLayout.getLayoutParams();
		layoutmarginleft = (int) (13* ScreenScale.scaleWidth);
		layoutmargintop = (int) (103 * ScreenScale.scaleHeight);
		lpuidLayout.width = layoutwidth;
		lpuidLayout.height = layoutheight;
		lpuidLayout.setMargins(layoutmarginleft, layoutmargintop, layoutmarginright, layoutmarginbottom);
		
		RelativeLayout.LayoutParams lpnickLayout = (RelativeLayout.LayoutParams) nickLayout.getLayoutParams();
		layoutmarginleft = (int) (13* ScreenScale.scaleWidth);
		layoutmargintop = (int) (184 * ScreenScale.scaleHeight);
		lpnickLayout.width = layoutwidth;
		lpnickLayout.height = layoutheight;
		lpnickLayout.setMargins(layoutmarginleft, layoutmargintop, layoutmarginright, layoutmarginbottom);
		
		RelativeLayout.LayoutParams lppwdLayout = (RelativeLayout.LayoutParams) pwdLayout.getLayoutParams();
		layoutmarginleft = (int) (13* ScreenScale.scaleWidth);
		layoutmargintop = (int) (266 * ScreenScale.scaleHeight);
		lppwdLayout.width = layoutwidth;
		lppwdLayout.height = layoutheight;
		lppwdLayout.setMargins(layoutmarginleft, layoutmargintop, layoutmarginright, layoutmarginbottom);
	
		RelativeLayout.LayoutParams lppwd2Layout = (RelativeLayout.LayoutParams) pwd2Layout.getLayoutParams();
		layoutmarginleft = (int) (13* ScreenScale.scaleWidth);
		layoutmargintop = (int) (347 * ScreenScale.scaleHeight);
		lppwd2Layout.width = layoutwidth;
		lppwd2Layout.height = layoutheight;
		lppwd2Layout.setMargins(layoutmarginleft, layoutmargintop, layoutmarginright, layoutmarginbottom);
		// 各行
		
		int iconwidth = (int) (133 * ScreenScale.scaleWidth);
		int iconheight = (int) (32  * ScreenScale.scaleWidth);
		
		RelativeLayout.LayoutParams lpuidIcon = (RelativeLayout.LayoutParams) uidIcon.getLayoutParams();
		lpuidIcon.width = iconwidth;
		lpuidIcon.height = iconheight;
		RelativeLayout.LayoutParams lpnickIcon = (RelativeLayout.LayoutParams) nickIcon.getLayoutParams();
		lpnickIcon.width = iconwidth;
		lpnickIcon.height = iconheight;
		RelativeLayout.LayoutParams lppwdIcon = (RelativeLayout.LayoutParams) pwdIcon.getLayoutParams();
		lppwdIcon.width = iconwidth;
		lppwdIcon.height = iconheight;
		RelativeLayout.LayoutParams lppwd2Icon = (RelativeLayout.LayoutParams) pwd2Icon.getLayoutParams();
		lppwd2Icon.width = iconwidth;
		lppwd2Icon.height = iconheight;
		
		int etwidth = (int) (283 * ScreenScale.scaleWidth);
		int etheight = (int) (58  * ScreenScale.scaleWidth);
		
		RelativeLayout.LayoutParams lpuidEdit = (RelativeLayout.LayoutParams) uidEdit.getLayoutParams();
		lpuidEdit.width = etwidth;
		lpuidEdit.height = etheight;
		RelativeLayout.LayoutParams lpnickEdit = (RelativeLayout.LayoutParams) nickEdit.getLayoutParams();
		lpnickEdit.width = etwidth;
		lpnickEdit.height = etheight;
		RelativeLayout.LayoutParams lppwdEdit = (RelativeLayout.LayoutParams) pwdEdit.getLayoutParams();
		lppwdEdit.width = etwidth;
		lppwdEdit.height = etheight;
		RelativeLayout.LayoutParams lppwd2Edit = (RelativeLayout.LayoutParams) pwd2Edit.getLayoutParams();
		lppwd2Edit.width = etwidth;
		lppwd2Edit.height = etheight;
		
		int checkwidth = (int) (26 * ScreenScale.scaleWidth);
		int checkheight = (int) (32  * ScreenScale.scaleWidth);
		
		RelativeLayout.LayoutParams lpuidCheck = (RelativeLayout.LayoutParams) uidCheck.getLayoutParams();
		lpuidCheck.width = checkwidth;
		lpuidCheck.height = checkheight;
		RelativeLayout.LayoutParams lpnickCheck = (RelativeLayout.LayoutParams) nickCheck.getLayoutParams();
		lpnickCheck.width = checkwidth;
		lpnickCheck.height = checkheight;
		RelativeLayout.LayoutParams lppwdCheck = (RelativeLayout.LayoutParams) pwdCheck.getLayoutParams();
		lppwdCheck.width = checkwidth;
		lppwdCheck.height = checkheight;
		RelativeLayout.LayoutParams lppwd2Check = (RelativeLayout.LayoutParams) pwd2Check.getLayoutParams();
		lppwd2Check.width = checkwidth;
		lppwd2Check.height = checkheight;
		
		//图标按钮 
		RelativeLayout.LayoutParams lpnickBtn = (RelativeLayout.LayoutParams) nickButton.getLayoutParams();
		int nick_btn_width = (int) (47 * ScreenScale.scaleWidth);
		int nick_btn_height = (int) (54 * ScreenScale.scaleWidth);
		lpnickBtn.width = nick_btn_width;
		lpnickBtn.height = nick_btn_height;
		int nick_btn_margin_right = (int) (30 * ScreenScale.scaleWidth);
		lpnickBtn.setMargins(0,0, nick_btn_margin_right, 0);
		//图标按钮 
		
		int btnwidth = (int) (160 * ScreenScale.scaleWidth);
		int btnheight = (int) (79  * ScreenScale.scaleWidth);
		int btnmarginright = 0;
		int btnmarginleft = 0;
		int btnmargintop =0;
		int btnmarginbottom = 0;
		
		RelativeLayout.LayoutParams lpconfirmButton = (RelativeLayout.LayoutParams) confirmButton.getLayoutParams();
		// Confirm and cancel share a top margin of 458 units and sit side by side, starting 60 and
		// 256 units from the left.
		btnmarginleft = (int) (60 * ScreenScale.scaleWidth);
		btnmargintop = (int)(458 * ScreenScale.scaleHeight);
		lpconfirmButton.width = btnwidth;
		lpconfirmButton.height = btnheight;
		lpconfirmButton.setMargins(btnmarginleft, btnmargintop, btnmarginright, btnmarginbottom);
			
		RelativeLayout.LayoutParams lpcancelButton = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
		btnmarginleft = (int) (256 * ScreenScale.scaleWidth);
		lpcancelButton.width = btnwidth;
		lpcancelButton.height = btnheight;
		lpcancelButton.setMargins(btnmarginleft, btnmargintop, btnmarginright, btnmarginbottom);
		//LayoutParams use
	    
	    handler = new RegisterHandler(this);
	    
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The view's current focus is read instead of the hasFocus argument; the checks run only
		// when a field loses focus.
		if (!v.hasFocus()) {
			if (v.getId() == R.id.register_edt_uid) {
				String name = uidEdit.getText().toString();
				Logger.log("name.trim().length = "+name.trim().length());
				// An empty field is skipped silently, so tabbing through blank fields shows no
				// toasts.
				if (name.trim().compareTo("") == 0) {
					return;
				}
				// Names under 6 characters are rejected locally; longer names go to a
				// TrimCheckUsernameThread, which is given the untrimmed text.
				if(name.trim().length()<6){
					NetHelper.showToast(this, "用户名不能少于6个字符");
					uidCheck.setImageBitmap(NetHelper.loadRawBitmap(this.getResources(), R.drawable.invalid));
					uidCheck.setVisibility(View.VISIBLE);
				}else{
					TrimCheckUsernameThread uidCheckThread = new TrimCheckUsernameThread(this, name);
					uidCheckThread.start();
					}
			} else if (v.getId() == R.id.register_edt_nick) {
				try {
					// Any exception in this branch, including an unsupported-charset error, is
					// swallowed and leaves the check icon unchanged.
					String name = nickEdit.getText().toString().trim();
					if (name.compareTo("") == 0) {
						return;
					}
					// The length is counted in GB2312 bytes, where a Chinese character takes 2
					// bytes. So three Chinese characters (6 bytes) pass, while "abcde" (5 bytes)
					// fails.
					byte[] nickBytes = name.getBytes("gb2312");
					int clen = nickBytes.length;
					if (clen < 6) {
						NetHelper.showToast(this, "用户昵称不能少于6位");
						nickCheck.setImageBitmap(NetHelper.loadRawBitmap(this.getResources(), R.drawable.invalid));
						nickCheck.setVisibility(View.VISIBLE);
					} else {
						CheckUsernameThread nickCheckThread = new CheckUsernameThread(this,name);
						nickCheckThread.start();
						}
				} catch (Exception ex) {
					// 昵称检查失败时忽略
				}
			} else if (v.getId() == R.id.register_edt_pwd) {
				String pwd = pwdEdit.getText().toString();
				if (pwd.trim().compareTo("") == 0) {
					return;
				}
				// Only a length check is done here: 6 or more trimmed characters gets the valid
				// icon, anything shorter gets the invalid icon.
				if (pwd.trim().length() < 6) {
					NetHelper.showToast(this, "用户密码太过简单");
					pwdCheck.setImageBitmap(NetHelper.loadRawBitmap(this.getResources(), R.drawable.invalid));
					pwdCheck.setVisibility(View.VISIBLE);

				} else {
					pwdCheck.setImageBitmap(NetHelper.loadRawBitmap(this.getResources(), R.drawable.valid));
					pwdCheck.setVisibility(View.VISIBLE);

				}
			} else if (v.getId() == R.id.register_edt_pwd2) {
				String pwd = pwdEdit.getText().toString();
				String pwd2 = pwd2Edit.getText().toString();
				// Nothing happens until both password fields hold text.
				if (pwd.trim().compareTo("") == 0 || pwd2.trim().compareTo("") == 0) {
					return;
				}
				// When the first password is too short or the two differ, both check icons are
				// hidden rather than marked invalid.
				if (pwd.trim().length() < 6) {
					NetHelper.showToast(this, "用户密码过于简单");
					pwd2Check.setVisibility(View.INVISIBLE);
					pwdCheck.setVisibility(View.INVISIBLE);

				} else {
					if (pwd.trim().compareTo(pwd2.trim()) != 0) {
						NetHelper.showToast(this, "2次输入密码不一致");
						pwd2Check.setVisibility(View.INVISIBLE);
						pwdCheck.setVisibility(View.INVISIBLE);

					} else {
						// On a match, pwdCheck is only made visible again, keeping whichever image
						// the pwd focus check last set.
						pwd2Check.setImageBitmap(NetHelper.loadRawBitmap(this.getResources(), R.drawable.valid));
						pwd2Check.setVisibility(View.VISIBLE);
						pwdCheck.setVisibility(View.VISIBLE);

					}
				}
			}
			
		}

	}
	
	//自定义回调
		@Override
		public final void onRegistered(String uid, String upwd) {
			
			// The fields must be set before finishWithResult, which reads them to build the result
			// Intent.
			this.registered = true;
			this.uid = uid;
			this.upwd = upwd;
			ProgressHelper.getInstance(this).dismiss();
			// finish() inside only schedules the teardown, so the stats event below still runs.
			finishWithResult();
			// 统计成功注册人数
			StatsAgent.onEvent( this, "register" );
		}
	// 自定义回调
	
	
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the activity never closes through the default path, which would
		// skip setting the result and releasing the session.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	//监听返回键
	
	
	  
	@Override
	public void onPause() {
		// Each pause and resume is forwarded to StatsAgent so it can time the session on this
		// screen.
		super.onPause();
		StatsAgent.onPause( this );
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsAgent.onResume( this );
	}
	
	   
  
}
