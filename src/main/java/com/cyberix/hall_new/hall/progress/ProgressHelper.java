package com.cyberix.hall_new.hall.progress;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

public final class ProgressHelper {
  private static ProgressHelper instance = null;
  Activity activity;
  ProgressDialog dialog;
  String message;
  private Handler handler;

  private ProgressHelper() {
	// The handler binds to the main looper, so getInstance may run on any thread.
	this.handler = new ProgressHandler(this);
  }

  /**
   * One shared instance. Each call rebinds it to the given activity, which the next dialog is
   * built on.
   */
  public static synchronized ProgressHelper getInstance(Activity activity) {
	if (instance != null) {
	  instance.activity = activity;
	  return instance;
	} else {
	  ProgressHelper.instance = new ProgressHelper();
	  instance.activity = activity;
	  return instance;
	}
  }

  public static void release() {
	if (instance != null) {
	  instance = null;
	}
  }

  // closes any open dialog before showing a new one
  public final void show(String message) {
	// The message is set before message 1 is handled. The handler runs the close and then the
	// open, in send order.
	handler.sendEmptyMessage(2);
	this.message = message;
	handler.sendEmptyMessage(1);
  }

  public final void dismiss() {
	handler.sendEmptyMessage(2);
  }
}
