// A small replacement for the ksoap2 library, written for this project because no reachable
// registry serves ksoap2. Only the members the app calls are here.
package org.ksoap2;

/** The SOAP envelope: the request body to send and the reply body read back. */
public class SoapEnvelope {
	/** SOAP 1.1, the only version the app uses. */
	public static final int VER11 = 110;

	public final int version;
	/** The request (a SoapObject). */
	public Object bodyOut;
	/** The reply: a SoapObject, or a SoapFault when the service answered with a fault. */
	public Object bodyIn;
	/** Kept as set by the caller; the request is always written in the .NET document form. */
	public String encodingStyle;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
