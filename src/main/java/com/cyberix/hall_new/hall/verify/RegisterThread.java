/*
 * Worker thread that sends a registration. The session's random number, number and code, and the
 * user id, name and password, each pass through ResponseCipher.encode; game, spid and actid go as
 * they are. The thread retries while no stream comes back and reports each outcome as message 3 on
 * the manager's Handler. On success it resets the session and calls the callback; on failure it
 * hides the progress dialog.
 */
package com.cyberix.hall_new.hall.verify;

import android.os.Message;

import com.cyberix.hall_new.hall.register.crypto.ResponseCipher;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class RegisterThread extends Thread {

	RegisterThread(RegisterManager owner) {
		this.owner = owner;
	}

	final RegisterManager owner;

	@Override
	public final void run() {
		// This is the same random number that was sent when the code was fetched, which links the
		// two requests.
		String randnum = ResponseCipher.encode(new StringBuilder(String.valueOf(VerifyCodeSession.getInstance().getRandomNum()))
				.toString(), ResponseCipher.encodeKey);

		String number = ResponseCipher.encode(VerifyCodeSession.getInstance()
				.getNumber(), ResponseCipher.encodeKey);

		String code = ResponseCipher.encode(VerifyCodeSession.getInstance().getCode(),
				ResponseCipher.encodeKey);

		String userid = ResponseCipher.encode(this.owner.userId, ResponseCipher.encodeKey);

		String username = ResponseCipher.encode(this.owner.userName, ResponseCipher.encodeKey);

		String userpwd = ResponseCipher.encode(this.owner.password, ResponseCipher.encodeKey);

		Map<String, String> params = new HashMap<String, String>();

		params.put("randnum", randnum);
		params.put("number", number);
		params.put("code", code);
		params.put("userid", userid);
		params.put("username", username);
		params.put("userpwd", userpwd);
		params.put("tel", "");
		params.put("game", this.owner.game);
		params.put("spid", this.owner.spId);
		params.put("actid", this.owner.actId);

		InputStream is = HttpUtil.getInstance().postForStream("http://server.example:81/reg/mobile_reg_recv_androidnewmode.php", params,
				"UTF-8");

		byte tryCount = 0;

		// up to six retries; a stream still missing after them is treated as failure
		while ((is == null) && (tryCount++ <= 5)) {
			is = HttpUtil.getInstance().postForStream("http://server.example:81/reg/mobile_reg_recv_androidnewmode.php", params,
					"UTF-8");
		}

		if (is == null) {
			Message msg = new Message();

			msg.what = 3;
			msg.obj = "注册失败,请重试";
			this.owner.handler.sendMessage(msg);

			ProgressHelper.getInstance(this.owner.activity).hideDialog();
		} else {
			String result = HttpUtil.getInstance().readToString(is);

			System.out.println(result);

			char[] charArr = result.toCharArray();

			Message msg = new Message();

			msg.what = 3;

			// A reply that starts with '1' counts as success, and the text after the first "|"
			// becomes the toast; for example "1|done" shows "done". An empty reply counts as
			// failure. A reply of '1' with no "|" throws ArrayIndexOutOfBoundsException on this
			// thread.
			if (charArr.length > 0 && '1' == charArr[0]) {
				// reset clears the code, so a later requestCode fetches a new one instead of
				// reusing this one.
				VerifyCodeSession.getInstance().reset();

				msg.obj = result.split("[|]")[1];
				this.owner.handler.sendMessage(msg);

				this.owner.callback
						.onRegistered(this.owner.userId, this.owner.password);
			} else {
				msg.obj = "注册失败,请重试";
				this.owner.handler.sendMessage(msg);

				ProgressHelper.getInstance(this.owner.activity).hideDialog();
			}
		}
	}
}
