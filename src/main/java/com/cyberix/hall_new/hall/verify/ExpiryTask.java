/*
 * Timer task that clears the session's code when it fires, then cancels the session's timer and
 * this task.
 */
package com.cyberix.hall_new.hall.verify;

import java.util.TimerTask;

final class ExpiryTask extends TimerTask {

	ExpiryTask(VerifyCodeSession owner) {
		this.owner = owner;
	}

	final VerifyCodeSession owner;

	@Override
	public final void run() {
		owner.code = null;

		System.out.println("验证码过期");

		owner.timer.cancel();
		owner.expiryTask.cancel();
	}
}
