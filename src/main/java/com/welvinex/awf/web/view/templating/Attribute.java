/*
 * Contract for a named template attribute whose single string value is read as a direct value, a
 * path or a reference to another definition, according to its type code.
 */
package com.welvinex.awf.web.view.templating;

public interface Attribute {
   public final static int TYPE_VALUE     = 0;
   public final static int TYPE_PATH      = 1;
   public final static int TYPE_REFERENCE = 2;

   String getName();

   String getPathValue();

   String getDirectValue();

   String getReferenceValue();

   int getType();

   String getValue();

   boolean isDirect();

   boolean isReference();
}
