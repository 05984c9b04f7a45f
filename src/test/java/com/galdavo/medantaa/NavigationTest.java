/*
 * Checks the navigation drawer and home tiles by the fragment shown in R.id.container and by
 * title(), and checks back-press behaviour. pick opens the drawer without animation, clicks an
 * entry, then closes the drawer and lets the main looper run for a second.
 */
package com.galdavo.medantaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;

public class NavigationTest extends Screens {

	private Fragment shown() {
		idle();
		// idle first, so pending fragment transactions have run.
		return activity.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	/**
	 * Opens the drawer and picks the entry. The host runs no drawer animation, so the test ends
	 * the one that the pick starts, and the drawer closes.
	 */
	private void pick(int position) {
		DrawerLayout drawer = view(R.id.drawer_layout);
		drawer.openDrawer(GravityCompat.START, false);
		idle();
		ListView entries = view(R.id.navigation_drawer);
		entries.performItemClick(null, position, position);
		idle();
		drawer.closeDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void startsOnTheHomeScreenWithTheEightSections() {
		startApp();
		assertTrue(shown() instanceof MainActivity.FragmentHome);
		assertEquals("Home", title());
		ListView entries = view(R.id.navigation_drawer);
		// Eight entries, with Exit last at position 7.
		assertEquals(8, entries.getAdapter().getCount());
		assertEquals("Exit", entries.getAdapter().getItem(7));
	}

	@Test
	public void drawerEntriesOpenTheirSectionWithItsTitle() {
		startApp();
		Class<?>[] sections = { MainActivity.FragmentHome.class, FragmentAppointment.class,
				FragmentProcedure.class, FragmentEvent.class, FragmentEnquiry.class,
				FragmentTestimonials.class, FragmentVascularTeam.class };
		String[] titles = { "Home", "Appointment", "Procedure", "Event", "Enquiry", "Testimonials",
				"Vascular Team" };
		// Runs from the last section down, so the first pick is not Home, which is already shown,
		// and each pick replaces the one before.
		for (int i = sections.length - 1; i >= 0; i--) {
			pick(i);
			assertEquals(sections[i], shown().getClass());
			assertEquals(titles[i], title());
		}
		assertFalse(activity.isFinishing());
		// Entry 7 finishes the activity rather than showing a section.
		pick(7);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeTilesOpenTheirSection() {
		startApp();
		int[] tiles = { R.id.rl_appoinment, R.id.rl_procedure, R.id.rl_event, R.id.rl_enquiry,
				R.id.rl_testimonial, R.id.rl_vascular_team };
		Class<?>[] sections = { FragmentAppointment.class, FragmentProcedure.class,
				FragmentEvent.class, FragmentEnquiry.class, FragmentTestimonials.class,
				FragmentVascularTeam.class };
		String[] titles = { "Appointment", "Procedure", "Event", "Enquiry", "Testimonials",
				"Vascular Team" };
		for (int i = 0; i < tiles.length; i++) {
			// Back returns to Home; the one-second idle keeps presses in successive rounds from
			// counting as the quick double press that exits.
			activity.onBackPressed();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			view(tiles[i]).performClick();
			assertEquals(sections[i], shown().getClass());
			assertEquals(titles[i], title());
		}
		activity.onBackPressed();
		idle();
		// The about tile starts a separate activity rather than swapping the fragment.
		view(R.id.ll_about_rajiv_parikh).performClick();
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutRajivParikh.class.getName(), about.getComponent().getClassName());
	}

	@Test
	public void backShowsHomeAndASecondPressSoonAfterExits() {
		startApp();
		pick(2);
		activity.onBackPressed();
		// A first back press from a section shows Home and keeps the activity.
		assertTrue(shown() instanceof MainActivity.FragmentHome);
		assertFalse(activity.isFinishing());
		// A second press after the pause counts as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// A second press soon after the first finishes the activity.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
