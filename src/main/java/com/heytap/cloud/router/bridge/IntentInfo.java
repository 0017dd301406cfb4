/*
 * A mutable holder that describes an intent to build: its action, target package, categories, data
 * string, MIME type, flag values, named extras typed by ExtraInfo, and a request code. Nothing
 * here builds or validates an intent. Each getter returns the stored reference unchanged, so a
 * field that was never set reads as null. Lists and maps passed to setters are kept, not copied,
 * so later changes made by the caller show through.
 */
package com.heytap.cloud.router.bridge;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class IntentInfo {

    /**
     * Sentinel meaning no request code. requestCode starts at -1, so an instance whose setter was
     * never called reports this value.
     */
    public static final int REQUEST_CODE_NONE = -1;

    private String action;

    private String packageName;

    private List<String> categories;

    private String data;

    private String type;

    /**
     * Flags are held as separate integers and are not ORed into one mask here.
     */
    private List<Integer> flags;

    private Map<String, ExtraInfo> extras;

    private int requestCode = REQUEST_CODE_NONE;

    public IntentInfo() {
    }

    public String getAction() {
        return action;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getData() {
        return data;
    }

    public Map<String, ExtraInfo> getExtras() {
        return extras;
    }

    public List<Integer> getFlags() {
        return flags;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getType() {
        return type;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setExtras(Map<String, ExtraInfo> extras) {
        this.extras = extras;
    }

    public void setFlags(List<Integer> flags) {
        this.flags = flags;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints all eight fields and quotes the string ones. A null field prints as null, and
        // lists and maps use their own toString.
        return "IntentInfo{"
            + "action='" + action + '\''
            + ", packageName='" + packageName + '\''
            + ", categories=" + categories
            + ", data='" + data + '\''
            + ", type='" + type + '\''
            + ", flags=" + flags
            + ", extras=" + extras
            + ", requestCode=" + requestCode
            + '}';
    }
}
