/*
 * Replacement for the notice web service (SOAP 1.2), which can't be had here. It answers POST on
 * /API/ThongBaoDHBT.asmx with the notice in the notice file, a properties file read at each
 * request: PassWord, news, ExceptVersion, IdMessage, Link, isUpdateMessage. A wrong password or a
 * malformed request gets a SOAP Fault with status 500. It speaks HTTPS with the key in the JVM's
 * javax.net.ssl.keyStore, and is reached as an HTTPS proxy: a CONNECT opens a tunnel to it.
 *
 * Run on its own: java -Djavax.net.ssl.keyStore=<key store> -Djavax.net.ssl.keyStorePassword=<password>
 *     stubs/noticeservice/NoticeService.java <port> <notice file>
 */
package noticeservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

import javax.net.ssl.SSLContext;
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

    public static void main(String[] args) throws Exception {
        ServerSocket proxy = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Notice service on 127.0.0.1:" + proxy.getLocalPort());
    }

    /**
     * Starts the service, with its proxy on 127.0.0.1; port 0 takes a free one. Closing the
     * returned socket stops both.
     */
    public static ServerSocket start(int port, Path noticeFile) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/API/ThongBaoDHBT.asmx", exchange -> answer(exchange, noticeFile));
        server.start();
        ServerSocket proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (ServerSocket open = proxy) {
                while (true) {
                    Socket client = open.accept();
                    try {
                        tunnel(client, server.getAddress());
                    } catch (IOException e) {
                        client.close();
                    }
                }
            } catch (IOException closed) {
                server.stop(0);
            }
        }).start();
        return proxy;
    }

    /** Reads the client's CONNECT request up to its blank line, answers 200 and joins the two. */
    private static void tunnel(Socket client, InetSocketAddress target) throws IOException {
        InputStream in = client.getInputStream();
        for (int seen = 0, c; seen < 4 && (c = in.read()) != -1; ) {
            seen = c == "\r\n\r\n".charAt(seen) ? seen + 1 : c == '\r' ? 1 : 0;
        }
        Socket server = new Socket(target.getAddress(), target.getPort());
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                .getBytes(StandardCharsets.US_ASCII));
        pipe(client, server);
        pipe(server, client);
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try (Socket in = from) {
                in.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException closed) {
                // the other side has gone
            }
        }).start();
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
