/*
 * Starts the Reports activity with a report URL and a title in its intent extras. It checks
 * through Robolectric's WebView shadow that this URL was the last one loaded, and that the title
 * view shows the given text.
 */
package com.obnedor.schiller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

	@Test
	public void loadsTheReportUrlItIsGiven() {
		String url = "http://127.0.0.1:8080/Reports/Pending.aspx?Guid=g-1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Reports.class)
				.putExtra("URL", url)
				.putExtra("Title", "Pending Calls");

		Reports activity = Robolectric.buildActivity(Reports.class, intent).setup().get();

		WebView webView = (WebView) activity.findViewById(R.id.wvReports);
		// getLastLoadedUrl returns only the most recent loadUrl, so a second load after the first
		// would make this comparison fail.
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());
		assertEquals("Pending Calls",
				((TextView) activity.findViewById(R.id.tvReportTitle)).getText().toString());
	}
}
