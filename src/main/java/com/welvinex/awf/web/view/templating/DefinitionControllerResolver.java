/*
 * Maps a controller name taken from a definition to a controller instance.
 */
package com.welvinex.awf.web.view.templating;

public interface DefinitionControllerResolver {
   DefinitionController resolveController(String classname);
}
