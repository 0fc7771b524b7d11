/*
 * A GDListActivity base that adds an options menu with login or logout. onPrepareOptionsMenu
 * rebuilds the menu each time it is shown, choosing the logged-in or logged-out layout from
 * SharedApplication.isOnline(). Login opens LoginActivity for a result. Logout sends a GET to the
 * logout URL and forgets the stored token and avatar info only after the request succeeds.
 */
package com.calralio.android.helpers;

import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.calralio.android.LoginActivity;
import com.calralio.android.R;
import com.calralio.android.SharedApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import greendroid.app.GDListActivity;

public class GDListActivityWithMenu extends GDListActivity {

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing first keeps the two menu layouts from stacking, since this runs every time the
		// menu opens.
		menu.clear();
		MenuInflater inflater = getMenuInflater();
		if (SharedApplication.getInstance().isOnline()) {
			inflater.inflate(R.menu.basliklar_menu_logged, menu);
		} else {
			inflater.inflate(R.menu.basliklar_menu, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = true;
		switch (item.getItemId()) {
		case R.id.login:
			Intent i = new Intent(getApplicationContext(), LoginActivity.class);
			// Request code 0 is passed along with the LoginActivity result.
			startActivityForResult(i, 0);
			break;
		case R.id.logout:
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(SharedApplication.getInstance().LogoutURL(),
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							Log.i("Logout", "Logout başlıyor");
							Log.i("Logout",
									"URL "
											+ SharedApplication.getInstance()
													.LogoutURL());
						}

						@Override
						public void onSuccess(String response) {
							// The token and avatar info are dropped only in onSuccess, so after a
							// failed logout the token is still stored.
							SharedApplication.getInstance().removePref("token");
							SharedApplication.getInstance().avatarinfo = null;
						}

						@Override
						public void onFinish() {
							// called when request is finished
						}
					});
			break;
		default:
			// Items from neither layout fall back to the superclass, and its result is returned.
			rv = super.onOptionsItemSelected(item);
		}
		return rv;
	}
}
