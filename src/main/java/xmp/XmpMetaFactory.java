/*
 * Parses raw XMP bytes into an XmpMeta through XmpParser, optionally with ParseOptions; parse
 * passes null options. It also holds one shared DefaultSchemaRegistry, returned by
 * getSchemaRegistry.
 */
package xmp;

import com.adobe.xmp.XMPException;

import xmpimpl.DefaultSchemaRegistry;
import xmpimpl.XmpParser;
import com.adobe.xmp.options.ParseOptions;

public final class XmpMetaFactory {
   private static SchemaRegistry schemaRegistry = new DefaultSchemaRegistry();
   private static XmpInfo defaultOptions = null;

   public static SchemaRegistry getSchemaRegistry() {
      return schemaRegistry;
   }

   public static XmpMeta parse(byte[] input) throws XMPException {
      return parseWithOptions(input, null);
   }

   public static XmpMeta parseWithOptions(byte[] input, ParseOptions options) throws XMPException {
      return XmpParser.parse(input, options);
   }
}
