/*
 * Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope (ksoap2 cannot be had here): only the
 * members this app uses.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;

	/** The answer's body object; null when the call failed. */
	public Object bodyIn;
	/** The request's body object. */
	public Object bodyOut;

	public SoapEnvelope(int version) {
	}
}
