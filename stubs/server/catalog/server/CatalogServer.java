// Stand-in for the provider's catalog and user-centre server (no real service here), for the start and the tests.
package catalog.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

import security.crypto.PayloadCipher;

/**
 * Answers the app's catalog commands (XML, routed by the header's command) and user-centre
 * commands (JSON, routed by "cmd") from a data file, whatever host a request names, so the JVM's
 * http.proxyHost/http.proxyPort can point the app's fixed URLs here. A GET serves the file under
 * media/ beside the data file that the URL's path names (the query is ignored), or the byte range
 * that its Range header asks for. Catalog and user-centre requests are answered one at a time.
 *
 * The data file (see stubs/data/catalog.xml) holds, under its root: folder elements with a parent
 * attribute; content elements in the wire format, whose folder-codes lists the folders they are in
 * (comma separated); topic elements with their content-items, for topic queries; channel elements
 * (code attribute) holding a daily programme list of schedule elements (name, begin-time HHmmss).
 */
public class CatalogServer {

    public static final String DEFAULT_DATA = "stubs/data/catalog.xml";

    private final HttpServer server;
    private final Document data;
    private final File mediaDir;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** User centre: download id by content id, in the order added. */
    private final Map<String, String> downloads = new LinkedHashMap<String, String>();
    private int nextDownloadId = 1;

