/*
 * Shows an HTML information page from the app's assets in a WebView. The Polish, German or Italian
 * file is picked by the default locale's language, and the plain file is used for any other
 * language. load first opens the asset to confirm it exists and only then hands the URL to the
 * WebView. If the localized page is missing, it loads the default page instead.
 */
package com.zalrizo.personalmobileradiolite;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalrizo.personalmobileradiolite.utils.Logger;

import java.util.Locale;

public class Information extends Activity {
	/**
	 * Base URL without an extension; a language suffix and FILE_EXT are appended, e.g. "-de" gives
	 * information-de.html.
	 */
	private final String FILE_NAME = "file:///android_asset/information";
	private final String FILE_EXT = ".html";
	
	private WebView www;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		
		www = (WebView) findViewById(R.id.webView_id);
		
		Locale locale = Locale.getDefault();
		
		if(locale.getLanguage().equals("pl")) {
			load(FILE_NAME + "-pl" + FILE_EXT);
		} else if(locale.getLanguage().equals("de")) {
			load(FILE_NAME + "-de" + FILE_EXT);
		} else if(locale.getLanguage().equals("it")) {
			load(FILE_NAME + "-it" + FILE_EXT);
		} else {
			load(FILE_NAME + FILE_EXT);
		}
	}
	
	private void load(String url) {
		AssetManager asetMgr = this.getResources().getAssets();
		try	{
			// AssetManager expects a path relative to the assets folder, not a URL
			asetMgr.open(url.replace("file:///android_asset/", "")).close();
			
			www.loadUrl(url);
		} catch(Exception e) {
			Logger.i("Information", "file " + url + " not exists");
			
			// Any exception from the existence check or from the first loadUrl lands here and
			// loads the unlocalized page.
			url = FILE_NAME + FILE_EXT;
			www.loadUrl(url);
		}	
	}
}
