/*
 * Adapts the toolkit's XMPMeta to the app's XmpMeta interface, so reads return values wrapped in
 * XmpNode and struct fields are written and read by schema namespace, property name and field. An
 * absent property gives null from getPropertyNode but a valueless node from findOrCreateNode.
 */
package xmpimpl;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMeta;
import xmp.XmpFieldPaths;
import com.adobe.xmp.options.PropertyOptions;
import com.adobe.xmp.properties.XMPProperty;

import xmp.XmpMeta;
import xmpproperty.XmpNode;

/** The parsed XMP tree, read through the XMP toolkit. */
public class XmpMetaImpl implements XmpMeta {
   private final XMPMeta meta;

   public XmpMetaImpl(XMPMeta meta) {
      this.meta = meta;
   }

   @Override
   public int getArraySize(String schemaNs, String arrayName) throws XMPException {
      return meta.countArrayItems(schemaNs, arrayName);
   }

   @Override
   public XmpNode getPropertyNode(String schemaNs, String propName) throws XMPException {
      XMPProperty property = meta.getProperty(schemaNs, propName);
      return property == null ? null : new XmpNode(property.getValue());
   }

   @Override
   public void setProperty(String schemaNs, String propName, String fieldNs, String fieldName, String value,
         PropertyOptions options) throws XMPException {
      meta.setStructField(schemaNs, propName, fieldNs, fieldName, value, options);
   }

   /** An absent field comes back as a new node without a value. */
   @Override
   public XmpNode findOrCreateNode(String schemaNs, String propName, String fieldNs, String fieldName)
         throws XMPException {
      // The path is the struct property's name followed by the segment built from the field's
      // namespace and name, so getProperty reaches the field directly.
      String path = propName + XmpFieldPaths.buildFieldPath(fieldNs, fieldName);
      XMPProperty property = meta.getProperty(schemaNs, path);
      if (property == null) {
         return new XmpNode(null);
      }
      return new XmpNode(property.getValue());
   }
}
