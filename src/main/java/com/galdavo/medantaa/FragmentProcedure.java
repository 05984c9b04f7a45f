/*
 * Fetches a JSON list from one endpoint and shows it in a plain ListView; the package constructor
 * fixes the endpoint, the JSON keys and the detail screen for each subclass. When the host
 * MainActivity reports being online, onCreateView starts GetList. GetList resets items and shows a
 * progress dialog, fills items in the background, then builds one row string per item. Taps index
 * items by row position, and onAttach needs the section number that withSection stores.
 */
package com.galdavo.medantaa;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galdavo.util.Constants;
import com.galdavo.util.ServiceHandler;
import com.galdavo.util.TestimonialListHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the procedures; a tap opens ShowProcedure with the item's id. FragmentEvent,
 * FragmentTestimonials and FragmentVascularTeam are the same list on their own endpoints. A list
 * reply is {"data":[{"id", the heading, and the text where the list shows one}]}.
 */
public class FragmentProcedure extends Fragment {
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Fixed at construction; headingKey and textKey name fields in each element of the reply's
	 * data array.
	 */
	private final String listUrl, headingKey, textKey;
	private final Class<? extends Activity> detailActivity;
	/**
	 * Replaced with a new list on each load; filled off the UI thread, then read by onPostExecute
	 * and the tap listener.
	 */
	private List<TestimonialListHandler> items;
	private ListView listView;
	private Context context;

	public static FragmentProcedure newInstance(int sectionNumber) {
		return withSection(new FragmentProcedure(), sectionNumber);
	}

	static <T extends Fragment> T withSection(T fragment, int sectionNumber) {
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentProcedure() {
		this(Constants.GET_PROCEDURE_LIST, "p_title", null, ShowProcedure.class);
	}

	/**
	 * textKey may be null where the list shows headings alone, detailActivity where a tap opens
	 * nothing.
	 */
	FragmentProcedure(String listUrl, String headingKey, String textKey,
			Class<? extends Activity> detailActivity) {
		this.listUrl = listUrl;
		this.headingKey = headingKey;
		this.textKey = textKey;
		this.detailActivity = detailActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = inflater.getContext();
		listView = new ListView(context);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (detailActivity != null) {
					Intent intent = new Intent(context, detailActivity);
					// Rows are built from items in order, so position indexes items directly; the
					// id sent is the reply's own string.
					intent.putExtra("id", items.get(position).getId());
					startActivity(intent);
				}
			}
		});
		// Offline, no load starts and the list never gets an adapter, so it stays empty.
		if (((MainActivity) getActivity()).isOnline())
			new GetList().execute();
		else
			Toast.makeText(context, "No Internet Connectivity", Toast.LENGTH_SHORT).show();
		return listView;
	}

	@Override
	public void onAttach(Activity activity) {
		((MainActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
		super.onAttach(activity);
	}

	private class GetList extends AsyncTask<Void, Void, Void> {
		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			items = new ArrayList<TestimonialListHandler>();
			pDialog = new ProgressDialog(context);
			pDialog.setMessage("Please wait...");
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			String jsonStr = new ServiceHandler().makeServiceCall(listUrl, ServiceHandler.GET);
			// A null reply means the call failed, leaving items empty and the list blank.
			if (jsonStr != null) {
				try {
					JSONArray data = new JSONObject(jsonStr).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						JSONObject c = data.getJSONObject(i);
						// getString throws when a key is missing, which ends the loop; items added
						// before the bad element stay and are shown.
						items.add(new TestimonialListHandler(c.getString("id"), c.getString(headingKey),
								textKey == null ? null : c.getString(textKey), null));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is cancelable, so it may already be gone when the load ends.
			if (pDialog.isShowing())
				pDialog.dismiss();
			List<String> rows = new ArrayList<String>();
			// With textKey set, heading "A" and text "B" make the row "A\nB"; otherwise the row is
			// the heading alone.
			for (TestimonialListHandler item : items)
				rows.add(textKey == null ? item.getStrHeading()
						: item.getStrHeading() + "\n" + item.getStrDescription());
			listView.setAdapter(new ArrayAdapter<String>(context,
					android.R.layout.simple_list_item_1, rows));
			super.onPostExecute(result);
		}
	}
}
