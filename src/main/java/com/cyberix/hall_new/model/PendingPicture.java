/*
 * Pairs a picture path with the sequence number ImageHelper gives it.
 */
package com.cyberix.hall_new.model;

public final class PendingPicture {
	public int index = 0;
	public String path = null;
}
