/*
 * Requests one ad from a remote server, parses the reply into a title, summary, link and banner
 * bitmap, and shows the banner in a ViewGroup the caller supplies. The constructor gathers screen
 * size, WebView user agent and package version for the query string. start() runs go() on a new
 * thread; go() fetches the body, hands it to parseReturnedData() and, on success, asks SMCallback
 * before posting the view changes to the UI thread. Parsed values live in instance fields that the
 * getters expose, and wasAdStarted is never cleared, so each instance loads only once.
 */
package com.zalrizo.adserver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import biz.source_code.base64Coder.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class SMAd {
	private final String LOG = "SMAd";
	private final boolean DEBUG = false;
	//-------------- S t a t i c   c o n s t a n t s ----------------------//
	private final String URL_ENCODED = "aHR0cDovL3NsYW5kbWVkaWEuY29tL0FkU2VydmVyL01vYmlsZS9BbmRyb2lkLw==";
	private final String REQUEST = "Z2V0YWQucGhw";
	private static final  String   PLATFORM = "Android";
	//-------------- I n s t a n c e	c o n s t a n t s ---------------------//
	private String mAppId = "";
	private int mScrWidth = 0;
	private int mScrHeight = 0;
	private String mUserAgent = "";
	private String mApkVersion ="";
	private boolean wasAdStarted = false;
	private Activity		mCtx;
	private SMCallback			mCallback;
	
	private final String RESPONSE_YES = "yes"; 	//the value of key(RESPONSE_KEY_AD_ENABLE) that activates the Ad
	private final String RESPONSE_NO = "no";	//the value of key(RESPONSE_KEY_AD_ENABLE) that deactivates the Ad 
	/**
	 * The reply is a series of key&value segments separated by '|', so '&' separates each key from
	 * its value.
	 */
	private final char RESPONSE_DELIMITER = '|';
	private final char RESPONSE_PAIRS_DELIMITER = '&';
	private final String RESPONSE_EMPTY_FILED = "EMPTY"; //if returned by server side this value in the respose means empty fields.
	private final int RESPONSE_MIN_PARAMS_SIZE = 5; //the minimum number of session pairs key=value returned by server
	private final String RESPONSE_KEY_AD_ENABLE = "ad_enable";
	private final String RESPONSE_KEY_AD_TITLE = "ad_title";
	private final String RESPONSE_KEY_AD_SUMMARY = "ad_summary";
	private final String RESPONSE_KEY_AD_URL = "ad_url";
	private final String RESPONSE_KEY_AD_IMAGE = "ad_image";
	
	//----------- R e t u r n e d   s e r v e r   p a r a m e t e r s -----------//
	private boolean ad_isActive = false;
	private String  ad_title	= null;
	private String  ad_summary	= null;
	private String  ad_link		= null;
	private Bitmap ad_bannerBmp =  null;
	private boolean isAdLoadedSucc = false;
	
	//----------- I n s t a n c e   l e v e l   c r e a t e d   u i     r e f e r e n c e s  -----------//
	private ViewGroup mViewContenter;
	
//------------------------------------------------------------------------//
//----------------- C o n s t r u c t o t   &    i n i t -----------------//
//------------------------------------------------------------------------//	
	public SMAd(Activity ctx ,String appId ,ViewGroup view ,SMCallback callback)
	{
		mCtx = ctx;
		mCallback = callback;
		mAppId = appId;
		mViewContenter = view;
	    // Any exception here is swallowed, leaving width and height 0 and the strings empty, and
	    // those values are still sent in the query.
	    try{
	    	Display d = ctx.getWindowManager().getDefaultDisplay(); 
	    	mScrWidth = d.getWidth();
	    	mScrHeight = d.getHeight(); 
	    	mUserAgent = getUserAgent(ctx);
	    	mApkVersion = getSoftwareVersion(ctx);
	    	}catch(Exception e){}
	}
	
//----------->>  start ()  <<------------------//
	public void start(){
		//always run on separated thread otherwise will not work on main thread.
		new Thread(new Runnable(){
			public void run() {
				go();}}).start();
	}
	public void go()
	{
		// The flag is set before any network work and is never reset. A second start() or go() on
		// the same instance therefore only logs, even if the first load failed.
		if(wasAdStarted){
			log("Ad was already started");
			return;
		}
		wasAdStarted = true; //make sure Ad start was launched
	//-----------------------------------------------------------------------------------------//	
	//----   d e c o d e   o u r   c o n s t a n t s   o n   t h e   f l y   ------------------//
	//-----------------------------------------------------------------------------------------//	
		isAdLoadedSucc = false;
		// The URL is base + app id + '/' + request name + '?' + query; the app id goes into the
		// path unencoded but is passed through Uri.encode() in the ApkName parameter.
		String dUrl = Base64Coder.decodeString(URL_ENCODED);
		dUrl += mAppId;
		dUrl += "/" + Base64Coder.decodeString(REQUEST);
		// Width and height are sent as decimal text, e.g. a 480x800 display yields
		// DisplayWidth=480&DisplayHeight=800.
		String urlParams = String.format("Key=%s&ApkName=%s&ApkVersion=%s&DisplayWidth=%s&DisplayHeight=%s&Platform=%s&UserAgent=%s", 
				 "YOUR_AD_SERVER_KEY", Uri.encode(mAppId),Uri.encode(mApkVersion),Integer.toString(mScrWidth),Integer.toString(mScrHeight),PLATFORM,Uri.encode(mUserAgent));
		dUrl += "?" + urlParams;
	//-----------------------------------------------------------------------------------------//	

		log("connection with address: " + dUrl);
		
		try
		{
			URL url = new URL(dUrl);
			URLConnection connection = url.openConnection();	
		 	HttpURLConnection httpConnection = (HttpURLConnection) connection;
			// Any status other than 200 takes the else branch and reports a load error; exceptions
			// from connecting or reading reach the catch below with the same false, false
			// arguments.
			int responseCode = httpConnection.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK){log("Connected SUCC!");
			InputStream is =  httpConnection.getInputStream();
						if (is != null) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int ch;
						// The body is copied one byte at a time until read() returns -1, then
						// decoded with the platform default charset.
						while ((ch = is.read()) != -1) {
						bos.write(ch);
						}
						is.close(); httpConnection.disconnect();
	//-----------------------------------------------------------------------------------------//
						byte[] responseBytes = bos.toByteArray();
						String responseString = new String(responseBytes);
						// An empty body reports a load error, while a null stream from
						// getInputStream() falls through with no callback at all.
						if(responseString!=null && responseString.length() > 0)
						{log("RESPONSE: " + responseString);
	//----------------------------------------------------------//
							boolean r = parseReturnedData(responseString);
							// A parse failure passes ad_isActive as the second argument, so the
							// client learns whether the server had enabled the ad even though it
							// could not be shown.
							if(!r)
							{
								//ERROR loading the ad.
								mCallback.onSMCallbackLoadingError(false, ad_isActive);
								return;
							}
				
							// A false return stops here after parsing, so the getters still return
							// the ad data but nothing is added to the view.
							if( mCallback.onSMCallbackAdReadyToShow()==false){return;}
							// The ImageView is built on this worker thread; only the container
							// changes are posted to the UI thread.
							final 	ImageView img = new ImageView(mCtx);
							img.setImageBitmap(ad_bannerBmp);
							mCtx.runOnUiThread(new Runnable(){
								public void run() {
									mViewContenter.removeAllViews(); //clean slate.
									mViewContenter.addView(img, 0);
									// The listener goes on the container, not the image, and opens
									// the link only when it has more than five characters.
									mViewContenter.setOnClickListener(new View.OnClickListener(){
										@Override
										public void onClick(View v)
										{
											if(ad_link!=null && ad_link.length() > 5){
												launchProductPage(mCtx, ad_link);
											}					}});
								}});
						}else{ mCallback.onSMCallbackLoadingError(false, false);}
						}//if(inputstream != null)					
			}else{	log("Connection failed with status code: " + responseCode);	
					mCallback.onSMCallbackLoadingError(false, false);
			}// if connection failed - response code is other than 200 OK
		}
		catch(Exception ex)
		{
			log("Failed conneciton! exception msg: " + ex.getMessage());
			mCallback.onSMCallbackLoadingError(false, false);
		}
	
	}//go()	
	

	
	private boolean parseReturnedData(String data) throws Exception
	{
		if(data==null)
		{
			return false;
		}else if(data.indexOf("ERR_")!=-1){ //defined code 
			log("serv ret err " + data);
			return false;
		}
		
	String[] paramArr = split(data, RESPONSE_DELIMITER);
	
		if(paramArr==null){log("params arr null");return false;}
		if(paramArr.length < RESPONSE_MIN_PARAMS_SIZE){
			log("parseReturnedData() returned not enought parameters: "+paramArr.length+", expected min size: "+RESPONSE_MIN_PARAMS_SIZE);
			return false;
		}
	//----------------------------------
	String[] arrP; 
	log("parseReturnedData() found params size: " + paramArr.length);
	Hashtable<String, String> table = new Hashtable<String, String>();
		// Segments that do not split into exactly two parts are skipped; e.g. 'ad_title&' stays
		// whole because a trailing '&' is not counted. A repeated key keeps its last value.
		for(int p=0;p<paramArr.length;p++)
		{
			String d = paramArr[p];log(d);
			arrP = split( d, RESPONSE_PAIRS_DELIMITER );
			if(arrP.length==2)
			{
				table.put(arrP[0],arrP[1]);
				log ("###IDX: "+p+", key: " + arrP[0] +", value: " + arrP[1]);
			}	
		}
	//----------------------------------
	//check how much params successfully found:
	if(table.size() < RESPONSE_MIN_PARAMS_SIZE)
	{
		// Five distinct keys are needed, so five segments with one malformed or duplicated fail
		// here even though they passed the segment-count check.
		log("Missing values -> " +table.size()+" of " + RESPONSE_MIN_PARAMS_SIZE);
		return false;
	}
	//----------------------------------
	//if the enable key is returned, it has to activate the Ad:
	if(table.containsKey(RESPONSE_KEY_AD_ENABLE)) 
	{ 
		// ad_enable is optional. When present it must decode to yes in any case or the reply is
		// rejected, and only then is ad_isActive set; without it ad_isActive keeps its prior
		// value.
		String x =  Base64Coder.decodeString(table.get(RESPONSE_KEY_AD_ENABLE));
		if(!x.equalsIgnoreCase(RESPONSE_YES)){return false;}
		ad_isActive = true;
	}
	//----------------------------------
	//check banner data stream
	if(!table.containsKey(RESPONSE_KEY_AD_TITLE) || !table.containsKey(RESPONSE_KEY_AD_URL)|| !table.containsKey(RESPONSE_KEY_AD_IMAGE))
	{ 
		// This calls Log.d directly, so unlike log() it prints even when DEBUG is false. Summary
		// is not among these required keys; it is checked only after decoding.
		Log.d(LOG, "parseReturnedData() not found fields: title, summary or url - check url addres or server script");
		return false;
	}
		String banner = table.get(RESPONSE_KEY_AD_IMAGE);
		if(banner != null)
		{  	//the value for key contains base64 bytes
			// The value holds base64-encoded image bytes; BitmapFactory returns null for bytes it
			// cannot decode, and the check below turns that into a failure.
			byte[] blob = Base64Coder.decode(banner);
			if(blob==null)
			{
				log("parseReturnedData() failed decoding base64 for banner - check server script");
				return false;
			}
			ad_bannerBmp = null;
	    	try{
	    		ad_bannerBmp = BitmapFactory.decodeByteArray(blob, 0, blob.length); //TODO: needs check if we have enough memory to read/encode Bitmap!
	    	}
	    	catch(Exception e)
	    	{
	    		log("parseReturnedData() failed encoding Bitmap from returned binaires - check server script");
	    		return false;
	    	}
	    	if(ad_bannerBmp==null){ log("parseReturnedData() returned binaries are not an image - check server script"); return false;}
		}else{ log("parseReturnedData() key for banner detected but value is null - check server script");
				return false;
		}
	//----------------------------------
	//check title, summary and link(url)
	ad_title = null;
	ad_summary = null;
	ad_link = null;
	// The three fields were nulled just above, so a failure partway leaves them null rather than
	// holding a previous reply's text.
	try
	{
		ad_title = Base64Coder.decodeString( table.get(RESPONSE_KEY_AD_TITLE)  );
		ad_summary=Base64Coder.decodeString( table.get(RESPONSE_KEY_AD_SUMMARY));
		ad_link	  =Base64Coder.decodeString( table.get(RESPONSE_KEY_AD_URL)    );
	}catch(Exception e){ log("parseReturnedData() failed at decoding title, summary or url (base64) - check server script, exc msg: "+e.getMessage());return false;}
	
	if(ad_title==null)  	{ log("parseReturnedData() failed at decoding: title is NULL!")	 ;return false;}
	if(ad_summary==null){ log("parseReturnedData() failed at decoding: summary is NULL!");	 return false;}
	if(ad_link==null)		{ log("parseReturnedData() failed at decoding: link is NULL!")	 ;return false;}

	// The EMPTY marker becomes an empty string for title and summary only. A link of EMPTY is kept
	// and, being five characters, later fails the click handler's length check.
	if(ad_title.equals(RESPONSE_EMPTY_FILED)){ ad_title="";}
	if(ad_summary.equals(RESPONSE_EMPTY_FILED)){ ad_summary="";}
	

	
	log("pareseReturnedData() Ad banner loaded with SUCCESS!!!");
	log("pareseReturnedData() title: " 		+ ad_title);
	log("pareseReturnedData() summary: "	+ ad_summary);
	log("pareseReturnedData() url: "			+	ad_link);
	
	isAdLoadedSucc = true;
	return isAdLoadedSucc;
	}

	/**
	 * isAdFullyLoaded() and isAdLoadedSucc() read the same flag, which becomes true only after
	 * every parse check passes.
	 */
	public boolean isAdFullyLoaded(){return isAdLoadedSucc;}
	
	/**
	 * Prints nothing while DEBUG is false.
	 */
	private void log(String value){if(DEBUG){Log.d(LOG, value);}}
	
	public void stop(){ ;}
	public boolean isAdLoadedSucc(){return isAdLoadedSucc;}
	/**
	 * True only if the reply contained ad_enable decoding to yes.
	 */
	public boolean isAdRunning(){return ad_isActive;}
	public String getAdTitle(){	return ad_title;}
	public String getAdSummary(){return ad_summary;}
	public String getAdLink(){return ad_link;}
	public Bitmap getAdBitmap(){return ad_bannerBmp;}
