/*
 * Stand-in for Google's ad service request: it carries nothing, as no ad is ever fetched here.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * Google's builder also takes keywords and test devices.
	 */
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
