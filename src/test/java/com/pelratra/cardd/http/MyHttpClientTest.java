/*
 * Checks MyHttpClient against a real local HTTP server that a fresh setup starts for each test.
 * The server records each request body and replies with whatever `answer` holds at that moment,
 * and its URL reaches the app through the cardd.server system property. post() sends a verify-code
 * request through a handler subclass that reduces its callbacks to one short string. It then runs
 * the main looper until that string is set. The test tells apart three answers: a SYS000 head is
 * success, any other retCode is an error with its retMsg toasted, and an empty body is error
 * APP999 with the generic server-error toast.
 */
package com.pelratra.cardd.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelratra.cardd.model.VerifyRequest;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** MyHttpClient posts the packet to the configured address; MyHttpResponseHandler sorts the answers. */
@RunWith(RobolectricTestRunner.class)
public class MyHttpClientTest {
	private HttpServer server;
	/**
	 * The server thread reads this when a request arrives, so post() sets it before sending.
	 */
	private String answer;
	/**
	 * One entry per request, in the order the requests arrived, so index 0 is the first post of a
	 * test.
	 */
	private final List<String> received = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Port 0 makes the OS choose a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/cdd/mobile.m", exchange -> {
			received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			// For an empty answer, -1 tells the JDK server to send no body at all; a length of 0
			// would mean a chunked body instead.
			exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		System.setProperty("cardd.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/cdd/mobile.m");
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clearing the property keeps later tests from posting to this stopped server.
		System.clearProperty("cardd.server");
	}

	/** Posts a verify-code request and returns "ok", "error:<code>" or "dataError" from the handler. */
	private String post(String serverAnswer) throws InterruptedException {
		answer = serverAnswer;
		// A one-element array, because the anonymous handler cannot assign a local variable.
		final String[] outcome = { null };
		VerifyRequest body = new VerifyRequest();
		body.setPhoneNum("13800000000");
		new MyHttpClient(RuntimeEnvironment.getApplication()).post(
				new Request<VerifyRequest>(HttpConstant.REQCODE_GETVERIFY, body),
				new MyHttpResponseHandler(RuntimeEnvironment.getApplication(), false) {
					@Override
					public void onSuccess(String response, boolean isDataError, String errorMsg) {
						// The first outcome wins. If onError ran before onSuccess, for example on
						// the GZ0002 answer, "error:GZ0002" is kept.
						if (outcome[0] == null) {
							outcome[0] = isDataError ? "dataError" : "ok";
						}
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						outcome[0] = "error:" + errorCode;
					}

					@Override
					public void onFailure(int statusCode, String responseString, Throwable throwable) {
						outcome[0] = "failure";
					}
				});
		// The answer arrives on another thread and its callback is posted to the main looper. The
		// loop therefore idles and sleeps up to 500 times, about 5 s in all, and returns null if
		// no callback came.
		for (int i = 0; i < 500 && outcome[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return outcome[0];
	}

	@Test
	public void successServerErrorAndEmptyBodyAreToldApart() throws Exception {
		assertEquals("ok", post("{\"head\":{\"retCode\":\"SYS000\",\"retMsg\":\"\"},\"body\":{}}"));
		// The body sent must carry the transcode for REQCODE_GETVERIFY and the phone number set in
		// post().
		assertTrue(received.get(0).contains("\"transcode\":\"yz0001\""));
		assertTrue(received.get(0).contains("\"phoneNum\":\"13800000000\""));

		assertEquals("error:GZ0002", post("{\"head\":{\"retCode\":\"GZ0002\",\"retMsg\":\"验证码错误\"},\"body\":{}}"));
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// An empty answer gives a response with no body, which the handler reports as APP999 with
		// the Response.SERVER_ERROR toast.
		assertEquals("error:APP999", post(""));
		assertEquals(Response.SERVER_ERROR, ShadowToast.getTextOfLatestToast());
	}
}
