/*
 * Stand-in for the clinic's web service (the PHP scripts that com.galdavo.util.Constants names),
 * which can't be reached from here. The tests and the README's launcher start it on the port of
 * the clinic.base.url setting. It serves the records of stubs/clinic.json and, for every image,
 * stubs/image.png; it books appointments by the clinic's rules and keeps what it is sent, in
 * memory.
 */
package com.galdavo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClinicWebService {

	private static final Pattern RECORDS = Pattern.compile("/web(procedure|event|testimonial|team)-(list|detail)\\.php");

	private final HttpServer server;
	private final JSONObject data;
	private final Map<String, List<Map<String, String>>> kept = new HashMap<>();

	private ClinicWebService() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/clinic.json")), "UTF-8"));
		int port = URI.create(System.getProperty("clinic.base.url", "http://localhost:18080")).getPort();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", exchange -> {
			try {
				reply(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "error".getBytes("UTF-8"));
			}
		});
	}

	/** Starts the service on the setting's port. */
	public static ClinicWebService start() throws IOException, JSONException {
		ClinicWebService service = new ClinicWebService();
		service.server.start();
		return service;
	}

	public void stop() {
		server.stop(0);
	}

	/** What was posted to the script, oldest first. */
	public synchronized List<Map<String, String>> kept(String script) {
		return kept.computeIfAbsent(script, k -> new ArrayList<>());
	}

	private synchronized void reply(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
		Map<String, String> posted = form(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
		Matcher records = RECORDS.matcher(path);
		Object body;
		if (path.startsWith("/images/")) {
			send(exchange, 200, Files.readAllBytes(Paths.get("stubs/image.png")));
			return;
		} else if (records.matches()) {
			JSONArray all = data.getJSONArray(records.group(1) + "s"), found = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				if (records.group(2).equals("list") || all.getJSONObject(i).getString("id").equals(query.get("id")))
					found.put(all.getJSONObject(i));
			// The testimonial's detail is a bare array; the others carry theirs under "data".
			body = path.equals("/webtestimonial-detail.php") ? found : new JSONObject().put("data", found);
		} else if (path.equals("/webabout.php")) {
			body = new JSONObject().put("data", new JSONArray().put(data.get("about")));
		} else if (path.equals("/webcontact.php")) {
			body = new JSONArray().put(data.get("contact"));
		} else if (path.equals("/atest.php")) {
			body = new JSONObject().put("timeslots", freeSlots(query.get("id"))).put("location", data.get("locations"));
		} else if (path.equals("/webapointment.php")) {
			body = book(posted);
		} else if (path.equals("/webenquiry.php") || path.equals("/webtestimonial.php")) {
			// An enquiry is kept only with the fields that its form insists on.
			boolean complete = true;
			if (path.equals("/webenquiry.php"))
				for (String field : new String[] { "p_name", "mob_number", "message" })
					complete &= !posted.getOrDefault(field, "").trim().isEmpty();
			if (complete)
				kept(path.substring(1)).add(posted);
			body = complete;
		} else {
			send(exchange, 404, "not found".getBytes("UTF-8"));
			return;
		}
		send(exchange, 200, body.toString().getBytes("UTF-8"));
	}

	/** The day's time slots that no appointment has taken yet. */
	private JSONArray freeSlots(String date) throws JSONException {
		JSONArray all = data.getJSONArray("timeslots"), free = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			boolean taken = false;
			for (Map<String, String> booked : kept("webapointment.php"))
				taken |= booked.get("date").equals(date) && booked.get("time").equals(all.getString(i));
			if (!taken)
				free.put(all.getString(i));
		}
		return free;
	}

	/** 5: the date is a holiday; 4: that mobile already has an appointment that day; else true. */
	private String book(Map<String, String> appointment) throws JSONException {
		String date = appointment.getOrDefault("date", "");
		JSONArray holidays = data.getJSONArray("holidays");
		for (int i = 0; i < holidays.length(); i++)
			if (holidays.getString(i).equals(date))
				return "5";
		for (Map<String, String> booked : kept("webapointment.php"))
			if (booked.get("date").equals(date) && booked.get("mob_number").equals(appointment.get("mob_number")))
				return "4";
		kept("webapointment.php").add(appointment);
		return "true";
	}

	private static Map<String, String> form(String encoded) throws IOException {
		Map<String, String> fields = new HashMap<>();
		if (encoded != null && !encoded.isEmpty())
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return fields;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
