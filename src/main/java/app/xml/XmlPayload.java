package app.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * The XML content of a request and of its response: XmlRequest writes a payload into the request
 * body and fills it from the response.
 */
public abstract class XmlPayload {

	/**
	 * Write this payload into a request body.
	 */
	public abstract void write(XmlSerializer serializer) throws IOException;

	/**
	 * Read this payload from a response.
	 */
	public abstract void parse(XmlPullParser parser) throws XmlPullParserException, IOException;
}
