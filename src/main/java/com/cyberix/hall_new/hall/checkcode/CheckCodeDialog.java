/*
 * Presents a single captcha dialog where the user types the shown code before registration is
 * submitted. getInstance builds the dialog once and keeps it in a static field until reset is
 * called or showWithCode fails. showWithCode reveals the code text, draws a fresh image from
 * CaptchaGenerator and shows the dialog. Confirm first checks that VerifyCodeSession holds a code,
 * then checks the typed text with CaptchaGenerator before asking RegisterManager to submit.
 * Tapping the image or the text either redraws it or requests a new code.
 */
package com.cyberix.hall_new.hall.checkcode;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberix.hall_new.R;
import com.cyberix.hall_new.util.Logger;
import com.cyberix.hall_new.hall.verify.CaptchaGenerator;
import com.cyberix.hall_new.hall.verify.RegisterCallback;
import com.cyberix.hall_new.hall.verify.RegisterManager;
import com.cyberix.hall_new.hall.verify.VerifyCodeSession;
import com.cyberix.hall_new.hall.state.ScreenScale;

public final class CheckCodeDialog extends Dialog implements
View.OnClickListener {
	/**
	 * Once this is set, getInstance ignores its activity argument, so the dialog stays tied to the
	 * first activity until reset.
	 */
	public static CheckCodeDialog instance = null;
	private RelativeLayout rootView;
	private ImageView codeImage;
	private EditText codeInput;
	private TextView codeText;
	private ImageButton confirmButton;
	private ImageButton cancelButton;
	private Activity activity;

	private CheckCodeDialog(Activity activity) {
	super(activity, R.style.Theme_dialog);
	// The back key cannot close the dialog; the cancel button is the way out.
	this.setCancelable(false);
	this.activity = activity;
	this.rootView = ((RelativeLayout) RelativeLayout.inflate(this.activity, R.layout.checkcode, null));
	this.setContentView(this.rootView);
	Window window = getWindow();
	WindowManager.LayoutParams params = window.getAttributes();
	// Based on a 480 by 320 layout: at scales of 1.5 and 2 the window is 720 by 640 pixels.
	params.width = ((int) (480 * ScreenScale.scaleWidth));
	params.height = ((int) (320 * ScreenScale.scaleHeight));
	params.gravity = Gravity.CENTER;
	window.setAttributes(params);
	this.codeInput = ((EditText) this.rootView.findViewById(R.id.checkcode_ucode));
	this.codeImage = ((ImageView) this.rootView.findViewById(R.id.checkcode_code_img));
	this.codeText = ((TextView) this.rootView.findViewById(R.id.checkcode_code_txt));
	// The text stays hidden until showWithCode.
	this.codeText.setVisibility(View.INVISIBLE);
	this.confirmButton = ((ImageButton) this.rootView.findViewById(R.id.checkcode_btn1));
	this.cancelButton = ((ImageButton) this.rootView.findViewById(R.id.checkcode_btn2));
	this.codeImage.setOnClickListener(this);
	this.codeText.setOnClickListener(this);
	this.confirmButton.setOnClickListener(this);
	this.cancelButton.setOnClickListener(this);
  }

  public static synchronized CheckCodeDialog getInstance(Activity activity) {
	if (instance == null) {
	  instance = new CheckCodeDialog(activity);
	}
	return instance;
  }

  private void showToast(String text) {
	Toast.makeText(this.activity, text, Toast.LENGTH_SHORT).show();
  }

	public static void reset() {
		instance = null;
	}

	public final void showWithCode() {
		try {
			if (this.codeText.getVisibility() == View.INVISIBLE) {
				this.codeText.setVisibility(View.VISIBLE);
			}
			Bitmap bitmap = CaptchaGenerator.getInstance().createImage();
			this.codeImage.setBackgroundDrawable(new BitmapDrawable(bitmap));
			this.show();
}
		catch (Exception e) {
			Logger.log("setCodeShow err " + e.toString());
			// Clearing the instance makes the next getInstance build a new dialog.
			instance = null;
		}
	}

	@Override
	public void onClick(View v) {
    Bitmap bitmap;
	  switch (v.getId()) {
		case R.id.checkcode_btn1:

		  // With no code in the session, the toast says the code has expired if RegisterManager
		  // already received one, and otherwise asks the user to get a code first.
		  if (VerifyCodeSession.getInstance().getCode() == null) {
			if (RegisterManager.getInstance(this.activity)
				.isCodeReceived()) {
			  showToast("验证码已过期,请重新获取");
			} else {
			  showToast("请先获取验证码");
			}

			return;
		  }
		  // Surrounding whitespace is trimmed before the check.
		  String input = CheckCodeDialog.this.codeInput.getText().toString().trim();

		  if (!CaptchaGenerator.getInstance()
			  .check(input)) {
			showToast("验证码不正确,请重新输入");
		  }
		  else {
			RegisterManager.getInstance(this.activity).submitRegistration();
		  }
		  break;
		case R.id.checkcode_btn2:
		  RegisterCallback callback = RegisterManager.getInstance(this.activity).callback;
		  // Dismissing keeps the static instance, so a later getInstance returns this same dialog.
		  this.dismiss();
		  break;
		case R.id.checkcode_code_img:
		case R.id.checkcode_code_txt:
		  // While a code exists, only a new image is drawn; otherwise RegisterManager is asked for
		  // a new code.
		  if (VerifyCodeSession.getInstance().hasCode()) {
			bitmap = CaptchaGenerator.getInstance()
				.createImage();
			this.codeImage.setBackgroundDrawable(new BitmapDrawable(
				bitmap));
		  } else {
			RegisterManager.getInstance(this.activity).requestCode();
		  }

	  }

	}
}
