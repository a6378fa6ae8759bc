/*
 * Exposes a fixed namespace string through an instance getter on an Application subclass.
 */
package com.obnedor.schiller.helper;

import android.app.Application;

public class UrlDetails extends Application {
	private static String NAMESPACE="Synergy.Site.Survey";

	public UrlDetails() {
	}

	public String getNameSpace(){
		return NAMESPACE;
	}

}
