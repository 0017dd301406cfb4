/*
 * Maps a numeric file category code to one of seven statistics file-type constants, numbered 1 to
 * 7.
 */
package com.nearme.dalnetia.util;

public class StatisticsFileType {

    private StatisticsFileType() {
        //do nothing
    }

    public static final int IMAGE_TYPE = 1;

    public static final int VIDEO_TYPE = 2;

    public static final int AUDIO_TYPE = 3;

    public static final int FILE_TYPE = 4;

    public static final int OTHER_TYPE = 5;

    public static final int APK_TYPE = 6;

    public static final int ZIP_TYPE = 7;


    /**
     * Several category codes share a bucket, and any unlisted code falls back to OTHER_TYPE; for
     * example 16 gives VIDEO_TYPE (2), 64 gives APK_TYPE (6), and 0 gives OTHER_TYPE (5).
     */
    public static int fileType(int category) {
        int type = OTHER_TYPE;

        switch (category) {
            case 4:
            case 9:
                type = IMAGE_TYPE;
                break;
            case 8:
            case 67108864:
            case 134217728:
                type = AUDIO_TYPE;
                break;
            case 16:
                type = VIDEO_TYPE;
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 32:
            case 256:
            case 512:
            case 1024:
            case 2048:
            case 4096:
            case 8192:
            case 16384:
            case 32768:
            case 524288:
            case 1048576:
            case 2097152:
            case 4194304:
            case 8388608:
            case 16777216:
            case 33554432:
            case -2147483648:
                type = FILE_TYPE;
                break;
            case 64:
                type = APK_TYPE;
                break;
            case 128:
            case 536870912:
            case 1073741824:
                type = ZIP_TYPE;
                break;
            default:
                break;
        }
        return type;
    }
}
