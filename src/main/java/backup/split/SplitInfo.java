/*
 * Holds the identity, file location, hash and signature data of one APK of an installed package.
 * Values are set only by the constructor and read through getters, since there are no setters.
 * SplitInfoReader builds these entries with the split type "base", "config" or "feature".
 */
package backup.split;

import java.util.List;

public class SplitInfo {
    private String packageName;

    /**
     * Package-wide version, so every split of one package carries the same value, while
     * revisionCode is the number for each split.
     */
    private long versionCode;

    private String splitName;

    private int revisionCode;

    private String sourceCodePath;

    /**
     * Left empty when the reader is asked not to hash the APK file.
     */
    private String md5;

    private String splitType;

    private String sign;

    /**
     * Stored as passed and not copied, so the reader's one list object is shared by every entry it
     * builds for a package.
     */
    private List<String> signList;

    public SplitInfo(String packageName, long versionCode, String splitName, int revisionCode,
                     String sourceCodePath, String md5, String splitType, String sign,
                     List<String> signList) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.splitName = splitName;
        this.revisionCode = revisionCode;
        this.sourceCodePath = sourceCodePath;
        this.md5 = md5;
        this.splitType = splitType;
        this.sign = sign;
        this.signList = signList;
    }

    public String getMd5() {
        return md5;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRevisionCode() {
        return revisionCode;
    }

    public String getSign() {
        return sign;
    }

    public List<String> getSignList() {
        return signList;
    }

    public String getSourceCodePath() {
        return sourceCodePath;
    }

    public String getSplitName() {
        return splitName;
    }

    public String getSplitType() {
        return splitType;
    }

    public long getVersionCode() {
        return versionCode;
    }

    @Override
    public String toString() {
        return "SplitInfo{" +
                "packageName='" + packageName + '\'' +
                ", versionCode=" + versionCode +
                ", splitName='" + splitName + '\'' +
                ", revisionCode=" + revisionCode +
                ", sourceCodePath='" + sourceCodePath + '\'' +
                ", md5='" + md5 + '\'' +
                ", splitType='" + splitType + '\'' +
                ", sign='" + sign + '\'' +
                ", signList=" + signList +
                '}';
    }
}
