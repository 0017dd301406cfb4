package com.heytap.cloud.disk.util;

import static org.junit.Assert.assertEquals;

import com.heytap.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The disk's file-name rule: the type is the text after the last dot, in any case; no type gives the unknown icon. */
@RunWith(RobolectricTestRunner.class)
public class FileIconResolverTest {

    @Test
    public void typeComesFromTheLastDotInAnyCase() {
        assertEquals(R.drawable.ic_item_file_icon_pdf, FileIconResolver.getIconResId("Report.2024.PDF", false));
        assertEquals(R.drawable.ic_item_icon_pdf_compact, FileIconResolver.getIconResId("report.pdf", true));
        assertEquals(R.drawable.ic_item_file_icon_excl, FileIconResolver.getIconResId("sheet.xlsx", false));
        assertEquals(R.drawable.ic_item_file_icon_audio, FileIconResolver.getIconResId("song.mp3", false));
    }

    @Test
    public void unknownOrMissingTypeGivesTheUnknownIcon() {
        assertEquals(R.drawable.ic_item_file_icon_unknown, FileIconResolver.getIconResId("archive.tar.gz", false));
        assertEquals(R.drawable.ic_item_file_icon_unknown, FileIconResolver.getIconResId("name.", false));
        assertEquals(R.drawable.ic_item_file_icon_unknown, FileIconResolver.getIconResId(null, false));
        assertEquals(R.drawable.ic_item_file_icon_unknown_compact, FileIconResolver.getIconResId("", true));
    }
}
