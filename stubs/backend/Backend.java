// Stand-in for the app's four servers, which can't be had here: MMC (sign-in and messages), IHOME
// (crash reports), SENDER (Getui tokens) and NOTIFY (GCM ids), under the path prefixes that
// res/values/strings.xml names, on localhost. Accounts and messages come from backend.json beside
// this file; all state is kept in memory. Started by `mvn -q compile exec:java
// -Dexec.mainClass=backend.Backend -Dexec.classpathScope=compile`, or by tests through start().
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend implements HttpHandler {
	public static final int PORT = 18080;
	public static final String DATA = "stubs/backend/backend.json";

	private static HttpServer server;

	private final JSONObject data;
	private final Map<String, JSONObject> signedIn = new HashMap<String, JSONObject>();
	private final List<JSONObject> reports = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> registerIds = new HashMap<String, JSONObject>();

	private Backend(JSONObject data) {
		this.data = data;
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("Backend stand-in on http://localhost:" + PORT + "/");
	}

	/** Starts the stand-in once; a server already on the port is left to answer. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		String json = new String(Files.readAllBytes(Paths.get(DATA)), StandardCharsets.UTF_8);
		try {
			server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new Backend(new JSONObject(json)));
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) {
		int status = 200;
		String reply;
		try {
			String path = exchange.getRequestURI().getPath();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			System.out.println("backend: " + path + " " + body);
			String version = exchange.getRequestHeaders().getFirst("VersionCode");
			if (version != null && Integer.parseInt(version) < data.getInt("MinVersionCode")) {
				status = 409;
				reply = new JSONObject().put("Message", data.getString("UpdateMessage"))
						.put("DownloadURL", data.getString("DownloadURL")).toString();
			} else {
				String device = exchange.getRequestHeaders().getFirst("DeviceID");
				reply = answer(path, new JSONObject(body.isEmpty() ? "{}" : body), device == null ? "" : device).toString();
			}
		} catch (Failure f) {
			status = f.status;
			reply = "{\"Message\":" + JSONObject.quote(f.getMessage()) + "}";
		} catch (Exception e) {
			status = 500;
			reply = "{\"Message\":" + JSONObject.quote(String.valueOf(e)) + "}";
		}
		try {
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Object answer(String path, JSONObject request, String device) throws Exception {
		if (path.startsWith("/mmc/")) {
			return mmc(path.substring(5), request, device);
		}
		switch (path) {
		case "/ihome/api/Add/MobileErrorReport/":
			reports.add(request);
			return new JSONObject().put("ID", String.valueOf(reports.size()));
		case "/ihome/api/Update/MobileErrorReport/":
			int index = Integer.parseInt(request.getString("ReportID")) - 1;
			if (index < 0 || index >= reports.size()) {
				throw new Failure(404, "No report " + request.getString("ReportID"));
			}
			return reports.get(index).put("UserBehavior", request.getString("UserBehavior"));
		case "/sender/api/AddUserToken":
			if (request.optString("DeviceToken").isEmpty()) {
				return "fail";
			}
			tokens.put(request.getString("DeviceToken"), request);
			return request;
		case "/notify/api/Android/RegisterID/Add":
			registerIds.put(request.getString("RegisterID"), request);
			return request;
		default:
			throw new Failure(404, "No such API: " + path);
		}
	}

	private Object mmc(String api, JSONObject request, String device) throws Exception {
		if (api.equals("appLoginDo")) {
			JSONArray accounts = data.getJSONArray("Accounts");
			for (int i = 0; i < accounts.length(); i++) {
				JSONObject account = accounts.getJSONObject(i);
				if (account.getString("Account").equals(request.optString("Account"))
						&& account.getString("Password").equals(request.optString("Password"))) {
					signedIn.put(device, account);
					return new JSONObject().put("CName", account.getString("CName"))
							.put("Account", account.getString("Account")).put("EName", account.getString("EName"));
				}
			}
			throw new Failure(401, "Wrong account or password");
		}
		JSONObject user = signedIn.get(device);
		if (user == null) {
			throw new Failure(401, "Please sign in again");
		}
		switch (api) {
		case "getMbuMsgHeaderList":
			String type = request.getString("MSG_TYPE");
			String[] keys = type.equals("01") ? new String[] { "ID", "MODEL_NAME", "FAIL_QTY", "DATE" }
					: new String[] { "ID", "LINE", "MODEL_NAME", "PROCESS", "ACTUAL_QTY", "SCHEDULE_QTY", "WO_NO", "DATE" };
			JSONArray rows = new JSONArray();
			JSONArray messages = data.getJSONArray("Messages");
			for (int i = 0; i < messages.length(); i++) {
				if (messages.getJSONObject(i).getString("MSG_TYPE").equals(type)) {
					rows.put(new JSONObject(messages.getJSONObject(i), keys));
				}
			}
			return new JSONObject().put("MBU_MSG_HEADER_LIST", rows);
		case "getMbuMsgBodyList":
			JSONObject message = message(request.getString("ID"));
			if (!message.getString("MSG_TYPE").equals(request.getString("MSG_TYPE"))) {
				throw new Failure(404, "No message " + request.getString("ID"));
			}
			return message;
		case "postFeedbackContent":
			JSONObject row = new JSONObject().put("FEEDBACK_EMP", user.getString("EName"))
					.put("FEEDBACK", request.getString("FEEDBACK"))
					.put("FEEDBACK_DATE", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
			message(request.getString("ID")).getJSONArray("MBU_MSG_FEEDBACK_LIST").put(row);
			return row;
		default:
			throw new Failure(404, "No such API: " + api);
		}
	}

	private JSONObject message(String id) throws Exception {
		JSONArray messages = data.getJSONArray("Messages");
		for (int i = 0; i < messages.length(); i++) {
			if (messages.getJSONObject(i).getString("ID").equals(id)) {
				return messages.getJSONObject(i);
			}
		}
		throw new Failure(404, "No message " + id);
	}

	private static class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}
}
