/*
 * JAXB unmarshals a whole definitions file into one instance, whose list holds the definition
 * elements in document order. The list is bound directly through field access.
 */
package com.welvinex.awf.web.view.templating.dto;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Root element {@code <definitions>} of a definitions file, holding {@code <definition>} elements.
 */
@XmlRootElement(name = "definitions")
@XmlAccessorType(XmlAccessType.FIELD)
public class DefinitionsDto {

	/**
	 * Initialised so that a file with no definition elements still gives a non-null list.
	 */
	@XmlElement(name = "definition")
	private List<DefinitionDto> definitions = new ArrayList<DefinitionDto>();

	public List<DefinitionDto> getDefinitions() {
		return definitions;
	}
}
