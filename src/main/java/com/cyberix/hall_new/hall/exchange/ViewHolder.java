/*
 * Holds one exchange row's views in its tag so a recycled row skips findViewById.
 */
package com.cyberix.hall_new.hall.exchange;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	ImageView icon;
	Button exchangeButton;
	TextView descText;
	TextView nameText;
}
