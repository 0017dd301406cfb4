/*
 * Computes a sampled MD5 content key for a file. calculateKey checks that the requested type
 * matches SAMPLE_FILE_V1's type, opens the file through AdsOperateManager, then passes a
 * FileInputStream to calculateSampledKey. That method picks a SampleConfig by file size, and
 * digestSamples hashes the header, evenly spaced middle samples and the footer, or the whole file
 * when it is too small to sample. The digest is returned as lowercase hex. Unsupported types,
 * missing files and read errors come back as ContentKeyResult values.
 */
package file.contentkey;

import android.os.ParcelFileDescriptor;

import com.heytap.cloud.backuprestore.errorcode.BackupRestoreCode;
import com.heytap.cloud.backuprestore.log.BackupRestoreLog;
import com.heytap.cloud.backuprestore.module.thirdapp.common.datakit.AdsOperateManager;
import com.heytap.cloud.backuprestore.module.thirdapp.core.backup.data.core.prepare.talnelia.contentkey.FileContentKeyType;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileContentCalculator implements ContentKeyCalculator {
    private static final String TAG = "AdsIFileContentCalculator";

    /**
     * Files under this size (10,485,760 bytes) get the small sampling config.
     */
    private static final long SIZE_10M = 10 * 1024 * 1024;

    /**
     * Files from SIZE_10M up to, but not including, this size (536,870,912 bytes, still within int
     * range) get the middle config; larger files get the large config.
     */
    private static final long SIZE_512M = 512 * 1024 * 1024;

    private static final int HEADER_SIZE = 1024;

    private static final int FOOT_SIZE = 1024;

    // 10M 1024 B
    private static final int MIDDLE_SAMPLE_SIZE_SMALL = 1024;

    private static final int MIDDLE_SAMPLE_SIZE_MIDDLE = 10240;

    /**
     * 262,144 bytes per sample, so 40 samples read 10,485,760 middle bytes in the large config.
     */
    private static final int MIDDLE_SAMPLE_SIZE_LARGE = 256 * 1024;

    private static final int MIDDLE_SAMPLES_COUNT_SMALL = 10;

    private static final int MIDDLE_SAMPLES_COUNT_MIDDLE = 40;

    private static final int MIDDLE_SAMPLES_COUNT_LARGE = 40;

    /**
     * Byte counts for one sampling plan: header bytes, footer bytes, and middleSamplesCount reads
     * of middleSampleSize bytes each.
     */
    private static class SampleConfig {
        private final int headerSize;

        private final int footerSize;

        private final int middleSampleSize;

        private final int middleSamplesCount;

        public SampleConfig(int headerSize, int footerSize, int middleSampleSize,
                            int middleSamplesCount) {
            this.headerSize = headerSize;
            this.footerSize = footerSize;
            this.middleSampleSize = middleSampleSize;
            this.middleSamplesCount = middleSamplesCount;
        }

        @Override
        public String toString() {
            return "SampleFileForContentConfig{" +
                    "headerSize=" + headerSize +
                    ", footerSize=" + footerSize +
                    ", middleSampleSize=" + middleSampleSize +
                    ", middleSamplesCount=" + middleSamplesCount +
                    '}';
        }
    }

    /**
     * Each byte becomes two lowercase hex digits, with %02x treating a negative byte as unsigned,
     * so a 16-byte MD5 digest yields 32 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();
    }

    /**
     * The only key type this calculator accepts.
     */
    private String getContentKeyType() {
        return FileContentKeyType.SAMPLE_FILE_V1.getType();
    }

    /**
     * For example, a 20 MiB file is at least SIZE_10M but below SIZE_512M. It gets a 1024-byte
     * header and footer plus 40 samples of 10240 bytes, 411,648 bytes in total as the debug log
     * reports. The multiplication is done in long.
     */
    private SampleConfig chooseSampleConfig(long fileSize) {
        SampleConfig sampleConfig;
        if (fileSize < SIZE_10M) {
            sampleConfig = new SampleConfig(HEADER_SIZE, FOOT_SIZE, MIDDLE_SAMPLE_SIZE_SMALL,
                    MIDDLE_SAMPLES_COUNT_SMALL);
        } else if (fileSize < SIZE_512M) {
            sampleConfig = new SampleConfig(HEADER_SIZE, FOOT_SIZE, MIDDLE_SAMPLE_SIZE_MIDDLE,
                    MIDDLE_SAMPLES_COUNT_MIDDLE);
        } else {
            sampleConfig = new SampleConfig(2048, 2048, MIDDLE_SAMPLE_SIZE_LARGE,
                    MIDDLE_SAMPLES_COUNT_LARGE);
        }
        long totalSampleSize = sampleConfig.headerSize + sampleConfig.footerSize
                + (long) sampleConfig.middleSampleSize * sampleConfig.middleSamplesCount;
        BackupRestoreLog.d(TAG, "getSampleFileForContentConfig fileSize:" + fileSize + "B,"
                + (fileSize / 1024 / 1024) + "MB, totalSampleSize:" + totalSampleSize + "B, "
                + sampleConfig);
        return sampleConfig;
    }

    /**
     * Only the sampling plan depends on the size passed in; digestSamples rereads the size from
     * the channel.
     */
    private String calculateSampledKey(long fileSize, FileInputStream fileInputStream)
            throws IOException, NoSuchAlgorithmException {
        SampleConfig config = chooseSampleConfig(fileSize);
        return digestSamples(fileInputStream, config.headerSize, config.footerSize,
                config.middleSampleSize, config.middleSamplesCount);
    }

    private String digestSamples(FileInputStream fileInputStream, int headerSize, int footerSize,
                                 int middleSampleSize, int middleSamplesCount)
            throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // header
        long fileSize = fileInputStream.getChannel().size();
        // A file shorter than header plus footer makes this negative. Spacing then falls below the
        // sample size, so such files, including empty ones, are hashed whole.
        long middleSectionSize = fileSize - headerSize - footerSize;
        // Spacing between middle sample starts. For example, a 100,000-byte file in the small
        // config gives (100,000 - 2048) / 10 = 9,795. Samples then start at 1024, 10,819 and so on
        // up to 89,179, and the footer starts at 98,976.
        long maxMiddleOffset = middleSectionSize / middleSamplesCount;
        // Whole-file hashing applies whenever the spacing would be smaller than one sample. For
        // the small config that means any file under 12,288 bytes, since (12,288 - 2048) / 10 =
        // 1024.
        if (maxMiddleOffset < middleSampleSize) { // Read through the whole file.
            byte[] fileData = new byte[8 * 1024];
            int bytesRead;
            // Reads in 8 KiB chunks from the stream's current position until end of file.
            while ((bytesRead = fileInputStream.read(fileData)) != -1) {
                messageDigest.update(fileData, 0, bytesRead);
            }
            BackupRestoreLog.d(TAG, "sampleFileForContentKey all content, middleSectionSize:"
                    + middleSectionSize + ", middleSize:" + middleSampleSize
                    + ", middleSamplesCount:" + middleSamplesCount);
        } else {
            byte[] headerData = new byte[headerSize];
            // A single read may return fewer than headerSize bytes. Only the bytes actually read
            // are digested, and a result of zero or end of file is an error.
            int bytesRead = fileInputStream.read(headerData);
            if (bytesRead <= 0) {
                String errMsg = "sampleFileForContentKey bytesRead <= 0, headerSize:" + headerSize;
                BackupRestoreLog.e(TAG, errMsg);
                throw new IOException(errMsg);
            }
            messageDigest.update(headerData, 0, bytesRead);
            // middle
            for (int i = 0; i < middleSamplesCount; i++) {
                // The product is long because maxMiddleOffset is long. Spacing is at least
                // middleSampleSize, so each sample ends no later than the next begins, and the
                // last one ends at or before footerOffset.
                long middleOffset = headerSize + i * maxMiddleOffset;
                long footerOffset = fileSize - footerSize;
                if (middleOffset >= footerOffset) {
                    String errMsg =
                            "sampleFileForContentKey middleOffset:" + middleOffset + " < " +
                                    footerOffset;
                    BackupRestoreLog.e(TAG, errMsg);
                    throw new IOException(errMsg);
                }
                // Moving the channel position also moves where the stream's next read begins.
                fileInputStream.getChannel().position(middleOffset);
                byte[] middleData = new byte[middleSampleSize];
                int middleBytesRead = fileInputStream.read(middleData);
                // A short or empty middle read is tolerated, and only the bytes returned are
                // digested.
                if (middleBytesRead > 0) {
                    messageDigest.update(middleData, 0, middleBytesRead);
                }
            }
            // foot
            long footerOffset = fileSize - footerSize;
            // Seeks to the last footerSize bytes. Unlike a middle sample, an empty footer read
            // throws.
            fileInputStream.getChannel().position(footerOffset);
            byte[] footerData = new byte[footerSize];
            bytesRead = fileInputStream.read(footerData);
            if (bytesRead <= 0) {
                String errMsg =
                        "sampleFileForContentKey bytesRead <=0 , footerOffset:" + footerOffset
                                + ", footerSize:" + footerSize;
                BackupRestoreLog.e(TAG, errMsg);
                throw new IOException(errMsg);
            }
            messageDigest.update(footerData, 0, bytesRead);
        }
        return bytesToHex(messageDigest.digest());
    }

    /**
     * The type check runs before any file access. An unsupported type returns support false with
     * the error message formatted with the requested type. A null descriptor returns fileNotExist
     * with support false. Any exception while reading returns the content-key exception code with
     * support still true.
     */
    @Override
    public ContentKeyResult calculateKey(String packageName, String path, boolean isInner,
                                         String fileContentKeyType) {
        String contentKeyType = getContentKeyType();
        if (!contentKeyType.equals(fileContentKeyType)) {
            String errorMsg = String.format(
                    BackupRestoreCode.CREATOR.thirdDataBackupScanCheckAdsFileContentKeyTypeNotSupport().getErrorMsg(),
                    fileContentKeyType);
            BackupRestoreCode backupRestoreCode = BackupRestoreCode.CREATOR.copyWithErrorMsg(
                    BackupRestoreCode.CREATOR.thirdDataBackupScanCheckAdsFileContentKeyTypeNotSupport(), errorMsg);
            BackupRestoreLog.e(TAG, "calculateKey no support errorMsg:" + errorMsg);
            return new ContentKeyResult(backupRestoreCode, false);
        }

        ParcelFileDescriptor parcelFileDescriptor = AdsOperateManager.openFile(path);
        if (parcelFileDescriptor == null) {
            return new ContentKeyResult(BackupRestoreCode.CREATOR.fileNotExist(), false);
        }
        // Boxed so that the failure message shows null when the exception comes before the size is
        // read.
        Long fileSize = null;
        // With isInner, the stream wraps the descriptor just opened. Otherwise the path is opened
        // again, and the descriptor is only checked for null and then closed.
        try (FileInputStream fileInputStream = isInner ? new FileInputStream(parcelFileDescriptor.getFileDescriptor()) : new FileInputStream(path)) {
            long beforeTime = System.currentTimeMillis();
            fileSize = fileInputStream.getChannel().size();
            String contentKey = calculateSampledKey(fileSize, fileInputStream);
            long afterTime = System.currentTimeMillis();
            BackupRestoreLog.d(TAG,
                    "calculateKey success packageName:" + packageName + ",fileSize:" + fileSize
                            + ", path:" + path + ", isInner:" + isInner + ", fileContentKeyType:"
                            + fileContentKeyType + ", contentKey:" + contentKey + ", cost:"
                            + (afterTime - beforeTime));
            return new ContentKeyResult(BackupRestoreCode.CREATOR.success(), contentKeyType,
                    contentKey, true);
        } catch (Exception e) {
            String errMsg =
                    "calculateKey fail packageName:" + packageName + ", path:" + path + ",fileSize"
                            + ":" + fileSize + ",e:" + e + "," + e.getMessage();
            BackupRestoreLog.e(TAG, errMsg);
            BackupRestoreCode backupRestoreCode = BackupRestoreCode.CREATOR.copyWithErrorMsg(
                    BackupRestoreCode.CREATOR.thirdDataBackupGetFileContentKeyException(), errMsg);
            return new ContentKeyResult(backupRestoreCode, true);
        } finally {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                BackupRestoreLog.e(TAG, "calculateKey close parcelFileDescriptor fail e:" + e);
            }
        }
    }
}
