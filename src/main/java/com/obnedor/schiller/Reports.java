package com.obnedor.schiller;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows one report page. DynamicReportListActivity passes the report link (with the session guid
 * already appended) as "URL" and its title as "Title".
 */
public class Reports extends Activity {

	WebView wvReports;
	TextView tvReportTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reports);

		String url = getIntent().getStringExtra("URL");
		String title = getIntent().getStringExtra("Title");

		tvReportTitle = (TextView) findViewById(R.id.tvReportTitle);
		tvReportTitle.setText(title);

		wvReports = (WebView) findViewById(R.id.wvReports);
		// The report page can run its scripts.
		wvReports.getSettings().setJavaScriptEnabled(true);
		// Links in the report open inside this WebView rather than in a browser.
		wvReports.setWebViewClient(new WebViewClient());
		// Without a URL the page stays blank while the title is still shown.
		if (url != null) {
			wvReports.loadUrl(url);
		}

		CallForm.bindBack(this);
	}
}
