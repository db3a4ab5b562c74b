/*
 * A RelativeLayout with the three standard view constructors; its onLayout only delegates to the
 * parent, so layout behaves exactly as in RelativeLayout.
 */
package com.cyberix.hall_new.hall.hallpart;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LZView extends RelativeLayout {
	public LZView(Context context) {
		super(context);
	}

	public LZView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LZView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}
}
