/*
 * A stand-in for the remote .NET SOAP service (namespace Synergy.ICRM, path
 * /MobileAPI/AndroidWebservice.asmx), which can't be had here. A small HTTP server on 127.0.0.1
 * that answers every method the app calls in the service's SOAP 1.1 reply form, each
 * answer computed from the request and an in-memory store loaded from seed.json. Tests start it
 * in-process with start(0, seedPath) and read the store through the public accessors; by hand:
 * mvn -q -B test-compile exec:java -Dexec.mainClass=standin.ServiceStandIn -Dexec.classpathScope=test
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

public class ServiceStandIn {
	static final String NS = "Synergy.ICRM";
	static final String SERVICE_PATH = "/MobileAPI/AndroidWebservice.asmx";
	static final String REPORTS_PATH = "/MobileAPI/Reports/";
	static final int PAGE_SIZE = 5;
	static final List<String> METHODS = Arrays.asList("Login", "Logout", "SetFlag", "GetPendingCall",
			"Site_GetPendingCall", "Site_GetInstallation", "FnListValuesSync", "PMCompleted_IssuesAvailable",
			"FetchAllocationDet", "fnReportsList", "GetPreviousCallHistory", "ChkUpdate", "BulkOfflineSaveJobs",
			"UploadImage", "UploadImageQuestionnaires", "Acknowledgement", "GetCallDetails",
			"UpdateEngineerLocation");
	static final String[] LOGIN_KEYS = {"Type", "GPS", "EngineerCode", "MaterialTypeOption", "HoursSpentOption",
			"rights", "ServiceRequestAttachMan"};
	static final String[] PM_KEYS = {"TicketNo", "Account", "CallDate", "Latitude", "Longitude", "CallType",
			"ContactPerson", "ProductDescription", "ContactNo", "LastPMDate", "ProductCategory", "EngineerCode",
			"Engineer", "Site", "Address", "Reportno", "ATMID"};
	static final String[] SITE_KEYS = {"TicketNo", "ContactPerson", "Account", "CallDate", "Latitude", "Longitude",
			"ProductDescription", "ContactNo", "SubStatus", "CurrentActivity", "LockActivity", "CallAccepted",
			"ProductCategory", "EngineerCode", "Engineer", "SLA", "Allocation", "Site", "Address", "Reportno", "ATMID"};
	static final String[] QUESTION_KEYS = {"SrNo", "QuestionCode", "Question", "AnswerType", "Mandatory",
			"DefaultValue", "QuestionType"};
	/** GetCallDetails rows: label, call field. */
	static final String[][] DETAILS = {{"Ticket No", "TicketNo"}, {"Customer", "Account"}, {"ATM ID", "ATMID"},
			{"Call Date", "CallDate"}, {"Call Type", "CallType"}, {"Sub Call Type", "SubCallType"},
			{"Sub Status", "SubStatus"}, {"Current Activity", "CurrentActivity"}, {"Contact Person", "ContactPerson"},
			{"Contact No", "ContactNo"}, {"Product", "ProductDescription"}, {"Product Category", "ProductCategory"},
			{"Engineer", "Engineer"}, {"Site", "Site"}, {"Address", "Address"}, {"Last PM Date", "LastPMDate"},
			{"SLA", "SLA"}, {"Report No", "Reportno"}};
	/** GetCallDetails rows of a previous call: label, seeded field. */
	static final String[][] PREVIOUS_DETAILS = {{"Ticket No", "Docket"}, {"Customer", "Customer"}, {"ATM ID", "ATMID"},
			{"Call Type", "Type"}, {"Job Date", "JobDate"}, {"Close Date", "CloseDate"}, {"Diagnosis", "Diagnosis"},
			{"Engineer", "Engineer"}};

	private final HttpServer server;
	private final JSONObject masters;
	private final TimeZone zone;
	private final List<JSONObject> engineers, calls, previousCalls, questions, reports;
	private final Map<String, String> sessions = new LinkedHashMap<String, String>(); // GUID -> user name
	private final Map<String, char[]> flags = new HashMap<String, char[]>(); // user name -> P S M I
	private final List<JSONObject> savedRows = new ArrayList<JSONObject>();
	private final List<JSONObject> uploads = new ArrayList<JSONObject>();
	private final List<JSONObject> locations = new ArrayList<JSONObject>();
	private int createdCalls;

	private ServiceStandIn(int port, JSONObject seed) throws IOException, JSONException {
		masters = seed.getJSONObject("Masters");
		zone = TimeZone.getTimeZone(seed.getString("TimeZone"));
		engineers = list(seed, "Engineers");
		calls = list(seed, "Calls");
		previousCalls = list(seed, "PreviousCalls");
		questions = list(seed, "Questions");
		reports = list(seed, "Reports");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in on 127.0.0.1:port (0 = a free port) with the store read from seedPath. */
	public static ServiceStandIn start(int port, String seedPath) throws IOException, JSONException {
		String seed = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
		return new ServiceStandIn(port, new JSONObject(seed));
	}

	public static void main(String[] args) throws Exception {
		ServiceStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089,
				args.length > 1 ? args[1] : "stubs/service/seed.json");
		System.out.println("Service stand-in running. Type this server URL on the login screen: " + standIn.url());
		Thread.currentThread().join();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The server URL to type on the login screen (the app appends the .asmx path). */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	// ---- read accessors for tests: the store as it stands ----

	/** Every BulkOfflineSaveJobs row received: User, tbl_name, sync_count, uname, COL1..COL25. */
	public synchronized List<JSONObject> savedRows() {
		return new ArrayList<JSONObject>(savedRows);
	}

	/** Every upload kept: Method, User, TicketNo, Name, QuestionCode, Comments, Type, Length, Data (base64). */
	public synchronized List<JSONObject> uploads() {
		return new ArrayList<JSONObject>(uploads);
	}

	/** Every UpdateEngineerLocation received: User, Latitude, Longitude, Time. */
	public synchronized List<JSONObject> locations() {
		return new ArrayList<JSONObject>(locations);
	}

	/** Open sessions: GUID to user name. */
	public synchronized Map<String, String> sessions() {
		return new LinkedHashMap<String, String>(sessions);
	}

	/** The stored call with this ticket number (Status Open / Closed / Rejected), or null. */
	public synchronized JSONObject call(String ticketNo) {
		return findCall(ticketNo);
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(REPORTS_PATH)) {
				String page;
				synchronized (this) {
					page = reportPage(path.substring(REPORTS_PATH.length()), exchange.getRequestURI().getRawQuery());
				}
				send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", page == null ? "Not Found" : page);
				return;
			}
			if (!"POST".equals(exchange.getRequestMethod()) || !SERVICE_PATH.equalsIgnoreCase(path)) {
				send(exchange, 404, "text/plain", "Not Found");
				return;
			}
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(exchange.getRequestBody(), "UTF-8");
			for (int e = parser.next(); e != XmlPullParser.START_TAG || !"Body".equals(parser.getName()); e = parser.next()) {
				if (e == XmlPullParser.END_DOCUMENT) {
					throw new IOException("No SOAP Body in the request");
				}
			}
			parser.nextTag();
			String method = parser.getName();
			// Parameter elements are matched here by local name with case ignored, and their
			// namespace is never checked, whereas an ASMX service's XML serializer binds a
			// parameter only when its element name matches exactly, case included.
			Map<String, String> p = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			while (parser.nextTag() == XmlPullParser.START_TAG) {
				String name = parser.getName();
				p.put(name, parser.nextText());
			}
			String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
			if (!action.equals(NS + "/" + method) || !METHODS.contains(method)) {
				fault(exchange, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action);
				return;
			}
			Object result;
			synchronized (this) {
				result = answer(method, p, exchange.getRequestHeaders().getFirst("Host"));
			}
			send(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
					+ method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + escape(result.toString())
					+ "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>");
		} catch (Exception e) {
			e.printStackTrace();
			fault(exchange, "soap:Server", e.toString());
		}
	}

	private static void fault(HttpExchange exchange, String code, String message) throws IOException {
		send(exchange, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>");
	}

	private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	// ---- the methods ----

	private Object answer(String method, Map<String, String> p, String host) throws JSONException {
		if (method.equals("Login")) {
			return login(p);
		}
		if (method.equals("FnListValuesSync")) {
			return masters;
		}
		String guid = s(p, "guid");
		String user = sessions.get(guid);
		if (user == null) {
			return error("Invalid Session");
		}
		JSONObject me = engineer("UserName", user);
		switch (method) {
		case "Logout":
			sessions.remove(guid);
			return new JSONObject().put("GUID", guid);
		case "SetFlag":
			me.put("Flag", s(p, "Flag").equalsIgnoreCase("true") ? "True" : "False");
			return new JSONObject().put("Result", "Flag Updated");
		case "GetPendingCall":
			return pending("PM", "CallType", s(p, "callType"), PM_KEYS, me, p);
		case "Site_GetPendingCall":
			return pending("Site", "SubCallType", s(p, "SubcallType"), SITE_KEYS, me, p);
		case "Site_GetInstallation":
			return pending("Installation", "SubStatus", s(p, "SubcallType"), SITE_KEYS, me, p);
		case "ChkUpdate":
			char[] f = flags(user);
			String changed = f[0] + "^" + f[1] + "^" + f[2] + "^" + f[3];
			Arrays.fill(f, '0');
			return new JSONObject().put("Result", changed);
		case "BulkOfflineSaveJobs":
			return saveJob(user, me, p);
		case "UploadImage":
		case "UploadImageQuestionnaires":
		case "Acknowledgement":
			return upload(method, user, p);
		case "UpdateEngineerLocation":
			locations.add(new JSONObject().put("User", user).put("Latitude", s(p, "Latitude"))
					.put("Longitude", s(p, "Longitude")).put("Time", now("dd/MM/yyyy HH:mm:ss")));
			return new JSONObject().put("Result", "Location Updated");
		case "PMCompleted_IssuesAvailable":
			return questions(s(p, "SrNo"));
		case "FetchAllocationDet":
			JSONArray detail = new JSONArray();
			for (JSONObject e : engineers) {
				detail.put(new JSONObject().put("EngineerName", e.getString("EngineerName"))
						.put("CallCount", String.valueOf(openCalls(e.getString("EngineerCode"))))
						.put("EngineerID", e.getString("EngineerID")).put("LastLoginDate", e.optString("LastLoginDate")));
			}
			return new JSONObject().put("EngineerDetail", detail);
		case "fnReportsList":
			JSONArray list = new JSONArray();
			for (JSONObject r : reports) {
				list.put(new JSONObject().put("ReportTitle", r.getString("ReportTitle"))
						.put("ReportLink", "http://" + host + REPORTS_PATH + r.getString("Path")));
			}
			return new JSONObject().put("Reports", list);
		case "GetPreviousCallHistory":
			return history(s(p, "SrNo"), s(p, "CallType"));
		case "GetCallDetails":
			return details(s(p, "SrNo"));
		default:
			throw new IllegalStateException("No answer for " + method);
		}
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject e = null;
		for (JSONObject candidate : engineers) {
			if (candidate.getString("UserName").equalsIgnoreCase(s(p, "username").trim())) {
				e = candidate;
			}
		}
		if (e == null) {
			return error("Invalid User Name");
		}
		if (!e.getString("Password").equals(s(p, "password"))) {
			return error("Invalid Password");
		}
		String guid = UUID.randomUUID().toString();
		sessions.put(guid, e.getString("UserName"));
		e.put("LastLoginDate", now("dd/MM/yyyy HH:mm")).put("IPAddress", s(p, "IPAddress"))
				.put("MobileInfo", s(p, "MobileInfo"));
		JSONObject r = new JSONObject().put("GUID", guid).put("CurrentDateTime", now("MMMM d, yyyy hh:mm:ss a"))
				.put("OfflineLimit", e.getInt("OfflineLimit")).put("Flag", e.getString("Flag"))
				.put("GMT", zone.getOffset(System.currentTimeMillis()) / 60000);
		for (String key : LOGIN_KEYS) {
			r.put(key, e.getString(key));
		}
		return r;
	}

	/** One page of the open calls of this kind that pass the request's filters. */
	private JSONObject pending(String kind, String typeField, String type, String[] keys, JSONObject me,
			Map<String, String> p) throws JSONException {
		Date from, to;
		try {
			from = day(s(p, "CallDtFrom"), "M-d-yyyy");
			to = day(s(p, "CallDtTo"), "M-d-yyyy");
		} catch (ParseException e) {
			return error("Invalid Date");
		}
		String field = fieldId(kind.equals("Installation") ? "FieldMasterInstallation" : "FieldMaster", s(p, "Field"));
		String text = s(p, "FieldText").trim().toLowerCase(Locale.ENGLISH);
		String wildCard = s(p, "WildCard");
		boolean all = s(p, "JobType").equals("AllJobs");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : calls) {
			if (!c.getString("Kind").equals(kind) || !c.getString("Status").equals("Open")
					|| !all && !c.getString("EngineerCode").equals(me.getString("EngineerCode"))
					|| !type.isEmpty() && !type.equalsIgnoreCase(c.optString(typeField))) {
				continue;
			}
			Date callDate;
			try {
				callDate = day(c.getString("CallDate"), "dd/MM/yyyy");
			} catch (ParseException e) {
				throw new JSONException("Bad CallDate in the seed: " + c);
			}
			if (from != null && callDate.before(from) || to != null && callDate.after(to)) {
				continue;
			}
			String value = c.optString(field).toLowerCase(Locale.ENGLISH);
			if (!text.isEmpty() && !(wildCard.equals("Starts With") ? value.startsWith(text)
					: wildCard.equals("Ends With") ? value.endsWith(text)
					: wildCard.equals("Equals") ? value.equals(text) : value.contains(text))) {
				continue;
			}
			found.add(c);
		}
		int pages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		int page;
		try {
			page = Math.max(1, Integer.parseInt(s(p, "PageNo").trim()));
		} catch (NumberFormatException e) {
			page = 1;
		}
		if (page > pages) {
			return error("No Records to Display");
		}
		JSONArray items = new JSONArray();
		for (JSONObject c : found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE))) {
			JSONObject item = new JSONObject();
			for (String key : keys) {
				if (!kind.equals("Installation") || !key.equals("Reportno")) {
					item.put(key, value(c, key));
				}
			}
			items.put(item);
		}
		return new JSONObject().put("Result", String.valueOf(found.size())).put("NoOfPages", String.valueOf(pages))
				.put("MyPendingList", items);
	}

	/** The FieldID the filter names (by FieldID or by its shown Value); else the default field. */
	private String fieldId(String master, String field) throws JSONException {
		JSONArray rows = masters.getJSONArray(master);
		String def = "";
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getString("FieldID").equalsIgnoreCase(field) || row.getString("Value").equalsIgnoreCase(field)) {
				return row.getString("FieldID");
			}
			if (row.getString("Def").equals("True")) {
				def = row.getString("FieldID");
			}
		}
		return def;
	}

	/**
	 * Keeps the row, then applies it to the calls: a close or CallRejected ends the call,
	 * Allocation moves it to the engineer in COL5, CallAccepted and FollowUpCancel change it, and
	 * CreateCall adds a site call for the sender; each change raises the ChkUpdate flags.
	 */
	private JSONObject saveJob(String user, JSONObject me, Map<String, String> p) throws JSONException {
		String table = s(p, "tbl_name");
		JSONObject row = new JSONObject().put("User", user).put("uname", s(p, "uname")).put("tbl_name", table)
				.put("sync_count", s(p, "sync_count"));
		for (int i = 1; i <= 25; i++) {
			row.put("COL" + i, s(p, "col" + i));
		}
		savedRows.add(row);
		if (table.equals("CreateCall")) { // COL2.. as CreateCalls writes them: customer, contact, number, category, address, description
			String ticket = "S" + (2100 + ++createdCalls);
			JSONObject c = new JSONObject().put("TicketNo", ticket).put("Kind", "Site").put("Status", "Open")
					.put("Account", row.getString("COL2")).put("ContactPerson", row.getString("COL3"))
					.put("ContactNo", row.getString("COL4")).put("ProductCategory", row.getString("COL5"))
					.put("Address", row.getString("COL6")).put("ProductDescription", row.getString("COL7"))
					.put("CallDate", now("dd/MM/yyyy")).put("EngineerCode", me.getString("EngineerCode"))
					.put("SubStatus", "Pending").put("CurrentActivity", "Work In Progress").put("LockActivity", "No")
					.put("CallAccepted", "Yes").put("SLA", "With in SLA").put("Allocation", "0");
			calls.add(c);
			raise(c);
			return new JSONObject().put("Result", "Call Created: " + ticket);
		}
		boolean ends = table.toLowerCase(Locale.ENGLISH).endsWith("close") || table.equals("CallRejected");
		if (!ends && !Arrays.asList("Allocation", "CallAccepted", "FollowUpCancel").contains(table)) {
			return new JSONObject().put("Result", "Saved Successfully");
		}
		JSONObject c = findCall(row.getString("COL1"));
		if (c == null) {
			return error("Invalid Ticket No");
		}
		if (!c.getString("Status").equals("Open")) {
			return error("Ticket No Already Closed");
		}
		raise(c);
		if (ends) {
			c.put("Status", table.equals("CallRejected") ? "Rejected" : "Closed");
		} else if (table.equals("Allocation")) {
			JSONObject to = engineer("EngineerID", row.getString("COL5"));
			if (to == null) {
				return error("Invalid Engineer");
			}
			c.put("EngineerCode", to.getString("EngineerCode")).put("Allocation", "1");
			raise(c);
		} else if (table.equals("CallAccepted")) {
			c.put("CurrentActivity", "Work In Progress").put("CallAccepted", "Yes");
		} else {
			c.put("SubStatus", row.getString("COL2").isEmpty() ? "Follow Up Cancelled" : row.getString("COL2"));
		}
		return new JSONObject().put("Result", "Saved Successfully");
	}

	private JSONObject upload(String method, String user, Map<String, String> p) throws JSONException {
		JSONObject c = findCall(s(p, "TicketNo"));
		if (c == null) {
			return error("Invalid Ticket No");
		}
		if (!c.getString("Status").equals("Open")) {
			return error("Ticket No Already Closed");
		}
		byte[] data = Base64.getMimeDecoder().decode(s(p, "ImageBuffer"));
		if (data.length == 0) {
			return error("Image Buffer Empty");
		}
		uploads.add(new JSONObject().put("Method", method).put("User", user).put("TicketNo", s(p, "TicketNo"))
				.put("Name", method.equals("Acknowledgement") ? s(p, "PersonName") : s(p, "ClientImageName"))
				.put("QuestionCode", s(p, "QuestionCode")).put("Comments", s(p, "strComments"))
				.put("Type", s(p, "Type")).put("Length", data.length).put("Data", s(p, "ImageBuffer")));
		return new JSONObject().put("Result", "Uploaded Successfully");
	}

	private JSONObject questions(String srNo) throws JSONException {
		JSONObject c = findCall(srNo);
		JSONArray result = new JSONArray();
		for (JSONObject q : questions) {
			if (c != null && !q.optString("ProductCategory").isEmpty()
					&& !q.getString("ProductCategory").equals(c.optString("ProductCategory"))) {
				continue;
			}
			JSONObject item = new JSONObject();
			for (String key : QUESTION_KEYS) {
				item.put(key, q.getString(key));
			}
			result.put(item);
		}
		return result.length() == 0 ? error("No Records to Display") : new JSONObject().put("Result", result);
	}

	/** Earlier calls on the same machine (ATMID), newest first as seeded, at most 10. */
	private JSONObject history(String srNo, String callType) throws JSONException {
		JSONObject c = findCall(srNo);
		String atm = c != null ? c.optString("ATMID") : srNo;
		List<String> entries = new ArrayList<String>();
		for (JSONObject h : previousCalls) {
			if (entries.size() == 10 || !h.getString("ATMID").equals(atm)
					|| !callType.isEmpty() && !callType.equalsIgnoreCase(h.getString("Type"))) {
				continue;
			}
			String docket = h.getString("Docket");
			entries.add(callType.equalsIgnoreCase("Job")
					? docket + "^" + h.getString("JobDate") + "^" + h.getString("Diagnosis") + "^" + h.getString("Engineer")
					: callType.equalsIgnoreCase("PM")
					? docket + "^" + h.getString("JobDate") + "^" + h.getString("CloseDate") + "^" + h.getString("Engineer")
					: docket + "^" + h.getString("Diagnosis") + "^" + h.getString("Customer"));
		}
		return new JSONObject().put("Result", entries.isEmpty() ? "~" : String.join("~", entries));
	}

	/** An open or closed call's fields, or else a previous call's (a docket of GetPreviousCallHistory). */
	private JSONObject details(String srNo) throws JSONException {
		JSONObject c = findCall(srNo);
		String[][] labels = DETAILS;
		for (JSONObject h : previousCalls) {
			if (c == null && h.getString("Docket").equals(srNo)) {
				c = h;
				labels = PREVIOUS_DETAILS;
			}
		}
		if (c == null) {
			return error("No Records to Display");
		}
		JSONArray rows = new JSONArray();
		for (String[] d : labels) {
			String value = labels == DETAILS ? value(c, d[1]) : c.optString(d[1]);
			if (!value.isEmpty()) {
				rows.put(new JSONObject().put("field", d[0]).put("value", value));
			}
		}
		return new JSONObject().put("Result", rows);
	}

	/** A small HTML page for a report link: the calls of the session's engineer in the report's status. */
	private String reportPage(String path, String query) throws JSONException {
		JSONObject report = null;
		for (JSONObject r : reports) {
			if (r.getString("Path").equals(path)) {
				report = r;
			}
		}
		if (report == null) {
			return null;
		}
		String guid = "";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.toLowerCase(Locale.ENGLISH).startsWith("guid=")) {
				guid = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
			}
		}
		StringBuilder html = new StringBuilder("<html><body><h3>").append(escape(report.getString("ReportTitle")))
				.append("</h3>");
		String user = sessions.get(guid);
		if (user == null) {
			return html.append("<p>Invalid Session</p></body></html>").toString();
		}
		String code = engineer("UserName", user).getString("EngineerCode");
		html.append("<table border=\"1\"><tr><th>Ticket No</th><th>Customer</th><th>Call Date</th></tr>");
		for (JSONObject c : calls) {
			if (c.getString("EngineerCode").equals(code) && c.getString("Status").equals(report.getString("Status"))) {
				html.append("<tr><td>").append(escape(c.getString("TicketNo"))).append("</td><td>")
						.append(escape(c.optString("Account"))).append("</td><td>")
						.append(escape(c.optString("CallDate"))).append("</td></tr>");
			}
		}
		return html.append("</table></body></html>").toString();
	}

	// ---- store helpers ----

	/** Raises the call's list flag (P, S or I) for the engineer the call is with. */
	private void raise(JSONObject c) throws JSONException {
		JSONObject e = engineer("EngineerCode", c.getString("EngineerCode"));
		if (e != null) {
			String kind = c.getString("Kind");
			flags(e.getString("UserName"))[kind.equals("PM") ? 0 : kind.equals("Site") ? 1 : 3] = '1';
		}
	}

	private char[] flags(String user) {
		char[] f = flags.get(user);
		if (f == null) {
			f = "0000".toCharArray();
			flags.put(user, f);
		}
		return f;
	}

	private int openCalls(String engineerCode) throws JSONException {
		int n = 0;
		for (JSONObject c : calls) {
			if (c.getString("EngineerCode").equals(engineerCode) && c.getString("Status").equals("Open")) {
				n++;
			}
		}
		return n;
	}

	private JSONObject findCall(String ticketNo) {
		for (JSONObject c : calls) {
			if (c.optString("TicketNo").equals(ticketNo)) {
				return c;
			}
		}
		return null;
	}

	private JSONObject engineer(String key, String value) throws JSONException {
		for (JSONObject e : engineers) {
			if (e.getString(key).equals(value)) {
				return e;
			}
		}
		return null;
	}

	/** A call field as the app reads it; Engineer is the name of the call's engineer. */
	private String value(JSONObject c, String key) throws JSONException {
		if (key.equals("Engineer")) {
			JSONObject e = engineer("EngineerCode", c.getString("EngineerCode"));
			return e == null ? "" : e.getString("EngineerName");
		}
		return c.optString(key);
	}

	private String now(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setTimeZone(zone);
		return format.format(new Date());
	}

	private static Date day(String text, String pattern) throws ParseException {
		if (text.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
		format.setLenient(false);
		return format.parse(text.trim());
	}

	private static List<JSONObject> list(JSONObject seed, String key) throws JSONException {
		JSONArray array = seed.getJSONArray(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getJSONObject(i));
		}
		return out;
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("Exception", message);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
