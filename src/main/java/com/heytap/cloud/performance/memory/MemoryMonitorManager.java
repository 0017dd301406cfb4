/*
 * Watches process memory while tracked tasks run and uploads a limited number of reports when
 * total PSS crosses a threshold. Callers pair onStart and onFinish with a module name and a unique
 * id. Both only post messages to one background HandlerThread, where records are kept per module
 * and all monitoring steps run in order. The first record starts monitorLoop, which samples
 * through CloudMemoryUtil at most once per interval and reposts itself while any record remains.
 * After the configured number of reports, monitoring is turned off for the rest of the process.
 */
package com.heytap.cloud.performance.memory;

import track.CloudTrackManagerV3;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import utils.CloudLog;
import monitor.MonitorEventParams;

import com.heytap.cloud.commonbase.utils.CloudActivityManager;
import com.heytap.cloud.commonbase.utils.GsonUtil;
import com.heytap.cloud.netrequest.cloudconfig.CloudAppConfigCenter;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class MemoryMonitorManager {

    /**
     * Maps each module to the ids still running. A module is removed when its set empties, so an
     * empty map means nothing is being monitored.
     */
    private final ConcurrentHashMap<String, Set<String>> recordMap = new ConcurrentHashMap<>();

    /**
     * Created on first use by getHandler and discarded by stopMonitoring.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Only ever increments; it is compared with memoryMaxReportCount.
     */
    private int reportCount = 0;
    private MemoryMonitorConfig config;
    /**
     * Time of the last sample; monitorLoop uses it to throttle sampling.
     */
    private long lastCheckTime = 0;

    /**
     * The config is read once, when the singleton is first used.
     */
    private MemoryMonitorManager() {
        initConfig();
    }

    private static class SingletonHolder {
        private static final MemoryMonitorManager instance = new MemoryMonitorManager();
    }

    public static MemoryMonitorManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Synchronized, so concurrent onStart and onFinish calls start only one thread. Message codes:
     * 0 is a loop tick, 1 starts a record and 2 finishes one. The module and id travel in the data
     * bundle and default to "".
     */
    private synchronized Handler getHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("SingletonWorker");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    Bundle data = msg.getData();
                    switch (msg.what) {
                        case 0:
                            monitorLoop();
                            break;
                        case 1:
                            String module = data.getString("module", "");
                            String uniqueId = data.getString("uniqueId", "");
                            checkAndStartMonitor(module, uniqueId);
                            break;
                        case 2:
                            module = data.getString("module", "");
                            uniqueId = data.getString("uniqueId", "");
                            removeRecord(module, uniqueId);
                            break;
                    }
                }
            };
        }
        return handler;
    }

    private void initConfig() {
        // A JSON round trip maps matching app config keys onto the config fields. With no config
        // or a zero threshold, the defaults are: switch on, 3 reports, a 20 s interval and
        // 1024*1024 KB of PSS (1 GB).
        this.config = GsonUtil.fromJson2(GsonUtil.toJson2(CloudAppConfigCenter.getAppConfigItems()), MemoryMonitorConfig.class);
        CloudLog.warn("MemoryMonitorManager", "initConfig, get server memory config result, " + "memoryMonitorConfig: " + config);
        // A config whose threshold is set but whose switch is off is kept, which leaves monitoring
        // disabled.
        if (config == null || config.memoryMaxThreshold == 0) {
            config = new MemoryMonitorConfig(true, 3, 20 * 1000, 1024 * 1024);
        }
    }

    /**
     * Module to id count, used only for logging.
     */
    private Map<String, Integer> getRecordCounts() {
        return recordMap.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> {
            return entry.getValue() != null ? entry.getValue().size() : 0;
        }));
    }

    /**
     * Creates a concurrent set for a module's first id; a duplicate id is stored once.
     */
    private static Set<String> addToSet(String e, String key, Set<String> oldValues) {
        if (oldValues == null) {
            oldValues = ConcurrentHashMap.newKeySet();
        }
        oldValues.add(e);
        return oldValues;
    }

    /**
     * Returning null from the compute function makes ConcurrentHashMap drop the module key, which
     * keeps isMonitoring accurate.
     */
    private static Set<String> removeFromSet(String element, String key, Set<String> oldValues) {
        oldValues.remove(element);
        return oldValues.isEmpty() ? null : oldValues;
    }

    private void addRecord(String module, String uniqueId) {
        recordMap.compute(module, (k, oldValues) -> addToSet(uniqueId, module, oldValues));
    }

    /**
     * Ignored for an empty name or id or while the switch is off. Otherwise it is queued after any
     * earlier onStart on the same worker thread.
     */
    public synchronized void onFinish(String moduleName, String uniqueId) {
        CloudLog.warn("MemoryMonitorManager", "onFinish: moduleName = " + moduleName + ", uniqueId = " + uniqueId + ", isMonitorSwitchOpen = " + config.memoryIsSwitchOpen);
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(uniqueId) || !config.memoryIsSwitchOpen) {
            return;
        }

        Message msg = getHandler().obtainMessage(2);
        Bundle bundle = new Bundle();
        bundle.putString("module", moduleName);
        bundle.putString("uniqueId", uniqueId);
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    /**
     * Returns early under the same conditions as onFinish; the record is added on the worker
     * thread.
     */
    public synchronized void onStart(String moduleName, String uniqueId) {
        CloudLog.warn("MemoryMonitorManager", "onStart: moduleName = " + moduleName + ", uniqueId = " + uniqueId + ", isMonitorSwitchOpen = " + config.memoryIsSwitchOpen);
        if (TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(uniqueId) || !config.memoryIsSwitchOpen) {
            return;
        }

        Message msg = getHandler().obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("module", moduleName);
        bundle.putString("uniqueId", uniqueId);
        msg.setData(bundle);
        getHandler().sendMessage(msg);
    }

    private boolean isMonitoring() {
        return !recordMap.isEmpty();
    }

    /**
     * Only the record that finds the map empty calls monitorLoop. Later records just join, since a
     * loop tick is already scheduled.
     */
    private void checkAndStartMonitor(String module, String uniqueId) {
        if (isMonitoring()) {
            addRecord(module, uniqueId);
        } else {
            CloudLog.warn("MemoryMonitorManager", "checkAndStartMonitor, monitor start");
            addRecord(module, uniqueId);
            monitorLoop();
        }
    }

    /**
     * A tick arriving sooner than the interval after the last sample skips sampling but still
     * reposts. Example: with a 20 s interval and lastCheckTime 0, the first call always samples.
     */
    private void monitorLoop() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckTime >= config.memoryLoopIntervalMillis) {
            // 更新最后一次检查的时间戳
            lastCheckTime = currentTime;
            CloudLog.warn("MemoryMonitorManager", "onMonitoring");
            sampleMemory();
        }
        // Reposting stops once every record is finished, or once stopMonitoring has cleared the
        // handler.
        if (isMonitoring() && handler != null) {
            CloudLog.warn("MemoryMonitorManager", "trigger next monitoring");
            handler.sendEmptyMessageDelayed(0, config.memoryLoopIntervalMillis);
        }
    }

    private void removeRecord(String module, String uniqueId) {
        recordMap.computeIfPresent(module, (k, oldValues) -> removeFromSet(uniqueId, module, oldValues));
        CloudLog.warn("MemoryMonitorManager", "removeFromSet: module = " + module + ", uniqueId = " + uniqueId + ", recordMap size = " + getRecordCounts().toString());
    }

    private void sampleMemory() {
        // checkMemory runs synchronously inside collectMemory, on the worker thread.
        CloudMemoryUtil.collectMemory("background_task", this::checkMemory);
    }
    /**
     * Time and PSS of the first sample at or above 350 MB since memory last fell below it; cleared
     * after each report.
     */
    private MemoryIncreaseStartInfo increaseStartInfo;
    /**
     * In KB to match totalPss: 350*1024 = 358400 KB, which is 350 MB.
     */
    private static final long MIN_MEMORY_THRESHOLD = 350 * 1024;

    /**
     * Example with the defaults: 300000 KB leaves the start info null, and 360000 records it. A
     * later 1100000 reaches 1048576 and sends a report with that start info, increments the count
     * and clears the start. The next sample of 1100000 records a new start.
     */
    private void checkMemory(CloudMemoryUtil.MemWrapperInfo memWrapperInfo) {
        if (memWrapperInfo == null) {
            return;
        }
        long totalPss = memWrapperInfo.totalPss;
        if (totalPss >= MIN_MEMORY_THRESHOLD && increaseStartInfo == null) {
            increaseStartInfo = new MemoryIncreaseStartInfo(System.currentTimeMillis(), totalPss);
        } else if (totalPss < MIN_MEMORY_THRESHOLD) {
            increaseStartInfo = null;
        }
        CloudLog.warn("MemoryMonitorManager", "total pss:" + totalPss);
        if (totalPss >= config.memoryMaxThreshold) {
            CloudLog.warn("MemoryMonitorManager", "total pss arrive threshold:" + config.memoryMaxThreshold + ", current total pss:" + totalPss + ", current report count:" + reportCount + ", max report count:" + config.memoryMaxReportCount);
            // With the default of 3, three over-threshold samples are reported, and the fourth
            // stops monitoring instead.
            if (reportCount < config.memoryMaxReportCount) {
                List<String> activityNames = CloudActivityManager.getActivityNames();
                String increaseStartInfoJson = GsonUtil.toJson2(this.increaseStartInfo);
                // Sends the memory numbers, the start info (or "" when the conversion gives null),
                // the open records and the activity names, each as JSON.
                Map<String, String> params = MonitorEventParams.buildMemoryParams(GsonUtil.toJson2(memWrapperInfo), increaseStartInfoJson != null ? increaseStartInfoJson : "", GsonUtil.toJson2(recordMap), GsonUtil.toJson2(activityNames));
                CloudTrackManagerV3.getInstance().upload2(params);
                reportCount++;
                //上报后复位进程内存增长起始点相关信息
                this.increaseStartInfo = null;
                CloudLog.warn("MemoryMonitorManager", "checkMemory report info:" + params);

            } else {
                CloudLog.warn("MemoryMonitorManager", "report count arrive max");
                stopMonitoring();
            }
        }
    }

    /**
     * Turning the switch off makes later onStart and onFinish calls return early.
     * HandlerThread.quit discards pending messages, which ends the loop.
     */
    private synchronized void stopMonitoring() {
        config.memoryIsSwitchOpen = false;
        recordMap.clear();
        if (handlerThread != null) {
            handlerThread.quit();
            handlerThread = null;
            handler = null;
        }
    }

    @Keep
    private static class MemoryMonitorConfig {

        @NonNull
        @Override
        public String toString() {
            return "MemoryMonitorConfig{" + "isMonitorSwitchOpen=" + memoryIsSwitchOpen + ", maxReportCount=" + memoryMaxReportCount + ", loopIntervalMillis=" + memoryLoopIntervalMillis + ", maxMemoryThreshold=" + memoryMaxThreshold + '}';
        }

        public boolean memoryIsSwitchOpen;

        public int memoryMaxReportCount;

        public int memoryLoopIntervalMillis;

        public int memoryMaxThreshold;

        public MemoryMonitorConfig(boolean memoryIsSwitchOpen, int memoryMaxReportCount, int memoryLoopIntervalMillis, int memoryMaxThreshold) {
            this.memoryIsSwitchOpen = memoryIsSwitchOpen;
            this.memoryMaxReportCount = memoryMaxReportCount;
            this.memoryLoopIntervalMillis = memoryLoopIntervalMillis;
            this.memoryMaxThreshold = memoryMaxThreshold;
        }

        /**
         * Lets JSON deserialization build an instance before filling its fields.
         */
        public MemoryMonitorConfig() {
        }
    }

    @Keep
    private static class MemoryIncreaseStartInfo {
        public MemoryIncreaseStartInfo(long minThresholdTime, long minThresholdMemorySize) {
            this.minThresholdTime = minThresholdTime;
            this.minThresholdMemorySize = minThresholdMemorySize;
        }

        public long minThresholdTime;
        public long minThresholdMemorySize;
    }
}
