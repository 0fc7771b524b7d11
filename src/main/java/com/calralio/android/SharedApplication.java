/*
 * Holds the application-wide singleton, a small preferences store and the builders for every API
 * request URL. The instance is stored in onCreate, and the activities reach it through
 * getInstance. A stored "token" preference decides whether the app counts as online, and it is
 * also sent with every request. Each URL builder adds a "mode" parameter and its own arguments to
 * one shared base query string. Many builders also record a page view on the analytics tracker, so
 * they need onCreate to have run first.
 */
package com.calralio.android;

import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import greendroid.app.GDApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SharedApplication extends GDApplication {
	/**
	 * This is assigned in onCreate, so getInstance returns null until the application has been
	 * created.
	 */
	private static SharedApplication sInstance;
	public String avatarinfo;
	GoogleAnalyticsTracker tracker;
	public GoogleAnalyticsTracker getTracker(){
		return tracker;
	}
	@Override
	public Class<?> getHomeActivityClass() {
		return MainActivity.class;
	}

	public static SharedApplication getInstance() {
		return sInstance;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		sInstance.initializeInstance();
		// With the legacy Google Analytics library, the second argument of start is the dispatch
		// period in seconds. Page views tracked by the URL builders are sent in batches on that
		// period.
		tracker = GoogleAnalyticsTracker.getInstance();
	    tracker.start("UA-XXXXXXX-X", 20, this);

	}  
	protected void initializeInstance() {
	}
	/**
	 * Every setter and getter here uses this single private preferences file.
	 */
	private static final String prefFile = "preferencesfile";
	
	/**
	 * commit() writes synchronously, so the value is on disk when this returns.
	 */
	public void setPref(String key,String value){
		// Each setter opens its own editor and commits one key, so each call is written
		// separately.
		SharedPreferences mSharedPrefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putString(key, value);
		mPrefsEditor.commit();
	}
	
	public void setPref(String key,boolean value){
		SharedPreferences mSharedPrefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putBoolean(key, value);
		mPrefsEditor.commit();
	}
	
	public void setPref(String key,int value){
		SharedPreferences mSharedPrefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.putInt(key, value);
		mPrefsEditor.commit();
	}
	
	public void removePref(String key){
		SharedPreferences mSharedPrefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		SharedPreferences.Editor mPrefsEditor = mSharedPrefs.edit();
		mPrefsEditor.remove(key);
		mPrefsEditor.commit();
	}
	
	/**
	 * The getters return null, false and 0 for a missing key. A stored false or 0 therefore cannot
	 * be told apart from a missing key.
	 */
	public String getPrefString(String key){
		SharedPreferences mSharedPrefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		return mSharedPrefs.getString(key, null);
	}
	
	public boolean getPrefBoolean(String key){
		SharedPreferences mSharedPrefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		return mSharedPrefs.getBoolean(key, false);
	}
	
	public int getPrefInt(String key){
		SharedPreferences mSharedPrefs = getSharedPreferences(prefFile, MODE_PRIVATE);
		return mSharedPrefs.getInt(key, 0);
	}
	/**
	 * A missing token becomes an empty token parameter instead of omitting it. UTF-8 is always
	 * supported, so this does not return null in practice. The pref "api" points it at another
	 * server.
	 */
	private String ApiBase(){
		String token = getPrefString("token");
		if (token == null) token="";
		String base = getPrefString("api");
		if (base == null) base = "https://www.forum-site.example/api/";
		String url = null;
		try {
			// Every builder appends "&name=value" pairs to this query string. For example, a token
			// "a b" is encoded as "token=a+b".
			url = 	base + "?android=true&key=YOUR_API_KEY&output=json&token="+URLEncoder.encode(token, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url;
	}
	/**
	 * The analytics path uses the raw title, while the URL encodes it. With title "foo bar", page
	 * 2 and listMode "x", the URL ends in "&mode=giriler&t=foo+bar&page=2&time=x".
	 */
	public String EntryURL(String title, int page, String listMode){
		String url=null;
		try {
			tracker.trackPageView("/goster/"+title);
			url = ApiBase()+"&mode=giriler&t="+URLEncoder.encode(title, "utf-8")+"&page="+page+"&time="+listMode;
		} catch (UnsupportedEncodingException e) {} 
		return url;
	}
	/**
	 * Fetches a single entry by its numeric id instead of by title, and tracks it as "/goster/@"
	 * plus the id.
	 */
	public String EntryURL(int id){
		String url=null;
		tracker.trackPageView("/goster/@"+id);
		url = ApiBase()+"&mode=giriler&id="+id;
		return url;
	}
	/**
	 * This is the title lookup narrowed to one author, who is sent as "u". Both title and username
	 * are URL-encoded.
	 */
	public String EntryURL(String title,String username, int page){
		String url=null;
		try {
			tracker.trackPageView("/goster/"+title);
			url 	= ApiBase()+"&mode=giriler&t="+URLEncoder.encode(title, "utf-8")+"&page="+page+"&u="+URLEncoder.encode(username, "utf-8");
		} catch (UnsupportedEncodingException e) {} 
		return url;
	}
	/**
	 * The value of sec is appended without encoding, so it must already be safe to put in a query
	 * string.
	 */
	public String ListeleURL(String sec,int page){
		String url=null;
		tracker.trackPageView("/listele/"+sec);
		url = ApiBase()+"&mode=listele&op="+sec+"&page="+page;
		return url;
	}
	public String LoginURL(){
		tracker.trackPageView("/login");
		String url = ApiBase() + "&mode=login";
		return url;
	}
	/**
	 * Only the presence of the "token" preference is checked, not the network. An empty stored
	 * token still counts as online.
	 */
	public boolean isOnline(){
		String token = getPrefString("token");
		if (token==null) return false; else return true;
	}
	public String LocationURL(double latitude, double longitude){
		tracker.trackPageView("/yakinimda");
		String url = ApiBase()+"&mode=location&lat="+latitude+"&lng="+longitude;
		return url;
	}
	public String MessageURL(int pageNumber){
		tracker.trackPageView("/messages");
		return ApiBase()+"&mode=mesajlar&page="+pageNumber;
	}
	public String getLoggedUsername(){
		return getPrefString("loggedusername");
	}
	public String SetAllMessagesReadURL(){
		return ApiBase()+"&mode=setreadallmessages";
	}
	public String CheckNewMessageURL(){
		return ApiBase()+"&mode=newmessagecount";
	}
	public String MessageSendURL(){
		return ApiBase()+"&mode=sendmessage";
	}
	public String SearchURL(String query, int pageNumber){
		String url = null;
		try {
			url = ApiBase()+"&mode=ara&t="+URLEncoder.encode(query, "utf-8")+"&page="+pageNumber;
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}
	public String YoklamaURL(){
		tracker.trackPageView("/yoklama");
		return ApiBase()+"&mode=yoklama";
	}
	/**
	 * Built on YoklamaURL, so one call records two page views: "/kankalistesi", then "/yoklama".
	 */
	public String KankaURL(){
		tracker.trackPageView("/kankalistesi");
		return YoklamaURL()+"&sec=kankalistesi";
	}
	
	public String DuyurularUrl(int pageNumber){
		tracker.trackPageView("/duyurular");
		return ApiBase()+"&mode=duyurular&page="+pageNumber;
	}
	
	public String VoteURL(int entryId, int vote){
		return ApiBase()+"&mode=vote&entryid="+entryId+"&vote="+vote;
	}
	
	public String EntryPostURL(){
		return ApiBase()+"&mode=postentry";
	}
	
	/**
	 * SahsimActivity uses this URL for the full profile. The username is URL-encoded.
	 */
	public String SahsimURL(String username){
		String url=null;
		try {
			url = ApiBase()+"&mode=sahsim&username="+URLEncoder.encode(username, "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return url;
	}
	
	/**
	 * The same profile request with "ozet=true" added.
	 */
	public String SahsimOzetURL(String username){
		String url=null;
		try {
			url = ApiBase()+"&mode=sahsim&ozet=true&username="+URLEncoder.encode(username, "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return url;
	}
	
	public String EntryDeleteURL(int entryId){
		return ApiBase()+"&mode=delentry&entryid="+entryId;
	}
	
	public String KankaSearchURL(String query){
		String url= null;
		try {
			url = ApiBase()+"&mode=kankasearch&&s="+URLEncoder.encode(query, "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return url;
	}
	
	public String EntryTurkcelestirURL(){
		return ApiBase()+"&mode=turkcelestir";
	}
	
	public String GorselURL(String title){
		String url = null;
		try {
			url = ApiBase()+"&mode=gorseller&t="+URLEncoder.encode(title, "utf-8");
		} catch (UnsupportedEncodingException e) {
		}
		return url;
	}
	
	public String GetDuyuruURL(int id){
		tracker.trackPageView("/duyurular/"+id);
		return ApiBase()+"&mode=getduyuru&duyuruid="+id;
	}
	public String DuyuruCevapPostURL(){
		return ApiBase()+"&mode=postduyurucevap";
	}
	public String DuyuruPostURL(){
		return ApiBase()+"&mode=postduyuru";
	}
	public String C2DMRegistrationURL(){
		return ApiBase()+"&mode=c2dmregister";
	}
	
	/**
	 * Reads the device's ANDROID_ID through the singleton, so it depends on sInstance already
	 * being set.
	 */
	public String getAndroid_id(){
		return Settings.Secure.getString(getInstance().getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID); 
	}
	/**
	 * The device id is URL-encoded into the logout request.
	 */
	public String LogoutURL(){
		String url=null;
		try {
			url = ApiBase()+"&mode=logoutandroid&deviceid="+URLEncoder.encode(getAndroid_id(), "utf-8");
		} catch (UnsupportedEncodingException e) {}
		return url;
	}
	public String EntryEditContentURL(int entryid){
		return ApiBase()+"&mode=entryeditgetcontent&id="+entryid;
	}
}
