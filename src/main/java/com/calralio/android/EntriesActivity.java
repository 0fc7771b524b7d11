/*
 * Shows the entries of one title as swipeable pages, where each page is a ListSection that fetches
 * its own JSON over HTTP and fills its own list. onCreate reads title and an optional listMode
 * from the intent, parsetitle pulls an entry id or a user name out of the title, and MyAdapter
 * reports as many pages as the static toplamsayfa holds. Each page's response rewrites toplamsayfa
 * and redraws the static mIndicator, so the page count grows after the first load. The pages read
 * title, listMode, entryid, belliuser and formattedtitle back from the activity, so these must be
 * set before the pager is attached.
 */
package com.calralio.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calralio.android.items.BaslikItem;
import com.calralio.android.items.EntryItem;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.TitleProvider;

import greendroid.app.GDFragmentActivity;
import greendroid.widget.ActionBarItem;
import greendroid.widget.ItemAdapter;
import greendroid.widget.LoaderActionBarItem;
import greendroid.widget.item.DescriptionItem;
import greendroid.widget.item.Item;
import greendroid.widget.item.LongTextItem;
import greendroid.widget.item.SeparatorItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EntriesActivity extends GDFragmentActivity {

	ItemAdapter adapter;

	ArrayList<String> items;

	/**
	 * Stays null unless the intent carries "listMode"; a non-null value goes into the page URL and
	 * decides whether the show-all row is added.
	 */
	String listMode;
	ViewPager mPager;
	MyAdapter mAdapter;

	int pageNumber;

	String title;

	/**
	 * Taken from the first entry's "baslik" on the first successful load and never reset; compose
	 * and the clickable rows pass it on as the title.
	 */
	String formattedtitle;

	/**
	 * Static so the nested static ListSection can call notifyDataSetChanged on it once a response
	 * gives the page count.
	 */
	protected static PageIndicator mIndicator;
	protected int entryid;
	/**
	 * Set to 1 in onCreate so the pager builds one page before the first response reports the real
	 * count.
	 */
	protected static int toplamsayfa = 1;
	protected static Item titleItem;
	protected static ItemAdapter titleAdapter;
	/**
	 * Set from a title of the form "x/!name"; when non-null its URL overrides both the entry-id
	 * URL and the plain page URL.
	 */
	String belliuser = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		title = getIntent().getStringExtra("title");
		String listModeCame = getIntent().getStringExtra("listMode");
		if (listModeCame != null) {
			listMode = listModeCame;
		}
		getGDActionBar().setTitle(title);
		pageNumber = 1;

		addActionBarItem(ActionBarItem.Type.Refresh, R.id.action_bar_refresh);
		if (SharedApplication.getInstance().isOnline()) {
			addActionBarItem(ActionBarItem.Type.Compose, R.id.action_bar_compose);
		}

		setActionBarContentView(R.layout.entries);

		titleAdapter = new ItemAdapter(this);

		titleItem = new SeparatorItem("açılmadı");
		titleItem.enabled = false;

		// Must run before the pager is created, because the first page's loadItems reads title,
		// entryid and belliuser.
		parsetitle();

		// The static count can hold a value from an earlier instance; resetting it makes the pager
		// start with exactly one page.
		toplamsayfa = 1;

		// The tab strip stays hidden until a response reports more than one page.
		LinearLayout ll = (LinearLayout) findViewById(R.id.tabsindicator);
		ll.setVisibility(View.GONE);

		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

	}

	private void parsetitle() {
		// id
		if (title.matches("@\\d+")) {
			if (Integer.parseInt(title.substring(1, title.length())) > 0) {
				entryid = Integer.parseInt(title.substring(1, title.length()));
			}
		}
		// başlık/@id veya başlık/!yazar biçimi
		String[] tokens = title.split("/");
		// A title with no slash, or with more than one, is kept whole. With exactly two tokens the
		// second has at least one character, because split drops trailing empty strings.
		if (tokens.length == 2) {
			title = tokens[0];
			if (tokens[1].matches("@\\d+")) {
				if (Integer.parseInt(tokens[1].substring(1, tokens[1].length())) > 0) {
					entryid = Integer.parseInt(tokens[1].substring(1, tokens[1].length()));
				}
			}
			if (tokens[1].substring(0, 1).equals("!")) {
				belliuser = tokens[1].substring(1, tokens[1].length());
			}
		}

	}

	@Override
	public boolean onHandleActionBarItemClick(ActionBarItem item, int position) {
		switch (item.getItemId()) {

		case R.id.action_bar_refresh:
			// Index 0 is the refresh item, since it is the first item added in onCreate.
			LoaderActionBarItem loading = (LoaderActionBarItem) getGDActionBar().getItem(0);
			// The spinner is switched off here, and the new request's onStart switches it back on.
			loading.setLoading(false);
			refresh();
			break;

		case R.id.action_bar_compose:
			Intent intent = new Intent(getApplicationContext(), EntryComposeActivity.class);
			// Filled from the first entry's "baslik"; a page with no entries passes its own title.
			intent.putExtra("title", formattedtitle != null ? formattedtitle : title);
			startActivityForResult(intent, 0);
			break;
		default:
			return super.onHandleActionBarItemClick(item, position);
		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On RESULT_OK the composer returns "@" followed by the server reply, and that replaces
		// title for later requests.
		if (resultCode == RESULT_OK) {
			title = data.getStringExtra("title");
		}
	}

	/**
	 * Reloads only the page now on screen, reusing its fragment and adapter instead of rebuilding
	 * the pager.
	 */
	private void refresh() {
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>".
		ListSection fragment = (ListSection) getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + R.id.pager + ":" + mPager.getCurrentItem());

		// No fragment or view exists yet for a page the pager has not created, and then nothing is
		// reloaded.
		if (fragment != null && fragment.getView() != null) {
			fragment.myListItems.clear();
			fragment.adapter.clear();
			fragment.adapter.notifyDataSetChanged();
			fragment.setSelection(0);
			fragment.getListView().invalidate();
			fragment.finished = false;
			fragment.loadItems();

		}

	}

	/**
	 * A single pager page. mNum is the zero-based pager position, and the request asks for page
	 * mNum + 1.
	 */
	public static class ListSection extends ListFragment {

		int mNum;
		private ArrayList<BaslikItem> myListItems;
		protected boolean finished;
		ItemAdapter adapter;

		static ListSection newInstance(int num) {
			ListSection f = new ListSection();

			// Supply num input as an argument.
			Bundle args = new Bundle();
			args.putInt("num", num);
			f.setArguments(args);

			return f;
		}

		/**
		 * When creating, retrieve this instance's number from its arguments.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Without arguments the page number falls back to 1.
			mNum = getArguments() != null ? getArguments().getInt("num") : 1;
		}

		/**
		 * The Fragment's UI is a list inflated from the pager list layout.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_pager_list, container, false);
			return v;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			adapter = new ItemAdapter(getActivity());
			setListAdapter(adapter);
			// The list's tag uses the same pager-id and position scheme as the fragment tag that
			// refresh looks up.
			getListView().setTag("android:entries:" + R.id.pager + ":" + mNum);
			loadItems();
		}

		/**
		 * The URL is picked by precedence: belliuser first, then a positive entryid, then the
		 * plain title page. For example, title "foo" on pager position 0 with no id or user calls
		 * EntryURL("foo", 1, listMode).
		 */
		private void loadItems() {

			myListItems = new ArrayList<BaslikItem>();

			String requesturl = SharedApplication.getInstance().EntryURL(((EntriesActivity) getActivity()).title, mNum + 1,
					((EntriesActivity) getActivity()).listMode);

			if (((EntriesActivity) getActivity()).entryid > 0) {
				requesturl = SharedApplication.getInstance().EntryURL(((EntriesActivity) getActivity()).entryid);
			}

			if (((EntriesActivity) getActivity()).belliuser != null) {
				requesturl = SharedApplication.getInstance().EntryURL(
						((EntriesActivity) getActivity()).title, ((EntriesActivity) getActivity()).belliuser,
						mNum + 1);
			}

			AsyncHttpClient client = new AsyncHttpClient();
			client.get(requesturl, new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					Log.i("calralio", "yükleme başlangıcı sayfa " + mNum);
					((LoaderActionBarItem) ((GDFragmentActivity) getActivity()).getGDActionBar().getItem(0))
							.setLoading(true);
				}

				@Override
				public void onSuccess(String response) {
					try {
						boolean istoplugosterim = true;

						// A response with no "content" array, or one that is not JSON, goes to the
						// catch below and shows the not-found rows.
						JSONObject jObject = new JSONObject(response);
						JSONArray content = jObject.getJSONArray("content");

						String gorselurl = null;

						// "gorsel" is optional; if it is missing gorselurl stays null and the
						// header row is not clickable.
						try {
							gorselurl = jObject.getJSONObject("info").getString("gorsel").toString();
						} catch (JSONException e) {

						}

						// A missing count sets toplamsayfa to 0, and MyAdapter.getCount returns
						// that value from then on.
						try {
							toplamsayfa = jObject.getJSONObject("info").getInt("toplamsayfa");
							mIndicator.notifyDataSetChanged();
							if (toplamsayfa > 1) {
								LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.tabsindicator);
								ll.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							toplamsayfa = 0;
						}

						// An empty "content" array throws here at index 0, so a title with no
						// entries ends in the not-found rows.
						if (((EntriesActivity) getActivity()).formattedtitle == null) {
							((EntriesActivity) getActivity()).formattedtitle = content.getJSONObject(0).getString(
									"baslik").toString();
						}

						Item b = new LongTextItem(((EntriesActivity) getActivity()).formattedtitle);
						b.enabled = false;

						// Only a header that leads to the images can be tapped.
						if (gorselurl != null) {
							b.setTag("gorseller");
							b.enabled = true;
						}

						// titleAdapter is static and is cleared before each add, so it holds only
						// the header from the latest load of any page.
						titleAdapter.clear();
						titleAdapter.notifyDataSetChanged();

						titleAdapter.add(b);
						titleAdapter.notifyDataSetChanged();
						// The header is also the first row of the page, as in the not-found rows.
						adapter.add(b);

						int l = content.length();

						for (int i = 0; i < l; i++) {
							String yazar = content.getJSONObject(i).getString("yazar").toString();
							String icerik = content.getJSONObject(i).getString("icerik").toString();
							String tarih = content.getJSONObject(i).getString("tarih").toString();
							String edittarih = content.getJSONObject(i).getString("edittarih").toString();
							int id = content.getJSONObject(i).getInt("id");
							int sira = content.getJSONObject(i).getInt("sira");

							// Example: sira 3, icerik "hi", yazar "u", tarih "t" and edittarih
							// "null" give 3. hi<br /><br />(<a href="u"><b>u</b></a>, t). The
							// literal text "null" means there is no edit time to append.
							String entry = sira + ". " + icerik + "<br /><br />" + "(<a href=\"" + yazar + "\">"
									+ "<b>" + yazar + "</b></a>, " + tarih
									+ (!"null".equals(edittarih) ? " ~ " + edittarih : "") + ")";
							EntryItem e = new EntryItem(entry, id);
							e.setTag(0, "giri");
							e.setUsername(yazar);

							// When listMode is set, no entry id is given and entry number 1 is on
							// this page, the show-all row is left out.
							if ((sira == 1 && ((EntriesActivity) getActivity()).listMode != null && ((EntriesActivity) getActivity()).entryid == 0)) {
								istoplugosterim = false;
							}

							adapter.add(e);

						}

						// The show-all row can be added only when listMode is non-null or entryid
						// is positive.
						if (!(((EntriesActivity) getActivity()).listMode == null && ((EntriesActivity) getActivity()).entryid <= 0)) {
							if (istoplugosterim) {
								LongTextItem toplugosterim = new LongTextItem(getString(R.string.toplugosterim));
								toplugosterim.setTag("toplugosterim");
								adapter.add(toplugosterim);
							}
						}

					} catch (JSONException e) {
						LongTextItem b = new LongTextItem(((EntriesActivity) getActivity()).title);
						b.enabled = false;
						adapter.add(b);
						adapter.add(new DescriptionItem("böyle bi başlık tüm aramalarımıza rağmen bulunamadı"));
					} catch (NullPointerException npe) {

					}
					update();
				}

				@Override
				public void onFailure(Throwable e, String response) {
					// A failed request only redraws the list and stops the spinner, so the page
					// stays empty.
					update();
				}

				@Override
				public void onFinish() {

				}
			});
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {

			// Position 0 is the header row that onSuccess or the not-found branch added first.
			Item selecteditem = (Item) l.getAdapter().getItem(position);

			// These are the tags set on the show-all row and on a header that has images.
			if (selecteditem.getTag() == "toplugosterim") {
				Intent k = new Intent(getActivity().getApplicationContext(), EntriesActivity.class);
				k.putExtra("title", ((EntriesActivity) getActivity()).formattedtitle);
				startActivity(k);
			}

			if (selecteditem.getTag() == "gorseller") {
				Intent k = new Intent(getActivity().getApplicationContext(), GorsellerActivity.class);
				k.putExtra("title", ((EntriesActivity) getActivity()).formattedtitle);
				startActivity(k);
			}

		}

		// Should be called if the data in the adapter has changed
		final void update() {

			// Appends any rows held in myListItems; loadItems resets that list to empty before
			// each request.
			if ((myListItems != null) && (myListItems.size() > 0)) {

				for (int i = 0; i < myListItems.size(); i++) {
					adapter.add(myListItems.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			// Stopping the spinner needs the activity, so a NullPointerException after detach is
			// ignored.
			try {
				((LoaderActionBarItem) ((GDFragmentActivity) getActivity()).getGDActionBar().getItem(0)).setLoading(false);
			} catch (NullPointerException npe) {

			}

		}

	}

	/**
	 * The page count comes from the static toplamsayfa, and tab titles count from 1 while
	 * positions count from 0.
	 */
	public static class MyAdapter extends FragmentPagerAdapter implements TitleProvider {
		public int count;

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return toplamsayfa;
		}

		@Override
		public Fragment getItem(int position) {

			// The FragmentPagerAdapter calls this only when no fragment is stored under the page's
			// switcher tag, so each call builds a fresh page for that position.
			return ListSection.newInstance(position);
		}

		@Override
		public String getTitle(int position) {
			// Position 0 is labelled "1".
			return Integer.toString(position + 1);
		}

	}

}
