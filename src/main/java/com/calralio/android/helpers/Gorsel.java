/*
 * Holds an image's id, its thumbnail URL and its full URL.
 */
package com.calralio.android.helpers;

public class Gorsel {
	private int id;
	private String thumburl;
	private String url;

	/**
	 * With this form the URL is stored only as the thumbnail, and getURL returns null.
	 */
	public Gorsel(int id, String url) {
		this.id = id;
		this.thumburl = url;
	}

	public Gorsel(int id, String thumburl, String url) {
		this.id = id;
		this.thumburl = thumburl;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public String getThumbURL() {
		return thumburl;
	}

	public String getURL() {
		return url;
	}
}
