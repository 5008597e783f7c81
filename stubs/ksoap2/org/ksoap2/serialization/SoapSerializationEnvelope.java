/*
 * Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2
 * cannot be had here): only the members this app uses, plus the writing and reading of the XML.
 */
package org.ksoap2.serialization;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of bodyIn, e.g. the content of <XResult>. */
	public Object getResponse() {
		return ((SoapObject) bodyIn).getProperty(0);
	}

	/** The SOAP 1.1 envelope of bodyOut: the method element, one child element per property. */
	public String write(String xmlVersionTag) {
		SoapObject request = (SoapObject) bodyOut;
		StringBuilder xml = new StringBuilder(xmlVersionTag);
		xml.append("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
		xml.append("<" + request.getName() + " xmlns=\"" + escape(request.getNamespace()) + "\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			String name = request.names.get(i);
			xml.append("<" + name + ">" + escape(String.valueOf(request.getProperty(i))) + "</" + name + ">");
		}
		xml.append("</" + request.getName() + "></soap:Body></soap:Envelope>");
		return xml.toString();
	}

	/** Reads the answer: bodyIn becomes the first element inside the soap Body (<XResponse>). */
	public void parse(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = child(factory.newDocumentBuilder().parse(in).getDocumentElement(), "Body");
		Element response = child(body, null);
		if (response == null || "Fault".equals(response.getLocalName()))
			throw new Exception("No answer in the SOAP body");
		bodyIn = read(response);
	}

	/** The first child element (of that local name, unless null). */
	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
				return (Element) n;
		}
		return null;
	}

	/** An element with child elements, or an empty one, becomes a SoapObject; one with text, the text. */
	private static Object read(Element element) {
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element)
				object.addProperty(n.getLocalName(), read((Element) n));
		}
		String text = element.getTextContent();
		if (object.getPropertyCount() == 0 && text.length() > 0)
			return text;
		return object;
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
