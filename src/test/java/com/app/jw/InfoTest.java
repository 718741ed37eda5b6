/*
 * Drives the place information screen the way a user reaches it: openInfo opens a place's detail
 * screen through openPlace, clicks its download button and hands the started intent to open, which
 * returns the Info screen. Each test then reads or clicks views by id and checks the intents,
 * toasts and dialogs that result. Two tests rewrite the saved place list in the "puntos.json"
 * preferences under key "1", commit it, and only then reopen Info with the same intent, so the new
 * screen reads the edited entry.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.jw.asynctasks.AsyncDownloadFile;
import com.app.jw.constants.URLS;
import com.app.jw.madrid.Info;
import com.app.jw.madrid.MyWebView;
import com.app.jw.madrid.PlanDetails;
import com.app.jw.utils.HandleSharePref;
import com.dorlaria.madrido2.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvivik.activity.MuPDFActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

public class InfoTest extends AppTest {

	/**
	 * The category and row select the place in the same way openPlace does; the test relies on the
	 * download button starting Info, since that started intent is what open receives.
	 */
	static Info openInfo(int category, int row) throws Exception {
		PlanDetails details = openPlace(category, row);
		details.findViewById(R.id.btn_download).performClick();
		return open(Info.class, shadowOf(details).getNextStartedActivity());
	}

	/**
	 * Casts to TextView, so only ids of text views may be passed; any other view type throws
	 * ClassCastException.
	 */
	static TextView view(Info info, int id) {
		return (TextView) info.findViewById(id);
	}

	@Test
	public void infoShowsItsFieldsWithWebLinksPhoneAndLinkOfInterest() throws Exception {
		Info info = openInfo(0, 1);
		assertEquals("Metro Opera, lines 2 and 5", view(info, R.id.txt_view_plan_address).getText().toString());
		assertEquals("10:00 - 18:00", view(info, R.id.txt_view_plan_horario).getText().toString());
		assertEquals("Open all year", view(info, R.id.txt_view_plan_seasonality).getText().toString());
		CharSequence comments = view(info, R.id.txt_view_plan_comments).getText();
		assertEquals("Guided tours. More at (See web) and (See web)", comments.toString());
		// The comments text must be a Spanned that carries one ClickableSpan per web link, in text
		// order, so links[0] and links[1] map to the two web addresses in turn.
		ClickableSpan[] links = ((Spanned) comments).getSpans(0, comments.length(), ClickableSpan.class);
		assertEquals(2, links.length);
		// A null view is passed because no view is at hand; each span is expected to start an
		// activity whose data string is its link.
		links[0].onClick(null);
		assertEquals("http://www.patrimonionacional.es", shadowOf(info).getNextStartedActivity().getDataString());
		links[1].onClick(null);
		assertEquals("http://www.esmadrid.com", shadowOf(info).getNextStartedActivity().getDataString());

		// The phone click must start ACTION_CALL with a tel: URI that holds only the digits.
		view(info, R.id.txt_view_plan_phone).performClick();
		Intent call = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:914548700", call.getDataString());

		view(info, R.id.txt_view_plan_link_of_interest).performClick();
		MyWebView web = open(MyWebView.class, shadowOf(info).getNextStartedActivity());
		assertEquals("http://www.esmadrid.com",
				shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void emptyFieldsAreHiddenWithTheirLabels() throws Exception {
		// Row 0 of category 0 has no comments, link or PDF, so each of those fields and its label
		// is gone, while the phone stays visible.
		Info info = openInfo(0, 0);
		for (int id : new int[] { R.id.txt_view_comments, R.id.txt_view_plan_comments,
				R.id.txt_view_plan_link_of_interest, R.id.txt_view_plan_pdf_download })
			assertEquals(View.GONE, info.findViewById(id).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.txt_view_plan_phone).getVisibility());

		// Row 0 of category 1 lacks phone and seasonality, so both values and their labels are
		// hidden.
		info = openInfo(1, 0);
		for (int id : new int[] { R.id.txt_view_phone, R.id.txt_view_plan_phone, R.id.txt_view_seasonality,
				R.id.txt_view_plan_seasonality })
			assertEquals(View.GONE, info.findViewById(id).getVisibility());
	}

	@Test
	public void placeWithoutInformationShowsItsPhoneAndDirections() throws Exception {
		Info info = openInfo(0, 1);
		// Entry 1 of the list saved under "1" is the place that openInfo(0, 1) opened; removing
		// its "informacion" object leaves only its top-level fields.
		JsonArray saved = HandleSharePref.loadPuntos(info, "1");
		saved.get(1).getAsJsonObject().remove("informacion");
		info.getSharedPreferences("puntos.json", Context.MODE_PRIVATE).edit().putString("1", saved.toString()).commit();
		info = open(Info.class, info.getIntent());

		// The phone is still shown from the place entry, with its spaces kept, while the hours and
		// PDF rows are hidden.
		assertEquals("91 454 87 00", view(info, R.id.txt_view_plan_phone).getText().toString());
		for (int id : new int[] { R.id.txt_view_horario, R.id.txt_view_plan_horario, R.id.txt_view_plan_pdf_download })
			assertEquals(View.GONE, info.findViewById(id).getVisibility());
		// Directions need a fix, so while MadApplication has no located device the click only
		// shows a toast.
		view(info, R.id.txt_view_map).performClick();
		assertEquals("Device not yet located", lastToast());
	}

	@Test
	public void pdfGuideIsDownloadedOnceAndOpenedInTheViewer() throws Exception {
		Info info = openInfo(0, 1);
		// With storage reported as removed, the click stops at a toast before any download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		view(info, R.id.txt_view_plan_pdf_download).performClick();
		assertEquals("No storage card", lastToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		view(info, R.id.txt_view_plan_pdf_download).performClick();
		// The viewer intent points at the downloaded file, whose length must be the 594 bytes of
		// the guide.
		Intent viewer = nextStarted(info);
		assertEquals(MuPDFActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(594, new File(viewer.getData().getPath()).length());
		ViewGroup pdf = (ViewGroup) open(MuPDFActivity.class, viewer).findViewById(android.R.id.content);
		// The viewer is expected to show one text child that names the file and gives its size.
		assertEquals("guia.pdf (594 bytes)", ((TextView) pdf.getChildAt(0)).getText().toString());

		// Downloaded already: opened even offline.
		offline();
		view(info, R.id.txt_view_plan_pdf_download).performClick();
		// The same file URI is opened a second time, so the saved file is reused rather than
		// fetched again.
		assertEquals(viewer.getData(), shadowOf(info).getNextStartedActivity().getData());
	}

	@Test
	public void failedPdfDownloadSaysSo() throws Exception {
		Info info = openInfo(0, 1);
		JsonArray saved = HandleSharePref.loadPuntos(info, "1");
		JsonObject inf = saved.get(1).getAsJsonObject().getAsJsonObject("informacion");
		// Replacing "guia" with "missing" in the pdf_file path points the download at a name that
		// fails.
		inf.addProperty("pdf_file", inf.get("pdf_file").getAsString().replace("guia", "missing"));
		info.getSharedPreferences("puntos.json", Context.MODE_PRIVATE).edit().putString("1", saved.toString()).commit();
		info = open(Info.class, info.getIntent());

		view(info, R.id.txt_view_plan_pdf_download).performClick();
		// The download finishes asynchronously, so the test waits for the error toast before it
		// checks the outcome.
		waitFor(() -> "Error downloading the PDF".equals(lastToast()));
		assertNull(shadowOf(info).getNextStartedActivity());
		// A failed download must leave no partial file in the MadridO2 folder on external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "MadridO2/missing.pdf").exists());

		offline();
		// Offline, the click stops at the connection toast before any download starts.
		view(info, R.id.txt_view_plan_pdf_download).performClick();
		assertEquals("No connection", lastToast());
	}

	@Test
	public void cancelledPdfDownloadClosesItsDialog() throws Exception {
		Info info = openInfo(0, 1);
		// A no-op executor means the task's background work never runs, so the task stays in
		// flight while its progress dialog is shown.
		ShadowPausedAsyncTask.overrideExecutor(task -> {});
		// The URL, the target file in the cache directory and the progress message match the guide
		// download; the two trailing ints are passed as they stand.
		AsyncDownloadFile download = new AsyncDownloadFile(info, URLS.BASE + "/files/guia.pdf",
				new File(info.getCacheDir(), "guia.pdf").getPath(), R.string.downloading_pdf, 1, 0);
		download.execute();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Cancelling must close the progress dialog and report the same error as a failed
		// download; idling the main looper lets the cancellation callback run before the checks.
		download.cancel(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals("Error downloading the PDF", lastToast());
	}
}
