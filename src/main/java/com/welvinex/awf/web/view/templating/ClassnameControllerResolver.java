/*
 * Creates definition controllers by class name and keeps one instance per name in a synchronized
 * map, so later calls for a name return the same shared object. Any instantiation failure is
 * wrapped in DefinitionControllerNotFoundException, with the class name in the message.
 */
package com.welvinex.awf.web.view.templating;

import com.welvinex.awf.web.view.templating.support.TemplatingUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClassnameControllerResolver implements DefinitionControllerResolver {
   private final Map<String, DefinitionController> controllerCache = Collections.synchronizedMap(new HashMap<String, DefinitionController>());

   @Override
   public DefinitionController resolveController(String classname) {
      DefinitionController controller = controllerCache.get(classname);
      if (controller != null) {
         return controller;
      }
      try {
         controller = (DefinitionController) TemplatingUtils.instantiateClass(classname);
      } catch (Exception e) {
         throw new DefinitionControllerNotFoundException("Unable to instantiate " +
                                   "definition controller '" + classname + "'.", e);
      }
      controllerCache.put(classname, controller);
      return controller;
   }
}
