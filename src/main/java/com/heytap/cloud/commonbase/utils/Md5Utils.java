/*
 * Computes MD5 digests as lowercase hex strings for strings, byte arrays, content URIs and files.
 * Strings are UTF-8 encoded first, while URIs and files are read in 1024-byte chunks into a
 * MessageDigest and converted by toHex. Failures differ by entry point: md5OfString and md5OfUri
 * return null, md5OfFile returns an empty string, and md5OfBytes falls back to a decimal string
 * hash.
 */
package com.heytap.cloud.commonbase.utils;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.context.GlobalContext;
import utils.CloudLog;

public class Md5Utils {

    public static String md5OfString(String str) {
        // Null and empty strings both return null rather than the digest of zero bytes.
        if (TextUtils.isEmpty(str)) return null;
        return md5OfBytes(str.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5OfBytes(byte[] bytes) {
        try {
            // 通过MD5算法产生字节数组的摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only if MD5 is unavailable; the result is the String hash code in decimal, not a
        // 32-character hex digest.
        return String.valueOf(new String(bytes, StandardCharsets.UTF_8).hashCode());
    }

    public static String toHex(byte[] bytes) {
        StringBuffer stringBuffer = new StringBuffer("");
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so -1 becomes 255 and prints "ff". Values below 16 get a leading
            // zero, so 10 prints "0a", which keeps two characters per byte and 32 for an MD5
            // digest.
            int bt = bytes[i];
            if (bt < 0) {
                bt += 256;
            }
            if (bt < 16) {
                stringBuffer.append("0");
            }
            stringBuffer.append(Integer.toHexString(bt));
        }
        return stringBuffer.toString();
    }

    /**
     * Returns null when context or uri is null, or when no descriptor could be opened or fully read.
     */
    public static String md5OfUri(Uri uri) {
        Context context = GlobalContext.getContext();
        if (context == null) {
            CloudLog.error("MD5Utils", "getMD5 context is null");
            return null;
        }
        if (uri == null) {
            CloudLog.error("MD5Utils", "getMD5 uri is null");
            return null;
        }

        MessageDigest digest = null;
        FileInputStream in = null;
        String result = null;
        // Try-with-resources closes the descriptor, and the stream on it is closed separately in
        // finally. A null descriptor leaves digest null, so the method returns null.
        try (ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (parcelFileDescriptor != null) {
                FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
                in = new FileInputStream(fileDescriptor);
                digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[1024];
                int len;
                // An empty source ends the loop at once and yields the digest of zero bytes.
                while ((len = in.read(buffer, 0, 1024)) > 0) {
                    digest.update(buffer, 0, len);
                }
            }
        } catch (Exception e) {
            CloudLog.error("MD5Utils", "getMD5 uri = " + uri + ", e = " + e);
            // Clearing the digest makes a failed partial read return null instead of a hash of
            // only the bytes read so far.
            digest = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    CloudLog.error("MD5Utils", "getMD5, close FileInputStream, e = " + e);
                }
            }
        }
        if (digest != null) {
            result = toHex(digest.digest());
        }

        return result;
    }

    public static String md5OfFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // 通过MD5算法计算文件内容的摘要
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            CloudLog.error("MD5Utils",file.getAbsolutePath() + " get md5 ,NoSuchAlgorithmException.." + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            CloudLog.error("MD5Utils",file.getAbsolutePath() + " get md5 ,IOException.." + e.getMessage());
        }
        return "";
    }
}
