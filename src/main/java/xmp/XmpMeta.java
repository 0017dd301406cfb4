/*
 * Interface to XMP metadata that reports array sizes and looks up property nodes. It also sets, or
 * finds or creates, fields inside a property under given namespaces.
 */
package xmp;

import com.adobe.xmp.XMPException;

import com.adobe.xmp.options.PropertyOptions;
import xmpproperty.XmpNode;

public interface XmpMeta extends Cloneable {
   int getArraySize(String schemaNs, String arrayName) throws XMPException;

   XmpNode getPropertyNode(String schemaNs, String propName) throws XMPException;

   void setProperty(String schemaNs, String propName, String fieldNs, String fieldName, String value, PropertyOptions options) throws XMPException;

   XmpNode findOrCreateNode(String schemaNs, String propName, String fieldNs, String fieldName) throws XMPException;
}
