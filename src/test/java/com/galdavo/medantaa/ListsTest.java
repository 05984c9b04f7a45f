/*
 * Opens each list from its home tile, checks the row strings, then taps a row and starts the
 * detail screen from the captured intent, since Robolectric records started activities without
 * launching them. Procedure and about screens are checked by their loaded WebView page.
 * Testimonial and team screens are checked by their text views once the main layout shows.
 */
package com.galdavo.medantaa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListsTest extends Screens {

	private ListView openList(int tile) throws InterruptedException {
		startApp();
		view(tile).performClick();
		return list();
	}

	/** Starts the screen that the intent names, as the host would, after checking it. */
	private static <T extends Activity> T start(Intent intent, Class<T> screen) {
		// Fails on an intent for the wrong screen before building it with the intent's extras.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private <T extends Activity> T tap(ListView list, int position, Class<T> screen, String id) {
		// The click runs FragmentProcedure's listener, whose intent carries the item's id: row 1
		// holds id "2".
		list.performItemClick(null, position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(id, intent.getStringExtra("id"));
		return start(intent, screen);
	}

	/** The page that ShowProcedure, or the about screen, shows once it has loaded. */
	private static String page(Activity screen) throws InterruptedException {
		// The wait ends once content has a child, which is then read as a WebView for its last
		// loadDataWithBaseURL data.
		final ViewGroup content = screen.findViewById(android.R.id.content);
		await(() -> content.getChildCount() > 0);
		return shadowOf((WebView) content.getChildAt(0)).getLastLoadDataWithBaseURL().data;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void awaitShown(final Activity screen) throws InterruptedException {
		// main_layout turning visible marks the loaded detail; the image must be set by then.
		await(() -> screen.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
		assertNotNull(((ImageView) screen.findViewById(R.id.iv_show_team)).getDrawable());
	}

	@Test
	public void proceduresListAndShowTheTappedOne() throws Exception {
		ListView list = openList(R.id.rl_procedure);
		assertEquals(asList("Varicose Vein Laser Ablation", "Carotid Stenting"), items(list.getAdapter()));
		// Row 1 carries id "2", and its page shows that procedure's title and text.
		String html = page(tap(list, 1, ShowProcedure.class, "2"));
		assertTrue(html, html.contains("Carotid Stenting") && html.contains("A stent holds open"));
	}

	@Test
	public void eventsListWithTheirText() throws Exception {
		// Event rows join title and text with a newline.
		assertEquals(asList("Free Vein Screening Camp\nSaturday morning at the main clinic.",
				"Diabetic Foot Awareness Talk\nAn open talk on caring for the feet."),
				items(openList(R.id.rl_event).getAdapter()));
	}

	@Test
	public void testimonialsListAndShowTheTappedOne() throws Exception {
		ListView list = openList(R.id.rl_testimonial);
		assertEquals(asList("Anita Sharma", "Ravi Kumar"), items(list.getAdapter()));
		ShowTestimonial shown = tap(list, 1, ShowTestimonial.class, "2");
		awaitShown(shown);
		// The detail shows the tapped testimonial's fields, not the first one's.
		assertEquals("Ravi Kumar", text(shown, R.id.tv_show_name_st));
		assertEquals("ravi@mail.example", text(shown, R.id.tv_show_email_st));
		assertEquals("9811100002", text(shown, R.id.tv_show_mob_number_st));
		assertEquals("Walking without pain again.", text(shown, R.id.tv_show_detail_team));
	}

	@Test
	public void vascularTeamListsAndShowsTheTappedMember() throws Exception {
		ListView list = openList(R.id.rl_vascular_team);
		assertEquals(asList("Dr. Meera Iyer, Vascular Surgeon", "Dr. Arjun Rao, Interventional Radiologist"),
				items(list.getAdapter()));
		// The first member's row carries id "1", and its detail shows the same heading as the
		// list.
		ShowVascularTeam shown = tap(list, 0, ShowVascularTeam.class, "1");
		awaitShown(shown);
		assertEquals("Dr. Meera Iyer, Vascular Surgeon", text(shown, R.id.tv_heading_team));
		assertEquals("Endovascular and open aortic surgery.", text(shown, R.id.tv_show_detail_team));
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		startApp();
		view(R.id.ll_about_rajiv_parikh).performClick();
		// The about tile starts the about screen directly, with no list in between.
		String html = page(start(shadowOf(activity).getNextStartedActivity(), AboutRajivParikh.class));
		assertTrue(html, html.contains("Our senior vascular surgeon"));
	}
}
