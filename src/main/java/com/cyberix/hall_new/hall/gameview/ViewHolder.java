/*
 * Holds a grid row's icon and name views, kept as the row's tag.
 */
package com.cyberix.hall_new.hall.gameview;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder{
	ImageView icon;
    TextView name;
}
