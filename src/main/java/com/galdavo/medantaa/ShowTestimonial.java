/*
 * Shows one testimonial: a heading, the author's name, mobile number and email, a detail text and
 * a cropped photo. onCreate binds the layout, reads the testimonial id from the intent and starts
 * GetTestimonial. That task downloads the JSON and the image off the main thread and stores the
 * results in activity fields. onPostExecute then copies those fields into the views and reveals
 * the scroll view. The activity fields are the only channel between the background step and the UI
 * step.
 */
package com.galdavo.medantaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdavo.util.RoundedImageView;
import com.galdavo.util.Constants;
import com.galdavo.util.ServiceHandler;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowTestimonial extends Activity {

	private ImageView iv_image;
	private TextView tv_heading, tv_detail;
	private TextView tv_name, tv_mobile_number, tv_email;
	/**
	 * Filled by the background task and read only in onPostExecute, after doInBackground has
	 * returned.
	 */
	private String id, heading, details;
	private String name, mobile, email;
	private ProgressDialog pDialog;
	private Bitmap img;
	/**
	 * Made visible only once the fetched values have been put into the views.
	 */
	private ScrollView main_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_show_testimonial);

		id = getIntent().getStringExtra("id");
		init();
	}

	private void init() {

		tv_heading = (TextView) findViewById(R.id.tv_heading_team);
		tv_name = (TextView) findViewById(R.id.tv_show_name_st);
		tv_email = (TextView) findViewById(R.id.tv_show_email_st);
		tv_mobile_number = (TextView) findViewById(R.id.tv_show_mob_number_st);

		tv_detail = (TextView) findViewById(R.id.tv_show_detail_team);
		iv_image = (ImageView) findViewById(R.id.iv_show_team);
		main_layout = (ScrollView) findViewById(R.id.main_layout);
		GetTestimonial getTestimonial = new GetTestimonial();
		getTestimonial.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	private class GetTestimonial extends AsyncTask<Void, Void, Void> {
		private String jsonStr = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			pDialog = new ProgressDialog(ShowTestimonial.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();
			jsonStr = sh
					.makeServiceCall(
							Constants.GET_TESTIMONIAL_DETAILS
									+ id, ServiceHandler.GET);
			Log.d("Response: ", "> " + jsonStr);
			if (jsonStr != null) {
				try {
					// Unlike the other detail screens, this response is a bare JSON array rather
					// than an object with a "data" member.
					JSONArray testimonialItems = new JSONArray(jsonStr);
					// Each entry overwrites the fields, so with several entries the last one is
					// shown.
					for (int i = 0; i < testimonialItems.length(); i++) {
						JSONObject c = testimonialItems.getJSONObject(i);

						// The heading and the name views both show the "name" value.
						heading = c.getString("name");
						email = c.getString("email");
						name = c.getString("name");
						mobile = c.getString("mob");
						details = c.getString("detail");

						// The image path from the response is appended to BASE_URL after a slash
						// and downloaded in this background thread, since network I/O is not
						// allowed on the main thread.
						URL imageUrl = new URL(Constants.BASE_URL + "/" + c.getString("img"));
						InputStream in = imageUrl.openConnection().getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();

						// Any failure in parsing or in the image download skips the rest of the
						// loop; fields already set keep their values.
						img = RoundedImageView.getCroppedBitmap(bitmap, 320);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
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
			// Guards the view updates so a failure while binding is only logged and does not stop
			// the method from finishing.
			try {
				tv_heading.setText(heading);
				tv_name.setText(name);
				tv_mobile_number.setText(mobile);
				tv_email.setText(email);
				tv_detail.setText(details);
				iv_image.setImageBitmap(img);
				main_layout.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
