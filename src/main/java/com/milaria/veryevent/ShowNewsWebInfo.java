/*
 * Sets the title, then loads the "url" extra into a WebView with JavaScript and DOM storage turned
 * on, showing the loading view from the start of each page until it has finished loading. The back
 * key and the title's back button both end in close() with its slide-out animation, but the key
 * first steps back through the page history.
 */
package com.milaria.veryevent;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quametor.entity.Listitem;
import com.quametor.ui.BaseActivity;

/** A web page of the older lists (extra "url"), titled by the row's item or the "title" extra. */
public class ShowNewsWebInfo extends BaseActivity {
	WebView web;
	View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_web);
		Listitem item = (Listitem) getIntent().getSerializableExtra("item");
		// The title is taken from the row's item when one is passed; otherwise the "title" extra
		// is used, and a missing title shows empty.
		String title = item != null ? item.title : getIntent().getStringExtra("title");
		View view = findViewById(R.id.webtitle);
		((TextView) view.findViewById(R.id.title)).setText(title == null ? "" : title);
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close();
			}
		});
		loading = findViewById(R.id.loading);
		web = (WebView) findViewById(R.id.news_web);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setDomStorageEnabled(true);
		web.getSettings().setUseWideViewPort(true);
		// With a WebViewClient set, links tapped in the page open inside this WebView instead of
		// in an outside browser.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
		String url = getIntent().getStringExtra("url");
		// With no url the page stays blank, and the loading view keeps the state the layout gives
		// it.
		if (url != null) {
			web.loadUrl(url);
		}
	}

	void close() {
		finish();
		overridePendingTransition(R.anim.init_back_in, R.anim.init_back_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Each press of the back key goes one page back; the screen closes only when there is
			// no earlier page.
			if (web.canGoBack()) {
				web.goBack();
			} else {
				close();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void things(View view) {
	}
}
