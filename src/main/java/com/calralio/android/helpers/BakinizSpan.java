/*
 * Makes a span of text a bold, non-underlined link that opens EntriesActivity with the link target
 * passed as the title extra.
 */
package com.calralio.android.helpers;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.calralio.android.EntriesActivity;

public final class BakinizSpan extends ClickableSpan {
	private final String m_data;

	public BakinizSpan(String data) {
		m_data = data;
	}

	@Override
	public void onClick(View widget) {
		Intent entriesIntent = new Intent(widget.getContext()
				.getApplicationContext(), EntriesActivity.class);
		// The activity is started from the application context rather than an Activity, and
		// Android requires a new task in that case.
		entriesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		entriesIntent.putExtra("title", m_data);
		widget.getContext().getApplicationContext()
				.startActivity(entriesIntent);

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setTypeface(Typeface.DEFAULT_BOLD);
		ds.setUnderlineText(false);
	}
}
