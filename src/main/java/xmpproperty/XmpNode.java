package xmpproperty;

/** One node of the XMP tree; a node made for an absent property has no value. */
public class XmpNode {
   private final String value;

   public XmpNode(String value) {
      this.value = value;
   }

   public String getValue() {
      return value;
   }
}