//------------------------------------------------------//
//-- Helping funcitons -------------------------------//
//----------------------------------------------------//
	private String getUserAgent(Context ctx)
	{
		// This placeholder text is returned if creating the WebView or reading its settings
		// throws.
		String r = "plat. returned error";
		try
		{
			WebView mWebView = new WebView(ctx);
			WebSettings s = mWebView.getSettings();
			r = s.getUserAgentString();
		}
		catch(Exception e){}
    	return r;
	}
	private String getSoftwareVersion(Context ctx)
	{
		String s= "apk ver. not found";
		try
		{
			// Only a missing package is caught; in that case the placeholder text is returned.
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			s = pi.versionName;
		}catch(PackageManager.NameNotFoundException e){}
		return s;
	}
	public static void launchProductPage(Context ctx , String marketUrl)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(marketUrl));
		// NEW_TASK lets the intent start from any Context. If no activity handles the URI, the
		// exception is swallowed and the click does nothing.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP );
		try{
			ctx.startActivity(intent);
			}
		catch(Exception e){}
	}
	/**
	 * split() - splits src at every occurrence of the delimiter c.
	 */
	public static String[] split(String src ,char c )
	{
		// A delimiter in the last position is not counted, so 'a|b|' gives [a, b] with no trailing
		// empty entry. With no counted delimiter the input comes back whole, e.g. '|' returns
		// ['|'].
		int count =0;
		for(int i=0; i<src.length(); i++){if( src.charAt(i) == c  && i < src.length()-1){ count++;}}
		String[] result = new String[count+1];
		if(count == 0){result[0] = src; return result;}
		
		int t = 0;
		int pos = 0;
		for(int i=0; i<src.length(); i++)
					{
					// Adjacent delimiters yield empty strings, e.g. 'a||b' gives [a, , b]. A
					// trailing delimiter fills the last slot and moves pos to the end, so nothing
					// more is added.
					if( src.charAt(i) == c  ){result[t] = src.substring(pos	,	i); t++;  pos = i+1;}	
					}
					if(pos < src.length() ){result[t] = src.substring(pos	,	src.length());}		
					return result;		
	}
	
}
