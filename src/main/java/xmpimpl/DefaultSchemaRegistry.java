package xmpimpl;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMetaFactory;

import xmp.SchemaRegistry;

/** Registers into the XMP toolkit's registry, the one its parser resolves prefixes with. */
public final class DefaultSchemaRegistry implements SchemaRegistry {
   @Override
   public String registerNamespace(String namespaceUri, String suggestedPrefix) throws XMPException {
      return XMPMetaFactory.getSchemaRegistry().registerNamespace(namespaceUri, suggestedPrefix);
   }
}
