// A small replacement for the ksoap2 library, written for this project because no reachable
// registry serves ksoap2. Only the members the app calls are here.
package org.ksoap2.serialization;

/** A reply property that holds only text, such as <LoginResult>; toString() is the text. */
public class SoapPrimitive {
	final String value;

	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
