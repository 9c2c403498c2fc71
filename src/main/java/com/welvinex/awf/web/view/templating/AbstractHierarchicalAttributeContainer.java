/*
 * Merges attributes from a tree of containers into one map. processAttributes lets the subclass
 * fill a fresh map with its own attributes and report whether nested containers apply. It then
 * processes each child container in list order and puts that child's results over the map. An
 * attribute of reference type pulls in every attribute of another definition, found through the
 * context's factory. Because later writes win, child containers and referenced definitions
 * override what came before.
 */
package com.welvinex.awf.web.view.templating;

import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractHierarchicalAttributeContainer implements AttributeContainer {
   protected final Logger logger = LoggerFactory.getLogger(getClass());
   private List<AttributeContainer> attributeContainers = new ArrayList<AttributeContainer>();
   
   public AbstractHierarchicalAttributeContainer() { }
      
   public void addAttributeContainer(AttributeContainer container) {
      attributeContainers.add(container);
   }
   
   /**
    * Takes the context so subclasses can choose containers per request. The default ignores the
    * context and returns the declared list itself, not a copy.
    */
   protected List<AttributeContainer> getAttributeContainers(ProcessingContext processingCtx) {
      return attributeContainers;
   }
   
   public List<AttributeContainer> getDeclaredAttributeContainers() {
      return attributeContainers;
   }
   
   public void setAttributeContainers(List<AttributeContainer> attributeContainers) {
      this.attributeContainers = attributeContainers;
   }
   
   @Override
   public Map<String,Attribute> processAttributes(ProcessingContext processingCtx) {
      Map<String,Attribute> attributeMap = new HashMap<String,Attribute>();
      
      // A false result, as when a condition fails, skips every nested container too, leaving only
      // what the flat step added.
      boolean processNested = processAttributesFlat(processingCtx, attributeMap);
      
      List<AttributeContainer> containers = getAttributeContainers(processingCtx);
      
      // A null list, possible after setAttributeContainers(null), is treated like an empty one.
      if (processNested && containers != null && !containers.isEmpty()) {
         for(AttributeContainer container : containers) {
            logger.debug("Processing contained attribute container {}", container);
            processAttributeContainer(container, attributeMap, processingCtx);
         }
      }  
      
      return attributeMap;
   }
   
   protected abstract boolean processAttributesFlat(ProcessingContext processingCtx,
                                                    Map<String,Attribute> attributeMap);
   
   /**
    * Adds the attribute itself first. For a reference, it evaluates the reference value as an
    * expression to get a definition name, then merges that definition's full attribute map,
    * replacing same-named entries already present. Example: a reference whose value is home adds
    * itself, then every attribute that home yields.
    */
   protected void processAttribute(Attribute attribute,
                                   Map<String,Attribute> attributeMap,
                                   ProcessingContext processingCtx) {
      DefinitionFactory defFactory = processingCtx.getDefinitionFactory();
      
      TemplatingUtils.addAttribute(attributeMap, attribute, processingCtx);

      if (attribute.isReference()) {
         // The push and pop bracket the nested processing, so the referenced definition is
         // processed with this attribute's name pushed on the context.
         processingCtx.pushReference(attribute.getName());
         
         // The lookup uses the evaluated name, while the error below reports the raw, unevaluated
         // value.
         String referenceName = processingCtx.evaluateString(attribute.getReferenceValue());
         Definition referencedDef = defFactory.getDefinition(referenceName, processingCtx);
         if (referencedDef == null) {
            throw new DefinitionNotFoundException("Unable to find definition '" +
                                                    attribute.getReferenceValue() + "' in " +
                                                    "attribute '" + attribute.getName() + "'.");
         }
         
         attributeMap.putAll(referencedDef.processAttributes(processingCtx));
         
         processingCtx.popReference();
      }
   }
   
   protected void processAttributeContainer(AttributeContainer container,
                                            Map<String,Attribute> attributeMap,
      									                     ProcessingContext processingCtx) {
      Map<String,Attribute> containerMap = container.processAttributes(processingCtx);
      
      // attributes from contained attribute container always override current attribute(s)
      attributeMap.putAll(containerMap);
   }
}
