/*
 * Drives the app under Robolectric for tests that extend it. A ClinicWebService is started before
 * each test and stopped after it. startApp builds MainActivity and drains the main looper. The
 * helpers then find views, fill fields and read the title, toasts and lists. view, type, title and
 * list need startApp to have set activity first.
 */
package com.galdavo.medantaa;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdavo.stubs.ClinicWebService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the app in Robolectric against the web service's stand-in, started on the clinic.base.url
 * setting's port for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	/** Lets the host run the real TabHost, which Robolectric fakes by default. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Declares no methods, so this shadow replaces none of TabSpec's behaviour; it pairs with
	 * RealTabHost.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	protected ClinicWebService service;
	protected MainActivity activity;

	@Before
	public void startService() throws Exception {
		service = ClinicWebService.start();
	}

	@After
	public void stopService() {
		service.stop();
	}

	protected MainActivity startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs work that setup left posted on the main looper, so the first screen's queued calls
		// have begun before the test inspects it.
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the screens' background calls reply until done holds. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 20 ms sleeps, roughly ten seconds plus idling time, before
		// failing.
		for (int i = 0; i < 500; i++) {
			idle();
			if (done.getAsBoolean())
				return;
			// Sleeping between idles gives the service's thread time to answer.
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Clicks the view and returns the text of the toast that follows. */
	protected static String toastAfterClick(View view) throws InterruptedException {
		// Counted before the click so that a toast shown earlier in the test isn't taken for this
		// one.
		int shown = ShadowToast.shownToastCount();
		view.performClick();
		await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Unchecked cast: the caller's T must match the view's class, or a ClassCastException appears
	 * where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	protected void type(int id, String text) {
		this.<TextView>view(id).setText(text);
	}

	protected String title() {
		return ((TextView) activity.getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_actionText)).getText().toString();
	}

	/** The adapter's items as text, in order. */
	protected static List<String> items(Adapter adapter) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			items.add(adapter.getItem(i).toString());
		return items;
	}

	/** Waits for the list in the container to fill, and returns it. */
	protected ListView list() throws InterruptedException {
		// Looked up again on each poll, so the view returned is the one present when the condition
		// held; a missing fragment throws here.
		Supplier<View> shown = () -> activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
		await(() -> shown.get() instanceof ListView && ((ListView) shown.get()).getAdapter() != null);
		return (ListView) shown.get();
	}
}
