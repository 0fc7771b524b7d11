/*
 * Shows one user's profile, chosen by the "nick" intent extra, as a list. The list has a thumbnail
 * header first, then one separator and its titles for each section of the server's response.
 * Refresh empties the list and fetches again. A tap on any row opens EntriesActivity, passing the
 * row's tag as the title. The loader spinner is the action bar's first item, and the request code
 * reads it by that position, so Refresh has to be added before any other action bar item.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.calralio.android.items.BaslikItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.app.GDListActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;
import greendroid.widget.item.Item;
import greendroid.widget.item.SeparatorItem;
import greendroid.widget.item.ThumbnailItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SahsimActivity extends GDListActivity {
	private String nick;
	ItemAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new ItemAdapter(this);
		nick = getIntent().getStringExtra("nick");
		getGDActionBar().setTitle(nick);
		setListAdapter(adapter);
		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		// Compose appears only when a token is stored and the profile is not the logged-in user's
		// own. It is added after Refresh, so Refresh stays at index 0.
		if(SharedApplication.getInstance().isOnline() &&
				!SharedApplication.getInstance().getLoggedUsername().equals(nick) )
			addActionBarItem(ActionBarItem.Type.Compose, R.id.action_bar_compose);
		// The first fetch starts from onCreate, and later fetches come only from refresh().
		loadavatarinfo();
	}
	private void loadavatarinfo(){
		// Index 0 is the Refresh item, because onCreate adds it first. The cast depends on that
		// order. It spins only while a request is out, and none is sent without a token.
		LoaderActionBarItem loading= (LoaderActionBarItem) getGDActionBar().getItem(0);
		loading.setLoading(SharedApplication.getInstance().isOnline());
		if (SharedApplication.getInstance().isOnline()){
			AsyncHttpClient client = new AsyncHttpClient();
			String requesturl = SharedApplication.getInstance().SahsimURL(nick);
			client.get( requesturl,new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject jObject = new JSONObject(response);
						// Each field comes from the "general" object. If any key is missing, the
						// outer catch skips the header and every section, but the spinner is still
						// stopped below.
						String username = jObject.getJSONObject("general").getString("username").toString();
						String avatar = jObject.getJSONObject("general").getString("avatar").toString();
						String statu = jObject.getJSONObject("general").getString("statu").toString(); 
						ThumbnailItem self = new ThumbnailItem(username, statu, R.drawable.silhouettet, avatar);
						self.setTag(username);
						// Inserting at position 0 keeps the header above the section rows, which
						// are appended after it.
						adapter.insert(self,0);
						adapter.notifyDataSetChanged();
						// Each element of "giriler" is one section: a "key" that becomes the
						// separator label, and an "info" array of titles.
						JSONArray sections = jObject.getJSONArray("giriler");
						for(int i=0;i<sections.length();i++){
							String key = sections.getJSONObject(i).getString("key").toString();
							// A bad section is dropped without stopping the others. If "info" is
							// missing, neither its separator nor its rows are added. If one row
							// fails, the rows before it stay and the rows after it in that section
							// are lost.
							try{
								JSONArray giriler = sections.getJSONObject(i).getJSONArray("info");
								adapter.add(new SeparatorItem(key));
								for (int b=0;b<giriler.length();++b){
									String baslik = giriler.getJSONObject(b).getString("baslik").toString();
									// Without "entryid" the value stays 0, so the row falls
									// through to the title-plus-nick tag below.
									int entryid =0;
									try {  entryid = giriler.getJSONObject(b).getInt("entryid"); } 
										catch (JSONException e) {}
									BaslikItem bi = new BaslikItem(baslik+"/@"+entryid);
									bi.text = baslik;
									// For "foo" with id 42, this gives text "foo/@42" and tag
									// "@42". With no id, the tag is "foo/!" plus the profile's
									// nick. onListItemClick sends the tag as the title.
									if (entryid>0){
										bi.text+= "/@"+entryid;
										bi.setTag("@"+entryid);
									}
									else 
										bi.setTag(baslik+"/!"+nick);
									adapter.add(bi);
								}	
							}catch (JSONException e) {}
							
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// This runs after the try block, so the spinner stops whether parsing
					// succeeded or failed.
					LoaderActionBarItem loading= (LoaderActionBarItem) getGDActionBar().getItem(0);
					loading.setLoading(false);
				}
				@Override
				public void onFailure(Throwable e, String response) {
					((LoaderActionBarItem) getGDActionBar().getItem(0)).setLoading(false);
				}
				@Override
				public void onStart() {}
				@Override
				public void onFinish() {}
			});
		}
	}
	/**
	 * Compose opens MessageComposeActivity with the profile's nick as the recipient ("kime"). Both
	 * handled items return true, and any other item goes to the superclass.
	 */
	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {
			case R.id.action_bar_compose:
				Intent intent = new Intent(getApplicationContext(), MessageComposeActivity.class);
				intent.putExtra("kime", nick);
				startActivityForResult(intent,0);
				break;
			case R.id.action_bar_refresh:
				refresh();
				break;
			default:
				return super.onHandleActionBarItemClick(item, position);
		}
			return true;
	}
	/**
	 * The list is cleared first, so a reload does not duplicate rows. loadavatarinfo then puts the
	 * header back in at position 0.
	 */
	private void refresh(){
		adapter.clear();
		adapter.notifyDataSetChanged();
		getListView().invalidate();
		setSelection(0);
		loadavatarinfo();
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// For the header row the tag is the username, so a tap on it passes the username as the
		// title.
		Item selecteditem = (Item) l.getAdapter().getItem(position);
		Intent k = new Intent(getApplicationContext(),
		EntriesActivity.class);
		k.putExtra("title", selecteditem.getTag().toString());
		startActivity(k);
	}
}
