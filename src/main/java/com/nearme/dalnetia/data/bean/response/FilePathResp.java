/*
 * Builds a path string from the reply's list of names, reading the list from back to front.
 */
package com.nearme.dalnetia.data.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.List;

public class FilePathResp {
    @SerializedName("data")
    private DataBean data;

    private static class DataBean {
        List<String> names;
    }

    /**
     * Walks names from last to first and puts File.separator before each one. Example: with "/" as
     * separator, names ["c", "b", "a"] give "/a/b/c". A null or empty list gives "".
     */
    public String getPath() {
        StringBuilder path = new StringBuilder();
        List<String> names = data.names;
        if (names == null) {
            return path.toString();
        }
        int size = names.size();
        if (size == 0) {
            return path.toString();
        }
        for (int i = size - 1; i >= 0; i--) {
            path.append(File.separator).append(data.names.get(i));
        }
        return path.toString();
    }
}
