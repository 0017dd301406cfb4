/*
 * FileInputStream that measures the time from construction until read(byte[], int, int) first
 * reaches end of file, and reports that time to the statistic when it exceeds READ_MAX_TIME
 * milliseconds. The uploaded map carries preload_time and preload_url. Once end of file is seen,
 * mRead latches to -1, so later calls return -1 without touching the file and the report is sent
 * at most once.
 */
package com.platform.usercenter.preload;

import com.platform.usercenter.preload.data.api.IPreloadResStatistic;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WebFileInputStream extends FileInputStream {
    private final IPreloadResStatistic mStatistic;
    private final long mStartTime;
    private final String mUrl;
    private static final int READ_MAX_TIME = 80;
    /**
     * -1 文件流读取结束
     */
    private int mRead = 0;

    public WebFileInputStream(String name, String url, IPreloadResStatistic statistic) throws FileNotFoundException {
        super(name);
        this.mUrl = url;
        this.mStartTime = System.currentTimeMillis();
        this.mStatistic = statistic;
    }

    public WebFileInputStream(File file, String url, IPreloadResStatistic statistic) throws FileNotFoundException {
        super(file);
        this.mUrl = url;
        this.mStartTime = System.currentTimeMillis();
        this.mStatistic = statistic;
    }

    public WebFileInputStream(FileDescriptor fdObj, String url, IPreloadResStatistic statistic) {
        super(fdObj);
        this.mUrl = url;
        this.mStartTime = System.currentTimeMillis();
        this.mStatistic = statistic;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (mRead == -1) {
            return -1;
        }
        int read = super.read(b, off, len);
        if (read == -1) {
            mRead = -1;
            long readDuration = System.currentTimeMillis() - mStartTime;
            if (mStatistic != null && readDuration > READ_MAX_TIME) {
                Map<String, String> map = new HashMap<>(2);
                map.put("preload_time", readDuration + "");
                map.put("preload_url", mUrl + "");
                mStatistic.upload(map);
            }
        }
        return read;
    }
}
