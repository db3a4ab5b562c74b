package com.cyberix.hall_new.hall.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a prop row's four views for reuse in recycled rows.
 */
final class PropHolder {
  ImageView logoView;
  TextView nameView;
  TextView descView;
  TextView countView;
}
