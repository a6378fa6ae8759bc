// A small replacement for the ksoap2 library, written for this project because no reachable
// registry serves ksoap2. Only the members the app calls are here.
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the request SoapObject as a SOAP 1.1 document/literal body, the form a .NET service
 * reads, and parses the reply body back into a SoapObject (or a SoapFault).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** Kept as set by the caller: the request is always written in the .NET form, without types. */
	public boolean dotNet;
	public boolean implicitTypes;
	/** Set by MarshalBase64.register. */
	boolean base64;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** Kept for the caller: no id/root adornments are ever written. */
	public void setAddAdornments(boolean addAdornments) {
	}

	/** The request as XML text. */
	public String writeRequest() {
		SoapObject body = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		xml.append('<').append(body.name).append(" xmlns=\"").append(escape(body.namespace)).append("\">");
		for (int i = 0; i < body.names.size(); i++) {
			String name = body.names.get(i);
			Object value = body.values.get(i);
			if (value == null) {
				xml.append('<').append(name).append("/>");
				continue;
			}
			String text;
			if (value instanceof byte[]) {
				if (!base64) {
					throw new IllegalArgumentException("Cannot serialize byte[] without MarshalBase64");
				}
				text = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
			} else {
				text = value.toString();
			}
			xml.append('<').append(name).append('>').append(escape(text))
					.append("</").append(name).append('>');
		}
		xml.append("</").append(body.name).append("></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** Reads a reply envelope into bodyIn. */
	public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		// skip to the first element inside Body
		boolean inBody = false;
		while (true) {
			int event = parser.next();
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("No SOAP Body in the reply");
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (inBody) {
				break;
			}
			inBody = ENV.equals(parser.getNamespace()) && "Body".equals(parser.getName());
		}
		if (ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
			SoapObject fault = (SoapObject) readElement(parser);
			bodyIn = new SoapFault(text(fault, "faultcode"), text(fault, "faultstring"));
		} else {
			Object body = readElement(parser);
			bodyIn = body instanceof SoapObject ? body
					: new SoapObject(parser.getNamespace(), parser.getName());
		}
	}

	/** Reads the element at the parser: a SoapObject if it has child elements, else a SoapPrimitive. */
	private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
		String namespace = parser.getNamespace();
		String name = parser.getName();
		SoapObject object = null;
		StringBuilder text = new StringBuilder();
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.START_TAG) {
				if (object == null) {
					object = new SoapObject(namespace, name);
				}
				String child = parser.getName();
				object.addProperty(child, readElement(parser));
			} else if (event == XmlPullParser.TEXT) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("Unexpected end of the reply");
			}
		}
		return object != null ? object : new SoapPrimitive(text.toString());
	}

	private static String text(SoapObject object, String name) {
		int i = object.names.indexOf(name);
		return i < 0 ? "" : String.valueOf(object.values.get(i));
	}

	private static String escape(String s) {
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\r': out.append("&#13;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
