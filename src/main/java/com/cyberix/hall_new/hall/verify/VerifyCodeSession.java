/*
 * Holds one verification attempt. requestCode picks a random number and starts CodeFetchThread,
 * which fills in the number and code and then calls scheduleExpiry; ExpiryTask later clears the
 * code. reset clears everything and drops the singleton, so the next getInstance builds a new
 * session.
 */
package com.cyberix.hall_new.hall.verify;

import java.util.Timer;
import java.util.TimerTask;

public final class VerifyCodeSession {

	public static VerifyCodeSession instance;

	public CodeListener listener;

	Timer timer;

	TimerTask expiryTask;

	String number;

	int randomNum;

	String code;

	public VerifyCodeSession() {
		this.randomNum = 0;

		this.number = null;

		this.code = null;
	}

	public static synchronized VerifyCodeSession getInstance() {
		if (instance == null) {
			instance = new VerifyCodeSession();
		}

		return instance;
	}

	private void cancelTasks() {
		if (this.expiryTask != null) {
			this.expiryTask.cancel();
			this.expiryTask = null;
		}

		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	public final void requestCode() {
		// The clock in milliseconds modulo 1000000 gives 0 to 999999; for example 1234567890123
		// gives 890123.
		this.randomNum = ((int) (System.currentTimeMillis() % 1000000L));

		CodeFetchThread fetcher = new CodeFetchThread(this);
		fetcher.start();
	}

	protected final void scheduleExpiry() {
		// the received code expires after 14 minutes
		long verCodeTime = 840000L;

		// Cancelling first means a new code restarts the expiry window instead of adding a second
		// timer; a cancelled Timer cannot schedule again, so a new Timer is made.
		cancelTasks();

		if (this.timer == null) {
			this.timer = new Timer();
		}

		if (this.expiryTask == null) {
			this.expiryTask = new ExpiryTask(this);
		}

		if ((this.timer != null) && (this.expiryTask != null)) {
			this.timer.schedule(this.expiryTask, verCodeTime);
		}
	}

	public final int getRandomNum() {
		return this.randomNum;
	}

	public final String getNumber() {
		return this.number;
	}

	public final String getCode() {
		return this.code;
	}

	public final boolean hasCode() {
		return this.code != null;
	}

	public final void reset() {
		this.code = null;
		this.number = null;
		this.randomNum = 0;

		cancelTasks();

		// Objects that still hold the old reference, such as RegisterManager.session, keep this
		// cleared object.
		instance = null;
	}
}
