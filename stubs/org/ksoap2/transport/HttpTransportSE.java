/*
 * Replacement for the SOAP client's HTTP transport, on the project's own XmlRequest: POSTs the
 * envelope as SOAP 1.2 and parses the answer back into it.
 */
package org.ksoap2.transport;

import app.xml.XmlPayload;
import app.xml.request.XmlRequest;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class HttpTransportSE extends XmlRequest {

    public HttpTransportSE(String url, int timeout) {
        super(url, timeout);
    }

    /**
     * @param rootNode the SOAP action
     * @return the response's header fields
     */
    @Override
    public List query(String rootNode, XmlPayload payload, List namespaces)
            throws XmlPullParserException, IOException {
        byte[] body = buildRequestBody(payload, "UTF-8");
        URL target = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) (proxy == null
                ? target.openConnection() : target.openConnection(proxy));
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        // The SOAP 1.2 content type, with the action in it, is sent whatever version the envelope
        // was built with. ksoap2 sends other versions as text/xml with a SOAPAction header.
        connection.setRequestProperty("Content-Type",
                "application/soap+xml;charset=utf-8;action=\"" + rootNode + "\"");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body);
        }
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " from " + url);
        }
        parseResponse(payload, connection.getInputStream());
        return new ArrayList<>(connection.getHeaderFields().entrySet());
    }
}
