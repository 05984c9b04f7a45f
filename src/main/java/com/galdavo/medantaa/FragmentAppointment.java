/*
 * Shows an appointment booking form whose location and time-slot spinners are filled from a server
 * reply fetched for the chosen date, and posts the completed form back. onCreateView inflates the
 * layout, and init wires the views, seeds the date with today and starts a GetAppointment fetch
 * when a network is active. Picking a date through DatePic writes the shared day, month and year
 * fields and the date text, then fetches again, so while online the spinners are reloaded for each
 * new date. Submitting runs isFieldEmpty first and only then builds the name/value pairs for
 * PostAppointmentData, whose reply text selects the toast shown.
 */
package com.galdavo.medantaa;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galdavo.util.Constants;
import com.galdavo.util.ServiceHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAppointment extends Fragment {
	/**
	 * Filled by GetAppointment on a worker thread and handed to the spinner adapters in
	 * onPostExecute; each fetch replaces both lists with new instances rather than clearing them.
	 */
	private ArrayList<String> arrayListLocation = new ArrayList<String>(), arrayListTimeSlot = new ArrayList<String>();
	private Spinner spnLocation, spnTimeSlot;
	private Button btn_submit;
	private Context context;
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private EditText etPName, etMobileNumber, etEmail, etDate;
	private DatePicker datePicker;
	/**
	 * Hold the date shown in etDate, with month zero-based as Calendar and DatePickerDialog use
	 * it; DatePic reads them to seed its dialog and writes them back on selection.
	 */
	private int day, month, year;
	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static FragmentAppointment newInstance(int sectionNumber) {
		// The section number travels in the arguments bundle so onAttach can report it; a fragment
		// built without this factory has no arguments there.
		FragmentAppointment fragment = new FragmentAppointment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}
	public FragmentAppointment() {
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_appointment,
				container, false);
		// Kept for the toasts, progress dialogs, adapters and connectivity checks used later by
		// the tasks and by DatePic.
		context = rootView.getContext();
		init(rootView);
		return rootView;
	}
	@SuppressLint("NewApi")
	private void init(View rootView){
		etPName = (EditText) rootView.findViewById(R.id.et_p_name);
		etMobileNumber = (EditText) rootView.findViewById(R.id.et_mobile_number);
		etEmail = (EditText) rootView.findViewById(R.id.et_email_id);
		etDate = (EditText) rootView.findViewById(R.id.et_date);
		spnLocation = (Spinner) rootView.findViewById(R.id.spn_location);
		spnTimeSlot = (Spinner) rootView.findViewById(R.id.spn_time_slot);
		btn_submit = (Button) rootView.findViewById(R.id.btn_appointment_submit);
		// Created only so setCurrentDate can initialise it; it is never added to rootView.
		datePicker = new DatePicker(rootView.getContext());
		
		// Must run after etDate and datePicker are assigned above, since it writes to both.
		setCurrentDate();
		
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.et_date:
					DatePic pic = new DatePic();
					// The target fragment is how the static DatePic reaches this instance's date
					// fields and starts a new fetch after a selection.
					pic.setTargetFragment(FragmentAppointment.this, 0);
					pic.show(getFragmentManager(), "datePicker");	
					break;
					
				case R.id.btn_appointment_submit:
					// isFieldEmpty shows its own toast, so a failed check simply ends the click
					// here.
					if(!isFieldEmpty()){
						List<NameValuePair> dataToSend = new ArrayList<NameValuePair>();
						dataToSend.add(new BasicNameValuePair("p_name", etPName.getText().toString() + ""));
						dataToSend.add(new BasicNameValuePair("mob_number", etMobileNumber.getText().toString() + ""));
						dataToSend.add(new BasicNameValuePair("email", etEmail.getText().toString()+""));
						dataToSend.add(new BasicNameValuePair("date", etDate.getText().toString()+""));
						// isFieldEmpty has already confirmed both spinners have a non-blank
						// selection, so getSelectedItem is not null at this point.
						dataToSend.add(new BasicNameValuePair("location", spnLocation.getSelectedItem().toString()+""));
						dataToSend.add(new BasicNameValuePair("time", spnTimeSlot.getSelectedItem().toString()+""));
						
						if(isOnline())
							new PostAppointmentData().execute(dataToSend);
						else
							Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
					}
					
					break;
				}
			}
		};
		
		etDate.setOnClickListener(clickListener);
		btn_submit.setOnClickListener(clickListener);
		
		// The first fetch uses today's date written by setCurrentDate.
		if(isOnline())
			new GetAppointment().execute();
		else
			Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Zero-pads single-digit values to two characters: 7 gives "07", while 12 gives "12".
	 */
	private String getFormatedDate(int date) {
        if(date < 10){
            return "0"+date;
        }
        return date+"";
    }
	
	/**
	 * Checks name, mobile number, date, location and time slot in that order and stops at the
	 * first blank one with its toast; email is never checked. Returns true when submission should
	 * be blocked.
	 */
	private boolean isFieldEmpty(){
		if(etPName == null || etPName.getText().toString().trim().length() == 0){
			Toast.makeText(context, "Please Enter Name", 300).show();
			return true;
		}
		else if(etMobileNumber == null || etMobileNumber.getText().toString().trim().length() == 0){
			Toast.makeText(context, "Enter Mobile Number", 300).show();
			return true;
		}
		else if(etDate == null || etDate.getText().toString().trim().length() == 0){
			Toast.makeText(context, "Please Enter a valid Date", 300).show();
			return true;
		}
		// An empty spinner returns null from getSelectedItem, so toString throws; the catch turns
		// that into the generic toast and a blocked submit, for example before the first fetch has
		// filled the spinners.
		try {
			if(spnLocation == null || spnLocation.getSelectedItem().toString().trim().length() == 0){
				Toast.makeText(context, "Choose Location", 300).show();
				return true;
			}
			else if(spnTimeSlot == null || spnTimeSlot.getSelectedItem().toString().trim().length() == 0){
				Toast.makeText(context, "Enter Time Slot", 300).show();
				return true;
			}
		} catch (Exception e) {
			Toast.makeText(context, "Enter Proper Information and try Again", 300).show();
			return true;
		}
		return false;
	}
	
    /**
     * Month comes from Calendar zero-based, so it is shown plus one: index 0 is written as "01",
     * giving the same dd/MM/yyyy text that onDateSet produces.
     */
    public void setCurrentDate() {

    	Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        etDate.setText(getFormatedDate(day) + "/" + getFormatedDate((month + 1)) + "/" + year + "");
        datePicker.init(year, month, day, null);
    }
	
	
	/**
	 * Requires the hosting activity to be a MainActivity and arguments from newInstance; otherwise
	 * the cast or getInt fails before super.onAttach runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
		ARG_SECTION_NUMBER));
		super.onAttach(activity);
	}
	
	private class GetAppointment extends AsyncTask<Void, Void, Void>{
		
		private ProgressDialog pDialog;
		

		@Override
        protected void onPreExecute() {
            super.onPreExecute();

            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
        }
		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
	        // The dd/MM/yyyy text from etDate is appended directly onto the constant before the
	        // call.
	        String jsonStr = sh.makeServiceCall(Constants.POST_APPOINTMENT_DATE+etDate.getText().toString(), ServiceHandler.POST);
	 
	        if (jsonStr != null) {
	            try {
	                // A JSONException partway through leaves whatever was parsed so far, e.g. time
	                // slots filled but locations empty when the "location" key is absent; a null
	                // reply skips this block and keeps the previous lists.
	                arrayListTimeSlot = new ArrayList<String>();
	                arrayListLocation = new ArrayList<String>();
	                
	                JSONObject jsonObject = new JSONObject(jsonStr);
	                JSONArray arrayTimeSlot = jsonObject.getJSONArray("timeslots");
	                int lenTimeSlot = arrayTimeSlot.length();
	                
	                for(int i=0; i<lenTimeSlot; i++)
	                	arrayListTimeSlot.add(arrayTimeSlot.getString(i));
	                
	                JSONArray arrayLocation = jsonObject.getJSONArray("location");
	                int lenLocation = arrayLocation.length();
	                
	                for(int i=0; i<lenLocation; i++)
	                	arrayListLocation.add(arrayLocation.getString(i));
	                
	            } 
	            catch (JSONException e) {
	                e.printStackTrace();
	            }
	        } 
	        else 
	            Log.e("ServiceHandler", "Couldn't get any data from the url");
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (pDialog.isShowing()){
				pDialog.dismiss();
				pDialog.hide();
			}
			// New adapters are built from the current lists each time, so an empty list leaves
			// that spinner with no items.
			ArrayAdapter<String> arrayAdapterLocation = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_dropdown_item, arrayListLocation);
			ArrayAdapter<String> arrayAdapterTimeSlot = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_dropdown_item, arrayListTimeSlot);
			spnLocation.setAdapter(arrayAdapterLocation);
			spnTimeSlot.setAdapter(arrayAdapterTimeSlot);
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Static, as the support library wants of a DialogFragment; it reaches the fragment that opens
	 * it through getTargetFragment() to update its date fields and reuse its fetch logic.
	 */
	public static class DatePic extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	// Relies on the target set in init; without one this cast yields null and the field
        	// reads fail.
        	FragmentAppointment f = (FragmentAppointment) getTargetFragment();
            // The stored month is already zero-based, as DatePickerDialog expects, so no
            // adjustment is needed.
            return new DatePickerDialog(getActivity(), this, f.year, f.month, f.day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
        	FragmentAppointment f = (FragmentAppointment) getTargetFragment();
        	f.year = year;
        	f.month = monthOfYear;
        	f.day = dayOfMonth;

        	// Same formatting as setCurrentDate: day 7 and month index 2 give "07/03/" followed by
        	// the year.
        	f.etDate.setText(f.getFormatedDate(dayOfMonth) + "/" + f.getFormatedDate((monthOfYear + 1)) + "/" + year + "");
        	
        	if(f.isOnline())
				f.new GetAppointment().execute();
			else
				Toast.makeText(f.context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
        }

    }
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();
	}
	
	/**
	 * Sends the form pairs and keeps the raw reply in str; str stays "" when the reply is null,
	 * which leads to the "Try Again..." toast.
	 */
	private class  PostAppointmentData extends AsyncTask<List<NameValuePair>, Void, Void>{
		String str = "";
		private ProgressDialog pDialog;
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(context);
            pDialog.setMessage("Please wait...");
            pDialog.setCancelable(true);
            pDialog.show();
        }
		@Override
		protected Void doInBackground(List<NameValuePair>... params) {
			ServiceHandler sh = new ServiceHandler();
	        // params[0] is the single list passed to execute from the submit click.
	        String jsonStr = sh.makeServiceCall(Constants.POST_APPOINTMENT, ServiceHandler.POST, params[0]);
	        Log.d("Response: ", "> " + jsonStr);

	        if (jsonStr != null) {
	        	try {
					str = jsonStr;
				} catch (Exception e) {
					e.printStackTrace();
				}
	        } 
	        else 
	            Log.e("ServiceHandler", "Couldn't get any data from the url");
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			if (pDialog.isShowing()){
				pDialog.dismiss();
				pDialog.hide();
			}
			// The reply is matched by substring in priority order: "5" wins over "4", which wins
			// over "true"; e.g. a reply containing both "4" and "true" shows the one-per-day
			// message, and a reply with none of them shows "Try Again...".
			if(str.contains("5"))
				Toast.makeText(context, "Appointment on Holiday is not allowed!!", 600).show();
			else if(str.contains("4"))
				Toast.makeText(context, "One day only one Appointment allowed!!", 600).show();
			else{
				if(str.contains("true"))
					Toast.makeText(context, "Data Submitted Successfully!!", 600).show();
				else
					Toast.makeText(context, "Try Again...", 300).show();
				super.onPostExecute(result);
			}
		}
		
	}
}
