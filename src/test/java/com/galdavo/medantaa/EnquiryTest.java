/*
 * Fills the enquiry form through open, then checks its refusals, a submission carrying a gallery
 * image, a failed call, and the contact-us tab. Robolectric shadows play the gallery and the
 * content provider, so the screen's path lookup and image encoding run on a real file.
 */
package com.galdavo.medantaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TabHost;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

public class EnquiryTest extends Screens {

	private void open(String message) {
		startApp();
		view(R.id.rl_enquiry).performClick();
		idle();
		type(R.id.et_p_name, "Asha Verma");
		type(R.id.et_mobile_number, "9811122233");
		type(R.id.et_email, "asha@mail.example");
		type(R.id.et_message, message);
	}

	@Test
	public void anEmptyMessageIsRefused() throws Exception {
		// A message of a single space is refused, so blank text counts as none.
		open(" ");
		assertEquals("Enter Message", toastAfterClick(view(R.id.btnSubmit)));
	}

	/**
	 * Native graphics mode lets the bitmap be decoded, scaled and compressed for real.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anEnquiryWithAnImageFromTheGalleryIsSubmitted() throws Exception {
		open("Swelling in the left leg");
		final File picked = File.createTempFile("picked", ".png");
		Files.copy(Paths.get("stubs/image.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
		Uri uri = Uri.parse("content://gallery/images/1");
		// The cursor answers only the calls getRealPathFromURI makes: column 0, a first row, and
		// the copied file's path.
		shadowOf(activity.getContentResolver()).setCursor(uri, new BaseCursor() {
			@Override
			public int getColumnIndexOrThrow(String column) {
				return 0;
			}

			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public String getString(int column) {
				return picked.getPath();
			}

			@Override
			public void close() {
			}
		});
		// The test plays the gallery's part.
		view(R.id.btn_file_choose).performClick();
		ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
		// Returning the uri as an OK result hands the screen the picked image.
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));

		assertEquals("Query Submitted!!", toastAfterClick(view(R.id.btnSubmit)));
		Map<String, String> enquiry = service.kept("webenquiry.php").get(0);
		assertEquals("Swelling in the left leg", enquiry.get("message"));
		byte[] image = Base64.decode(enquiry.get("image"), Base64.DEFAULT);
		// The sent field decodes back to a bitmap 400 pixels wide.
		assertEquals(400, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
	}

	@Test
	public void aFailedCallAsksToRetry() throws Exception {
		open("Swelling in the left leg");
		// Stopped after the form is filled, so only the submission fails.
		service.stop();
		assertEquals("Please retry...", toastAfterClick(view(R.id.btnSubmit)));
	}

	@Test
	public void theContactUsTabShowsTheClinicsDetails() throws Exception {
		// An empty message is fine here, since nothing is submitted.
		open("");
		TabHost tabs = view(R.id.tabhost_friend_enemy);
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		final WebView page = view(R.id.webViewContactUs);
		// The tab fills its WebView after a load, so the test waits for loadDataWithBaseURL.
		await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("12 Park Road, Sector 38, Gurgaon") && html.contains("+91 98110 00000")
				&& html.contains("care@vascular-clinic.example"));
	}
}
