/*
 * Holds one advertisement's fields: a decoded Bitmap and plain String values, all public and unset
 * until assigned.
 */
package com.ixsadex.ten.model;

import android.graphics.Bitmap;

public class AdvItem {
	public Bitmap picture;
	public String price;
	public String text;
	public String shop;
	public String subtitle;
	public String link;
	public String key;
	public String imageUrl;
	public String openInApp;
	public String imageHeight;
}
