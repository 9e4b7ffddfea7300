// Stand-in for the web server that the applet package (com.lorlanex.envision.esign.norverix.applet) downloads from and uploads to: own code on the JDK's com.sun.net.httpserver alone, listening on 127.0.0.1 (see README, stubs).
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A small HTTP server on 127.0.0.1 for the three programs of the applet package.
 *
 * <pre>
 * java -cp CLASSES server.WebServerStandIn PORT SERVE_DIR UPLOAD_DIR
 * </pre>
 *
 * PORT 0 takes a free port; the port in use is printed on the first line ("listening on http://127.0.0.1:PORT/").
 * <ul>
 * <li>{@code GET /time}: the server time as {@code CBKUtilities.downloadServerTime} parses it,
 *     {@code yyyy-MM-dd HH:mm:ss:SSSXXX}.</li>
 * <li>{@code /license} and {@code /password}, with any method or query: 403. The licence stays refused.</li>
 * <li>{@code POST} with a {@code multipart/form-data} body, at any path: the upload of the signed files. The
 *     {@code file…} parts are gunzipped and kept in UPLOAD_DIR under their {@code filename}; the answer is
 *     {@code SUC:}.</li>
 * <li>{@code POST} with an XML body or a {@code SOAPAction} header, at any path (so also at the one the applet's
 *     fallback rewrites the upload URL to): the SOAP {@code Upload_ESigned_Files} call; its files are decoded,
 *     gunzipped and kept the same way, and the answer's {@code Upload_ESigned_FilesResult} is {@code SUC:}.</li>
 * <li>{@code GET} of any other path: the file of that path under SERVE_DIR (the query is ignored, so the
 *     {@code ?MD5=} of the root-certificate URL does no harm), with its {@code Content-Length}; 404 if none.</li>
 * </ul>
 * Each accepted upload appends a record to {@code UPLOAD_DIR/received.txt}: {@code via=multipart|soap}, the
 * {@code Source}, {@code SID} and {@code Data} fields ({@code Source} is absent from the SOAP call) and one
 * {@code file=} line a file, then a blank line; a backslash, CR and LF in a value are written {@code \\ \r \n}.
 * Each request is logged on stdout in one line.
 */
public final class WebServerStandIn {

    private static final String TIME_PATH = "/time";
    private static final String LICENSE_PATH = "/license";
    private static final String PASSWORD_PATH = "/password";
    private static final String RECORD_FILE = "received.txt";

    private static final String TEMPURI = "http://tempuri.org/";
    private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final DateTimeFormatter LOG_TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private final Path serveDir;
    private final Path uploadDir;

