/*
 * Static file helpers for the preload code: reading a stream or file into text, copying a stream
 * to a file, deleting recursively, and computing an MD5 hash as lowercase hex. Error handling
 * differs between them: the text readers throw IOException, while getFileMD5 and saveToFile log
 * through PreloadLogger and return null or false.
 */
package com.platform.usercenter.network.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	private static final String TAG = "FileUtils";

	private FileUtils() {
		throw new IllegalStateException("FileUtils class");
	}

	/**
	 * Each line gets a trailing "\n", so "\r\n" endings become "\n" and any non-empty result ends
	 * with a newline. The platform default charset is used, and closing the reader also closes the
	 * given stream.
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			StringBuilder sb = new StringBuilder();

			String line;

			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}

			return sb.toString();
		}
	}

	/**
	 * Works depth first: children are deleted before their directory, because a non-empty
	 * directory cannot be removed. Delete results are ignored, and a path that is neither a file
	 * nor a directory is left alone.
	 */
	public static void deleteDir(final File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}

			for (int i = 0; i < childFile.length; i++) {
				deleteDir(childFile[i]);
			}

			file.delete();
		}
	}

	public static String getFileMD5(final File file) {
		try (InputStream is = new FileInputStream(file)) {
			final MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
			return toHexString(digest.digest());
		} catch (IOException | NoSuchAlgorithmException | OutOfMemoryError e) {
			PreloadLogger.get().e(TAG, "getFileMD5 failed!", e);
			return null;
		}
	}

	/**
	 * A null name returns false; any other name is handled by the File overload.
	 */
	public static boolean makeSureFileDelete(final String fileName) {
		if (fileName == null) {
			return false;
		}
		File file = new File(fileName);
		return FileUtils.makeSureFileDelete(file);
	}

	public static String readStringFromFile(String filename) throws IOException {
		File file = new File(filename);
		try (FileInputStream inputStream = new FileInputStream(file)) {
			return convertStreamToString(inputStream);
		}
	}

	public static boolean saveToFile(File pFile, InputStream input) throws IOException {
		int cnt;
		byte[] buf = new byte[4096];
		// Both streams are closed on exit, including the caller's input through the buffered
		// wrapper. Any exception is logged and returns false, and the file may then be partly
		// written.
		try (BufferedInputStream binput = new BufferedInputStream(input);
				FileOutputStream foutput = new FileOutputStream(pFile);) {
			while ((cnt = binput.read(buf)) != -1) {
				foutput.write(buf, 0, cnt);
			}
			return true;
		} catch (Exception e) {
			PreloadLogger.get().e(TAG, e.getMessage());
		}

		return false;
	}

	public static String toHexString(final byte[] bytes) {
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte c : bytes) {
			// Each byte gives two characters, high nibble first, and the masks stop sign
			// extension. For example, byte -1 (0xFF) gives "ff".
			builder.append(HEX_DIGITS[(c & 0xF0) >>> 4]);
			builder.append(HEX_DIGITS[c & 0x0F]);
		}
		return builder.toString();
	}

	/**
	 * Returns true whenever no regular file remains at the path, so a missing path or a directory
	 * also gives true.
	 */
	public static boolean makeSureFileDelete(final File file) {
		if (file == null) {
			return false;
		}
		if (file.isFile()) {
			file.delete();
		}

		return !file.isFile();
	}
}
