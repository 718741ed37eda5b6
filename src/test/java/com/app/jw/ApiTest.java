/*
 * Checks how the app handles API replies and how it sends requests. One test feeds ready-made
 * login and password replies into the response handlers on a started Home screen, then reads the
 * stored user, the menu and the toasts. The other tests start a small HTTP server on the loopback
 * address that records each request's verb, token header and body and answers with a chosen
 * status. They then call the form and GET controllers against that server. The server is kept in
 * the field http and is stopped after each test.
 */
package com.app.jw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.jw.constants.HTTP_METHOD;
import com.app.jw.fragments.MenuFragment;
import com.app.jw.madrid.Home;
import com.app.jw.model.ApiResponse;
import com.app.jw.spring.SpringControllerGET;
import com.app.jw.spring.SpringControllerPOST;
import com.app.jw.utils.HandleSharePref;
import com.app.jw.utils.ProcessApiResponse;
import com.dorlaria.madrido2.R;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.util.LinkedMultiValueMap;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ApiTest extends AppTest {

	HttpServer http;
	String method, body, token;

	/** A server of the test's own: records the request and answers with that status, 204 with no body. */
	String serve(final int status) throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the returned
		// address.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			token = exchange.getRequestHeaders().getFirst("api_token");
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] answer = "{\"ok\":true}".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			// The header's value carries its own quotes; the post test expects it back without
			// them.
			exchange.getResponseHeaders().set("fecha-user-actualizacion", "\"2014-05-01 10:00\"");
			// A length of -1 sends no body, which a 204 reply needs; any other status sends the
			// byte count of the fixed JSON answer.
			exchange.sendResponseHeaders(status, status == 204 ? -1 : answer.length);
			OutputStream out = exchange.getResponseBody();
			if (status != 204)
				out.write(answer);
			out.close();
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/x";
	}

	@After
	public void stop() {
		// One test stops the server itself, so the null check keeps the second stop from running;
		// clearing the field leaves the next test clean.
		if (http != null)
			http.stop(0);
		http = null;
	}

	/**
	 * Builds a reply with the given status and a body holding a token and a user of the given
	 * type, in the shape the login handler reads.
	 */
	static ApiResponse login(String status, String userType) {
		return new ApiResponse(status, JsonParser.parseString("{\"token\":\"t0k\",\"user\":{\"name\":\"ana\","
				+ "\"email\":\"ana@example.org\",\"user_type\":\"" + userType + "\",\"id\":\"7\","
				+ "\"ultima_actualizacion\":\"2014-05-01\"}}").getAsJsonObject());
	}

	@Test
	public void loginResultSavesTheUserAndSwitchesTheMenu() throws Exception {
		Home home = startHome();
		MenuFragment menu = (MenuFragment) home.getSupportFragmentManager().findFragmentById(R.id.sliding_menu_fragment);
		ProcessApiResponse.updateSlidingMenu(home, menu, login("200", "PERSONAL"));
		assertEquals("ana", HandleSharePref.loadUserName(home));
		assertEquals("t0k", HandleSharePref.loadToken(home));
		// A 200 login with a PERSONAL user switches Home to menu 2, shows the tutorial layout and
		// leaves the menu list empty.
		assertEquals(2, home.SLIDING_MENU);
		assertEquals(View.VISIBLE, home.findViewById(R.id.tuto_layout).getVisibility());
		assertEquals(0, ((ListView) home.findViewById(R.id.list)).getCount());

		// Error statuses only toast, so no menu fragment is passed: 401 gives the
		// wrong-credentials text and 500 gives the generic one.
		ProcessApiResponse.updateSlidingMenu(home, null, login("401", "PERSONAL"));
		assertEquals("Wrong user or password", lastToast());
		ProcessApiResponse.updateSlidingMenu(home, null, login("500", "PERSONAL"));
		assertEquals("Error loading data", lastToast());

		ProcessApiResponse.changePassword(home, new ApiResponse("200", null));
		assertEquals("Password changed", lastToast());
		ProcessApiResponse.changePassword(home, new ApiResponse("400", null));
		assertEquals("Wrong password", lastToast());

		ProcessApiResponse.resetPassword(home, new ApiResponse("404", null));
		// A failed reset shows the welcome dialog with the error text, and its OK button closes
		// the dialog.
		Dialog welcome = ShadowDialog.getLatestDialog();
		assertEquals(home.getString(R.string.error_reseting_password),
				((TextView) welcome.findViewById(R.id.txt_view_welcome)).getText().toString());
		welcome.findViewById(R.id.btn_ok).performClick();
		assertFalse(welcome.isShowing());
	}

	@Test
	public void postsFormsWithTheTokenAndReadsTheUpdateDate() throws Exception {
		String url = serve(200);
		LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
		form.add("titulo", "Plan");
		ApiResponse posted = SpringControllerPOST.post(url, form, "t0k", HTTP_METHOD.POST, 1);
		assertEquals("POST", method);
		// The form goes out URL-encoded, so the single field becomes the whole body, titulo=Plan.
		assertEquals("titulo=Plan", body);
		assertEquals("t0k", token);
		assertEquals("200", posted.getStatus());
		assertEquals("2014-05-01 10:00", posted.getFecha());
		assertTrue(posted.getJson().get("ok").getAsBoolean());

		// With 4 as the last argument the token header is not sent, while 1 sends it.
		SpringControllerPOST.post(url, form, "t0k", HTTP_METHOD.PUT, 4);
		assertEquals("PUT", method);
		assertNull(token);
		assertEquals("200", SpringControllerPOST.post(url, form, "t0k", HTTP_METHOD.DELETE, 1).getStatus());
		assertEquals("DELETE", method);

		ApiResponse got = SpringControllerGET.getJson(url, "t0k");
		assertEquals("GET", method);
		assertEquals("t0k", token);
		assertEquals("200", got.getStatus());
	}

	@Test
	public void failedRequestsKeepTheirStatus() throws Exception {
		String url = serve(404);
		assertEquals("404", SpringControllerPOST.post(url, new LinkedMultiValueMap<String, Object>(), "t", 0, 1)
				.getStatus());
		ApiResponse got = SpringControllerGET.getJson(url, "t");
		assertEquals("404", got.getStatus());
		assertNull(got.getJson());
		// An error reply gives null for the array form instead of a response object.
		assertNull(SpringControllerGET.getJsonArray(url, "t", 3));
		stop();
		// Once the server is stopped the connection fails, and the status comes back as an empty
		// string.
		assertEquals("", SpringControllerGET.getJson(url, "t").getStatus());
	}

	@Test
	public void repliesWithNoBodyKeepTheirStatus() throws Exception {
		String url = serve(204);
		LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<String, Object>();
		assertEquals("204", SpringControllerPOST.post(url, form, "t", HTTP_METHOD.POST, 1).getStatus());
		assertEquals("204", SpringControllerPOST.post(url, form, "t", HTTP_METHOD.DELETE, 1).getStatus());
		ApiResponse got = SpringControllerGET.getJson(url, "t");
		assertEquals("204", got.getStatus());
		assertNull(got.getJson());
		// A reply without a body yields a null JSON object and a null array.
		assertNull(SpringControllerGET.getJsonArray(url, "t", 3));
	}
}
