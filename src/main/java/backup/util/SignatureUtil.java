/*
 * Turns an installed package's signing certificates into MD5 hex strings. getApkSignList asks the
 * package manager for the certificates that suit the API level, and collectSignMd5s parses each
 * one as X.509 and hashes its encoding in lowercase. getPublicKey instead hashes the hex text of
 * the first certificate only, so its value differs from the list entry for the same certificate.
 */
package backup.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.cloud.commonbase.utils.ThirdAppInfoHelper;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import utils.CloudLog;

public class SignatureUtil {
    private static final String TAG = "SignatureUtil";

    /**
     * Casting to char sign-extends negative bytes, and the 0xFF mask keeps only the low eight
     * bits; a one-digit result gets a leading 0, so 0x0A becomes 0A and -1 becomes FF.
     */
    private static String bytesToHex(byte[] data) {
        StringBuffer sb = new StringBuffer(data.length);
        for (int i = 0; i < data.length; i++) {
            String hex = Integer.toHexString(0xFF & (char) data[i]);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    public static List<String> getApkSignList(Context context, String packageName) {
        // A null or empty package name returns null before any lookup, and any Throwable thrown
        // later is logged and also returns null.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            PackageInfo info = ThirdAppInfoHelper.getPackageInfo2(context, packageName,
                    isApi28OrLater() ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return collectSignMd5s(info.signingInfo, info.signatures);
            }
            return collectSignMd5s(null, info.signatures);
        } catch (Throwable e) {
            CloudLog.error(TAG, "cal getApkSignList:" + e.getMessage());
        }
        return null;
    }

    private static List<String> collectSignMd5s(SigningInfo signingInfo, Signature[] signatures) {
        List<String> ret = null;
        try {
            // From API 28 on, the signatures argument is ignored and replaced by certificates
            // taken from signingInfo.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if (signingInfo == null) {
                    return null;
                }
                // Prefer the signing history; fall back to the current signers
                Signature[] certList = null;
                if (signingInfo.hasPastSigningCertificates()) {
                    certList = signingInfo.getSigningCertificateHistory();
                }
                Signature[] signers = signingInfo.getApkContentsSigners();
                if (certList == null) {
                    certList = signers;
                }
                signatures = certList;
            }
            // A null array yields null, while an empty array yields an empty list.
            if (signatures == null) {
                return null;
            }
            ret = new ArrayList<>();
            for (int i = 0; i < signatures.length; i++) {
                try {
                    byte[] cert = signatures[i].toByteArray();
                    // A certificate that fails to parse is logged and skipped, so the list can be
                    // shorter than the input.
                    X509Certificate certif = (X509Certificate) CertificateFactory.getInstance("X.509")
                            .generateCertificate(new ByteArrayInputStream(cert));
                    ret.add(bytesToHex(MessageDigest.getInstance("MD5").digest(certif.getEncoded()))
                            .toLowerCase());
                } catch (CertificateException | NoSuchAlgorithmException e) {
                    GeneralSecurityException gse = e;
                    gse.printStackTrace();
                    CloudLog.error(TAG, "cal getApkSignList:" + gse.getMessage());
                }
            }
        } catch (Throwable th) {
            // Any other failure returns whatever was collected so far, which is null if it
            // happened before the list was created.
            th.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns the uppercase hex form of the MD5 digest, 32 characters long.
     */
    private static String md5Hex(byte[] b) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(b);
        return toHexString(digest.digest());
    }

    public static String getPublicKey(Context context, String packageName) {
        try {
            Signature signature = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures[0];
            if (signature != null) {
                // The digest is taken over the uppercase hex text in the default charset, not over
                // the raw certificate bytes.
                return md5Hex(toHexString(((X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(signature.toByteArray())))
                        .getEncoded()).getBytes(Charset.defaultCharset()));
            }
        } catch (Exception e) {
            CloudLog.error(TAG, "cal getPublicKey:" + e.getMessage());
        }
        return null;
    }

    private static boolean isApi28OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Null input gives an empty string. Each byte yields two uppercase digits: mask 240 and a
     * shift by 4 pick the high nibble and mask 15 the low one, so 0x3C gives 3C.
     */
    private static String toHexString(byte[] raw) {
        if (raw == null) {
            return "";
        }
        final String hexDigits = "0123456789ABCDEF";
        StringBuffer hex = new StringBuffer(2 * raw.length);
        for (byte b : raw) {
            hex.append(hexDigits.charAt((b & 240) >> 4)).append(hexDigits.charAt(b & 15));
        }
        return hex.toString();
    }
}
