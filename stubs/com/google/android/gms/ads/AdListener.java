/*
 * Stand-in for Google's ad service listener: the app overrides onAdClosed; the stand-in never
 * calls it, since no ad is ever shown.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/**
	 * Google's AdListener also has load, open and failure callbacks.
	 */
	public void onAdClosed() {
	}
}
