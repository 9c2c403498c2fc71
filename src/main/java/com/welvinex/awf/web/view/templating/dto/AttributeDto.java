/*
 * JAXB binds the four XML attributes of one attribute element straight onto fields, with no
 * setters. Any XML attribute absent from the element leaves its field null.
 */
package com.welvinex.awf.web.view.templating.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * An {@code <attribute name value|ref|path>} element of a definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AttributeDto {

	/**
	 * Field access binds this from the XML attribute of the same name, as for the three fields
	 * below.
	 */
	@XmlAttribute
	private String name;

	@XmlAttribute
	private String value;

	@XmlAttribute
	private String ref;

	@XmlAttribute
	private String path;

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String getRef() {
		return ref;
	}

	public String getPath() {
		return path;
	}
}
