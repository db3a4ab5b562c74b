/*
 * Runs on a background thread: it posts the session's random number to the code endpoint, retries
 * while no stream comes back, and stores the returned number and code in the session. Every
 * failure path clears both fields and reports null to the listener. The success path reports the
 * number and then starts the expiry timer.
 */
package com.cyberix.hall_new.hall.verify;

import com.cyberix.hall_new.hall.register.crypto.ResponseCipher;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

final class CodeFetchThread extends Thread {

	CodeFetchThread(VerifyCodeSession owner) {
		this.owner = owner;
	}

	final VerifyCodeSession owner;

	@Override
	public final void run() {
		Map<String, String> params = new HashMap<String, String>();

		// randnum is the value that VerifyCodeSession.requestCode set just before it started this
		// thread.
		params.put("randnum", new StringBuilder(String.valueOf(owner.randomNum)).toString());

		InputStream is = HttpUtil.getInstance().postForStream("http://server.example:81/reg/mobile_reg_recv_code.php", params,
				"UTF-8");

		byte tryCount = 0;

		// up to six retries; a stream still missing after them is treated as failure
		while ((is == null) && (tryCount++ <= 5)) {
			is = HttpUtil.getInstance().postForStream("http://server.example:81/reg/mobile_reg_recv_code.php", params,
					"UTF-8");
		}

		if (is == null) {
			owner.number = null;

			owner.code = null;

			owner.listener.onCodeReceived(null);
		} else {
			String response = HttpUtil.getInstance().readToString(is);

			System.out.println("getNetCode-- " + response);

			// A reply of "0" or "1", or one with no "|" separator, counts as failure.
			if ((response.compareTo("0") == 0) || (response.compareTo("1") == 0)
					|| (response.split("[|]").length < 2)) {
				owner.number = null;

				owner.code = null;

				owner.listener.onCodeReceived(null);
			} else {
				String parts[] = response.split("[|]");

				// Part 0 becomes the number and part 1 the code, each passed through
				// ResponseCipher.decode.
				owner.number = ResponseCipher.decode(parts[0], ResponseCipher.decodeKey);

				owner.code = ResponseCipher.decode(parts[1], ResponseCipher.decodeKey);

				System.out.println("getNetCode--number=" + owner.number + " code=" + owner.code);

				// The listener is called on this worker thread, so RegisterManager hands its UI
				// work to Handlers.
				owner.listener.onCodeReceived(owner.number);

				owner.scheduleExpiry();
			}
		}
	}
}
