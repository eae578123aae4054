/*
 * Lets the host app veto display of a loaded ad and learn of load failures. SMAd calls both
 * methods from the thread running go(), not the UI thread.
 */
package com.zalrizo.adserver;

public interface SMCallback {

	/**
	 * The Ad is loaded and ready to be shown.
	 * The return value is read: if true the Ad will be displayed, if false it is not shown.
	 * @return boolean
	 */
	public boolean onSMCallbackAdReadyToShow();
	
	/**
	 * Notify the client of an error during loading.
	 * @param isRetry use this to find out if a retry can be done(good for sparese conetcions).
	 * @param isAdPlaying use this to find out if ad is shown. Clients can use this to adapt their UI buy optionally switching to one with no Ads.
	 */
	public void onSMCallbackLoadingError(boolean isRetry ,boolean isAdPlaying);
	
}
