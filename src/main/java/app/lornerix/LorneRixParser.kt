/*
 * Reads the XMP packet from a JPEG section and turns its motion-photo and container fields into an
 * OLiveStatus, paired with the parsed XmpMeta. parse is the entry point. It calls readXmpMeta,
 * which checks the 29-byte header with isXmpSection, trims trailing bytes with findXmpEnd and
 * parses the rest; parse then picks a path by which camera property is present. buildContainerItem
 * reads the container directory entries on both the motion-photo and plain-image paths. The
 * prefixes used in every path string are registered in init, which runs once when the object is
 * first used.
 */
package app.lornerix

import com.adobe.xmp.XMPException
import xmlpath.ContainerPathBuilder
import xmlpath.OLiveStatus
import xmp.XmpMeta
import xmp.XmpMetaFactory
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.logging.Logger

/**
 * 解析 Jpeg XMP 信息, 生成 OLiveStatus 对象
 * 只解析 xmp 中关于 OLive 相关内容
 */
object LorneRixParser {
    private val logger = Logger.getLogger("LorneRixParser")

    /**
     * Registers five prefixes (GCamera, OpCamera, Container, Item, hdrgm) in the shared schema
     * registry; if one registration throws, the ones after it in the try block are skipped and
     * only a warning is logged.
     */
    init {
        try {
            XmpMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.google.com/photos/1.0/camera/", "GCamera")

            XmpMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.oplus.com/photos/1.0/camera/", "OpCamera")

            XmpMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.google.com/photos/1.0/container/", "Container")

            XmpMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.google.com/photos/1.0/container/item/", "Item")

            XmpMetaFactory.getSchemaRegistry()
                .registerNamespace("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm")
        } catch (e: XMPException) {
            logger.warning("LorneRixParser, [init] failed xmp registerNamespace")
        }
    }

    /**
     * Reads the Mime, Semantic, Length and Padding fields of the directory entry at idx; an absent
     * node gives "" or 0, but a present non-numeric Length or Padding makes toInt throw
     * NumberFormatException out of this method.
     */
    @Throws(XMPException::class)
    private fun buildContainerItem(xmp: XmpMeta, idx: Int): OLiveStatus.ContainerItem {
        val item = OLiveStatus.ContainerItem()
        val fullArrayPath = ContainerPathBuilder.buildItemPath(idx)

        // 解析 container item 属性
        item.mime = xmp.findOrCreateNode(
            "http://ns.google.com/photos/1.0/container/",
            fullArrayPath,
            "http://ns.google.com/photos/1.0/container/item/",
            "Item:Mime"
        )?.value ?: ""

        item.semantic = xmp.findOrCreateNode(
            "http://ns.google.com/photos/1.0/container/",
            fullArrayPath,
            "http://ns.google.com/photos/1.0/container/item/",
            "Item:Semantic"
        )?.value ?: ""

        item.length =
            xmp.findOrCreateNode(
                "http://ns.google.com/photos/1.0/container/",
                fullArrayPath,
                "http://ns.google.com/photos/1.0/container/item/",
                "Item:Length"
            )?.value?.toInt() ?: 0

        item.padding =
            xmp.findOrCreateNode(
                "http://ns.google.com/photos/1.0/container/",
                fullArrayPath,
                "http://ns.google.com/photos/1.0/container/item/",
                "Item:Padding"
            )?.value?.toInt() ?: 0

        return item
    }

    /**
     * 查找 xmp 数据的结束位置
     */
    private fun findXmpEnd(bytes: ByteArray): Int {
        // Walks backward for the last '>' whose preceding byte is not '?', so a closing "?>" at
        // the tail is passed over; e.g. bytes ending in "a>?>" stop at the earlier '>' and return
        // its index plus one. Index 0 is never tested, and with no match the whole length is
        // returned.
        var i = bytes.size - 1
        while (i > 0) {
            if (bytes[i].toLong() == '>'.code.toLong() && bytes[i - 1].toLong() != '?'.code.toLong()) {
                return i + 1 // 因为 end byte(i) 有数据, 即 exclusive
            }
            i--
        }
        return bytes.size
    }

    private fun readXmpMeta(jpegSection: JpegSection): XmpMeta? {
        val bytes = jpegSection.bytes
        if (isXmpSection(bytes)) {
            try {
                val xmpEnd = findXmpEnd(bytes)
                // Skips the 29-byte header that isXmpSection confirmed; if xmpEnd is not beyond it
                // the slice is empty, and any parse failure is caught below so the method returns
                // null.
                val xmpMetaBytes = bytes.sliceArray(29..<xmpEnd) // size: 29
                return XmpMetaFactory.parse(xmpMetaBytes)
            } catch (t: Throwable) {
                logger.warning("LorneRixParser, [getXmpMeta] failed:" + t.message)
            }
        }
        return null
    }