    private CatalogServer(String dataFile) throws IOException {
        File file = new File(dataFile);
        try {
            data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new IOException("cannot read " + dataFile, e);
        }
        mediaDir = new File(file.getAbsoluteFile().getParentFile(), "media");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "catalog-server");
                thread.setDaemon(true);
                return thread;
            }
        }));
    }

    public static CatalogServer start(String dataFile) throws IOException {
        CatalogServer catalog = new CatalogServer(dataFile);
        catalog.server.start();
        return catalog;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    /** The request bodies received, in order. */
    public List<String> getRequests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws Exception {
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(mediaDir, exchange.getRequestURI().getPath());
            if (!file.isFile()) {
                reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String name = file.getName();
            String type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                    : name.endsWith(".mp4") ? "video/mp4" : "video/mp2t";
            byte[] bytes = Files.readAllBytes(file.toPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                // bytes=a-b or bytes=a- (to the end): 206 with exactly those bytes
                String[] ends = range.substring(6).split("-", -1);
                int first = Integer.parseInt(ends[0].trim());
                int last = ends[1].trim().isEmpty() ? bytes.length - 1
                        : Math.min(Integer.parseInt(ends[1].trim()), bytes.length - 1);
                exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
                reply(exchange, 206, type, Arrays.copyOfRange(bytes, first, last + 1));
                return;
            }
            reply(exchange, 200, type, bytes);
            return;
        }
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(body);
        if (body.trim().startsWith("{")) {
            reply(exchange, 200, "application/json", userCenter(body).getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, "text/xml; charset=UTF-8", catalog(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- catalog (XML) ----

    private synchronized String catalog(String body) throws Exception {
        Document request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(body)));
        String command = ((Element) request.getElementsByTagName("header").item(0)).getAttribute("command");
        StringBuilder out = new StringBuilder();
        if ("FOLDER_QUERY".equals(command) || "RELATIVE_FOLDER_QUERY".equals(command)) {
            folders(text(request, "code"), out);
        } else if ("RELATIVE_CONTENT_QUERY".equals(command)) {
            contents(text(request, "code"), text(request, "country"), number(text(request, "page-index"), 1),
                    number(text(request, "page-items"), Integer.MAX_VALUE), out);
        } else if ("CONTENT_QUERY".equals(command)) {
            detail(text(request, "code"), out);
        } else if ("TOPICS_CONTENT_QUERY".equals(command)) {
            topic(text(request, "topicsCode"), number(text(request, "page-index"), 1),
                    number(text(request, "page-items"), Integer.MAX_VALUE), out);
        } else if ("CHANNEL_SCHEDULE_QUERY".equals(command)) {
            schedules(text(request, "code"), text(request, "begin-time"), text(request, "end-time"), out);
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><message module=\"CATALOG_SERVICE\" version=\"1.0\">"
                + "<header action=\"RESPONSE\" command=\"" + command + "\"/><body>" + out + "</body></message>";
    }

    /** The folders whose parent is the code, in data order, visible flag as stored. */
    private void folders(String code, StringBuilder out) throws Exception {
        out.append("<folders>");
        for (Element folder : children(data.getDocumentElement(), "folder")) {
            if (folder.getAttribute("parent").equals(code)) {
                Element copy = (Element) folder.cloneNode(true);
                copy.removeAttribute("parent");
                out.append(write(copy));
            }
        }
        out.append("</folders>");
    }

    /**
     * One page of the folder's contents (of that original-country, when one is given), without
     * their series and topics; items = the total of those contents.
     */
    private void contents(String code, String country, int pageIndex, int pageItems, StringBuilder out) throws Exception {
        List<Element> inFolder = new ArrayList<Element>();
        for (Element content : children(data.getDocumentElement(), "content")) {
            if (!country.isEmpty() && !country.equals(text(content, "original-country"))) {
                continue;
            }
            for (String folder : text(content, "folder-codes").split(",")) {
                if (folder.trim().equals(code)) {
                    inFolder.add(content);
                    break;
                }
            }
        }
        out.append("<contents items=\"").append(inFolder.size()).append("\">");
        long from = (long) (Math.max(pageIndex, 1) - 1) * pageItems;
        for (long i = from; i < inFolder.size() && i < from + pageItems; i++) {
            Element copy = (Element) inFolder.get((int) i).cloneNode(true);
            for (Element part : children(copy, "content-items")) {
                copy.removeChild(part);
            }
            for (Element part : children(copy, "topics")) {
                copy.removeChild(part);
            }
            out.append(write(copy));
        }
        out.append("</contents>");
    }

    /** The content of that code, whole (series items and topics included). */
    private void detail(String code, StringBuilder out) throws Exception {
        for (Element content : children(data.getDocumentElement(), "content")) {
            if (text(content, "code").equals(code)) {
                out.append("<contents items=\"1\">").append(write(content)).append("</contents>");
                return;
            }
        }
        out.append("<contents items=\"0\"/>");
    }

    /**
     * The topic of that code with one page of its items: a topic element of the data's root
     * first, else a topic (or child topic) inside a content's detail.
     */
    private void topic(String code, int pageIndex, int pageItems, StringBuilder out) throws Exception {
        Element found = null;
        for (Element topic : children(data.getDocumentElement(), "topic")) {
            if (text(topic, "topicCode").equals(code)) {
                found = topic;
                break;
            }
        }
        for (String tag : new String[]{"topic", "child"}) {
            NodeList all = data.getElementsByTagName(tag);
            for (int i = 0; found == null && i < all.getLength(); i++) {
                if (text((Element) all.item(i), "topicCode").equals(code)) {
                    found = (Element) all.item(i);
                }
            }
        }
        out.append("<topics>");
        if (found != null) {
            Element copy = (Element) data.renameNode(found.cloneNode(true), null, "topic");
            for (Element items : children(copy, "content-items")) {
                List<Element> list = children(items, "content-item");
                long from = (long) (Math.max(pageIndex, 1) - 1) * pageItems;
                for (int i = 0; i < list.size(); i++) {
                    if (i < from || i >= from + pageItems) {
                        items.removeChild(list.get(i));
                    }
                }
            }
            out.append(write(copy));
        }
        out.append("</topics>");
    }

    /**
     * The channel's programmes running at any time from begin to end (yyyyMMddHHmmss): each day's
     * programme runs from its begin-time until the next one's, the last until midnight.
     */
    private void schedules(String code, String begin, String end, StringBuilder out) throws Exception {
        out.append("<schedules>");
        Element channel = null;
        for (Element c : children(data.getDocumentElement(), "channel")) {
            if (c.getAttribute("code").equals(code)) {
                channel = c;
            }
        }
        if (channel != null && begin.length() >= 14 && end.length() >= 14) {
            List<Element> day = children(channel, "schedule");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar date = Calendar.getInstance();
            date.setTime(dateFormat.parse(begin.substring(0, 8)));
            for (String d = begin.substring(0, 8); d.compareTo(end.substring(0, 8)) <= 0;
                 date.add(Calendar.DATE, 1), d = dateFormat.format(date.getTime())) {
                for (int i = 0; i < day.size(); i++) {
                    String from = d + text(day.get(i), "begin-time");
                    String to = d + (i + 1 < day.size() ? text(day.get(i + 1), "begin-time") : "240000");
                    if (from.compareTo(end) <= 0 && to.compareTo(begin) > 0) {
                        out.append("<schedule><name>").append(escape(text(day.get(i), "name")))
                                .append("</name><begin-date>").append(d).append("</begin-date><begin-time>")
                                .append(text(day.get(i), "begin-time")).append("</begin-time></schedule>");
                    }
                }
            }
        }
        out.append("</schedules>");
    }

    // ---- user centre (JSON) ----

    /**
     * identificationDownload answers the content's download id (null when never added),
     * addDownload stores the content and answers its new download id, modifyDownload answers the
     * content of the first id it names ("code" "1" when that id is unknown).
     */
    private synchronized String userCenter(String body) {
        JsonObject request = new JsonParser().parse(body).getAsJsonObject();
        String cmd = request.get("cmd").getAsString();
        long key = request.getAsJsonObject("verification").get("timestamp").getAsLong();
        JsonObject value = new JsonParser().parse(PayloadCipher.decrypt(key, request.get("value").getAsString()))
                .getAsJsonObject();
        Map<String, Object> result = new HashMap<String, Object>();
        String code = "0";
        if ("identificationDownload".equals(cmd) || "addDownload".equals(cmd)) {
            String contentId = value.get("content_id").getAsString();
            if ("addDownload".equals(cmd) && !downloads.containsKey(contentId)) {
                downloads.put(contentId, String.valueOf(nextDownloadId++));
            }
            result.put("content_id", contentId);
            result.put("download_id", downloads.get(contentId));
        } else if ("modifyDownload".equals(cmd)) {
            String id = value.getAsJsonArray("ids").get(0).getAsString();
            code = "1";
            for (Map.Entry<String, String> entry : downloads.entrySet()) {
                if (entry.getValue().equals(id)) {
                    result.put("content_id", entry.getKey());
                    result.put("download_id", id);
                    code = "0";
                }
            }
        } else {
            code = "1";
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", code);
        answer.put("msg", "0".equals(code) ? "ok" : "failed");
        answer.put("result", result);
        return new Gson().toJson(answer);
    }

    // ---- helpers ----

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /** The text of the first element of that tag under the element's direct children, or "". */
    private static String text(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? "" : list.get(0).getTextContent().trim();
    }

    /** The text of the first element of that tag anywhere in the document, or "". */
    private static String text(Document document, String tag) {
        NodeList list = document.getElementsByTagName(tag);
        return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
    }

    private static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String write(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
