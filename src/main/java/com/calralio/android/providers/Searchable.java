/*
 * Runs a paged search and shows the matching titles in a list, or forwards a launch with the
 * action "EntriesActivity" straight to EntriesActivity. For a search, onCreate stores the query,
 * sets up the adapter and the refresh item, and loads page 1. startloading sends the request and
 * appends the results. returnRes then redraws the list and clears the loading state on the UI
 * thread. pageNumber, loadingMore and isFinished are shared by the scroll listener, the response
 * handler and refresh, which decide together when the next page may be fetched.
 */
package com.calralio.android.providers;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.calralio.android.EntriesActivity;
import com.calralio.android.R;
import com.calralio.android.SharedApplication;
import com.calralio.android.items.BaslikItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Searchable extends GDListActivity{
	ItemAdapter adapter;
	/**
	 * Page number used in the next request URL; each request's onStart moves it one ahead and
	 * onFailure moves it back.
	 */
	int pageNumber;
	String query;
	boolean loadingMore = false;
	/**
	 * Set when a response cannot be parsed; it blocks scroll loading until refresh clears it.
	 */
	boolean isFinished= false;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Intent intent = getIntent();
		final String intentAction = intent.getAction();
		final Uri intentData = intent.getData();
        // The data URI becomes the title as plain text, and the search branch below does not run
        // for this action.
        if (intentAction.equals("EntriesActivity")) {
        	final Intent entriesActivity = new Intent(getApplicationContext(),EntriesActivity.class);
        	entriesActivity.putExtra("title",intentData.toString());
        	this.startActivity(entriesActivity);
        }
        
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getStringExtra(SearchManager.QUERY);
            getGDActionBar().setTitle("ara tara");
            
            adapter = new ItemAdapter(this);
            setListAdapter(adapter);
            addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
			pageNumber = 1;
            startloading();
            // load the next page once the end of the list is visible
            this.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {          
    			public void onScrollStateChanged(AbsListView view, int scrollState) {}
    			public void onScroll(AbsListView view, int firstVisibleItem,
    					int visibleItemCount, int totalItemCount) {
    				// E.g. first visible 10 plus 5 visible gives 15; with 15 items in total the
    				// list end is on screen and page pageNumber is requested. An empty list also
    				// matches (0 == 0), but loadingMore is already true then.
    				int lastInScreen = firstVisibleItem + visibleItemCount;
    				if((lastInScreen == totalItemCount) && !(loadingMore) && !(isFinished) ){
    					startloading();
    				}
    			}
    			});
        }
        
    }
    
    private void startloading(){
		// Stays true until returnRes runs or the request fails, so scrolling cannot start
		// overlapping requests.
		loadingMore = true;
		// Item 0 is the refresh item added in onCreate; its spinner shows that a request is
		// running.
		LoaderActionBarItem loaderItem = (LoaderActionBarItem) getGDActionBar().getItem(0);
		loaderItem.setLoading(true);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(SharedApplication.getInstance().SearchURL(query, pageNumber), new AsyncHttpResponseHandler() {
				    @Override
				    public void onStart() {
				    	// The URL was already built with the old value, so a request for page 1
				    	// leaves pageNumber at 2 for the next scroll.
				    	pageNumber++;
				    	
					}
					@Override
				    public void onSuccess(String response) {
				    	try {
							JSONArray jsonarray = new JSONObject(response).getJSONArray("content");
							
							for(int i = 0 ; i <jsonarray.length();i++){
								String title = jsonarray.getJSONObject(i).getString("title").toString();
								String type = jsonarray.getJSONObject(i).getString("type").toString();
								int oguntoplamgiri = jsonarray.getJSONObject(i).getInt("oguntoplamgiri");
								// Only entries of type "t" are listed; the tag keeps the bare
								// title, while the shown text adds a count above 1, e.g. "foo"
								// with 3 becomes "foo (3)".
								if(type.equals("t")){
									String text = title;
									if(oguntoplamgiri>1)text +=   " " + "(" +   oguntoplamgiri +  ")";
									final BaslikItem item = new BaslikItem(text);
									item.setTag(title);
									adapter.add(item);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// no results: offer to open the query as a new title
							final BaslikItem item = new BaslikItem(query + " (yeni başlık)");
							item.setTag(query);
							adapter.add(item);	
							// Items added before the parse error stay in the list, followed by
							// this one.
							isFinished = true;
						}
				    	// Posted after both the normal and the error path, so the loading flag is
				    	// always cleared after a successful HTTP response.
				    	runOnUiThread(returnRes);
				    }
					@Override
					public void onFailure(Throwable e, String response) {
						// The same page is asked again on the next scroll or refresh.
						pageNumber--;
						((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(false);
						loadingMore = false;
					}
					@Override
				    public void onFinish() {
					}
		});
    }
    private Runnable returnRes = new Runnable() {
			@Override 
			public void run() {
				adapter.notifyDataSetChanged();		
				LoaderActionBarItem loaderActionBarItem = (LoaderActionBarItem) getGDActionBar().getItem(0);
				loaderActionBarItem.setLoading(false);
				loadingMore = false;
			}
	};
	 protected void onListItemClick(ListView l, View v, int position, long id) {
	    	// Clicking opens the tag, so the count suffix or the new-title label never reaches
	    	// EntriesActivity.
	    	BaslikItem select=(BaslikItem) l.getAdapter().getItem(position);
			final Intent entriesActivity = new Intent(getApplicationContext(),EntriesActivity.class);
			entriesActivity.putExtra("title",select.getTag().toString());
			startActivity(entriesActivity);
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
	 private void refresh() {
		 	// Starts over from page 1 with an empty list scrolled to the top.
		 	pageNumber = 1;
		 	isFinished = false;
		 	adapter.clear();
		 	adapter.notifyDataSetChanged();
		 	getListView().invalidate();
		 	getListView().setSelection(0);
			startloading();
			
		}
}
