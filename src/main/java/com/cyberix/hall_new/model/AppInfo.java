/*
 * Plain field holder for one app entry: display text, icon and package links, sizes, and flags for
 * install, update and H5 state.
 */
package com.cyberix.hall_new.model;

public final class AppInfo {
	public int id;
	public String name;
	public String category;
	public String hot;
	public String highDefinition;
	public String iconUrl;
	public String apkUrl;
	public String size;
	public String version;
	public String description;
	public String packageName;
	public int iconResId;
	public boolean isH5;
	public int downloadSize;
	public boolean needsUpdate;
	public int installState;
}
