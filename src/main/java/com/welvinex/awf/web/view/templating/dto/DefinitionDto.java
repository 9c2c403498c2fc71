package com.welvinex.awf.web.view.templating.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.List;

/**
 * A {@code <definition name extends path controller>} element; {@code extends} names the parent
 * definition. The attribute list is null when the element has no {@code <attribute>} children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DefinitionDto {

	@XmlAttribute
	private String name;

	/**
	 * The field cannot be named extends because that is a Java keyword, so it is mapped by name.
	 */
	@XmlAttribute(name = "extends")
	private String parent;

	@XmlAttribute
	private String path;

	@XmlAttribute
	private String controller;

	/**
	 * This list has no initializer, so it stays null when there are no attribute children and
	 * callers must check for null.
	 */
	@XmlElement(name = "attribute")
	private List<AttributeDto> attributes;

	public String getName() {
		return name;
	}

	public String getParent() {
		return parent;
	}

	public String getPath() {
		return path;
	}

	public String getController() {
		return controller;
	}

	public List<AttributeDto> getAttributes() {
		return attributes;
	}
}
