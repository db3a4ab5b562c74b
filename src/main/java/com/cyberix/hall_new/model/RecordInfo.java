/*
 * Plain mutable holder with public fields and no behavior.
 */
package com.cyberix.hall_new.model;

public final class RecordInfo {
	public int progress;
	public String name;
	public String apkUrl;
	public String packageName;
	public int state;
	public String version;
	public int id;
}
