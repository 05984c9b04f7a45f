/*
 * Hosts a navigation drawer and a single content container, swapping section fragments into
 * R.id.container when a drawer item or a home shortcut is picked. Each section fragment calls
 * onSectionAttached from its onAttach with its section number, which sets mTitle, and
 * restoreActionBar shows that title in a custom action bar view whenever the options menu is
 * built. FragmentHome's shortcut tiles replace the container themselves, set the static mtitle and
 * redraw the action bar. Back presses always return to FragmentHome, and a second press within the
 * counter's reset delay finishes the activity.
 */
package com.galdavo.medantaa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Implements the drawer callback so NavigationDrawerFragment can report which item was picked.
 */
public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */
	private NavigationDrawerFragment mNavigationDrawerFragment;

	private int day, month, year;

	/**
	 * Used to store the last screen title. For use in
	 * {@link #restoreActionBar()}.
	 */
	private CharSequence mTitle;
	/**
	 * Shared with FragmentHome, which writes it on each tile click and passes it to its own
	 * restoreActionBar.
	 */
	static String mtitle;
	static final int DATE_DIALOG_ID = 100;

	boolean doubleClickToExit = false;
	/**
	 * Counts back presses since the last reset; a runnable posted 700 ms after each press sets it
	 * back to zero.
	 */
	int i = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.red)));

		// The drawer fragment is declared in the activity layout and found by id, not created
		// here.
		mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);
		mTitle = getTitle();

		// Set up the drawer.
		mNavigationDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// update the main content by replacing fragments
		Fragment fragment = null;
		// position is zero-based and each fragment gets position + 1 to match onSectionAttached:
		// position 4 creates FragmentEnquiry with 5, whose onAttach reports 5 and sets the enquiry
		// title. Case 7 finishes the activity and leaves fragment null, so no transaction runs.
		switch (position) {
		case 0:
			fragment = FragmentHome.newInstance(position + 1);
			break;
		case 1:
			fragment = FragmentAppointment.newInstance(position + 1);
			break;
		case 2:
			fragment = FragmentProcedure.newInstance(position + 1);
			break;
		case 3:
			fragment = FragmentEvent.newInstance(position + 1);
			break;
		case 4:
			fragment = FragmentEnquiry.newInstance(position + 1);
			break;
		case 5:
			fragment = FragmentTestimonials.newInstance(position + 1);
			break;
		case 6:
			fragment = FragmentVascularTeam.newInstance(position + 1);
			break;
		case 7:
			finish();
			break;
		default:
			fragment = FragmentHome.newInstance(position + 1);
			break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.container, fragment)
					.commit();
		}
	}

	/**
	 * Numbers follow the 1-based scheme from onNavigationDrawerItemSelected; any other value, such
	 * as 0, leaves mTitle unchanged.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
		case 1:
			mTitle = getString(R.string._home);
			break;
		case 2:
			mTitle = getString(R.string._appointment);
			break;
		case 3:
			mTitle = getString(R.string._procedure);
			break;
		case 4:
			mTitle = getString(R.string._event);
			break;
		case 5:
			mTitle = getString(R.string._enquiry);
			break;
		case 6:
			mTitle = getString(R.string._testimonials);
			break;
		case 7:
			mTitle = getString(R.string._vascular_team);
			break;
		case 8:
			mTitle = getString(R.string._exit);
			break;
		}
	}

	/**
	 * Replaces the title with a custom view inflated from actionbar_layout; the built-in title is
	 * set empty, so the custom view's text carries mTitle.
	 */
	public void restoreActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);

		actionBar.setTitle("");
		ViewGroup view = (ViewGroup) getLayoutInflater().inflate(
				R.layout.actionbar_layout, null);

		ImageButton ib_actionImage = (ImageButton) view
				.findViewById(R.id.ib_actionImage);
		TextView tv_actionText = (TextView) view
				.findViewById(R.id.tv_actionText);

		tv_actionText.setText(mTitle);

		actionBar.setCustomView(view);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu and custom title are drawn only while the drawer is closed; otherwise the
		// superclass decides.
		if (!mNavigationDrawerFragment.isDrawerOpen()) {
			// Only show items in the action bar relevant to this screen
			// if the drawer is not showing. Otherwise, let the drawer
			// decide what to show in the action bar.
			getMenuInflater().inflate(R.menu.main, menu);
			restoreActionBar();
			return true;
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed with no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Home screen fragment with shortcuts to each section.
	 */
	public static class FragmentHome extends Fragment {
		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * Returns a new instance of this fragment for the given section number.
		 */
		public static FragmentHome newInstance(int sectionNumber) {
			FragmentHome fragment = new FragmentHome();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			return fragment;
		}

		public FragmentHome() {
		}

		private RelativeLayout rl_appointment, rl_procedure, rl_events,
				rl_enquiry, rl_testimonial, rl_vascular_team;
		/**
		 * Tapping this layout opens a separate activity instead of replacing the container.
		 */
		private LinearLayout llAboutRajivParikh;

		private LayoutInflater inflater;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.fragment_home, container,
					false);
			init(rootView);
			return rootView;
		}

		private void init(final View view) {
			llAboutRajivParikh = (LinearLayout) view
					.findViewById(R.id.ll_about_rajiv_parikh);
			rl_appointment = (RelativeLayout) view
					.findViewById(R.id.rl_appoinment);
			rl_procedure = (RelativeLayout) view.findViewById(R.id.rl_procedure);
			rl_events = (RelativeLayout) view.findViewById(R.id.rl_event);
			rl_enquiry = (RelativeLayout) view.findViewById(R.id.rl_enquiry);
			rl_testimonial = (RelativeLayout) view
					.findViewById(R.id.rl_testimonial);
			rl_vascular_team = (RelativeLayout) view
					.findViewById(R.id.rl_vascular_team);
			// Captured once so the click listener can run transactions on the activity's
			// container.
			final FragmentManager fragmentManager = getActivity()
					.getSupportFragmentManager();
			// Each time the home view is built, the shared title resets to the app name until a
			// tile is clicked.
			MainActivity.mtitle = getResources().getString(R.string.app_name);
			OnClickListener clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.ll_about_rajiv_parikh:
						// Starts the other activity without animation; mtitle is not changed in
						// this case, so the redraw below shows its current value.
						Intent intent = new Intent(view.getContext(), AboutRajivParikh.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						FragmentHome.this.startActivity(intent);
						break;
					case R.id.rl_appoinment:
						// The number passed to newInstance is what the new fragment reports
						// through onAttach to onSectionAttached.
						fragmentManager
								.beginTransaction()
								.replace(
										R.id.container,
										FragmentAppointment
												.newInstance(0))
								.commit();
						MainActivity.mtitle = getResources().getString(
								R.string._appointment);
						break;

					case R.id.rl_procedure:
						fragmentManager
								.beginTransaction()
								.replace(
										R.id.container,
										FragmentProcedure
												.newInstance(1))
								.commit();
						MainActivity.mtitle = getResources().getString(
								R.string._procedure);
						break;
					case R.id.rl_event:
						fragmentManager
								.beginTransaction()
								.replace(
										R.id.container,
										FragmentEvent.newInstance(1))
								.commit();
						MainActivity.mtitle = getResources().getString(
								R.string._event);
						break;
					case R.id.rl_enquiry:
						fragmentManager
								.beginTransaction()
								.replace(
										R.id.container,
										FragmentEnquiry.newInstance(1))
								.commit();
						MainActivity.mtitle = getResources().getString(
								R.string._enquiry);
						break;
					case R.id.rl_testimonial:
						fragmentManager
								.beginTransaction()
								.replace(
										R.id.container,
										FragmentTestimonials
												.newInstance(1))
								.commit();
						MainActivity.mtitle = getResources().getString(
								R.string._testimonials);
						break;
					case R.id.rl_vascular_team:
						fragmentManager
								.beginTransaction()
								.replace(
										R.id.container,
										FragmentVascularTeam
												.newInstance(1))
								.commit();
						MainActivity.mtitle = getResources().getString(
								R.string._vascular_team);
						break;
					}
					// Runs after every click, so the action bar shows mtitle as the case above
					// left it.
					FragmentHome.this.restoreActionBar(MainActivity.mtitle);

				}
			};

			rl_appointment.setOnClickListener(clickListener);
			rl_procedure.setOnClickListener(clickListener);
			rl_events.setOnClickListener(clickListener);
			rl_enquiry.setOnClickListener(clickListener);
			rl_testimonial.setOnClickListener(clickListener);
			rl_vascular_team.setOnClickListener(clickListener);
			llAboutRajivParikh.setOnClickListener(clickListener);
		}

		/**
		 * Same steps as the activity's restoreActionBar, but the title comes in as a parameter
		 * instead of from mTitle.
		 */
		public void restoreActionBar(String mTitle) {
			ActionBar actionBar = getActionBar();
			actionBar
					.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);

			actionBar.setTitle("");
			ViewGroup view = (ViewGroup) getActivity().getLayoutInflater()
					.inflate(R.layout.actionbar_layout, null);

			ImageButton ib_actionImage = (ImageButton) view
					.findViewById(R.id.ib_actionImage);
			TextView tv_actionText = (TextView) view
					.findViewById(R.id.tv_actionText);

			tv_actionText.setText(mTitle);
			actionBar.setCustomView(view);
			actionBar.setDisplayShowCustomEnabled(true);
		}

		private ActionBar getActionBar() {
			// Needs the host to be an ActionBarActivity, or the cast fails.
			return ((ActionBarActivity) getActivity()).getSupportActionBar();
		}

		@Override
		public void onAttach(Activity activity) {
			((MainActivity) activity).onSectionAttached(getArguments().getInt(
					ARG_SECTION_NUMBER));
			super.onAttach(activity);
		}
	}

	@Override
	public void onBackPressed() {
		// First press while the counter is zero shows the toast; press again before the 700 ms
		// reset and the counter is 1, so the activity finishes. A press after the reset starts
		// over with the toast.
		if (i == 0) {
			Toast.makeText(getApplicationContext(), "Press Again to Exit",
					Toast.LENGTH_SHORT).show();
		}
		if (i == 1) {
			finish();
		}
		doubleClickToExit = true;
		// Each press posts its own reset runnable on the main thread.
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				doubleClickToExit = false;
				i = 0;
			}
		}, 700);

		// Every press, including the one that calls finish, swaps the container back to a new
		// FragmentHome.
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager
				.beginTransaction()
				.replace(R.id.container, FragmentHome.newInstance(0))
				.commit();
		i++;

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so that check comes before
		// isConnected.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

}
