/*
 * STAND-IN for the app's backend web server, which cannot be had. It replaces:
 *  - the portal's .aspx pages under welcomeScreen.url / Iphoneurl / .../Iphone/ (XML or plain-text answers),
 *  - the SOAP service Android/BlackBerryServices.asmx (routed by the method element in the SOAP Body),
 *  - the multipart video upload Android/SendAndroidVideoMessage.aspx, and the media it serves back (/Media/...),
 *  - the help page HelpDoc/Ahelp.htm.
 * One JDK com.sun.net.httpserver server on port 80; stubs/hosts maps the code's hosts to 127.0.0.1
 * (-Djdk.net.hosts.file=stubs/hosts). It keeps what the app sends (per account and device id) and answers
 * from what it kept. Parameters are URL-decoded once (encryption.encryptString is URLEncoder.encode).
 * Billing stand-in: PaymentSubscriptionStatus is "false", and a store login (EstablishLogin) with the right
 * password answers "Expired", unless a test calls setPaid(user, true).
 * Tests: start()/stop() in-process; main() runs it on its own until killed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

    public static final int PORT = 80;
    static final String MEDIA = "http://upload.example/Media/";

    /** Settings pages: the page that saves, the page that answers, then pairs of query parameter -> element. */
    static final String[][] PAGES = {
        {"AddGenSettingD_XML", "GeneralSettingXml", "strParentMode", "ParentMode", "strChildPhone", "ChildPhoneNumber",
            "strActivateSchedular", "Scheduler", "strGPSOff", "GPSOff", "strAutoReply", "AutoReply",
            "strProximityMode", "Proximity", "strEmergencyContact", "Emergency", "strActContact", "ActivateContact",
            "isPsnRMode", "isPsnRMode", "isVerification", "Verification", "isWeather", "Weather", "strEmail", "Email",
            "isRecordEmail", "RecordEmail", "isMonitorDrive", "MonitorDrive", "isMonitorLoc", "MonitorLoc",
            "intBattery", "Battery", "isAwards", "Awards", "isDeals", "Deals", "isSMSContent", "SMSContent",
            "isPhoneUsageCloud", "PhoneUsageCloud"},
        {"AddNumberWhenPhoneBlocked", "GetWhenPhoneBlocked", "strChildPhone", "ChildPhone", "strParentPhone1", "ParentPhone1",
            "strParentPhone2", "ParentPhone2", "strRelativePhone1", "RelativePhone1", "strRelativePhone2", "RelativePhone2",
            "strMedicalEmergency", "MedicalEmergency", "strMiscellaneous", "Miscellaneous", "strEmergencyContact", "EmergencyContact"},
        {"AddNumberNotify", "getNumberNotify", "strChildPhone", "ChildPhone", "strParentPhOne", "ParentPhone1",
            "strParentPhTwo", "ParentPhone2", "strRelativePhOne", "RelativePhone1", "strRelativePhTwo", "RelativePhone2",
            "strMonitorOne", "MonitorOne", "strMislaneous", "Miscellaneous", "strActivateContact", "ActivateContact"},
        // "h:m:am|pm" (or "") -> <XHr>, <XMin>, <XAMPM>, Hr first (the parser shifts an already read hour)
        {"SchedulePhoneMonitoring", "GetPhoneScheduling", "strChildPhone", "ChildPhone",
            "strStartParentMode1", "StartParentMode1", "strStopParentMode1", "StopParentMode1",
            "strStartParentMode2", "StartParentMode2", "strStopParentMode2", "StopParentMode2",
            "strStartParentMode3", "StartParentMode3", "strStopParentMode3", "StopParentMode3",
            "strActivateSchedular", "ActivateSchedular"},
        // SetSpeed is 1-based (the app sends the 0-based position); strtDate "M/D/YYYY", strtTim "HH:MM" are split
        {"AddProximityradius", "GetProximityradius", "strChildPhone", "ChildPhone", "strParentPhOne", "ParentPhone1",
            "strHomeAddress", "HmAddress", "strDistanceHome", "DistancefromHm", "strlatparent", "latparent",
            "strLongparent", "Longparent", "strNotifyParent", "NotifyParent", "strNotifyChild", "NotifyChild",
            "strGDL", "GDL", "intSetSpeed", "SetSpeed", "sftyTrak", "SafetyTrackStatus", "strtTim", "TrackTime",
            "strtDate", "TrackDay", "TrackTtl", "TrackTitle", "strtTimDur", "TimeDuration", "TimIntrvl", "TimeInterval",
            "strProximityMode", "ProximityMode", "strDistFrm", "DistFromPrtOrPh"},
        {"AddEditQuickStartSetting", "GetQuickSetting", "strChildNumber", "ChildNumber", "strParentNumber1", "ParentNumber1",
            "strParentNumber2", "ParentNumber2", "strAddress", "Address", "isChildAdult", "ChildAdult",
            "isDefSetRecommend", "DefaultSettingRecommended", "strMilesperHour", "MilesperHour",
            "StrTimeInterval", "TimeInterval", "isVerification", "Verification", "isWeather", "Weather"},
    };
    static final String[] STORE_TYPES = {"Restaurant", "Grocery", "Clothing", "Electronics", "Pharmacy"};

    private static HttpServer server;
    // state (guarded by StandInServer.class)
    private static Map<String, List<Map<String, String>>> calls = new HashMap<>();
    private static Map<String, Map<String, Map<String, String>>> settings = new HashMap<>(); // answering page -> device -> elements
    private static Map<String, Map<String, String>> accounts = new LinkedHashMap<>();      // portal user -> registration params
    private static Map<String, Map<String, String>> storeAccounts = new LinkedHashMap<>(); // store user -> sign-up params
    private static List<Map<String, String>> stores = new ArrayList<>();
    private static List<Map<String, String>> messages = new ArrayList<>();
    private static List<Map<String, String>> notifications = new ArrayList<>();
    private static Map<String, byte[]> media = new HashMap<>();
    private static Set<String> paid = new HashSet<>();
    private static int seq;

    // ---------------------------------------------------------------- test API

    /** Starts on port 80 with an empty state (or just empties the state when already running). */
    public static synchronized void start() throws IOException {
        reset();
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("www.portal.example"), PORT), 0);
        server.createContext("/", StandInServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in"); t.setDaemon(true); return t; }));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static synchronized void reset() {
        calls.clear(); settings.clear(); accounts.clear(); storeAccounts.clear(); stores.clear();
        messages.clear(); notifications.clear(); media.clear(); paid.clear(); seq = 0;
    }

    /** The only way to make an account paid (billing stand-in). */
    public static synchronized void setPaid(String user, boolean isPaid) {
        if (isPaid) paid.add(user); else paid.remove(user);
    }

    /** Every call received for a page ("AddCurrLatLong") or SOAP method ("SendMesssges"), decoded, oldest first. */
    public static synchronized List<Map<String, String>> calls(String name) {
        return copy(calls.get(name));
    }

    /** The elements that answering page (e.g. "GeneralSettingXml") gives for this device id. */
    public static synchronized Map<String, String> settings(String page, String deviceId) {
        Map<String, String> m = settings.getOrDefault(page, new HashMap<>()).get(deviceId);
        return m == null ? new LinkedHashMap<>() : new LinkedHashMap<>(m);
    }

    /** Portal account (RegistrationXml parameters, e.g. strPassword) or null. */
    public static synchronized Map<String, String> account(String user) { return copyOf(accounts.get(user)); }

    /** Stores (AddEditEstablishStore fields plus EstablishmentId). */
    public static synchronized List<Map<String, String>> stores() { return copy(stores); }

    /** Messages: intMessageID, FromDeviceID, ToDeviceId, MsgType, Message, MsgSubject, SendingDate, EstablishmentId, intCurstatus. */
    public static synchronized List<Map<String, String>> messages() { return copy(messages); }

    /** Notification messages (from SaveTrackingSms): intMsgId, DeviceID, ToPhoneNumer, Message, SendingDate. */
    public static synchronized List<Map<String, String>> notifications() { return copy(notifications); }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server listening on port " + PORT);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(ex.getRequestBody());
        String type = "text/plain; charset=utf-8", answer = null;
        byte[] out = null;
        int status = 200;
        try {
            synchronized (StandInServer.class) {
                if (name.equals("SendAndroidVideoMessage.aspx")) {
                    answer = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else if (name.endsWith(".aspx")) {
                    answer = page(name.substring(0, name.length() - 5), query(ex.getRequestURI().getRawQuery()));
                    if (answer != null && answer.startsWith("<")) type = "text/xml; charset=utf-8";
                } else if (name.equals("BlackBerryServices.asmx")) {
                    type = "text/xml; charset=utf-8";
                    try {
                        answer = soap(body);
                    } catch (Exception e) {
                        status = 500;
                        answer = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + esc(String.valueOf(e))
                                + "</faultstring></soap:Fault>");
                    }
                } else if (path.startsWith("/Media/") && media.containsKey(name)) {
                    out = media.get(name);
                    type = name.endsWith(".png") ? "image/png" : name.endsWith(".3gp") ? "audio/3gpp" : "video/mp4";
                } else if (path.endsWith("/HelpDoc/Ahelp.htm")) {
                    type = "text/html; charset=utf-8";
                    answer = "<html><head><title>Help</title></head><body><h1>Help</h1>"
                            + "<p>Set up your contacts, auto-replies and parent mode from the main screen.</p></body></html>";
                }
            }
        } catch (Exception e) {
            status = 500;
            answer = String.valueOf(e);
        }
        if (out == null && answer == null) { status = 404; answer = "Not found"; }
        if (out == null) out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---------------------------------------------------------------- portal pages

    private static String page(String page, Map<String, String> q) {
        log(page, q);
        String dev = "";
        for (Map.Entry<String, String> e : q.entrySet()) if (e.getKey().equalsIgnoreCase("strUDId")) dev = e.getValue();
        Map<String, String> acc;
        switch (page) {
            case "RegistrationXml":
                if (accounts.containsKey(q.get("strUserName"))) return "0";
                accounts.put(q.get("strUserName"), q);
                return "1";
            case "LoginByVersion":
            case "LoginXml":
                acc = accounts.get(q.get("strUserName"));
                String status = acc == null ? "User does not exist"
                        : !acc.get("strPassword").equals(q.get("strPassword")) ? "Wrong Password"
                        : !dev.isEmpty() && accountOf(dev) != acc ? "Usename and Device Id did not match" : null;
                // a failed login answers no subscription status (the app's parser then reads the default)
                return xml(page, status != null ? map("Status", status) : map("Status", "Login Successful",
                        "PaymentSubscriptionStatus", String.valueOf(paid.contains(q.get("strUserName"))),
                        "strDeviceName", acc.get("strUDId")));
            case "ForgotPasswordXml":
                acc = accountOf(dev);
                return acc == null ? "-1" : acc.get("strEmail");
            case "ChangePassword":
                acc = accountOf(q.get("strUdUD"));
                if (acc == null || !acc.get("strPassword").equals(q.get("StrOldPassword"))) return "0";
                acc.put("strPassword", q.get("StrNewPassword"));
                return "1";
            case "AddCurrLatLong": // the device's current place, also read back by GetProximityradius
                String[] loc = q.get("strCurLoc").split(",");
                if (loc.length == 2) {
                    Map<String, String> el = kept("GetProximityradius", dev);
                    el.put("latCurLoc", loc[0].trim());
                    el.put("LongCurLoc", loc[1].trim());
                }
                return "1";
            case "SaveTrackingSms": // read back as the device's notification messages
                notifications.add(map("intMsgId", String.valueOf(++seq), "DeviceID", q.get("strFrom"),
                        "ToPhoneNumer", q.get("strTo"), "Message", q.get("strmsg"), "SendingDate", now()));
                return "1";
        }
        for (String[] p : PAGES) {
            if (p[0].equals(page)) {
                Map<String, String> el = kept(p[1], dev);
                for (int i = 2; i < p.length; i += 2) if (q.containsKey(p[i])) put(el, p[i + 1], q.get(p[i]));
                return "1";
            }
            if (p[1].equals(page)) return xml(page, settings.getOrDefault(page, new HashMap<>()).getOrDefault(dev, map()));
        }
        return null;
    }

    private static void put(Map<String, String> el, String name, String v) {
        String[] t;
        if (name.matches("St(art|op)ParentMode\\d")) {
            t = v.split(":");
            boolean set = t.length == 3;
            el.put(name + "Hr", set ? t[0] : "-1");
            el.put(name + "Min", set ? t[1] : "-1");
            el.put(name + "AMPM", set ? t[2] : "am");
        } else if (name.equals("SetSpeed")) {
            el.put(name, v.matches("\\d+") ? String.valueOf(Integer.parseInt(v) + 1) : v);
        } else if (name.equals("TrackTime") && (t = v.trim().split(":")).length == 2) {
            el.put("TrackHour", t[0]);
            el.put("TrackMinute", t[1]);
        } else if (name.equals("TrackDay") && (t = v.trim().split("/")).length == 3) {
            el.put("TrackYear", t[2]);
            el.put("TrackMonth", t[0]);
            el.put("TrackDate", t[1]);
        } else if (!name.equals("TrackTime") && !name.equals("TrackDay")) {
            el.put(name, v);
        }
    }

    private static Map<String, String> kept(String page, String dev) {
        return settings.computeIfAbsent(page, k -> new HashMap<>()).computeIfAbsent(dev, k -> new LinkedHashMap<>());
    }

    /** The portal account a device id belongs to: its registered strUDId, or md5(user + that), as the app makes it. */
    private static Map<String, String> accountOf(String dev) {
        for (Map.Entry<String, Map<String, String>> a : accounts.entrySet()) {
            String udid = a.getValue().get("strUDId");
            if (!dev.isEmpty() && (dev.equals(udid) || dev.equals(md5(a.getKey() + udid)))) return a.getValue();
        }
        return null;
    }

    // ---------------------------------------------------------------- SOAP

    private static String soap(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
        Element m = child((Element) env.getElementsByTagNameNS("*", "Body").item(0));
        String method = m.getLocalName(), ns = m.getNamespaceURI() == null ? "" : m.getNamespaceURI();
        Map<String, String> p = new Fields();
        for (Node n = m.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) p.put(n.getLocalName(), dec(n.getTextContent()));
        log(method, p);
        Object r = call(method, p);
        if (r == null) throw new IllegalArgumentException("No method " + method);
        StringBuilder s = new StringBuilder();
        if (r instanceof String) s.append(esc((String) r));
        else for (Object row : (List<?>) r) s.append(xml("Table", (Map<?, ?>) row));
        return envelope("<" + method + "Response xmlns=\"" + esc(ns) + "\"><" + method + "Result>" + s + "</" + method
                + "Result></" + method + "Response>");
    }

    private static Object call(String method, Map<String, String> p) {
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> a;
        switch (method) {
            case "EstablishLogin":
                a = storeAccounts.get(p.get("Username"));
                return a == null ? "Username doesnot exist" : !a.get("Password").equals(p.get("Password")) ? "wrong Username/Password"
                        : paid.contains(p.get("Username")) ? "1" : "Expired";
            case "EstablishSignUp":
                if (storeAccounts.containsKey(p.get("Username"))) return "0";
                storeAccounts.put(p.get("Username"), p);
                return "1";
            case "GetEstablishmentStoreByDeviceID":
                for (Map<String, String> s : stores)
                    if (s.get("DeviceId").equals(p.get("DeviceId")))
                        rows.add(row(s, "EName", "EstablishmentId", "EAddres=EAddress", "ELat", "ELong", "EType"));
                return rows;
            case "AddEditEstablishStore":
                a = store(p.get("EstablishmentId"));
                boolean add = a == null;
                if (add) stores.add(a = map("EstablishmentId", String.valueOf(++seq)));
                p.remove("EstablishmentId");
                a.putAll(p);
                return add ? "1" : "-1";
            case "GetEStoreByID":
                a = store(p.get("Id"));
                if (a != null) rows.add(row(a, "EName", "EAddres=EAddress", "City=ECity", "State=EState", "ZipCode=EZipCode",
                        "ELat", "ELong", "EType", "SIC=ESIC", "Phone=EPhone", "Email", "PriceCode=EPriceCode", "ESentVol", "EID", "ExpDate=EExpDate"));
                return rows;
            case "GetEStoreType":
                List<String> types = new ArrayList<>(List.of(STORE_TYPES));
                for (Map<String, String> s : stores) if (!s.get("EType").isEmpty() && !types.contains(s.get("EType"))) types.add(s.get("EType"));
                for (int i = 0; i < types.size(); i++) rows.add(map("EType", types.get(i), "StoreID", String.valueOf(i + 1)));
                return rows;
            case "SearchStore":
                for (Map<String, String> s : stores) {
                    String full = s.get("EAddress") + ", " + s.get("ECity") + ", " + s.get("EState") + " " + s.get("EZipCode");
                    if (has(s.get("EName"), p.get("StoreName")) && has(full, p.get("Address")) && has(s.get("EPhone"), p.get("Phone"))
                            && has(s.get("Email"), p.get("Email")) && has(s.get("EZipCode"), p.get("ZipCode"))
                            && (p.get("StoreType").isEmpty() || p.get("StoreType").equalsIgnoreCase(s.get("EType")))
                            && near(s, p.get("Radius"), p.get("CurLat"), p.get("CurLoc")))
                        rows.add(map("EName", s.get("EName"), "FullAdress", full, "UserDeviceId", s.get("DeviceId"),
                                "EstablishmentId", s.get("EstablishmentId")));
                }
                return rows;
            case "SendMesssges":
                return String.valueOf(send(p.get("FromDeviceID"), p.get("ToDeviceId"), p.get("MsgType"), p.get("Message"), p.get("MsgSubject"),
                        p.get("CurMsgStatus"), p.get("intMessageID"), p.get("PrevMsgStatus"), p.get("EStoreId")));
            case "GetMessages":        // one row per sender: the newest
            case "GetMessagesListByID": {
                Map<String, Map<String, String>> bySender = new LinkedHashMap<>();
                for (Map<String, String> m : messages)
                    if (m.get("ToDeviceId").equals(p.get("DeviceId")) && m.get("MsgType").equals(p.get("msgType"))
                            && (method.equals("GetMessages") || m.get("FromDeviceID").equals(p.get("ofDeviceId")))) {
                        Map<String, String> r = row(m, "FullName", "Message", "MessageSubject=MsgSubject", "SendingDate",
                                "EstablishmentId", "FromDeviceID", "intCurstatus", "intMessageID");
                        r.put("FullName", name(m.get("FromDeviceID")));
                        if (method.equals("GetMessages")) bySender.put(m.get("FromDeviceID"), r); else rows.add(r);
                    }
                return method.equals("GetMessages") ? new ArrayList<>(bySender.values()) : rows;
            }
            case "UpdateMsgesStatus":
                a = message(p.get("intMsgID"));
                if (a != null) a.put("intCurstatus", p.get("intMsgStatus"));
                return String.valueOf(a != null);
            case "DeleteMsges":
                a = message(p.get("intMsgID"));
                return String.valueOf(a != null && (a.get("ToDeviceId").equals(p.get("DeviceId")) || a.get("FromDeviceID").equals(p.get("DeviceId")))
                        && messages.remove(a));
            case "SearchHistrory":     // what the store sent, one row per receiver: the newest
            case "SearchHistroryByToID": {
                String since = p.get("TimeRange");
                a = store(p.get("EId"));
                Map<String, Map<String, String>> byTo = new LinkedHashMap<>();
                for (Map<String, String> m : messages) {
                    String to = m.get("ToDeviceId"), who = name(to);
                    if (a != null && m.get("EstablishmentId").equals(p.get("EId")) && m.get("FromDeviceID").equals(a.get("DeviceId"))
                            && m.get("MsgType").equals(p.get("MsgType"))
                            && day(m.get("SendingDate")).compareTo(day(since)) >= 0
                            && (has(who, p.get("SDAUsername")) || p.get("SDAUsername").equals(userOf(to)))
                            && (method.equals("SearchHistrory") || to.equals(p.get("ToDeviceId")))) {
                        Map<String, String> r = row(m, "FullName", "Message", "MessageSubject=MsgSubject", "SendingDate",
                                "EstablishmentId", "UserDeviceId=ToDeviceId", "intCurstatus", "intMessageID");
                        r.put("FullName", who);
                        if (method.equals("SearchHistrory")) byTo.put(to, r); else rows.add(r);
                    }
                }
                return method.equals("SearchHistrory") ? new ArrayList<>(byTo.values()) : rows;
            }
            case "GetNotificationMsges":
                for (Map<String, String> n : notifications)
                    if (n.get("DeviceID").equals(p.get("DeviceID"))) rows.add(row(n, "ToPhoneNumer", "Message", "SendingDate", "intMsgId"));
                return rows;
            case "DeleteNotificationMsges":
                return String.valueOf(notifications.removeIf(n -> n.get("intMsgId").equals(p.get("intMsgID"))));
        }
        return null;
    }

    /** Adds one message per receiver (ToDeviceId and EStoreId may be comma lists); Audio and Banner bodies are Base64 files. */
    private static boolean send(String from, String to, String type, String message, String subject, String status,
                                String prevId, String prevStatus, String storeIds) {
        String[] tos = to.trim().split("\\s*,\\s*"), ids = storeIds.trim().split("\\s*,\\s*");
        if (to.trim().isEmpty()) return false;
        if (type.equalsIgnoreCase("Audio") || type.equalsIgnoreCase("Banner")) {
            try {
                message = keep(Base64.getMimeDecoder().decode(message), type.equalsIgnoreCase("Audio") ? "3gp" : "png");
            } catch (IllegalArgumentException notBase64) { /* kept as text */ }
        }
        Map<String, String> prev = message(prevId);
        if (prev != null && !prevStatus.isEmpty() && !prevStatus.equals("0")) prev.put("intCurstatus", prevStatus);
        for (int i = 0; i < tos.length; i++)
            messages.add(map("intMessageID", String.valueOf(++seq), "FromDeviceID", from, "ToDeviceId", tos[i], "MsgType", type,
                    "Message", message, "MsgSubject", subject, "SendingDate", now(),
                    "EstablishmentId", ids.length == tos.length ? ids[i] : ids[0], "intCurstatus", status.isEmpty() ? "0" : status));
        return true;
    }

    /** The multipart video upload: keeps the file and adds the message whose Message is the file's URL. */
    private static String upload(String contentType, byte[] body) {
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> f = new Fields();
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.contains("name=\"")) continue;
            String head = part.substring(0, h), value = part.substring(h + 4, Math.max(h + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                String file = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String ext = file.matches(".*\\.\\w{1,4}") ? file.substring(file.lastIndexOf('.') + 1) : "mp4";
                f.put(name, keep(value.getBytes(StandardCharsets.ISO_8859_1), ext));
            } else {
                f.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        log("SendAndroidVideoMessage", f);
        if (!f.containsKey("Msg")) return "No video file received";
        send(f.get("FromDeviceID"), f.get("ToDeviceID"), f.getOrDefault("MessageType", "Video"), f.get("Msg"),
                f.get("MsgSubject"), f.getOrDefault("CurMsgStatus", "0"), f.get("intMessageID"),
                f.get("PrevMsgStatus"), f.get("EStoreID"));
        return "true";
    }

    // ---------------------------------------------------------------- helpers

    private static String keep(byte[] file, String ext) {
        String name = (++seq) + "." + ext;
        media.put(name, file);
        return MEDIA + name;
    }

    private static Map<String, String> store(String id) {
        for (Map<String, String> s : stores) if (s.get("EstablishmentId").equals(id)) return s;
        return null;
    }

    private static Map<String, String> message(String id) {
        for (Map<String, String> m : messages) if (m.get("intMessageID").equals(id)) return m;
        return null;
    }

    /** A device's name: its portal account's first and last name, else the name of a store it keeps, else the id. */
    private static String name(String dev) {
        Map<String, String> a = accountOf(dev);
        if (a != null) return (a.get("strFirstName") + " " + a.get("strLastName")).trim();
        for (Map<String, String> s : stores) if (dev.equals(s.get("DeviceId"))) return s.get("EName");
        return dev;
    }

    private static String userOf(String dev) {
        for (Map.Entry<String, Map<String, String>> a : accounts.entrySet()) if (a.getValue() == accountOf(dev)) return a.getKey();
        return dev;
    }

    private static boolean has(String field, String wanted) {
        return wanted == null || wanted.trim().isEmpty() || (field != null && field.toLowerCase().contains(wanted.trim().toLowerCase()));
    }

    /** Radius "0" (or none) means any place; else miles from (lat, lon) to the store's ELat/ELong. */
    private static boolean near(Map<String, String> s, String radius, String lat, String lon) {
        try {
            double r = Double.parseDouble(radius);
            if (r <= 0) return true;
            double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(s.get("ELat")));
            double dLo = Math.toRadians(Double.parseDouble(s.get("ELong")) - Double.parseDouble(lon));
            double c = Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dLo);
            return 3958.8 * Math.acos(Math.min(1, c)) <= r;
        } catch (RuntimeException e) {
            return radius == null || radius.trim().isEmpty();
        }
    }

    /** yyyy-MM-dd of a date in that form or M/d/yyyy ("" when neither). */
    private static String day(String d) {
        d = d.trim();
        if (d.matches("\\d{4}-\\d{2}-\\d{2}.*")) return d.substring(0, 10);
        String[] t = d.split("[/ ]");
        return t.length >= 3 && t[2].matches("\\d{4}") ? String.format("%s-%02d-%02d", t[2], Integer.parseInt(t[0]), Integer.parseInt(t[1])) : "";
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String md5(String s) {
        try {
            return String.format("%032x", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Row of named columns; "Out=In" takes column Out from field In. */
    private static Map<String, String> row(Map<String, String> src, String... cols) {
        Map<String, String> r = new LinkedHashMap<>();
        for (String c : cols) {
            String[] t = c.split("=");
            r.put(t[0], src.getOrDefault(t[t.length - 1], ""));
        }
        return r;
    }

    private static Map<String, String> map(String... kv) {
        Map<String, String> m = new Fields();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** Compact XML: no whitespace between tags. */
    private static String xml(String root, Map<?, ?> m) {
        StringBuilder s = new StringBuilder("<" + root + ">");
        for (Map.Entry<?, ?> e : m.entrySet()) s.append('<').append(e.getKey()).append('>').append(esc(String.valueOf(e.getValue())))
                .append("</").append(e.getKey()).append('>');
        return s.append("</").append(root).append('>').toString();
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>";
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    private static Element child(Element e) {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) if (n instanceof Element) return (Element) n;
        throw new IllegalArgumentException("Empty SOAP Body");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new Fields();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (!kv.isEmpty()) q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
        return q;
    }

    /** URL-decodes once ('+' is a space); a '%' not followed by two hex digits stays as it is. */
    static String dec(String s) {
        if (s == null) return "";
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') b.write(' ');
            else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9a-fA-F]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                int n = Character.isHighSurrogate(c) && i + 1 < s.length() ? 2 : 1;
                b.writeBytes(s.substring(i, i + n).getBytes(StandardCharsets.UTF_8));
                i += n - 1;
            }
        }
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) { return in.readAllBytes(); }
    }

    private static void log(String name, Map<String, String> params) {
        calls.computeIfAbsent(name, k -> new ArrayList<>()).add(new LinkedHashMap<>(params));
    }

    private static List<Map<String, String>> copy(List<Map<String, String>> l) {
        List<Map<String, String>> c = new ArrayList<>();
        if (l != null) for (Map<String, String> m : l) c.add(new LinkedHashMap<>(m));
        return c;
    }

    /** Kept fields: an absent name reads as "". */
    @SuppressWarnings("serial")
    static class Fields extends LinkedHashMap<String, String> {
        @Override public String get(Object key) { return getOrDefault(key, ""); }
    }

    private static Map<String, String> copyOf(Map<String, String> m) { return m == null ? null : new LinkedHashMap<>(m); }
}
