/*
 * A mutable holder that describes a route: a path, an optional action, flag values, named extras
 * typed by ExtraInfo, and a request code. Accessors only store and return references, so unset
 * fields read null and callers share any list or map they pass in.
 */
package com.heytap.cloud.router.bridge;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class RouterInfo {

    /**
     * The same -1 sentinel as in IntentInfo, but a separate constant. requestCode starts at this
     * value.
     */
    public static final int REQUEST_CODE_NONE = -1;

    private String path;

    private String action;

    private List<Integer> flags;

    private Map<String, ExtraInfo> extras;

    private int requestCode = REQUEST_CODE_NONE;

    public RouterInfo() {

    }

    public String getAction() {
        return action;
    }

    public Map<String, ExtraInfo> getExtras() {
        return extras;
    }

    public List<Integer> getFlags() {
        return flags;
    }

    public String getPath() {
        return path;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setExtras(Map<String, ExtraInfo> extras) {
        this.extras = extras;
    }

    public void setFlags(List<Integer> flags) {
        this.flags = flags;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public String toString() {
        return "RouterInfo{"
            + "path='" + path + '\''
            + ", action='" + action + '\''
            + ", flags=" + flags
            + ", extras=" + extras
            + ", requestCode=" + requestCode
            + '}';
    }
}
