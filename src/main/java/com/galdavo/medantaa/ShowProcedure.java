/*
 * Shows one procedure's details as a page built from a web service response. onCreate picks the
 * procedure id from the intent and init starts GetProcedureDetails. That task shows a blocking
 * progress dialog, fetches and parses the JSON off the main thread, and then loads the text into a
 * WebView. The WebView only becomes the activity's content once the data has arrived, so the
 * screen has no layout until then.
 */
package com.galdavo.medantaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.galdavo.util.Constants;
import com.galdavo.util.ServiceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowProcedure extends Activity {
	
	private static final String TAG = "ShowProcedure";
	private String requestFor;

	private WebView webviewDisplay;
	private ProgressDialog pDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, and content is set
		// only later, in onPostExecute.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Without an "id" extra the screen falls back to procedure "1".
		if(intent.hasExtra("id"))
		requestFor = intent.getStringExtra("id");
		else
		requestFor = "1";
		init();
	}

	private void init() {
		// The view is only created here; it is attached by setContentView once loading finishes.
		webviewDisplay = new WebView(this.getApplicationContext());
		GetProcedureDetails procedureDetails = new GetProcedureDetails();
		procedureDetails.execute();
	}
	
	/**
	 * The page to show: the procedure named by the intent's "id".
	 */
	protected String detailUrl() {
		return Constants.GET_PROCEDURE_DATA + requestFor;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.show_procedure, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	private class GetProcedureDetails extends AsyncTask<Void, Void, Void> {

		/**
		 * Stays empty if the request fails, the JSON is malformed or the "data" array is empty, so
		 * the page then renders an empty body.
		 */
		String data="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ShowProcedure.this);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg) {
			ServiceHandler sh = new ServiceHandler();
			String jsonStr = sh
					.makeServiceCall(detailUrl(), ServiceHandler.GET);
			if (jsonStr != null) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// The response must be an object whose "data" member is an array of procedure
					// entries.
					JSONArray procedureItems = jsonObj.getJSONArray("data");
					for (int i = 0; i < procedureItems.length(); i++) {
						JSONObject c = procedureItems.getJSONObject(i);
						// Each pass replaces data rather than adding to it, so only the last
						// entry's title followed by its description survives; two entries "A"/"x"
						// and "B"/"y" leave "By".
						data = c.getString("p_title");
						data = data + c.getString("description");
						Log.d(TAG,c.getString("description"));
						
					}
					

				} catch (final JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			// The title and description strings are put into the body as they are, so any markup
			// they contain is rendered as HTML.
			String htmlData="<html><head></head><body>"+data+"</body></html>";
			
			webviewDisplay.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
			if (pDialog.isShowing())
				pDialog.dismiss();
			
			setContentView(webviewDisplay);
			
		}

	}
}
