package xmlpath

/**
 * What a JPEG's XMP tells about an OLive (motion photo): type 2 is a motion photo, items are the
 * container's directory entries (primary image, embedded video, ...).
 */
class OLiveStatus {
    var type: Int = 0
    var motionPhoto: Int = 0
    var version: String = ""
    var presentationTimestampUs: Long = 0
    var primaryPresentationTimestampUs: Long = -1
    var hdrVersion: String? = null
    var items: MutableList<ContainerItem>? = null

    /** A motion photo whose MotionPhoto flag is 1. */
    fun isOLive(): Boolean = type == 2 && motionPhoto == 1

    class ContainerItem {
        var mime: String = ""
        var semantic: String = ""
        var length: Int = 0
        var padding: Int = 0
    }
}
