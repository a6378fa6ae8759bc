// A small replacement for the ksoap2 library, written for this project because no reachable
// registry serves ksoap2. Only the members the app calls are here.
package org.ksoap2.serialization;

/** Once registered on an envelope, byte[] property values are written as base64 text. */
public class MarshalBase64 {
	public void register(SoapSerializationEnvelope envelope) {
		envelope.base64 = true;
	}
}
