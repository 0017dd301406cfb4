/*
 * Turns a namespace and a field name into a one-step path string. It rejects empty inputs and
 * names that expand to more than a simple property.
 */
package xmp;

import com.adobe.xmp.XMPException;

import com.adobe.xmp.impl.xpath.XMPPath;
import com.adobe.xmp.impl.xpath.XMPPathParser;

public final class XmpFieldPaths {
   private static void validateNamespace(String namespaceUri) throws XMPException {
      if (namespaceUri == null || namespaceUri.length() == 0) {
         throw new XMPException("Empty field namespace URI", 101);
      }
   }

   private static void validateFieldName(String fieldName) throws XMPException {
      if (fieldName == null || fieldName.length() == 0) {
         throw new XMPException("Empty f name", 102);
      }
   }

   public static String buildFieldPath(String namespaceUri, String fieldName) throws XMPException {
      validateNamespace(namespaceUri);
      validateFieldName(fieldName);

      XMPPath fieldPath = XMPPathParser.expandXPath(namespaceUri, fieldName);

      // A simple name expands to two segments, the schema step and the property step; any longer
      // expansion is refused.
      if (fieldPath.size() != 2) {
         throw new XMPException("The field name must be simple", 102);
      }

      // The result is a slash followed by the name of the second segment.
      return "/" + fieldPath.getSegment(1).getName();
   }
}
