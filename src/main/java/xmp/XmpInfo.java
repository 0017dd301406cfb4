package xmp;

/** Version information of the XMP toolkit. */
public interface XmpInfo {
}
