/*
 * Prints the action bar title and each drawer entry in adapter order after one app start; it
 * asserts nothing, so it passes whenever the app starts and the drawer exists.
 */
package com.galdavo.medantaa;

import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app: the web service's stand-in, then MainActivity in Robolectric, and prints what it
 * shows. Run it with mvn -B test -Dtest=Launcher (see README.md).
 */
public class Launcher extends Screens {

	@Test
	public void launch() {
		startApp();
		System.out.println("Action bar: " + title());
		ListView drawer = view(R.id.navigation_drawer);
		for (int i = 0; i < drawer.getAdapter().getCount(); i++)
			System.out.println("Drawer: " + drawer.getAdapter().getItem(i));
	}
}
