/*
 * Application subclass whose onCreate only calls the superclass; TAG holds its simple name.
 */
package com.galdavo.medantaa;

import android.app.Application;

public class HandleWebServices extends Application {
	public static final String TAG = HandleWebServices.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
