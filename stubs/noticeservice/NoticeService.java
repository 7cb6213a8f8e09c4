/*
 * Replacement for the notice web service (SOAP 1.2), which can't be had here. It answers POST on
 * /API/ThongBaoDHBT.asmx with the notice in the notice file, a properties file read at each
 * request: PassWord, news, ExceptVersion, IdMessage, Link, isUpdateMessage. A wrong password or a
 * malformed request gets a SOAP Fault with status 500.
 *
 * Run on its own: java stubs/noticeservice/NoticeService.java <port> <notice file>
 */
package noticeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

public final class NoticeService {

    static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
    static final String[] FIELDS = {"news", "ExceptVersion", "IdMessage", "Link", "isUpdateMessage"};
    private static final DocumentBuilderFactory XML = DocumentBuilderFactory.newDefaultInstance();

    static {
        XML.setNamespaceAware(true);
    }

    private NoticeService() {
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Notice service on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the service on 127.0.0.1; port 0 takes a free one. */
    public static HttpServer start(int port, Path noticeFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/API/ThongBaoDHBT.asmx", exchange -> answer(exchange, noticeFile));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path noticeFile) throws IOException {
        int status = 200;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            if (!"POST".equals(exchange.getRequestMethod())) {
                throw new IllegalArgumentException("POST only");
            }
            Properties notice = new Properties();
            try (Reader reader = Files.newBufferedReader(noticeFile, StandardCharsets.UTF_8)) {
                notice.load(reader);
            }
            Element envelope = XML.newDocumentBuilder().parse(in).getDocumentElement();
            Element method = firstChild(child(envelope, ENV, "Body"), null, null);
            Element password = child(method, null, "PassWord");
            if (!password.getTextContent().equals(notice.getProperty("PassWord"))) {
                throw new IllegalArgumentException("wrong password");
            }
            String name = method.getLocalName();
            StringBuilder result = new StringBuilder("<" + name + "Response xmlns=\""
                    + escape(method.getNamespaceURI()) + "\"><" + name + "Result>");
            for (String field : FIELDS) {
                result.append('<').append(field).append('>')
                        .append(escape(notice.getProperty(field, "")))
                        .append("</").append(field).append('>');
            }
            body = result.append("</").append(name).append("Result></").append(name)
                    .append("Response>").toString();
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
                    + "<soap:Reason><soap:Text xml:lang=\"en\">" + escape(String.valueOf(e.getMessage()))
                    + "</soap:Text></soap:Reason></soap:Fault>";
        }
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\""
                + ENV + "\"><soap:Body>" + body + "</soap:Body></soap:Envelope>")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/soap+xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The named child element; a null namespace matches any. */
    private static Element child(Element parent, String namespace, String name) {
        Element found = firstChild(parent, namespace, name);
        if (found == null) {
            throw new IllegalArgumentException("no " + name + " in " + parent.getLocalName());
        }
        return found;
    }

    private static Element firstChild(Element parent, String namespace, String name) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element
                    && (name == null || name.equals(node.getLocalName()))
                    && (namespace == null || namespace.equals(node.getNamespaceURI()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
