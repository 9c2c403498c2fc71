/*
 * A named definition that can extend a parent by name and declare a template path, a controller
 * class name and a list of attributes. Attribute processing runs the controller first, so its
 * model entries are in the context before anything is evaluated. It then merges the parent's full
 * attribute map and applies the declared attributes, so children override parents. Template path
 * resolution uses the definition's own path, or else walks up the parent chain until a path is
 * found, throwing if the chain ends without one.
 */
package com.welvinex.awf.web.view.templating;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@XmlAccessorType(XmlAccessType.FIELD)
public class BasicDefinition extends AbstractHierarchicalAttributeContainer
                             implements Definition {
   @XmlAttribute
   private String name;

   /**
    * Named extends in the XML. Holds the parent definition's name, which is looked up through the
    * context's factory each time it is needed.
    */
   @XmlAttribute(name="extends")
   private String parent;

   @XmlAttribute
   private String path;

   @XmlAttribute
   private String controller;

   @XmlElement(name="attribute")
   private List<Attribute> attributes = new ArrayList<Attribute>();

   public BasicDefinition() { }

   public BasicDefinition(String name, String path, String parent) {
      this.name = name;
      this.path = path;
      this.parent = parent;
   }

   public void addAttribute(Attribute attribute) {
      this.attributes.add(attribute);
   }

   public void setAttributes(List<Attribute> attributes) {
      this.attributes = attributes;
   }

   public List<Attribute> getDeclaredAttributes() {
      return attributes;
   }

   public void setController(String controller) {
      this.controller = controller;
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setParent(String parent) {
      this.parent = parent;
   }

   public void setPath(String path) {
      this.path = path;
   }

   @Override
   public String getName() {
      return name;
   }

   @Override
   public String getParent() {
      return parent;
   }

   public String getPath() {
      return path;
   }

   @Override
   public String resolveTemplatePath(ProcessingContext processingCtx) {
      String resolvedPath = null;

      // The definition's own path wins and is evaluated as an expression in the context; the
      // parent is consulted only when no path is declared. Example: child extends base, child has
      // no path and base has /layout.jsp, so child resolves to base's evaluated path.
      if (path != null) {
         resolvedPath = processingCtx.evaluateString(path);
      }
      else {
         if (parent != null) {
            DefinitionFactory defFactory = processingCtx.getDefinitionFactory();
            Definition parentDef = defFactory.getDefinition(parent, processingCtx);
            if (parentDef == null) {
               throw new DefinitionNotFoundException("Unable to find parent definition '" + parent +
                                                       "' for definition '" + name + "'.");
            }
            // The recursion lets a grandparent's path serve when the parent also declares none.
            resolvedPath = parentDef.resolveTemplatePath(processingCtx);
         }
         else {
            throw new ProcessingException("No template path found for definition named '" + name + 
                                          "'.Template path has to be specified either in definition or " +
                                          "in its parent");
         }
      }
      return resolvedPath;
   }
   
   public String getController() {
      return controller;
   }

   @Override
   protected boolean processAttributesFlat(ProcessingContext processingCtx,
                                           Map<String,Attribute> attributeMap) {
      DefinitionFactory defFactory = processingCtx.getDefinitionFactory();

      // Runs on every processAttributes call, including when this definition is reached as a
      // parent or through a reference.
      if (controller != null) {
         executeController(processingCtx);
      }

      if (parent != null) {
         Definition parentDef = defFactory.getDefinition(parent, processingCtx);
         if (parentDef == null) {
            throw new DefinitionNotFoundException("Unable to find parent definition '" + parent +
                                                    "' for definition '" + name + "'.");
         }

         // The parent's map already includes its own parent's attributes and its nested
         // containers. The declared attributes below may then replace any of them.
         Map<String,Attribute> parentMap = parentDef.processAttributes(processingCtx);
         attributeMap.putAll(parentMap);
      }

      List<Attribute> attribs = getDeclaredAttributes();
      for(Attribute attrib : attribs) {
         processAttribute(attrib, attributeMap, processingCtx);
      }
      
      // Always true, so nested containers are always processed after the declared attributes and
      // override them.
      return true;
   }

   /**
    * Resolves the controller through the resolver held by the context, not by this object, and
    * adds the map the controller returns to the context's model.
    */
   protected void executeController(ProcessingContext processingCtx) {
      DefinitionController instance = processingCtx.getControllerResolver().resolveController(controller);
      Map<String, Object> model = instance.execute(processingCtx);
      processingCtx.addToModel(model);
   }

   @Override
   public String toString() {
      return "BasicDefinition(name=" + name + ", path=" + path +
             ", parent=" + parent + ")";
   }
}
