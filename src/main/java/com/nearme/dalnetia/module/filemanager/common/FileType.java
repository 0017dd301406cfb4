/*
 * Defines the integer codes that label what kind of file something is. FileWrapper stores one per
 * file, TypeHelper maps file extensions and media kinds to them, and MediaHelper picks a media
 * store table from them.
 */
package com.nearme.dalnetia.module.filemanager.common;

public class FileType {
    /**
     * Codes 0x1 to 0x9 are consecutive numbers rather than single bits (UMD_TYPE 0x3 equals
     * UNKNOWN_TYPE | DIRECTORY_TYPE), so the callers shown compare codes with == and never test
     * them as masks.
     */
    public static final int UNKNOWN_TYPE = 0x1;
    public static final int DIRECTORY_TYPE = 0x2;
    public static final int UMD_TYPE = 0x3;
    public static final int IMAGE_TYPE = 0x4;
    public static final int EBK_TYPE = 0x5;
    public static final int CHM_TYPE = 0x6;
    public static final int VMSG_TYPE = 0x7;
    public static final int AUDIO_TYPE = 0x8;
    public static final int GLB_TYPE = 0x9;
    public static final int THEME_TYPE = 0x20;
    public static final int APPLICATION_TYPE = 0x40;
    public static final int DB_TYPE = 0x20000;

    public static final int VIDEO_TYPE = 0x10;
    public static final int COMPRESSED_TYPE = 0x80;
    public static final int LRC_TYPE = 0x400;
    public static final int CSV_TYPE = 0x800;
    public static final int VCF_TYPE = 0x1000;
    public static final int ICS_TYPE = 0x2000;
    public static final int VCS_TYPE = 0x4000;
    public static final int DAT_TYPE = 0x40000;
    public static final int HTML_TYPE = 0x100;
    public static final int TXT_TYPE = 0x200;
    public static final int EPUB_TYPE = 0x80000;
    public static final int DOC_TYPE = 0x8000; // 32768
    public static final int PDF_TYPE = 0x2000000;
    public static final int PPT_TYPE = 0x800000;
    public static final int PPTX_TYPE = 0x1000000;
    public static final int XLS_TYPE = 0x200000;
    public static final int XLSX_TYPE = 0x400000;
    public static final int DOCX_TYPE = 0x100000;
    public static final int WMA_TYPE = 0x10000; // 65536
    public static final int WAV_TYPE = 0x4000000;
    public static final int AMR_TYPE = 0x8000000;
    public static final int DRM_TYPE = 0x60000000;

    public static final int RAR_TYPE = 0x40000000;
    public static final int ZIP_TYPE = 0x20000000;
    /**
     * 0x80000000 does not fit a positive int, so TORRENT_TYPE is Integer.MIN_VALUE, a negative
     * number; equality checks still match it.
     */
    public static final int TORRENT_TYPE = 0x80000000;

    /**
     * Protected so TypeHelper can extend this class and use the codes without the FileType prefix.
     */
    protected FileType() {
    }
}
