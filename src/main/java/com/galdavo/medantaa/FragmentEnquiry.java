/*
 * Shows an enquiry screen with two tabs: a form whose name, mobile, email and message fields, plus
 * an optional gallery image, are posted to a web service, and a contact tab filled from a second
 * web service call. onCreateView captures the context before init wires the tabs and buttons, and
 * every later toast, dialog and network check relies on that order. Picking an image goes through
 * startActivityForResult and onActivityResult, which store a scaled, base64-encoded copy in
 * encodedImage for the next submit. Both network calls run in AsyncTask subclasses that show a
 * progress dialog, call ServiceHandler off the main thread and report back in onPostExecute.
 */
package com.galdavo.medantaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import com.galdavo.util.Constants;
import com.galdavo.util.ContactUsHelper;
import com.galdavo.util.ImageUtil;
import com.galdavo.util.ServiceHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentEnquiry extends Fragment {
	/**
	 * Bundle key under which newInstance stores the section number; onAttach reads it back and
	 * reports it to MainActivity.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * The section number goes in through setArguments rather than a constructor parameter, so it
	 * survives when the framework recreates the fragment with the empty constructor.
	 */
	public static FragmentEnquiry newInstance(int sectionNumber) {
		FragmentEnquiry fragment = new FragmentEnquiry();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentEnquiry() {
	}

	private TabSpec spec;
	private TabHost tabHost;
	private Button btnSubmit, btnImageChose;
	private EditText et_PName, et_MobileNumber,et_Email, et_Message;
	private WebView webViewContactUs;
	/**
	 * Set from the root view in onCreateView and used for toasts, dialogs, the connectivity check
	 * and shared preferences, so none of these work before the view exists.
	 */
	private Context context;
	/**
	 * Contacts from the latest GetContactUsData run: the task clears the list in onPreExecute and
	 * swaps in its own list in onPostExecute.
	 */
	private List<ContactUsHelper> contactUsHelpers;
	/**
	 * Assigned inside the contact task's background step, where the raw response is cached under
	 * "contact_data".
	 */
	private SharedPreferences preferences;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_enquiry, container,
				false);
		context = rootView.getContext();
		// init runs only after context is assigned, because its listeners and validation toasts
		// use that field.
		init(rootView);
		return rootView;
	}

	/**
	 * Initialization Of View Components
	 * 
	 * @param view
	 */
	private void init(View view) {
		tabHost = (TabHost) view.findViewById(R.id.tabhost_friend_enemy);
		// A TabHost looked up by id needs setup() before any addTab call.
		tabHost.setup();
		btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
		btnImageChose = (Button) view.findViewById(R.id.btn_file_choose);
		et_PName = (EditText) view.findViewById(R.id.et_p_name);
		et_MobileNumber = (EditText) view.findViewById(R.id.et_mobile_number);
		et_Email = (EditText) view.findViewById(R.id.et_email);
		et_Message = (EditText) view.findViewById(R.id.et_message);
		webViewContactUs = (WebView) view.findViewById(R.id.webViewContactUs);

		// Each tab's label also becomes its tag, which is what the tab change listener compares
		// against.
		setupTab(new TextView(getActivity()),getResources().getString(R.string.tab_enquiry_form), R.id.tab_enquiry_form);
		setupTab(new TextView(getActivity()),getResources().getString(R.string.tab_contact_us), R.id.tab_contact_us);
		
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Because setupTab uses the label as the tag, this matches only the contact tab;
				// every switch to it starts a fresh fetch.
				if (tabId.equalsIgnoreCase(getResources().getString(R.string.tab_contact_us))) {
					new GetContactUsData().execute();
				}
			}
		});
		
		OnClickListener clickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()) {
				
				case R.id.btn_file_choose:
					getImageFromGalary();
					break;
				case R.id.btnSubmit:
					// isFieldEmpty shows its own toast for the first missing field, so nothing
					// more is shown here when it returns true.
					if (!isFieldEmpty()) {
						if (isOnline()) {
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							
							// These keys are the form fields the enquiry service receives; email
							// is sent even when blank, since only name, mobile and message are
							// checked.
							params.add(new BasicNameValuePair("p_name", et_PName.getText().toString()+""));
							params.add(new BasicNameValuePair("mob_number", et_MobileNumber.getText().toString()+""));
							params.add(new BasicNameValuePair("email", et_Email.getText().toString()+""));
							params.add(new BasicNameValuePair("message", et_Message.getText().toString()+""));
							// encodedImage is an empty string unless a picture was picked, so the
							// image field is always present; it is never reset and so stays
							// attached to later submits.
							params.add(new BasicNameValuePair("image", encodedImage));
							
							// The list reaches PostEnquiryData as params[0].
							new PostEnquiryData().execute(params);
						} else {
							Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				
			}
		};
		
		btnSubmit.setOnClickListener(clickListener);
		btnImageChose.setOnClickListener(clickListener);
	}
	
	/**
	 * set Up Tab Data
	 * 
	 * @param textView
	 * @param text
	 * @param res
	 */
	private void setupTab(final View textView, final String text, final int res) {
		// The indicator is a custom view built from text alone; the tab content is the child view
		// with id res already in the layout.
		final View tabview = createTabView(tabHost.getContext(), text);

		tabHost.addTab(tabHost.newTabSpec(text)
				.setIndicator(tabview)
				.setContent(res));
	}
	
	/**
	 * Base64 text of the last picked and scaled image; starts empty.
	 */
	private String encodedImage = "";
	
	/**
	 * Check Field is blank or not
	 * 
	 * @return boolean
	 */
	private boolean isFieldEmpty() {
		// Starts true and becomes false only when all three checks pass. Checks run in the order
		// name, mobile, message, so only the first gap is reported: name filled and mobile blank
		// shows "Enter Mobile Number" and returns true.
		boolean isFieldEmpty = true;
		
		if (et_PName != null && et_PName.getText().toString().trim().length() != 0) {
			if (et_MobileNumber != null && et_MobileNumber.getText().toString().trim().length() != 0) {
				if (et_Message != null && et_Message.getText().toString().trim().length() != 0) {
					isFieldEmpty = false;
				} else {
					Toast.makeText(context, "Enter Message", 300).show();
				}
				
			} else {
				Toast.makeText(context, "Enter Mobile Number", 300).show();
			}
		} else {
			Toast.makeText(context, "Please Enter Name", 300).show();
		}
		
		return isFieldEmpty;
	}
	
	/**
	 * create the view for each tab
	 */
	private static View createTabView(final Context context,
			final String text) {
		// Inflates the tab background layout and sets its label; static because it needs nothing
		// but the context passed in.
		View view = LayoutInflater.from(context).inflate(
				R.layout.tab_widget_bg, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		return view;
	}
	
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so the null check has to
		// come first.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Select Image From Gallery
	 */
	private final int REQUEST_FOR_IMAGE = 546;
	private void getImageFromGalary() {
		// Asks for an image from external media storage through a chooser; the result comes back
		// in onActivityResult under REQUEST_FOR_IMAGE.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivityForResult(Intent.createChooser(intent, "Select Image"),
				REQUEST_FOR_IMAGE);
	}

	/**
	 * Casts the host to MainActivity, so this fragment can only attach to that activity; the
	 * reported number decides the title the activity shows.
	 */
	@Override
	public void onAttach(Activity activity) {
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
		super.onAttach(activity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_FOR_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				try {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					cursor.moveToFirst();

					cursor.close();
					// The file path comes from ImageUtil.getRealPathFromURI, and default options
					// decode the full-size image before it is scaled.
					File file = new File(ImageUtil.getRealPathFromURI(getActivity(), selectedImage));
					
					Options bmOptions = new Options();
					Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
					
					// Scales to 400 pixels wide, with the height from ImageUtil.getAspectY given
					// the original width, the original height and the target width.
					b = Bitmap.createScaledBitmap(b, 400, ImageUtil.getAspectY(b.getWidth(), b.getHeight(), 400), true);
					
					encodedImage = ImageUtil.encodeTobase64(b);
					// The button text changes to the file path to show that a picture is attached.
					btnImageChose.setText(file.toString());
					
					// Recycling after encoding frees the scaled bitmap's pixels; nothing else
					// keeps b.
					b.recycle();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Fetches contact details, caches the raw response and shows the first entry as HTML in the
	 * contact tab's WebView.
	 */
	private class GetContactUsData extends AsyncTask<Void, Void, Void> {
		private String jsonStr = "";
		private ProgressDialog pDialog;
		/**
		 * Entries collect here on the background thread and reach the shared field only in
		 * onPostExecute on the main thread.
		 */
		private List<ContactUsHelper> found = new ArrayList<ContactUsHelper>();
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (contactUsHelpers == null) {
				contactUsHelpers = new ArrayList<ContactUsHelper>();
			} else {
				contactUsHelpers.clear();
			}
			
			pDialog = new ProgressDialog(context);
	        pDialog.setMessage("Please wait...");
	        // The user may cancel this dialog; the fetch still finishes and updates the view.
	        pDialog.setCancelable(true);
	        pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			// A GET to Constants.GET_CONTACT_DETAILS; a null result skips caching and parsing,
			// which leaves found empty.
			jsonStr = sh.makeServiceCall(Constants.GET_CONTACT_DETAILS, ServiceHandler.GET);

			Log.d("Response: ", "> " + jsonStr);
			
			if (jsonStr != null) {
				try {
					// The raw text is cached before parsing, so even a response that fails to
					// parse is stored.
					preferences = context.getSharedPreferences("vascular_contact", Context.MODE_PRIVATE);
					preferences.edit().putString("contact_data", jsonStr).apply();
					
					// Expects a top-level array of objects with address, mobile and email keys; a
					// missing key throws and ends the loop, keeping entries already added.
					JSONArray jsonArray = new JSONArray(jsonStr);
					
					for (int i =0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
						found.add(new ContactUsHelper(jsonObject.getString("address"), jsonObject.getString("mobile"), jsonObject.getString("email")));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				pDialog.hide();
			}
			contactUsHelpers = found;
			// Only the first entry is shown; with an empty list the WebView keeps whatever it
			// showed before.
			if (contactUsHelpers.size() > 0) {
				// Each value passes through htmlText, so characters such as < or & show as text
				// instead of markup.
				String htmlData = "<html><head></head><body><H3>Address: </h3>" + htmlText(contactUsHelpers.get(0).getAddress())+"<br><h3>Mobile: </h3>"+htmlText(contactUsHelpers.get(0).getMobileNumber())+"<br><h3>Email: </h3>"+htmlText(contactUsHelpers.get(0).getEmail())+"</body>";
				webViewContactUs.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
			}
			
			super.onPostExecute(result);
		}

		private String htmlText(String value) {
			// A null value shows as the literal word null.
			return value == null ? "null" : TextUtils.htmlEncode(value);
		}
	}
	
	/**
	 * Posts the enquiry form and reports success or failure in a toast.
	 */
	private class PostEnquiryData extends AsyncTask<List<NameValuePair>, Void, Void> {
		private String jsonStr = "";
		private ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pDialog = new ProgressDialog(context);
	        pDialog.setMessage("Please wait...");
	        // The dialog can't be cancelled, so the form stays blocked until the post returns.
	        pDialog.setCancelable(false);
	        pDialog.show();
		}

		@Override
		protected Void doInBackground(List<NameValuePair>... params) {
			ServiceHandler sh = new ServiceHandler();
			jsonStr = sh.makeServiceCall(Constants.POST_ENQUIRY, ServiceHandler.POST, params[0]);

			Log.d("Response: ", "> " + jsonStr);

			if (jsonStr == null) {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				pDialog.hide();
			}
			// Success means only that the response text contains "true" somewhere: {"status":true}
			// counts, while null or any other text gives the retry toast.
			if (jsonStr != null && jsonStr.contains("true")) {
				Toast.makeText(context, "Query Submitted!!", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "Please retry...", Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}

}
