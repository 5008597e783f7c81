/*
 * Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapObject (ksoap2 cannot be had
 * here): only the members this app uses.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A named element and its properties in order. A property's value is a String (an element that
 * holds text) or a SoapObject (an element with child elements, or an empty one).
 */
public class SoapObject {

	private String namespace;
	private String name;
	ArrayList<String> names = new ArrayList<String>();
	private ArrayList<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getNamespace() {
		return namespace;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	/** The first property of that name, or null when there is none. */
	public Object getProperty(String name) {
		int index = names.indexOf(name);
		return index < 0 ? null : values.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	/** "name{a=1; b=2; }" as ksoap2 writes it; "" for an object without properties. */
	@Override
	public String toString() {
		if (values.isEmpty())
			return "";
		StringBuilder buf = new StringBuilder(name + "{");
		for (int i = 0; i < values.size(); i++) {
			buf.append(names.get(i) + "=" + values.get(i) + "; ");
		}
		return buf.append("}").toString();
	}
}
