/*
 * Shows one vascular team entry as a heading, a detail text and an image. onCreate binds the
 * layout and reads the id from the intent, and init checks connectivity before starting
 * GetVascularTeam. The task fetches the JSON and loads the image through Picasso in the
 * background, keeping the results in activity fields. onPostExecute then puts those fields into
 * the views and makes the scroll view visible. When the device is offline, only a toast is shown
 * and no request is made.
 */
package com.galdavo.medantaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.galdavo.util.Constants;
import com.galdavo.util.ServiceHandler;
import com.galdavo.util.VascularTeamDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowVascularTeam extends Activity {

	protected static final String TAG = "ShowVascularTeam";
	/**
	 * The "1" default is overwritten in onCreate by the intent's "id" extra, even when that extra
	 * is absent.
	 */
	private String id = "1";

	private ImageView iv_image;
	private TextView tv_heading, tv_detail;

	private List<VascularTeamDetail> teamDetails;
	private String heading, details;

	private Bitmap image;
	private ProgressDialog pDialog;

	private WebView webViewShowTeam;
	
	private ScrollView main_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_vascular_team);
		id = getIntent().getStringExtra("id");

		init();
	}

	private void init() {
		
		main_layout = (ScrollView) findViewById(R.id.main_layout);
		
		tv_heading = (TextView) findViewById(R.id.tv_heading_team);
		tv_detail = (TextView) findViewById(R.id.tv_show_detail_team);

		iv_image = (ImageView) findViewById(R.id.iv_show_team);

		// The task runs only with an active, connected network. Otherwise the content stays as the
		// layout defines it and the user sees a short toast.
		if(isOnline()){
		GetVascularTeam getVascularTeam = new GetVascularTeam();
		getVascularTeam.execute();
		}else{
			Toast.makeText(this, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isOnline() {
	    // getActiveNetworkInfo returns null when no network is active, which is why the null check
	    // comes first.
	    ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    return (networkInfo != null && networkInfo.isConnected());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private class GetVascularTeam extends AsyncTask<Void, Void, Void> {
		private String jsonStr = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The list is created on the first run and emptied on later runs, so repeated loads
			// start from an empty list.
			if (teamDetails == null)
				teamDetails = new ArrayList<VascularTeamDetail>();
			else
				teamDetails.clear();
			pDialog = new ProgressDialog(ShowVascularTeam.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			ServiceHandler sh = new ServiceHandler();

			jsonStr = sh
					.makeServiceCall(
							Constants.GET_TEAM_DETAIL
									+ id, ServiceHandler.GET);
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Expects an object whose "data" member is an array of team entries.
					JSONArray teamItem = jsonObj.getJSONArray("data");
					Log.d(TAG, teamItem.toString());
					for (int i = 0; i < teamItem.length(); i++) {
						JSONObject c = teamItem.getJSONObject(i);

						// Picasso's get() loads synchronously and must not run on the main thread,
						// which is why it is called inside doInBackground.
						image = Picasso.with(ShowVascularTeam.this).load(Constants.BASE_URL + "/"
								+ c.getString("img")).get();

						// The response key really is "ttitle". Every entry overwrites the image,
						// heading and details fields, so the last entry is the one shown.
						heading = c.getString("ttitle");
						details = c.getString("detail");
						
					}
					
				} catch (Exception e) {
					// An exception in any entry stops the loop, and onPostExecute still binds
					// whatever values were set before it.
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is closed before the views are filled, so it disappears even if binding
			// throws.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
				pDialog.hide();
			}

			try {
				tv_heading.setText(heading);
				tv_detail.setText(details);
				iv_image.setImageBitmap(image);
				main_layout.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
