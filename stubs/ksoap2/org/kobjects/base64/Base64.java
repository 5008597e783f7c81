/*
 * Stand-in for the kobjects Base64 class that ships with the ksoap2 library (ksoap2 cannot be had
 * here): plain Base64, handed on to android.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
