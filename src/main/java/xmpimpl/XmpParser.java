/*
 * Parses an XMP packet from bytes with the given options and wraps the toolkit's tree in
 * XmpMetaImpl; parse errors surface as XMPException.
 */
package xmpimpl;

import com.adobe.xmp.XMPException;
import com.adobe.xmp.XMPMetaFactory;
import com.adobe.xmp.options.ParseOptions;

import xmp.XmpMeta;

public final class XmpParser {
   private XmpParser() {
   }

   public static XmpMeta parse(byte[] input, ParseOptions options) throws XMPException {
      return new XmpMetaImpl(XMPMetaFactory.parseFromBuffer(input, options));
   }
}
