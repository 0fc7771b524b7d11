/*
 * Lists the user's messages a page at a time, adding each page's rows to one adapter as the list
 * scrolls. startloading, its response handler, the scroll listener and refresh all share
 * pageNumber, loadingMore and isFinished. startloading sets loadingMore, onStart moves pageNumber
 * forward, and returnRes or onFailure clears loadingMore so the next page can be requested. Only a
 * response that fails to parse into a "content" array sets isFinished, which stops paging until
 * refresh resets it. Opening the screen also asks the server to mark all messages read, and an OK
 * result from the compose screen reloads from page 1.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AbsListView;

import com.calralio.android.helpers.GDListActivityWithMenu;
import com.calralio.android.items.MesajItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MesajlarActivity extends GDListActivityWithMenu {
	ItemAdapter adapter;
	/**
	 * The next page to request; starts at 1, goes up in onStart and goes back down in onFailure.
	 */
	int pageNumber;
	boolean loadingMore = false;
	/**
	 * Set only by a JSON parse error; while true the scroll listener requests nothing more.
	 */
	boolean isFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ItemAdapter(this);
		setListAdapter(adapter);
		getGDActionBar().setTitle(getString(R.string.main_mesajlar));
		pageNumber=1;
		// Added first, so getItem(0) in the loading code is the refresh item, which is cast to
		// LoaderActionBarItem to show its spinner.
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		addActionBarItem(ActionBarItem.Type.Compose, R.id.action_bar_compose);
		// Page 1 is requested before the scroll listener exists, and loadingMore is already true
		// when that listener first fires.
		startloading();
		
		setallread();
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Load the next page when nearing the end of the list
				 int lastInScreen = firstVisibleItem + visibleItemCount;
		         // Fires when the last visible row is within 3 of the end. Example: 20 items with
		         // rows 15–17 visible gives 18 >= 17. loadingMore blocks a second request until
		         // returnRes, or a failed request, clears it.
		         if((lastInScreen >= totalItemCount-3) && !(loadingMore) && !isFinished) {
		            loadingMore = true;
		           
		            startloading();
		         }

			}

		});
		
		
	}

	private void setallread() {		
		AsyncHttpClient client = new AsyncHttpClient();
		String requesturl = SharedApplication.getInstance().SetAllMessagesReadURL();
		// The read-all request has no handler, so its result is ignored and doesn't affect the
		// list.
		client.get(requesturl,null);		
		
	}

	private void startloading() {
		 // Set before the request, so the scroll listener can't ask for the same page again.
		 loadingMore = true;
		 LoaderActionBarItem loadingitem = (LoaderActionBarItem) getGDActionBar().getItem(0);
		 loadingitem.setLoading(true);
		AsyncHttpClient client = new AsyncHttpClient();
		// The URL uses the current value before onStart increments it. Example: pageNumber 1
		// fetches page 1, and the counter then reads 2 for the next scroll.
		String requesturl = SharedApplication.getInstance().MessageURL(pageNumber);
		client.get(requesturl, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				pageNumber++;
			}

			@Override
			public void onSuccess(String response) {
				Log.d("çıktı", response);
				JSONArray js;
				JSONObject jObject;
				try {
					jObject = new JSONObject(response);
					js = jObject.getJSONArray("content");
					int count = js.length();				
					for(int i=0; i<count; i++) {						
						String from = js.getJSONObject(i).getString("from").toString();
						String username = js.getJSONObject(i).getString("username").toString();
						String mesaj = js.getJSONObject(i).getString("mesaj").toString();
						String tarih = js.getJSONObject(i).getString("tarih").toString();
						String avatar = js.getJSONObject(i).getString("avatar").toString();
						// An okundu of 0 marks an unread message, which is wrapped in bold tags
						// below.
						int okundu = js.getJSONObject(i).getInt("okundu");
						int id = js.getJSONObject(i).getInt("id");
						
						String entry = "";
						if (okundu == 0) {
							entry += "<b>";							
						} 
						
						// Own messages read "me -> recipient", for example "ali -> veli", while
						// received ones read "-veli- " with only the sender.
						if (SharedApplication.getInstance().getLoggedUsername().equals(from)) {
							entry += from + " -> " + username ;
						} else entry += "-" + from + "- ";
						
						if (okundu == 0) {
							entry += "</b>";							
						} 
						
						// The date follows the text in parentheses, with blank lines separating
						// the header, body and date.
						entry += "<br /><br />" + mesaj + "<br /><br />(" + tarih +")";
						MesajItem e = new MesajItem (entry, avatar);
						e.setMesajId(id);
						// The sender is stored even for the user's own messages, so this holds the
						// user's own nick for those.
						e.setUsername(from);
						adapter.add(e);
					}
					
					// Posted once after the whole page is added, so the list redraws once per page
					// rather than once per row.
					runOnUiThread(returnRes);
					
				} 
				catch (JSONException e) {	
					 LoaderActionBarItem loadingitem = (LoaderActionBarItem) getGDActionBar().getItem(0);
					 loadingitem.setLoading(false);
					// loadingMore stays true here, but isFinished alone is enough to stop the
					// scroll listener.
					isFinished = true;
				}
			}
			@Override
			public void onFailure(Throwable e, String response) {
				// The same page is asked again on the next scroll.
				pageNumber--;
				((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(false);
				loadingMore = false;
			}
			@Override
	        public void onFinish() {
			}
		});

	}
	/**
	 * Ends a successful page load by refreshing the list, stopping the spinner and allowing the
	 * next page.
	 */
	private Runnable returnRes = new Runnable() {

	    @Override
	    public void run() {
	    	adapter.notifyDataSetChanged();
	    	LoaderActionBarItem loadingitem = (LoaderActionBarItem) getGDActionBar().getItem(0);
			loadingitem.setLoading(false);
	    	loadingMore=false;
	    }
	};
	
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
		case R.id.action_bar_refresh:
			refresh();
			break;
		case R.id.action_bar_compose:
			Intent intent = new Intent(getApplicationContext(),
					MessageComposeActivity.class);
			startActivityForResult(intent, 0);
			break;

		default:
			return super.onHandleActionBarItemClick(item, position);
		}
		return true;
	}
	
	/**
	 * Clears the list and starts again from page 1; loadingMore needs no reset because
	 * startloading sets it itself.
	 */
	private void refresh() {
		pageNumber=1;
		isFinished = false;
		adapter.clear();
		adapter.notifyDataSetChanged();
		this.getListView().invalidate();
		setSelection(0);
		startloading();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any RESULT_OK from the compose screen, which is started with request code 0, reloads the
		// whole list.
		if (resultCode == RESULT_OK) {
			refresh();			
		}
	}
	

}
