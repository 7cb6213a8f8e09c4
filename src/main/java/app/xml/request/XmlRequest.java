package app.xml.request;

import app.xml.XmlPayload;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.List;

/**
 * Abstract class for implementing different flavors of XML request+parser.
 */
public abstract class XmlRequest {

	/**
	 * Create a new request with all the base attributes defined.
	 *
	 * @param url The URL to query.
	 * @param timeout The timeout for the request.
	 */
	public XmlRequest (String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/***
	 * Execute the query.
	 *
	 * @param rootNode The first argument of the query.
	 * @param payload The payload containing query parameters.
	 * @param namespaces The list passed with the query; may be null.
	 * @return The parsed response as a list of objects.
	 * @throws IOException
	 */
	public abstract List query (String rootNode, final XmlPayload payload, List namespaces) throws XmlPullParserException, IOException ;

	/***
	 * Parse the response received in the input stream into the payload.
	 *
	 * @param payload The payload to parse into.
	 * @param in the input stream containing the response XML.
	 * @throws IOException
	 */
	protected void parseResponse(XmlPayload payload, InputStream in) throws XmlPullParserException, IOException {

		// The string is the XmlPull namespace-processing feature URI. It is passed before the
		// input stream, which the payload then reads from this parser.
		XmlPullParser parser = new KXmlParser();
		parser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", true);
		parser.setInput(in, null);
		payload.parse(parser);

		// The stream is closed only after parsing returns normally. If parsing throws, it is left
		// open for the caller to close.
		in.close();
	}

	/***
	 * Execute the query.
	 *
	 * @param rootNode The first argument of the query.
	 * @param payload The payload containing query parameters.
	 * @throws IOException
	 */
	public void query (String rootNode, final XmlPayload payload) throws XmlPullParserException, IOException {
		// A null list is passed when the caller gives no namespaces.
		query(rootNode, payload, null);
	}

	/**
	 * Build the request body that would be sent for a query.
	 *
	 * @param payload The payload containing query parameters.
	 * @return The byte array of bytes to be sent to the server.
	 * @throws IOException
	 */
	protected byte[] buildRequestBody(final XmlPayload payload, final String xmlRequestRoot) throws IOException {

		// The buffer starts at 256 KiB and grows if the body is larger.
		ByteArrayOutputStream out = new ByteArrayOutputStream(bufferSize);
		// The prefix is encoded with the platform default charset. With the default empty prefix,
		// nothing is written.
		out.write(prefix.getBytes());

		XmlSerializer serializer = new KXmlSerializer();
		serializer.setOutput(out, xmlRequestRoot);

		payload.write(serializer);

		serializer.flush();

		// The body ends with \r\n.
		out.write('\r');
		out.write('\n');

		out.flush();
		return out.toByteArray();
	}

	/**
	 * Attributes.
	 */
	protected Proxy proxy;
	private String prefix = "";
	private int bufferSize = 256 * 1024;
	public boolean useCache;

	protected int timeout = 20000;
	public String username;
	public String password;

	protected String url;
}
