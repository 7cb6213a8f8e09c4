/*
 * Replacement for the SOAP client's envelope: writes the request in a SOAP Envelope and Body and
 * reads the response back from them.
 */
package org.ksoap2.serialization;

import app.xml.XmlPayload;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends XmlPayload {

    private final String env;
    /** Writes the properties in the request's namespace, as .NET services expect. */
    public boolean dotNet;
    private SoapObject request;
    private Object response;

    /** 120 is SOAP 1.2; anything lower is SOAP 1.1. */
    public SoapSerializationEnvelope(int version) {
        env = version >= 120 ? "http://www.w3.org/2003/05/soap-envelope"
                : "http://schemas.xmlsoap.org/soap/envelope/";
    }

    /** Sets the request. */
    public void setOutputSoapObject(Object request) {
        this.request = (SoapObject) request;
    }

    /** Gives the response: the first child of the body's response element. */
    public Object getResponse() {
        return response;
    }

    @Override
    public void write(XmlSerializer serializer) throws IOException {
        serializer.setPrefix("soap", env);
        serializer.setPrefix("n0", request.namespace);
        serializer.startTag(env, "Envelope");
        serializer.startTag(env, "Body");
        serializer.startTag(request.namespace, request.name);
        String propertyNamespace = dotNet ? request.namespace : "";
        for (int i = 0; i < request.names.size(); i++) {
            serializer.startTag(propertyNamespace, request.names.get(i));
            serializer.text(String.valueOf(request.values.get(i)));
            serializer.endTag(propertyNamespace, request.names.get(i));
        }
        serializer.endTag(request.namespace, request.name);
        serializer.endTag(env, "Body");
        serializer.endTag(env, "Envelope");
    }

    @Override
    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Body");
        parser.nextTag();
        boolean fault = env.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
        Object element = read(parser);
        if (fault) {
            // A fault is thrown here, while parsing, as a plain IOException that carries its text.
            // ksoap2 instead keeps the fault and throws it as a SoapFault from getResponse.
            throw new IOException("SOAP Fault: " + element);
        }
        // Only the first child is kept. ksoap2 gives back a Vector of all of them when the
        // response element holds more than one.
        response = element instanceof SoapObject && !((SoapObject) element).values.isEmpty()
                ? ((SoapObject) element).values.get(0) : null;
    }

    /** Reads the element at the parser: its text, or a SoapObject when it has child elements. */
    private static Object read(XmlPullParser parser) throws XmlPullParserException, IOException {
        SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        boolean hasChildren = false;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                hasChildren = true;
                element.addProperty(parser.getName(), read(parser));
            } else if (parser.getEventType() == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else {
                throw new XmlPullParserException("unexpected end of " + element.name);
            }
        }
        // A leaf element comes back as a plain String, where ksoap2 gives a SoapPrimitive.
        return hasChildren ? element : text.toString();
    }
}
