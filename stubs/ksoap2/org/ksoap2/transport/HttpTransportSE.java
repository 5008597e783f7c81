/*
 * Stand-in for the ksoap2 library's org.ksoap2.transport.HttpTransportSE (ksoap2 cannot be had
 * here): only the members this app uses.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private String url;
	private String xmlVersionTag = "";

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void setXmlVersionTag(String tag) {
		xmlVersionTag = tag;
	}

	/** POSTs the envelope with its SOAPAction and reads the answer into bodyIn (null on failure). */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		soapEnvelope.bodyIn = null;
		byte[] request = soapEnvelope.write(xmlVersionTag).getBytes("UTF-8");

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", soapAction);
		OutputStream os = connection.getOutputStream();
		os.write(request);
		os.close();

		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK)
			throw new IOException("HTTP request failed, HTTP status: " + status);
		InputStream is = connection.getInputStream();
		try {
			soapEnvelope.parse(is);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// An answer that cannot be parsed reaches the caller as an IOException with the
			// cause's text, whereas ksoap2's own call throws XmlPullParserException for it.
			throw new IOException(e.toString());
		} finally {
			is.close();
			connection.disconnect();
		}
	}
}