    @Throws(XMPException::class)
    private fun hasMicroVideo(xmp: XmpMeta): Boolean {
        val path = "GCamera:MicroVideoVersion"
        return xmp.getPropertyNode("http://ns.google.com/photos/1.0/camera/", path) != null
    }

    @Throws(XMPException::class)
    private fun hasMotionPhoto(xmp: XmpMeta): Boolean {
        val path = "GCamera:MotionPhoto"
        return xmp.getPropertyNode("http://ns.google.com/photos/1.0/camera/", path) != null
    }

    @Throws(XMPException::class)
    private fun parseMotionPhoto(xmp: XmpMeta): Pair<XmpMeta?, OLiveStatus?> {
        val olive = OLiveStatus()
        // motion photo 类型
        olive.type = 2

        // A missing MotionPhoto or timestamp falls back to 0 and a missing version to an empty
        // string.
        val motionPhoto = xmp.getPropertyNode("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhoto")
            ?.value
            ?.toInt()
            ?: 0

        val version = xmp.getPropertyNode("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoVersion")
            ?.value
            ?: ""

        // display start of embedded video
        val present = xmp.getPropertyNode("http://ns.google.com/photos/1.0/camera/", "GCamera:MotionPhotoPresentationTimestampUs")
            ?.value
            ?.toLong()
            ?: 0

        // -1 instead of 0 keeps an absent primary timestamp distinct from a real zero, while a
        // missing hdr version stays null.
        val primary =
            xmp.getPropertyNode("http://ns.oplus.com/photos/1.0/camera/", "OpCamera:MotionPhotoPrimaryPresentationTimestampUs")
                ?.value
                ?.toLong()
                ?: -1

        val hdr = xmp.getPropertyNode("http://ns.adobe.com/hdr-gain-map/1.0/", "hdrgm:Version")?.value

        olive.motionPhoto = motionPhoto
        olive.version = version
        olive.presentationTimestampUs = present
        olive.primaryPresentationTimestampUs = primary
        olive.hdrVersion = hdr

        // 在某些特定场景, xmp 中只有 OLive 属性, 但是没有 Container 相关内容
        val ndir = xmp.getArraySize("http://ns.google.com/photos/1.0/container/", "Container:Directory")
        // items is only assigned when at least one directory entry exists, for example ndir 3
        // builds entries 0, 1 and 2 in order.
        if (ndir > 0) {
            olive.items = ArrayList()
            for (i in 0..<ndir) {
                olive.items?.add(this.buildContainerItem(xmp, i))
            }
        }

        return Pair(xmp, olive)
    }


    private fun parseMicroVideo(xmp: XmpMeta): Pair<XmpMeta?, OLiveStatus?>? {
        return null
    }


    /**
     * True only when the first 29 bytes decode to the XMP namespace identifier followed by a NUL
     * byte; a 28-byte section returns false before any decoding.
     */
    fun isXmpSection(data: ByteArray): Boolean {
        if (data.size < 29) {
            return false
        }
        try {
            val xmpPrefixBytes = data.sliceArray(0..<29)
            return String(xmpPrefixBytes, Charset.forName("UTF-8")) == "http://ns.adobe.com/xap/1.0/\u0000"
        } catch (e: UnsupportedEncodingException) {
            logger.warning("isXmpSection error, $e")
            return false
        }
    }

    fun parse(jpegSection: JpegSection): Pair<XmpMeta?, OLiveStatus?>? {
        // A section that is not XMP or fails to parse yields null instead of a pair.
        val xmp = this.readXmpMeta(jpegSection) ?: return null

        // Micro video is checked first, so a packet carrying both markers takes that path; with
        // neither marker the image still gets an OLiveStatus that may list container items.
        if (this.hasMicroVideo(xmp)) {
            return this.parseMicroVideo(xmp)
        } else if (this.hasMotionPhoto(xmp)) {
            return this.parseMotionPhoto(xmp)
        } else {
            // ImageMetadata, 无 olive
            val olive = OLiveStatus()
            val ndir = xmp.getArraySize("http://ns.google.com/photos/1.0/container/", "Container:Directory")
            if (ndir > 0) {
                olive.items = ArrayList()
                for (i in 0..<ndir) {
                    olive.items?.add(this.buildContainerItem(xmp, i))
                }
            }
            return Pair(xmp, olive)
        }
    }
}
