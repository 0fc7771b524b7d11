/*
 * Builds the home screen: a list of menu rows, each tagged with the activity it opens and whether
 * it needs a login. onResume calls loadmenu every time the screen comes back, so the list reflects
 * a login or logout that has just happened. When online, loadmenu first puts a placeholder row
 * with the user's name at the top. That row is then replaced by one built from the profile summary
 * JSON, which is fetched once and cached in SharedApplication.avatarinfo. onCreate also starts
 * LocalService and registers for C2DM push messages if no registration id is stored yet.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.google.android.c2dm.C2DMessaging;
import com.calralio.android.helpers.GDListActivityWithMenu;
import com.calralio.android.service.LocalService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.item.DrawableItem;
import greendroid.widget.item.Item;
import greendroid.widget.item.TextItem;
import greendroid.widget.item.ThumbnailItem;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends GDListActivityWithMenu{

	/**
	 * Shared by loadmenu, loadavatarinfo and createAvatarFromResponse; when online, position 0
	 * holds the profile row and the menu rows follow it.
	 */
	ItemAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		SharedApplication.getInstance().getTracker().trackPageView("/");

		adapter = new ItemAdapter(this);

		addActionBarItem(ActionBarItem.Type.Search, R.id.action_bar_search);

		setListAdapter(adapter);
		
		startService(new Intent(getApplicationContext(), LocalService.class));
		
		Log.i("GenericNotifier", "registration id alınmaya çalışılıyor");
		// A null or empty id means this device has not registered yet; only that case triggers the
		// register call below.
		String registrationId = C2DMessaging.getRegistrationId(this);
		Log.i("GenericNotifier", "registration id alındı");

		if ((registrationId == null) || ("".equals(registrationId))) {
			Log.i("GenericNotifier", "No existing registrationId. Registering..");
			// Register with the C2DM servers using the sender account

			C2DMessaging.register(this,"c2dm-sender@example.com");

		} else {
			Log.i("GenericNotifier", "Already registered. registrationId is " +
					registrationId);
		}

	}
	
	
	
	
	
	
	@Override
	protected void onResume() {	
		super.onResume();
		// Rebuilding here is how results from LoginActivity (request code 0) take effect, since
		// onResume runs after returning and no onActivityResult is defined.
		loadmenu();
		
	}
	
	private void loadmenu() {
		// Clearing first keeps repeated resumes from stacking duplicate rows.
		adapter.clear();
		adapter.add(getDrawableItem(R.string.main_basliklar, R.drawable.house,BasliklarActivity.class,false));		
		adapter.add(getDrawableItem(R.string.main_mesajlar, R.drawable.envelope,MesajlarActivity.class,true));
		adapter.add(getDrawableItem(R.string.main_sahsim, R.drawable.user,SahsimActivity.class,true));	
		adapter.add(getDrawableItem(R.string.main_kankalistesi, R.drawable.heart,KankaActivity.class,true));		
		adapter.add(getDrawableItem(R.string.main_yoklama, R.drawable.yoklama,YoklamaActivity.class,true));
		
		adapter.add(getDrawableItem(R.string.main_duyurular, R.drawable.duyurular,DuyurularActivity.class,false));
		
		adapter.add(getDrawableItem(R.string.main_yakinimda, R.drawable.yakinimda,YakinimdaActivity.class,false));	

		adapter.notifyDataSetChanged();
		// Runs after the menu rows are added, so the profile row inserted at 0 pushes every menu
		// row down by one.
		loadavatarinfo();
	}

	/**
	 * Tag 0 holds the target activity class and tag 1 holds a Boolean login flag; onListItemClick
	 * reads them back by these same indices.
	 */
	private TextItem getDrawableItem(int index, int drawable, Class<?> classs, boolean requirelogin) {
		DrawableItem item;
		item = new DrawableItem(getString(index), drawable);
		item.setTag(0, classs);
		item.setTag(1, new Boolean(requirelogin));
		return item;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The cast assumes a menu row; the profile rows are ThumbnailItems created with enabled
		// set to false.
		DrawableItem selecteditem = (DrawableItem) l.getAdapter().getItem(
				position);		
		// Items that need a login go to the login screen while logged out
		if ( (Boolean)selecteditem.getTag(1) && !SharedApplication.getInstance().isOnline()) {
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivityForResult(intent,0);
		} else {
			Intent intent = new Intent(getApplicationContext(),(Class<?>) selecteditem.getTag(0));
			// Every target receives the logged-in nick, including those that don't need a login.
			intent.putExtra("nick",SharedApplication.getInstance().getLoggedUsername());
			startActivity(intent);
		}
	}
	private void loadavatarinfo() {
		// Offline users get no profile row, so the menu starts at position 0.
		if (SharedApplication.getInstance().isOnline()) {
			// A placeholder with just the name and the default silhouette, shown until the summary
			// is parsed.
			ThumbnailItem tmp= new ThumbnailItem (SharedApplication.getInstance().getLoggedUsername(), null, R.drawable.silhouettet,null);
			tmp.enabled=false;
			adapter.insert(tmp,0);	
			// A cached summary is reused so that each resume does not fetch it again; logout
			// clears the cache.
			if (SharedApplication.getInstance().avatarinfo==null) {
				AsyncHttpClient client = new AsyncHttpClient();
				String requesturl = SharedApplication.getInstance().SahsimOzetURL(SharedApplication.getInstance().getLoggedUsername());
				client.get(requesturl, new AsyncHttpResponseHandler() {
					@Override
			        public void onStart() {
					}
					@Override
					public void onSuccess(String response) {	
						createAvatarFromResponse(response);
						// Cached only after a successful response, so a failed fetch leaves it
						// null and the next resume tries again.
						SharedApplication.getInstance().avatarinfo=response;
					}
					@Override
			        public void onFinish() {
					}
				});
			} else createAvatarFromResponse(SharedApplication.getInstance().avatarinfo);		
		}	
	}
	private void createAvatarFromResponse(String response) {		
		JSONObject jObject;
		try {
			jObject = new JSONObject(response);
			String username = jObject.getJSONObject("general").getString("username").toString();
			String avatar = jObject.getJSONObject("general").getString("avatar").toString();
			String statu = jObject.getJSONObject("general").getString("statu").toString();
			ThumbnailItem tmp= new ThumbnailItem (username, statu, R.drawable.silhouettet,avatar);
			tmp.enabled=false;			
			// Worked case: the adapter holds [placeholder, menu…]; inserting gives [summary,
			// placeholder, menu…], so the item at index 1 removed next is the placeholder.
			adapter.insert(tmp,0);
			// Replace the placeholder avatar item
			adapter.remove((Item) adapter.getItem(1));
			adapter.notifyDataSetChanged();
		} catch (JSONException e1) {
			e1.printStackTrace();
		} 
	}

	
	 @Override
	    public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
	        switch (item.getItemId()) {

	            case R.id.action_bar_search:
	                onSearchRequested();
	                return true;

	            default:
	                return super.onHandleActionBarItemClick(item, position);
	        }

	    }
	 
	 @Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.login:
				Intent loginIntent = new Intent(getApplicationContext(),
						LoginActivity.class);
				// The result is not read directly; the menu rebuild in onResume picks up the new
				// login state.
				startActivityForResult(loginIntent, 0);
				
				return true;
			case R.id.logout:
				// Logout removes the stored token and avatar info, then rebuilds the menu at once.
				SharedApplication.getInstance().removePref("token");
				// Dropping the cache makes a later login fetch the summary of the new user instead
				// of showing the old one.
				SharedApplication.getInstance().avatarinfo = null;
				loadmenu();
				
				return true;
			}
			return super.onOptionsItemSelected(item);
		}
}
