/*
 * Builds small JPEG files by hand, each with an Exif APP1 segment and optionally an XMP APP1
 * segment. It feeds them to the OLive decoder and to the XMP section reader and parser. The first
 * test checks that a motion-photo flag of 1 is accepted and that its container directory is
 * parsed. The second checks that a flag of 0, a file without XMP and a path with no file are each
 * rejected.
 */
package app.olive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import app.lornerix.JpegSection;
import app.lornerix.JpegSectionReader;
import app.lornerix.LorneRixParser;
import xmlpath.OLiveStatus;

/** A JPEG's XMP tells whether it is an OLive (motion photo) and where its parts are. */
public class OliveXmpReadingTest {
    /**
     * Gives each test a fresh folder for its JPEG files, which is removed after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * XMP template whose single %s is the MotionPhoto flag. It declares a presentation timestamp
     * of 5000 and two container items: a primary JPEG with no Length and an MP4 with Length 1234.
     */
    private static final String MOTION = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF"
            + " xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"><rdf:Description rdf:about=\"\""
            + " xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\""
            + " xmlns:Container=\"http://ns.google.com/photos/1.0/container/\""
            + " xmlns:Item=\"http://ns.google.com/photos/1.0/container/item/\""
            + " GCamera:MotionPhoto=\"%s\" GCamera:MotionPhotoVersion=\"1\""
            + " GCamera:MotionPhotoPresentationTimestampUs=\"5000\"><Container:Directory><rdf:Seq>"
            + "<rdf:li rdf:parseType=\"Resource\"><Container:Item Item:Mime=\"image/jpeg\" Item:Semantic=\"Primary\"/></rdf:li>"
            + "<rdf:li rdf:parseType=\"Resource\"><Container:Item Item:Mime=\"video/mp4\" Item:Semantic=\"MotionPhoto\""
            + " Item:Length=\"1234\"/></rdf:li></rdf:Seq></Container:Directory></rdf:Description></rdf:RDF></x:xmpmeta>";

    /**
     * Returns a temp file laid out as SOI, an Exif APP1, an optional XMP APP1, an empty SOS and
     * EOI. A null xmp leaves the XMP segment out.
     */
    private File jpeg(String xmp) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0xFF, (byte) 0xD8});
        // The Exif segment holds only its header, so the XMP segment is not the first APP1 a
        // reader meets.
        byte[] exif = "Exif\0\0".getBytes(StandardCharsets.ISO_8859_1);
        segment(out, 0xE1, exif);
        if (xmp != null) {
            ByteArrayOutputStream payload = new ByteArrayOutputStream();
            // An XMP APP1 payload starts with the null-terminated namespace identifier, followed
            // by the packet wrapped in xpacket begin and end instructions.
            payload.write("http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.ISO_8859_1));
            payload.write(("<?xpacket begin=\"\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>" + xmp
                    + "<?xpacket end=\"w\"?>").getBytes(StandardCharsets.UTF_8));
            segment(out, 0xE1, payload.toByteArray());
        }
        // This is an SOS whose length of 2 covers only the length field itself, followed by EOI,
        // so the file ends the way a JPEG does.
        out.write(new byte[] {(byte) 0xFF, (byte) 0xDA, 0, 2, (byte) 0xFF, (byte) 0xD9});
        File f = tmp.newFile();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    /**
     * Writes the 0xFF marker pair and then a big-endian 16-bit length that counts its own two
     * bytes. For example, the 6-byte Exif header gives 8, written as 0x00 0x08. Payloads must stay
     * under 65,534 bytes to fit the field.
     */
    private static void segment(ByteArrayOutputStream out, int marker, byte[] payload) {
        out.write(0xFF);
        out.write(marker);
        out.write((payload.length + 2) >> 8);
        out.write((payload.length + 2) & 0xFF);
        out.write(payload, 0, payload.length);
    }

    @Test
    public void motionPhotoIsOLiveAndItsContainerItemsAreRead() throws Exception {
        // A flag of 1 marks the photo as motion, so the decoder must accept it.
        File f = jpeg(String.format(MOTION, "1"));
        assertTrue(OliveDecoder.Companion.create(f.getPath()).isValid());

        // Takes the first XMP section found; the file written here holds exactly one.
        JpegSection section = JpegSectionReader.INSTANCE.readXmpSections(Files.newInputStream(f.toPath()), true, false).get(0);
        // The parse result is a pair, and its second half is the OLive status.
        OLiveStatus status = LorneRixParser.INSTANCE.parse(section).getSecond();
        assertNotNull(status);
        assertEquals(5000L, status.getPresentationTimestampUs());
        // The XMP has no primary timestamp, so the parser reports -1.
        assertEquals(-1L, status.getPrimaryPresentationTimestampUs());
        assertEquals(2, status.getItems().size());
        assertEquals("video/mp4", status.getItems().get(1).getMime());
        assertEquals(1234, status.getItems().get(1).getLength());
        // The primary item has no Length attribute, so its length reads as 0.
        assertEquals(0, status.getItems().get(0).getLength());
    }

    @Test
    public void photosWithoutMotionFlagOrXmpAreNotOLive() throws Exception {
        // These are rejected in turn: flag 0, no XMP segment at all, and a path with no file
        // behind it.
        assertFalse(OliveDecoder.Companion.create(jpeg(String.format(MOTION, "0")).getPath()).isValid());
        assertFalse(OliveDecoder.Companion.create(jpeg(null).getPath()).isValid());
        assertFalse(OliveDecoder.Companion.create(new File(tmp.getRoot(), "gone.jpg").getPath()).isValid());
    }
}
