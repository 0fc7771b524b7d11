/*
 * Lists titles near the device's current location. The listener is registered on resume and
 * removed on pause. Each location fix stores the coordinates, empties the list and requests
 * LocationURL. Entries in the response with "sozluk" equal to 1 become rows that show the distance
 * in metres, and each row carries the bare name as its tag. A tap on a row opens EntriesActivity
 * with that name as the title.
 */
package com.calralio.android;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calralio.android.items.BaslikItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YakinimdaActivity extends GDListActivity{
	ArrayList<BaslikItem> myListItems;
	ItemAdapter adapter;
	LocationManager mlocManager;
	LocationListener mlocListener;
	/**
	 * These hold the last fix. They stay 0.0 until one arrives, so a Refresh tap before any fix
	 * requests coordinates 0,0.
	 */
	double latitude;
	double longitude;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Refresh is the first action bar item added here, which makes it index 0, where the code
		// expects the loader.
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		getGDActionBar().setTitle("yakınımda");
		adapter = new ItemAdapter(this);
		setListAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause, so location updates arrive only while the activity is in the
		// foreground.
		subscribe();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		unsubscribe();
	}

	private void subscribe(){
		mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// The manager and listener are assigned before the provider check, so unsubscribe still
		// has objects to pass even when no updates were requested.
		mlocListener = new YakinimdaLocationListener();
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_COARSE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// Updates at most once per 60000 ms (one minute) and only after 100 m of movement. Only
		// enabled providers are considered; with none on, nothing is asked until the next resume.
		String provider = mlocManager.getBestProvider(criteria, true);
		if (provider == null) {
			return;
		}
		mlocManager.requestLocationUpdates(provider, 60000, 100, mlocListener);
		LoaderActionBarItem loading= (LoaderActionBarItem) getGDActionBar().getItem(0);
		loading.setLoading(true);
	}
	
	private void unsubscribe(){
		mlocManager.removeUpdates(mlocListener);
	}

	private class YakinimdaLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			// Every fix triggers a full reload of the list for the new coordinates.
			refresh(loc.getLatitude(), loc.getLongitude());
		}

		
		public void onProviderDisabled(String provider){
			Toast.makeText(getApplicationContext(), getString(R.string.gpsoff), Toast.LENGTH_SHORT).show();
		}

		
		public void onProviderEnabled(String provider){
			Toast.makeText(getApplicationContext(), getString(R.string.gpson), Toast.LENGTH_SHORT).show();
		}

		
		public void onStatusChanged(String provider, int status, Bundle extras){}
	}
	
	public void refresh(double lat, double lng){
		latitude = lat;
		longitude = lng;
		adapter.clear();
		adapter.notifyDataSetChanged();
		getListView().invalidate();
		setSelection(0);
		// Started on the UI thread, so that the response handler's callbacks run there too.
		runOnUiThread(loadMoreListItems);
	}
	private Runnable loadMoreListItems = new Runnable() {
		@Override
		public void run() {
			
			AsyncHttpClient client = new AsyncHttpClient();
			String requestURL = SharedApplication.getInstance().LocationURL(latitude, longitude);
			client.get(requestURL,new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jObject = new JSONObject(response);
						Log.d("url",response);
						JSONArray content = jObject.getJSONArray("content");
						// An element missing "name", "distance" or "sozluk" throws, which ends the
						// loop. Rows added before it stay, and returnRes still runs.
						for(int i=0;i<content.length();i++){
							String name = content.getJSONObject(i).getString("name").toString();
							int distance = content.getJSONObject(i).getInt("distance");
							// Only entries whose "sozluk" is 1 are shown. The others are skipped
							// without a row.
							if (content.getJSONObject(i).getInt("sozluk")==1) 
								adapter.add(createBaslikItem(name,distance));
			            	}
					} catch (JSONException e) {}
					runOnUiThread(returnRes);
				}

				@Override
				public void onFailure(Throwable e, String response) {
					runOnUiThread(returnRes);
				}

				@Override
				public void onStart() {}

				@Override
				public void onFinish() {}
			});		
		}
	};
	/**
	 * Runs after both success and failure. It redraws the list and stops the spinner that
	 * subscribe started.
	 */
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			adapter.notifyDataSetChanged();
			LoaderActionBarItem loading= (LoaderActionBarItem) getGDActionBar().getItem(0);
			loading.setLoading(false);
		}
	};
	/**
	 * This is the button's reload. Unlike refresh(lat, lng), it keeps the stored coordinates and
	 * sends them again.
	 */
	private void refresh(){
		adapter.clear();
		adapter.notifyDataSetChanged();
		getListView().invalidate();
		setSelection(0);
		runOnUiThread(loadMoreListItems);
	}
	/**
	 * The visible text adds the distance, while the tag keeps only the name for EntriesActivity.
	 * For example, "foo" at 250 gives the text "foo (250 metre)" and the tag "foo".
	 */
	private BaslikItem createBaslikItem(String baslik, int distance) {
		BaslikItem baslikItem = new BaslikItem(baslik + " (" + String.valueOf(distance) + " metre)");
		baslikItem.setTag(baslik);
		return baslikItem;
	}
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
			 case R.id.action_bar_refresh:
				 refresh();
				 return true;
			 default:
			 	return super.onHandleActionBarItemClick(item, position);
		}
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The cast holds because this activity adds only BaslikItem rows.
		BaslikItem selecteditem = (BaslikItem) l.getAdapter().getItem(position);
		Intent k = new Intent(getApplicationContext(),
				EntriesActivity.class);
		k.putExtra("title", selecteditem.getTag().toString());
		startActivity(k);
	}
	
}