    private WebServerStandIn(Path serveDir, Path uploadDir) {
        this.serveDir = serveDir;
        this.uploadDir = uploadDir;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 3) {
            System.err.println("usage: java server.WebServerStandIn PORT SERVE_DIR UPLOAD_DIR");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), Paths.get(args[2]));
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Starts the server on 127.0.0.1; {@code stop(0)} on the result ends it. */
    public static HttpServer start(int port, Path serveDir, Path uploadDir) throws IOException {
        if (!Files.isDirectory(serveDir)) {
            throw new IOException("not a folder: " + serveDir);
        }
        Files.createDirectories(uploadDir);
        WebServerStandIn standIn = new WebServerStandIn(serveDir.toRealPath(), uploadDir.toRealPath());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", standIn::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "web-server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** What a request got: status, body, content type and a note for the log line. */
    private static final class Reply {
        final int status;
        final byte[] body;
        final String type;
        final String note;

        Reply(int status, byte[] body, String type, String note) {
            this.status = status;
            this.body = body;
            this.type = type;
            this.note = note;
        }

        static Reply text(int status, String text, String note) {
            return new Reply(status, text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8", note);
        }
    }

    /** A request that cannot be taken; its message goes back to the client. */
    private static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;

        Refusal(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String arrived = LocalTime.now().format(LOG_TIME);
        Reply reply;
        try {
            byte[] request = ex.getRequestBody().readAllBytes();
            reply = dispatch(ex, method, path, request);
        } catch (Exception e) {
            reply = Reply.text(500, "error: " + e, "error " + e);
        }
        try {
            send(ex, reply);
        } finally {
            System.out.println(arrived + " " + method + " " + ex.getRequestURI()
                    + " -> " + reply.status + " " + reply.body.length + "B " + reply.note);
            ex.close();
        }
    }

    private Reply dispatch(HttpExchange ex, String method, String path, byte[] request) throws Exception {
        if (path.equals(LICENSE_PATH) || path.equals(PASSWORD_PATH)) {
            return Reply.text(403, "refused", "refused");
        }
        if (method.equals("POST")) {
            Headers headers = ex.getRequestHeaders();
            String type = headers.getFirst("Content-Type");
            String lowerType = type == null ? "" : type.toLowerCase();
            if (lowerType.startsWith("multipart/form-data")) {
                try {
                    return multipartUpload(type, request);
                } catch (Refusal r) {
                    return Reply.text(400, r.getMessage(), "multipart rejected: " + r.getMessage());
                }
            }
            if (headers.containsKey("SOAPAction") || lowerType.contains("xml")) {
                return soapUpload(request);
            }
            return Reply.text(415, "unsupported content type: " + type, "unsupported " + type);
        }
        if (!method.equals("GET")) {
            return Reply.text(405, "method not allowed", "method not allowed");
        }
        if (path.equals(TIME_PATH)) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSSXXX").format(new Date());
            return Reply.text(200, time, time);
        }
        return serveFile(path);
    }

    private Reply serveFile(String path) throws IOException {
        Path file = serveDir.resolve(path.replaceFirst("^/+", "")).normalize();
        if (!file.startsWith(serveDir) || !Files.isRegularFile(file)
                || !file.toRealPath().startsWith(serveDir)) {
            return Reply.text(404, "not found", "not found");
        }
        String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
        return new Reply(200, Files.readAllBytes(file), type == null ? "application/octet-stream" : type, "file");
    }

    // ---- multipart/form-data ----

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(?:\"([^\"]*)\"|([^;\\s]+))");
    private static final Pattern PART_NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("(?i)(?:^|[;\\s])filename=\"([^\"]*)\"");

    private Reply multipartUpload(String contentType, byte[] body) throws Refusal, IOException {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            throw new Refusal("no boundary");
        }
        String boundary = m.group(1) != null ? m.group(1) : m.group(2);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] partEnd = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);

        Map<String, String> fields = new LinkedHashMap<>();
        List<String> names = new ArrayList<>();
        List<byte[]> contents = new ArrayList<>();

        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            throw new Refusal("no part");
        }
        pos += delimiter.length;
        while (true) {
            if (startsWith(body, pos, "--")) {
                break; // closing delimiter
            }
            if (!startsWith(body, pos, "\r\n")) {
                throw new Refusal("malformed delimiter");
            }
            pos += 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headersEnd < 0) {
                throw new Refusal("part without header end");
            }
            String partHeaders = new String(body, pos, headersEnd - pos, StandardCharsets.UTF_8);
            int contentStart = headersEnd + 4;
            int contentEnd = indexOf(body, partEnd, contentStart);
            if (contentEnd < 0) {
                throw new Refusal("part without end");
            }
            String disposition = null;
            for (String line : partHeaders.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    disposition = line.substring(line.indexOf(':') + 1);
                }
            }
            if (disposition == null) {
                throw new Refusal("part without Content-Disposition");
            }
            Matcher name = PART_NAME.matcher(disposition);
            if (!name.find()) {
                throw new Refusal("part without name");
            }
            byte[] content = Arrays.copyOfRange(body, contentStart, contentEnd);
            Matcher filename = PART_FILENAME.matcher(disposition);
            if (name.group(1).startsWith("file")) {
                if (!filename.find()) {
                    throw new Refusal("file part " + name.group(1) + " without filename");
                }
                names.add(safeName(filename.group(1)));
                contents.add(gunzip(content, filename.group(1)));
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = contentEnd + partEnd.length;
        }
        if (names.isEmpty()) {
            throw new Refusal("no file part");
        }
        keep("multipart", fields, names, contents);
        return Reply.text(200, "SUC:", "multipart kept " + String.join(",", names));
    }

    // ---- SOAP Upload_ESigned_Files ----

    private Reply soapUpload(byte[] body) throws IOException {
        Element call;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            db.setErrorHandler(new DefaultHandler()); // errors come as exceptions, not on stderr
            Document doc = db.parse(new ByteArrayInputStream(body));
            call = first(doc.getDocumentElement(), "Upload_ESigned_Files");
            if (call == null) {
                return soapFault("no Upload_ESigned_Files in the request body");
            }
        } catch (Exception e) {
            return soapFault("unreadable SOAP request: " + e.getMessage());
        }
        try {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("SID", text(first(call, "pSID")));
            fields.put("Data", text(first(call, "pData")));
            List<String> fileNames = texts(first(call, "pFileNames"), "string");
            List<String> files = texts(first(call, "pFiles"), "base64Binary");
            if (fileNames.size() != files.size()) {
                throw new Refusal(fileNames.size() + " file names for " + files.size() + " files");
            }
            if (files.isEmpty()) {
                throw new Refusal("no file");
            }
            List<String> names = new ArrayList<>();
            List<byte[]> contents = new ArrayList<>();
            for (int i = 0; i < files.size(); i++) {
                names.add(safeName(fileNames.get(i)));
                byte[] gz;
                try {
                    gz = Base64.getMimeDecoder().decode(files.get(i));
                } catch (IllegalArgumentException e) {
                    throw new Refusal("file " + fileNames.get(i) + " is not base64: " + e.getMessage());
                }
                contents.add(gunzip(gz, fileNames.get(i)));
            }
            keep("soap", fields, names, contents);
            return soapResult("SUC:", "soap kept " + String.join(",", names));
        } catch (Refusal r) {
            return soapResult("ERR: " + r.getMessage(), "soap rejected: " + r.getMessage());
        }
    }

    private static Reply soapResult(String result, String note) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body>"
                + "<Upload_ESigned_FilesResponse xmlns=\"" + TEMPURI + "\">"
                + "<Upload_ESigned_FilesResult>" + escape(result) + "</Upload_ESigned_FilesResult>"
                + "</Upload_ESigned_FilesResponse></soap:Body></soap:Envelope>";
        return new Reply(200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8", note);
    }

    private static Reply soapFault(String message) {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + SOAP_ENV + "\"><soap:Body><soap:Fault>"
                + "<faultcode>soap:Client</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</soap:Fault></soap:Body></soap:Envelope>";
        return new Reply(500, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8", "soap fault: " + message);
    }

    /** The first element below {@code parent} (or itself) with this local name, in any namespace. */
    private static Element first(Element parent, String localName) {
        if (parent == null) {
            return null;
        }
        if (localName.equals(parent.getLocalName())) {
            return parent;
        }
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element e) {
        return e == null ? null : e.getTextContent();
    }

    /** The texts of the child elements of {@code parent} with this local name, in document order. */
    private static List<String> texts(Element parent, String localName) {
        List<String> out = new ArrayList<>();
        if (parent == null) {
            return out;
        }
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && localName.equals(n.getLocalName())) {
                out.add(n.getTextContent());
            }
        }
        return out;
    }

    // ---- keeping what was received ----

    private synchronized void keep(String via, Map<String, String> fields, List<String> names, List<byte[]> contents)
            throws IOException {
        for (int i = 0; i < names.size(); i++) {
            Files.write(uploadDir.resolve(names.get(i)), contents.get(i));
        }
        StringBuilder record = new StringBuilder("via=").append(via).append('\n');
        for (Map.Entry<String, String> f : fields.entrySet()) {
            if (f.getValue() != null) {
                record.append(f.getKey()).append('=').append(escapeValue(f.getValue())).append('\n');
            }
        }
        for (String name : names) {
            record.append("file=").append(name).append('\n');
        }
        record.append('\n');
        Files.write(uploadDir.resolve(RECORD_FILE), record.toString().getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The last path component of a client's file name; a name that could leave the folder is refused. */
    private static String safeName(String name) throws Refusal {
        String base = name == null ? "" : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
        if (base.isEmpty() || base.equals(".") || base.equals("..") || base.equals(RECORD_FILE)
                || base.indexOf('\0') >= 0) {
            throw new Refusal("bad file name: " + name);
        }
        return base;
    }

    private static byte[] gunzip(byte[] gz, String name) throws Refusal {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new Refusal("file " + name + " is not gzip: " + e.getMessage());
        }
    }

    // ---- plumbing ----

    private static void send(HttpExchange ex, Reply reply) throws IOException {
        ex.getResponseHeaders().set("Content-Type", reply.type);
        // a length of -1 sends "Content-Length: 0"; 0 would mean chunked, which the download code cannot take
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        if (reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static boolean startsWith(byte[] data, int pos, String ascii) {
        byte[] p = ascii.getBytes(StandardCharsets.ISO_8859_1);
        return pos + p.length <= data.length && Arrays.equals(data, pos, pos + p.length, p, 0, p.length);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String escapeValue(String s) {
        return s.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
    }
}
