/*
 * Drives the appointment screen in Robolectric through Screens' helpers, checking what it loads
 * and which requests the service keeps. open taps the home tile and waits until the time-slot
 * spinner has an adapter, which marks the first slot load.
 */
package com.galdavo.medantaa;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.galdavo.util.Constants;
import com.galdavo.util.ServiceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AppointmentTest extends Screens {

	/**
	 * All three slots, in the order a day with nothing booked lists them.
	 */
	private static final List<String> SLOTS = asList("10:00 AM - 11:00 AM", "11:00 AM - 12:00 PM",
			"06:00 PM - 07:00 PM");

	private void open() throws InterruptedException {
		startApp();
		view(R.id.rl_appoinment).performClick();
		// An adapter is set even when the load finds nothing, so this wait also ends on an empty
		// reply.
		await(() -> this.<Spinner>view(R.id.spn_time_slot).getAdapter() != null);
	}

	private List<String> items(int spinner) {
		return items(this.<Spinner>view(spinner).getAdapter());
	}

	/** Sets the date through the date dialog and waits for the slots to reload. */
	private void pickDate(int year, int month, int day) throws InterruptedException {
		// Kept so the wait below ends only once the adapter is replaced.
		SpinnerAdapter before = this.<Spinner>view(R.id.spn_time_slot).getAdapter();
		view(R.id.et_date).performClick();
		idle();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from 0, so (2027, 0, 20) is 20/01/2027.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> this.<Spinner>view(R.id.spn_time_slot).getAdapter() != before);
	}

	private String date() {
		return this.<TextView>view(R.id.et_date).getText().toString();
	}

	@Test
	public void loadsTheSlotsAndLocationsForToday() throws Exception {
		open();
		Calendar today = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1; the field reads dd/MM/yyyy.
		assertEquals(String.format("%02d/%02d/%d", today.get(Calendar.DAY_OF_MONTH),
				today.get(Calendar.MONTH) + 1, today.get(Calendar.YEAR)), date());
		assertEquals(SLOTS, items(R.id.spn_time_slot));
		assertEquals(asList("Main Clinic, Sector 38", "City Centre Clinic"), items(R.id.spn_location));
	}

	@Test
	public void aDateSetInTheDialogReloadsThatDaysSlots() throws Exception {
		List<NameValuePair> taken = new ArrayList<NameValuePair>();
		taken.add(new BasicNameValuePair("mob_number", "9000000001"));
		taken.add(new BasicNameValuePair("date", "20/01/2027"));
		taken.add(new BasicNameValuePair("time", SLOTS.get(0)));
		// Books the first slot for that day straight through the service, which answers "true",
		// before the screen loads.
		assertEquals("true", new ServiceHandler().makeServiceCall(Constants.POST_APPOINTMENT, ServiceHandler.POST, taken));
		open();
		pickDate(2027, 0, 20);
		assertEquals("20/01/2027", date());
		// subList(1, 3) is the second and third slots: the booked one drops out.
		assertEquals(SLOTS.subList(1, 3), items(R.id.spn_time_slot));
	}

	@Test
	public void bookingAllowsOneAppointmentADayAndNoneOnHolidays() throws Exception {
		open();
		type(R.id.et_p_name, "Asha Verma");
		type(R.id.et_mobile_number, "9811122233");
		type(R.id.et_email_id, "asha@mail.example");
		assertEquals("Data Submitted Successfully!!", toastAfterClick(view(R.id.btn_appointment_submit)));
		// The kept request carries today's date and the first slot, the spinner's default.
		Map<String, String> booked = service.kept("webapointment.php").get(0);
		assertEquals("Asha Verma", booked.get("p_name"));
		assertEquals(date(), booked.get("date"));
		assertEquals(SLOTS.get(0), booked.get("time"));
		assertEquals("One day only one Appointment allowed!!", toastAfterClick(view(R.id.btn_appointment_submit)));
		// Month 11 is December, so 25/12/2026, which the screen refuses as a holiday.
		pickDate(2026, 11, 25);
		assertEquals("Appointment on Holiday is not allowed!!", toastAfterClick(view(R.id.btn_appointment_submit)));
		assertEquals(1, service.kept("webapointment.php").size());
	}

	@Test
	public void withoutANetworkItSaysSo() throws Exception {
		startApp();
		// Clearing the active network makes the tile show the toast instead of the form.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		assertEquals("No Internet Connectivity", toastAfterClick(view(R.id.rl_appoinment)));
	}

	@Test
	public void withNoReplyTheFormStaysOpenButCannotBook() throws Exception {
		startApp();
		// Stopped before the tap, the slots load to an empty list and submitting gets the generic
		// refusal.
		service.stop();
		view(R.id.rl_appoinment).performClick();
		await(() -> this.<Spinner>view(R.id.spn_time_slot).getAdapter() != null);
		assertTrue(items(R.id.spn_time_slot).isEmpty());
		type(R.id.et_p_name, "Asha Verma");
		type(R.id.et_mobile_number, "9811122233");
		assertEquals("Enter Proper Information and try Again", toastAfterClick(view(R.id.btn_appointment_submit)));
	}

	@Test
	public void anEmptyNameIsRefused() throws Exception {
		open();
		type(R.id.et_mobile_number, "9811122233");
		assertEquals("Please Enter Name", toastAfterClick(view(R.id.btn_appointment_submit)));
		assertTrue(service.kept("webapointment.php").isEmpty());
	}
}
