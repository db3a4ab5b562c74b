/*
 * Receives the row index when a choice is tapped or deleted.
 */
package com.cyberix.hall_new.hall.adapter;

public interface ChoiceListener {
  void onItemSelected(int index);

  void onItemDelete(int index);
}
