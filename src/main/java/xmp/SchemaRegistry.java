package xmp;

import com.adobe.xmp.XMPException;

/** Namespace URI to prefix registrations that the XMP paths are written with. */
public interface SchemaRegistry {
   String registerNamespace(String namespaceUri, String suggestedPrefix) throws XMPException;
}
