/*
 * Holds one attribute, either bound from XML by field or built in code. It stores a name, one
 * value and a type code that decides which typed getter returns that value. The path, direct and
 * reference getters return the value only when the type matches and return null otherwise, while
 * getValue returns it regardless of type. Equality and hashing use all three fields.
 */
package com.welvinex.awf.web.view.templating;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class AttributeImpl implements Attribute {
   @XmlAttribute
   private String name;
   
   @XmlAttribute
   private String value;
   
   @XmlAttribute
   private int type;
   
   /**
    * Setting the name also sets the type when the name is path, ref or value. Any other name
    * leaves the current type, which defaults to 0, the direct-value code.
    */
   public void setName(String name) {
      this.name = name;
      
      if ("path".equals(name)) {
         this.type = TYPE_PATH;
      } 
      else if ("ref".equals(name)) {
         this.type = TYPE_REFERENCE;
      }
      else if ("value".equals(name)) {
         this.type = TYPE_VALUE;
      }
   }
   
   public void setType(int type) {
      this.type = type;
   }
   
   public void setValue(String value) {
      this.value = value;
   }
   
   public AttributeImpl() {}
   
   /**
    * Rejects a null name and any type other than the three constants. A null value is accepted,
    * and the getters then return null.
    */
   public AttributeImpl(String name, String value, int type) {
      this.name = name;
      this.type = type;
      if (name == null) {
         throw new IllegalArgumentException("Attribute name has to be set.");
      }
      this.value = value;
      if (type != TYPE_PATH && type != TYPE_REFERENCE &&
          type != TYPE_VALUE) {
         throw new IllegalArgumentException("Unrecognized type " + type);
      }
   }

   public String getName() {
      return name;
   }

   /**
    * Example: type 1 with value /page.jsp returns /page.jsp here, but null from getDirectValue and
    * getReferenceValue.
    */
   public String getPathValue() {
      if (this.type != TYPE_PATH) {
         return null;
      }
      return value;
   }

   public String getDirectValue() {
      if (this.type != TYPE_VALUE) {
         return null;
      }
      return value;
   }

   public String getReferenceValue() {
      if (this.type != TYPE_REFERENCE) {
         return null;
      }
      return value;
   }

   public String getValue() {
      return value;
   }

   public int getType() {
      return type;
   }

   public boolean isDirect() {
      return type == TYPE_VALUE;
   }

   public boolean isReference() {
      return type == TYPE_REFERENCE;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      // Requires the other object to be an AttributeImpl, so an object of another Attribute
      // implementation with the same fields is never equal.
      if (obj instanceof AttributeImpl) {
         AttributeImpl attr = (AttributeImpl)obj;
         if (type != attr.type) {
            return false;
         }
         if (!Objects.equals(name, attr.name)) {
           return false;
         }
         return Objects.equals(value, attr.value);
      }
      return false;
   }

   @Override
   public int hashCode() {
      // Combines type, name and value with multipliers 17 and 37, counting a null field as 0. It
      // uses the same fields as equals.
      int result = 17;
      result = 37 * result + type;
      result = 37 * result + (name == null ? 0 : name.hashCode());
      result = 37 * result + (value == null ? 0 : value.hashCode());
      return result;
   }

   @Override
   public String toString() {
      StringBuilder buf = new StringBuilder("[AttributeImpl: name='");
      buf.append(name).append("' ");
      // For a type outside the three codes, the text ends as [AttributeImpl: name='x' Unsupported
      // type, with no value shown.
      switch (type) {
         case TYPE_VALUE :
            buf.append("value='").append(value).append("']");
            break;
         case TYPE_PATH :
            buf.append("path='").append(value).append("']");
            break;
         case TYPE_REFERENCE :
            buf.append("reference='").append(value).append("']");
            break;
         default :
            buf.append("Unsupported type");

      }
      return buf.toString();
   }
}
