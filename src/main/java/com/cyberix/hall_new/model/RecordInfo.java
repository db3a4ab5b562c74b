package com.cyberix.hall_new.model;

public final class RecordInfo {
	public int status;
	public String url;
	public String title;
	public String summary;
	public int count;
	public String author;
	public int type;
}
