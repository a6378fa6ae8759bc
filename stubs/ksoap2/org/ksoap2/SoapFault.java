// A small replacement for the ksoap2 library, written for this project because no reachable
// registry serves ksoap2. Only the members the app calls are here.
package org.ksoap2;

import java.io.IOException;

/** A SOAP Fault reply; HttpTransportSE puts it into bodyIn in place of a SoapObject. */
public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;

	public final String faultcode;
	public final String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		// The exception message here is faultcode and faultstring joined by ": ", while ksoap2's
		// SoapFault gives faultstring alone as its message.
		super(faultcode + ": " + faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
