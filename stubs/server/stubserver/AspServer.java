/*
 * Stand-in for the study room's web server, which can't be had. It answers the app's NAME.asp
 * calls on this machine (the port of the app's serverUrl string) with ADO-style XML recordsets,
 * each from its own parameterised SQL over an in-memory H2 database that seed.sql, beside this
 * file, creates and fills at the start. Writes change that data; later reads show them.
 * Run alone: see README.md.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import org.h2.tools.RunScript;

public class AspServer {

	/** The port of serverUrl in src/main/res/values/strings.xml. */
	public static final int PORT = 18473;
	/** The database, open while the server runs (tests read it to see what a write left). */
	public static final String DB_URL = "jdbc:h2:mem:aspserver;DB_CLOSE_DELAY=-1";

	private static final String HEAD = "<xml xmlns:s='uuid:BDC6E3F0-6DA3-11d1-A2A3-00AA00C14882'"
			+ " xmlns:dt='uuid:C2F41010-65B3-11d1-A29F-00C04FC30945'"
			+ " xmlns:rs='urn:schemas-microsoft-com:rowset' xmlns:z='#RowsetSchema'>\n<rs:data>\n";
	private static final String TAIL = "</rs:data>\n</xml>\n";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("yyyy-M-d");

	// A member's status in the member lists: 1 in, 2 out, 3 out for a while, 4 back, 5 no record
	// today, 6 period ended.
	private static final String MEMBERS = "SELECT CASE WHEN m.FENDDATE < CURRENT_DATE THEN 6 ELSE"
			+ " COALESCE((SELECT i.FSTATUS + 1 FROM INOUT i WHERE i.FROOMID = m.FROOMID AND i.FUSERNO = m.FUSERNO"
			+ " AND CAST(i.FTIME AS DATE) = CURRENT_DATE ORDER BY i.FTIME DESC LIMIT 1), 5) END AS FSTATUS,"
			+ " m.FENDDATE, m.FSEATNO, m.FNAME, m.FSTARTDATE, m.FTEL, m.FUSERNO"
			+ " FROM MEMBER m WHERE m.FROOMID = ? AND m.FUSERNO < 900000 ORDER BY m.FSEATNO, m.FUSERNO";
	private static final String ACCOUNTS = "SELECT m.FROOMID, m.FUSERNO, m.FNAME, r.FROOMNAME, m.FMTEL, m.FETEL"
			+ " FROM MEMBER m JOIN ROOM r ON r.FROOMID = m.FROOMID";

	private static HttpServer server;
	private static Connection db;

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in server: http://localhost:" + PORT + "/ (Ctrl-C stops it)");
	}

	/** Starts the server once; later calls find it running. */
	public static synchronized void start() throws Exception {
		// seed.sql runs once per JVM, so rows written by one test remain for the tests after it.
		if (server != null) return;
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive as long as the JVM runs, so the
		// tests' own connections see the same data.
		db = DriverManager.getConnection(DB_URL);
		try (Reader seed = new InputStreamReader(AspServer.class.getResourceAsStream("seed.sql"), StandardCharsets.UTF_8)) {
			RunScript.execute(db, seed);
		}
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		server.createContext("/", AspServer::handle);
		server.start();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		// "/Login.asp" becomes "login": names match regardless of case, and the ".asp" suffix is
		// optional.
		String name = exchange.getRequestURI().getPath().substring(1).toLowerCase();
		if (name.endsWith(".asp")) name = name.substring(0, name.length() - 4);
		byte[] body = exchange.getRequestBody().readAllBytes();
		// The app sends every form in EUC-KR, but the device registration in UTF-8.
		String charset = name.equals("insertdeivceid") ? "UTF-8" : "EUC-KR";
		Map<String, String> p = new HashMap<String, String>();
		// ISO-8859-1 maps each byte to one char, so percent escapes reach URLDecoder intact. A
		// pair without '=' or with an empty key is dropped, and a repeated key keeps its last
		// value.
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		int status = 200;
		String answer;
		try {
			// All calls share one Connection; this lock, the same one start() holds, lets only one
			// call use it at a time.
			synchronized (AspServer.class) {
				answer = answer(name, p);
			}
			if (answer == null) {
				status = 404;
				answer = "no such call: " + name;
			}
		} catch (SQLException | RuntimeException e) {
			status = 500;
			answer = e.toString();
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml; charset=utf-8" : "text/plain; charset=utf-8");
		// The length is in bytes, not chars: each Hangul syllable takes three bytes in UTF-8.
		exchange.sendResponseHeaders(status, out.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(out);
		}
	}

	/** The answer to one call, or null for a call this server does not know. */
	private static String answer(String name, Map<String, String> p) throws SQLException {
		switch (name) {
		case "insertdeivceid":
			// a device seen before keeps the phone that it is linked to
			return update("MERGE INTO DEVICE (FDEVICEID, FROOMNAME, FTOKEN) KEY (FDEVICEID) VALUES (?, ?, ?)",
					p(p, "s1"), p(p, "s2"), p(p, "s3"));
		case "gettelfromdeviceid":
			return query("SELECT FTEL, FTYPE, FDEVELOPER FROM DEVICE WHERE FDEVICEID = ? AND FTEL <> ''", p(p, "s1"));
		case "firstreg":
			// "? <> ''" makes an empty phone number match no one, even where a member's phone
			// columns are empty. Parameters bind in the order of the ?s.
			return query(ACCOUNTS + " WHERE ? <> '' AND ? IN (m.FTEL, m.FMTEL, m.FETEL) ORDER BY m.FROOMID, m.FUSERNO",
					p(p, "utel"), p(p, "utel"));
		case "login":
			// Every member of the room that has the phone, once one of them has the name: a
			// parent's phone brings all its children in that room (the app puts the named one first).
			return query(ACCOUNTS + " WHERE m.FROOMID = ? AND m.FUSERNO < 900000 AND ? <> '' AND ? IN (m.FTEL, m.FMTEL, m.FETEL)"
					+ " AND EXISTS (SELECT 1 FROM MEMBER n WHERE n.FROOMID = m.FROOMID AND n.FNAME = ?"
					+ " AND ? IN (n.FTEL, n.FMTEL, n.FETEL)) ORDER BY m.FUSERNO",
					p(p, "uid"), p(p, "utel"), p(p, "utel"), p(p, "uname"), p(p, "utel"));
		case "loginm":
			// Owner accounts have user numbers from 900000 upward, which MEMBERS and login leave
			// out; the password must match.
			return query(ACCOUNTS + " WHERE m.FUSERNO >= 900000 AND m.FTEL = ? AND m.FPASS = ? ORDER BY m.FROOMID",
					p(p, "utel"), p(p, "upass"));
		case "viewroomlist":
			// The search text matches anywhere in the name, so "분당" finds "새봄학습관 분당점".
			return query("SELECT FROOMID, FROOMNAME, FTEL, FADDRESS, FADDRESS1 FROM ROOM WHERE LOCATE(?, FROOMNAME) > 0 ORDER BY FROOMID",
					p(p, "u1"));
		case "roomlist":
			// Room id 0000 lists every room.
			return query("SELECT FROOMID, FLEVEL, FROOMNAME, FOWNERNAME, FHPTEL FROM ROOM WHERE ? = '0000' OR FROOMID = ? ORDER BY FROOMID",
					p(p, "u1"), p(p, "u1"));
		case "enddaymsg":
			// only while the end is a week away or nearer
			return query("SELECT '이용 종료일: ' || FENDDATE || '<BR>남은 기간: ' || DATEDIFF(DAY, CURRENT_DATE, FENDDATE) || '일' AS FENDDAY"
					+ " FROM MEMBER WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? AND FENDDATE BETWEEN CURRENT_DATE AND DATEADD(DAY, 7, CURRENT_DATE)",
					p(p, "uid"), p(p, "uNo"));
		case "roommsgo":
			return query("SELECT FMSG FROM ROOM WHERE FROOMID = ? AND FMSG <> ''", p(p, "uid"));
		case "money":
			// FUSERNO is compared as text, so "2" matches user 2 but "02" does not, and a
			// non-number finds no row instead of failing.
			return query("SELECT FTIME AS FDATE, FMONEY, FDESC, FTYPE, FMONEYTYPE FROM MONEY"
					+ " WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? AND NOT FOUT ORDER BY FTIME", p(p, "uid"), p(p, "uNo"));
		case "moneyo":
		case "moneyoall":
			// FOUT is true for moneyoall and false for moneyo.
			return query("SELECT FTIME AS FDATE, FMONEY, FDESC, FTYPE, FMONEYTYPE, FFPK FROM MONEY"
					+ " WHERE FROOMID = ? AND CAST(FTIME AS DATE) = ? AND FOUT = ? ORDER BY FTIME",
					p(p, "uid"), date(p(p, "uDate")), name.equals("moneyoall"));
		case "daytoday":
			return query("SELECT FSTARTDATE, FENDDATE FROM MEMBER WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ?",
					p(p, "roomid"), p(p, "userno"));
		case "inout":
			return query("SELECT FTIME, CAST(FTIME AS DATE) AS FDATE, FSTATUS FROM INOUT"
					+ " WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? AND CAST(FTIME AS DATE) = ? ORDER BY FTIME",
					p(p, "u1"), p(p, "u2"), date(p(p, "u4")));
		// An ended period gives 6 whatever today's records say; FSTATUS + 1 turns an INOUT status
		// into a list code, so 0 becomes 1 (in). FUSERNO < 900000 leaves owner accounts out.
		case "listseatuser":
			return query(MEMBERS, p(p, "u1"));
		// Page 3 skips 20 rows.
		case "list":
			// ten a page, page 1 first
			return query(MEMBERS + " LIMIT 10 OFFSET ?", p(p, "u1"), (Integer.parseInt(p(p, "u4")) - 1) * 10);
		case "oneuser":
			return query("SELECT FSTARTDATE, FENDDATE, FTEL, FMTEL, FHTEL, FETEL FROM MEMBER"
					+ " WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ?", p(p, "u1"), p(p, "u4"));
		case "oneuserm":
			return query("SELECT FMONEY, FMONEYTYPE, FTYPE, FTIME AS FDATE FROM MONEY"
					+ " WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? AND NOT FOUT ORDER BY FTIME", p(p, "u1"), p(p, "u4"));
		case "oneuseri":
			return query("SELECT CAST(FTIME AS DATE) AS FDATE, FTIME, FSTATUS FROM INOUT"
					+ " WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? ORDER BY FTIME DESC", p(p, "u1"), p(p, "u4"));
		case "oneusermoney":
			return query("SELECT m.FNAME, m.FSEATNO FROM MONEY y JOIN MEMBER m ON m.FROOMID = y.FROOMID AND m.FUSERNO = y.FUSERNO"
					+ " WHERE y.FROOMID = ? AND CAST(y.FFPK AS VARCHAR) = ?", p(p, "u1"), p(p, "u2"));
		case "oneusermoneyi":
			// the app shows this FTIME whole, after the date
			return query("SELECT CAST(FTIME AS DATE) AS FDATE, FORMATDATETIME(FTIME, 'HH:mm:ss') AS FTIME, FDESC, FREMARK FROM MONEY"
					+ " WHERE FROOMID = ? AND CAST(FFPK AS VARCHAR) = ?", p(p, "u1"), p(p, "u2"));
		case "viewinfo":
			// Notices come oldest first, with FFPK breaking ties between notices of the same
			// FTIME; viewinfoall gives them newest first.
			return query("SELECT FTITLE, FINFO, CAST(FTIME AS DATE) AS FEDATE, FTIME FROM NOTICE"
					+ " WHERE FROOMID = ? ORDER BY FTIME, FFPK", p(p, "uid"));
		case "viewinfoall":
			return query("SELECT FTITLE, FFPK FROM NOTICE WHERE FROOMID = ? ORDER BY FTIME DESC, FFPK DESC", p(p, "uid"));
		case "viewinfosingle":
			return query("SELECT FTITLE, FINFO, CAST(FTIME AS DATE) AS FEDATE, FTIME FROM NOTICE"
					+ " WHERE FROOMID = ? AND CAST(FFPK AS VARCHAR) = ?", p(p, "uid"), p(p, "upk"));
		case "memo":
			return query("SELECT FMEMO1 FROM MEMBER WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? AND FMEMO1 <> ''",
					p(p, "uid"), p(p, "uno"));
		case "sendmemo":
			return query("SELECT FSENDMEMO FROM MEMBER WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? AND FSENDMEMO <> ''",
					p(p, "uid"), p(p, "uno"));
		case "qaview":
			return query("SELECT FTITLE, FQ, FA, CAST(FTIME AS DATE) AS FEDATE, FTIME, FUSERNO, FFPK FROM QA"
					+ " WHERE FROOMID = ? AND CAST(FUSERNO AS VARCHAR) = ? ORDER BY FTIME, FFPK", p(p, "uid"), p(p, "uno"));
		case "qawrite":
			// ftime is the phone's clock as "%02d:%02d:%02d"; the question is dated today
			String[] hms = p(p, "ftime").split(":");
			// trim() allows padding spaces around each part of ftime.
			Timestamp when = Timestamp.valueOf(LocalDateTime.of(LocalDate.now(), LocalTime.of(
					Integer.parseInt(hms[0].trim()), Integer.parseInt(hms[1].trim()), Integer.parseInt(hms[2].trim()))));
			// An ffpk of "0" inserts a new question; any other value updates that question, and an
			// unknown ffpk changes nothing but still answers as a success.
			if (p(p, "ffpk").equals("0")) {
				return update("INSERT INTO QA (FROOMID, FUSERNO, FTITLE, FQ, FTIME, FTEL) VALUES (?, ?, ?, ?, ?, ?)",
						p(p, "uid"), p(p, "userno"), p(p, "ftitle"), p(p, "fq"), when, p(p, "utel"));
			}
			return update("UPDATE QA SET FTITLE = ?, FQ = ?, FTIME = ? WHERE FROOMID = ? AND CAST(FFPK AS VARCHAR) = ?",
					p(p, "ftitle"), p(p, "fq"), when, p(p, "uid"), p(p, "ffpk"));
		default:
			return null;
		}
	}

	private static String p(Map<String, String> p, String key) {
		// A missing parameter reads as "" rather than null, so the "<> ''" checks turn it away.
		String v = p.get(key);
		return v == null ? "" : v;
	}

	/** The app's dates come as yyyy-M-d. */
	private static LocalDate date(String s) {
		return LocalDate.parse(s, APP_DATE);
	}

	private static PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement ps = db.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
		return ps;
	}

	private static String update(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = prepare(sql, params)) {
			ps.executeUpdate();
		}
		// The answer is an empty recordset whatever number of rows changed.
		return HEAD + TAIL;
	}

	/** One z:row per row, its attributes in the order of the select list. */
	private static String query(String sql, Object... params) throws SQLException {
		StringBuilder xml = new StringBuilder(HEAD);
		try (PreparedStatement ps = prepare(sql, params); ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				xml.append("<z:row");
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					// Nulls become empty attributes; Timestamps print to the second, such as
					// "18:30:00" with no fraction; other values use toString.
					String s = v == null ? "" : v instanceof Timestamp ? ((Timestamp) v).toLocalDateTime().format(TIME) : v.toString();
					// The column label is used, so aliases such as FDATE name the attribute.
					xml.append(' ').append(md.getColumnLabel(i)).append("=\"").append(escape(s)).append('"');
				}
				xml.append("/>\n");
			}
		}
		return xml.append(TAIL).toString();
	}

	private static String escape(String s) {
		// & is replaced first, so the entities added by the later replacements are not escaped
		// twice. Single quotes are left alone because values sit in double quotes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
