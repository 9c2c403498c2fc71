/*
 * Parses a definitions XML resource with a StAX reader that has DTD support switched off. JAXB
 * then unmarshals it into DTOs, and each definition DTO becomes a BasicDefinition with its
 * attributes. Every attribute must carry exactly one of path, ref or value. Any failure is logged
 * and rethrown as DefinitionFactoryException naming the resource path.
 */
package com.welvinex.awf.web.view.templating.factory;

import com.welvinex.awf.web.view.templating.Attribute;
import com.welvinex.awf.web.view.templating.AttributeImpl;
import com.welvinex.awf.web.view.templating.BasicDefinition;
import com.welvinex.awf.web.view.templating.Definition;
import com.welvinex.awf.web.view.templating.dto.AttributeDto;
import com.welvinex.awf.web.view.templating.dto.DefinitionDto;
import com.welvinex.awf.web.view.templating.dto.DefinitionsDto;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.stream.StreamSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Read implementation based on the XML parsing.
 * 
 */
public class SimpleXmlDefinitionReader implements DefinitionReader {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	public static final String DTD_PUBLIC_ID = "-//ExampleVendor//DTD Templating//EN";

	public List<Definition> readDefinitions(DefinitionsResource resource) {
		logger.info("Parsing XML template definitions from '{}'.", resource.getPath());
		
		try {
			DefinitionsDto definitionsDto;
			XMLInputFactory xif = XMLInputFactory.newFactory();
			// With DTD support off, the stream reader does not process DOCTYPE declarations or the
			// entities they declare.
			xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			
			// The stream is closed even when unmarshalling fails. A missing resource throws here
			// and is wrapped by the catch below.
			try (InputStream is = resource.getInputStream()) {	
			
				XMLStreamReader xsr = xif.createXMLStreamReader(new StreamSource(is));
				// The JAXB context is created anew on each read, so each reload pays this cost
				// again.
				JAXBContext jc = JAXBContext.newInstance(DefinitionsDto.class);			       
				
	            Unmarshaller unmarshaller = jc.createUnmarshaller();
	            definitionsDto = (DefinitionsDto) unmarshaller.unmarshal(xsr);
			}
			
			// Definitions keep their document order; duplicate names are left for the factory to
			// reject.
			return definitionsDto
					.getDefinitions()
					.stream()
					.map(this::transformDefinitionDtoToBasicDefinition)
					.collect(Collectors.toList());
		}
		catch (Exception e) {
			// This also catches the DefinitionFactoryExceptions thrown during transformation and
			// wraps them again with the resource path.
			logger.error("Error parsing XML definition file '{}'.", resource.getPath(), e);
			throw new DefinitionFactoryException("Error parsing resource '" + resource.getPath() + "'.", e);
		}
	}

	/**
	 * Validates some rules when transforming definition DTO objects to basic definition. 
	 * 
	 * @param dto definition DTO
	 * @return a basic definition object
	 */
	private Definition transformDefinitionDtoToBasicDefinition(DefinitionDto dto) {
		BasicDefinition definition = new BasicDefinition(dto.getName(), dto.getPath(), dto.getParent());
		definition.setController(dto.getController());
		
		List<Attribute> attributes;
		// A definition without attributes still gets a non-null, empty list.
		if (dto.getAttributes() == null) {
			attributes = new ArrayList<>(0);
		}
		else {
			attributes = new ArrayList<>(dto.getAttributes().size());
			
			for (AttributeDto attributeDto : dto.getAttributes()) {
				String attributeName = attributeDto.getName();
				String direct = attributeDto.getValue();
				String ref = attributeDto.getRef();
				String path = attributeDto.getPath();
				
				// When several sources are present, path wins over ref and ref over value. The
				// check below then rejects such mixes anyway.
				String value;
				int type;
				
				// attribute types: 1 = path, 2 = reference, 0 = direct value
				if (path != null) {
					value = path;
					type = Attribute.TYPE_PATH;
				}
				else if (ref != null) {
					value = ref;
					type = Attribute.TYPE_REFERENCE;
				}
				else if (direct != null) {
					value = direct;
					type = Attribute.TYPE_VALUE;
				}
				else {
					throw new DefinitionFactoryException("Attribute declaration '" + attributeName + "' has to have one " + 
							"of (path,ref,value) attributes.");
				}
				
				// For example, path="a" with ref="b" first selects the path and is then refused
				// here. An attribute with none of the three has already failed above.
				if ((path != null && ref != null) ||
						(path != null && direct != null) ||
						(ref != null && direct != null))
				{
					throw new DefinitionFactoryException("Only one of (path,ref,value) attributes can be set in attribute " + 
							"declaration '" + attributeName + "'."); 
				}
				
				attributes.add(new AttributeImpl(attributeName, value, type));
			}
		}
		definition.setAttributes(attributes);
		
		return definition;
	}
}
