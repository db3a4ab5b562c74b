package com.cyberix.hall_new.hall.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Caches a choice row's views so recycled rows skip lookups.
 */
final class ChoiceHolder {
	TextView nameView;
	ImageButton deleteButton;
}
