/*
 * Records wall-clock timestamps for the application startup phases and the first activity's phases
 * in one process-wide instance. It logs the gap between each phase and the one before it, and
 * sends the collected timestamps as a single tracking event. Each phase hook writes both a field,
 * used only for the debug delta logs, and an entry in the timestamps map, which is what gets
 * reported. The first onWindowFocusChanged call schedules the report one second later. report
 * copies the map, adds the referrer package and the process name, sends the event and clears the
 * map.
 */
package startup.monitor;

import track.CloudTrackManagerV3;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.MainThread;

import com.heytap.cloud.commonbase.utils.ActivityUtils;
import com.heytap.cloud.commonbase.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import utils.CloudLog;
import thread.ThreadUtils;

/**
 * 启动检测
 */
public class StartUpMonitor {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static StartUpMonitor instance;
    /**
     * Each time field starts at 0 and is overwritten by its hook. The delta logs subtract the
     * field of the preceding phase, so if that phase's hook never ran, the logged delta is the raw
     * clock value.
     */
    private long attachStartTime = 0;
    private long attachEndTime = 0;
    private long multiDexEndTime = 0;
    private long userUnlockedTime = 0;
    private long runtimeEnvTime = 0;
    private long appCreateStartTime = 0;
    private long appCreateEndTime = 0;
    private long l5BeforeCtaStartTime = 0;
    private long l4BeforeCtaStartTime = 0;
    private long l2BeforeCtaStartTime = 0;
    private long afterCtaStartTime = 0;
    private long l5AfterCtaStartTime = 0;
    private long l4AfterCtaStartTime = 0;
    private long l3AfterCtaStartTime = 0;
    private long l2AfterCtaStartTime = 0;
    /**
     * For the activity create and resume fields, 0 also means not yet recorded. Their hooks return
     * early once the value is positive, so only the first activity's timings are kept.
     */
    private long activityCreateStartTime = 0;
    private long activityCreateEndTime = 0;
    private long activityResumeStartTime = 0;
    private long activityResumeEndTime = 0;
    /**
     * Set by the first onWindowFocusChanged call and never reset in this class, so at most one
     * report is scheduled per process.
     */
    private boolean focusReported = false;
    /**
     * Maps phase name to epoch-millisecond time, and this map, not the fields, is the reported
     * payload. It is read and cleared by the delayed report task while hooks may still add
     * entries.
     */
    private final Map<String, Long> timestamps = new ConcurrentHashMap<>();
    /**
     * When true, scheduleReport throws away the collected timestamps instead of scheduling a
     * report.
     */
    private boolean reportCancelled = false;

    private StartUpMonitor() {
    }

    public static StartUpMonitor getInstance() {
        if (instance == null) {
            instance = new StartUpMonitor();
        }
        return instance;
    }

    /**
     * The activity travels as a WeakReference so the pending task does not keep a finished
     * activity alive during the one-second wait.
     */
    private void scheduleReport(WeakReference<Activity> weakReference) {
        if (reportCancelled) {
            Log.w("StartUpMonitor", "cancelReport report");
            timestamps.clear();
            return;
        }
        // 延迟 1 秒后上报
        ThreadUtils.runDelayed(() -> report(weakReference), 1000);
    }


    /**
     * Every entry becomes a string param; for example {onAttachStart=1000} becomes "onAttachStart"
     * -> "1000". Absolute times are sent, so any durations have to be worked out from differences
     * by whoever reads the event.
     */
    private void report(WeakReference weakReference) {
        try {
            Map<String, String> params = new HashMap<>(timestamps.size());
            for (Map.Entry<String, Long> entry : timestamps.entrySet()) {
                CloudLog.warn("StartUpMonitor", "key:" + entry.getKey() + " value:" + entry.getValue());
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // If the activity has already been collected, sourcePkg stays empty and is left out of
            // params, though it still appears in the log line.
            String sourcePkg = "";
            Activity activity = (Activity) weakReference.get();
            if (activity != null) {
                sourcePkg = ActivityUtils.getReferrer(activity);
                params.put("sourcePkg", sourcePkg);
            }
            String currentProcessName = ProcessUtils.getCurrentProcessName();
            // processName is added only when the lookup returns non-null.
            if (currentProcessName != null) {
                params.put("processName", currentProcessName);
            }
            CloudLog.warn("StartUpMonitor", "report sourcePkg:" + sourcePkg + ", processName:" + currentProcessName);
            CloudTrackManagerV3.getInstance().track("development", "AppStartUpCost", params);
        } catch (Exception e) {
            CloudLog.error("StartUpMonitor", "report exception " + e.getMessage());
        }
        // clear data
        timestamps.clear();
    }

    @MainThread
    public void onL5FrameworkBeforeCtaAgreedStart() {
        // The delta is taken from appCreateStartTime, so this hook is expected after
        // onApplicationCreateStart.
        l5BeforeCtaStartTime = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL5FrameworkBeforeCtaAgreedStart:" + (l5BeforeCtaStartTime - appCreateStartTime));
        timestamps.put("initL5FrameworkBeforeCtaAgreedStart", l5BeforeCtaStartTime);
    }


    @MainThread
    public void onMultiDexInstallEnd() {
        multiDexEndTime = System.currentTimeMillis();
        // The delta is measured from onAttachStart, opening the chain of multidex end, then user
        // unlocked, then runtime environment.
        Log.d("StartUpMonitor", "onMultiDexInstallEnd:" + (multiDexEndTime - attachStartTime));
        timestamps.put("onMultiDexInstallEnd", multiDexEndTime);
    }

    @MainThread
    public void onRuntimeEnvironment() {
        runtimeEnvTime = System.currentTimeMillis();
        // The delta is measured from onUserUnlocked.
        Log.d("StartUpMonitor", "onRuntimeEnvironment:" + (runtimeEnvTime - userUnlockedTime));
        timestamps.put("onRuntimeEnvironment", runtimeEnvTime);
    }

    @MainThread
    public void onUserUnlocked() {
        userUnlockedTime = System.currentTimeMillis();
        // The delta is measured from onMultiDexInstallEnd.
        Log.d("StartUpMonitor", "onUserUnlocked:" + (userUnlockedTime - multiDexEndTime));
        timestamps.put("onUserUnlocked", userUnlockedTime);
    }

    @MainThread
    public void onWindowFocusChanged(boolean hasFocus, Activity activity) {
        // Read before the focusReported check, so the stored time is the moment of the first call.
        long startTime = System.currentTimeMillis();
        long showCostTime;
        long startUpCostTime;
        // Later calls return at once; the first call goes on whether hasFocus is true or false.
        if (focusReported) {
            return;
        } else {
            Log.d("StartUpMonitor", "onActivityOnWindowFocusChanged hasFocus:" + hasFocus);
        }
        focusReported = true;
        // Example: attach start 1000, activity create start 1800 and first focus 2300 give
        // showCost 500 and total cost 1300. Both are only logged, while the raw 2300 goes into the
        // map.
        showCostTime = startTime - activityCreateStartTime;
        startUpCostTime = startTime - attachStartTime;
        Log.d("StartUpMonitor", "onActivityOnWindowFocusChanged Activity showCost:" + showCostTime);
        Log.d("StartUpMonitor", "onActivityOnWindowFocusChanged StartUp TotalCost:" + startUpCostTime);
        timestamps.put("onWindowFocusChanged", startTime);
        scheduleReport(new WeakReference<>(activity));

    }

    /**
     * The positive-value guard stores only the first activity's onCreate end; repeated calls
     * change nothing.
     */
    @MainThread
    public void onActivityCreateEnd() {
        // 多次会调用
        if (activityCreateEndTime > 0) {
            return;
        }
        activityCreateEndTime = System.currentTimeMillis();
        Log.d("StartUpMonitor", "Activity onCreate cost:" + (activityCreateEndTime - activityCreateStartTime));
        timestamps.put("onActivityCreateEnd", activityCreateEndTime);
    }

    @MainThread
    public void onActivityCreateStart() {
        // 多次会调用
        if (activityCreateStartTime > 0) {
            return;
        }
        activityCreateStartTime = System.currentTimeMillis();
        Log.d("StartUpMonitor", "Application onCreateEnd-Activity onCreateStart cost:" + (activityCreateStartTime - appCreateEndTime));
        // This second log line gives the time from the attach start to the first activity's
        // onCreate start.
        Log.d("StartUpMonitor", "Application -Activity onCreateStart cost:" + (activityCreateStartTime - attachStartTime));
        timestamps.put("onActivityCreateStart", activityCreateStartTime);
    }

    @MainThread
    public void onActivityResumeEnd() {
        // Same first-call-only guard as the create hooks.
        if (activityResumeEndTime > 0) {
            return;
        }
        activityResumeEndTime = System.currentTimeMillis();
        Log.d("StartUpMonitor", "Activity onResume cost:" + (activityResumeEndTime - activityResumeStartTime));
        // The reported key "onActivityOnResumeEnd" differs from the method name. Keys become event
        // field names, so renaming one changes the report.
        timestamps.put("onActivityOnResumeEnd", activityResumeEndTime);
    }

    @MainThread
    public void onActivityResumeStart() {
        if (activityResumeStartTime > 0) {
            return;
        }
        activityResumeStartTime = System.currentTimeMillis();
        // The delta is taken from activityCreateEndTime, which is still 0 if onActivityCreateEnd
        // has not run.
        Log.d("StartUpMonitor", "Activity onCreateEnd-Activity onResumeStart cost:" + (activityResumeStartTime - activityCreateEndTime));
        timestamps.put("onActivityResumeStart", activityResumeStartTime);
    }

    @MainThread
    public void onApplicationCreateEnd() {
        appCreateEndTime = System.currentTimeMillis();
        Log.d("StartUpMonitor", "Application onCreateCost:" + (appCreateEndTime - appCreateStartTime));
        timestamps.put("onApplicationOnCreateEnd", appCreateEndTime);
    }

    @MainThread
    public void onApplicationCreateStart() {
        appCreateStartTime = System.currentTimeMillis();
        // The gap between attach end and the start of Application onCreate is logged as the
        // provider install cost.
        Log.d("StartUpMonitor", "installProviderCost:" + (appCreateStartTime - attachEndTime));
        timestamps.put("onApplicationOnCreateStart", appCreateStartTime);
    }

    @MainThread
    public void onAttachEnd() {
        attachEndTime = System.currentTimeMillis();
        Log.d("StartUpMonitor", "Application onAttachCost:" + (attachEndTime - attachStartTime));
        timestamps.put("onAttachEnd", attachEndTime);
    }

    @MainThread
    public void onAttachStart() {
        attachStartTime = System.currentTimeMillis();
        timestamps.put("onAttachStart", attachStartTime);
    }

    @MainThread
    public void onAfterCtaAgreedInitEnd() {
        // End hooks keep their time in a local, because no later delta subtracts them.
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitAfterCtaAgreedEnd:" + (time - afterCtaStartTime));
        timestamps.put("initAfterCtaAgreedEnd", time);
    }

    @MainThread
    public void onAfterCtaAgreedInitStart() {
        afterCtaStartTime = System.currentTimeMillis();
        // The delta is measured from the start of the L2 before-agreement stage, linking the
        // after-agreement phase to it.
        Log.d("StartUpMonitor", "onInitAfterCtaAgreedStart:" + (afterCtaStartTime - l2BeforeCtaStartTime));
        timestamps.put("initAfterCtaAgreedStart", afterCtaStartTime);
    }


    @MainThread
    public void onL2ModuleAfterCtaAgreedEnd() {
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL2ModuleAfterCtaAgreedEnd:" + (time - l2AfterCtaStartTime));
        timestamps.put("initL2ModuleAfterCtaAgreedEnd", time);
    }

    @MainThread
    public void onL2ModuleAfterCtaAgreedStart() {
        // The start hooks for the L2, L3 and L4 stages store a field but log nothing; only the
        // matching end hook logs the elapsed time.
        l2AfterCtaStartTime = System.currentTimeMillis();
        timestamps.put("initL2ModuleAfterCtaAgreedStart", l2AfterCtaStartTime);
    }

    @MainThread
    public void onL2ModuleBeforeCtaAgreedEnd() {
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL2ModuleBeforeCtaAgreedEnd:" + (time - l2BeforeCtaStartTime));
        timestamps.put("initL2ModuleBeforeCtaAgreedEnd", time);
    }

    @MainThread
    public void onL2ModuleBeforeCtaAgreedStart() {
        l2BeforeCtaStartTime = System.currentTimeMillis();
        timestamps.put("initL2ModuleBeforeCtaAgreedStart", l2BeforeCtaStartTime);
    }

    @MainThread
    public void onL3ModuleAfterCtaAgreedEnd() {
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL3ModuleAfterCtaAgreedEnd:" + (time - l3AfterCtaStartTime));
        timestamps.put("initL3ModuleAfterCtaAgreedEnd", time);
    }


    @MainThread
    public void onL3ModuleAfterCtaAgreedStart() {
        l3AfterCtaStartTime = System.currentTimeMillis();
        timestamps.put("initL3ModuleAfterCtaAgreedStart", l3AfterCtaStartTime);
    }

    @MainThread
    public void onL4FrameworkAfterCtaAgreedEnd() {
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL4FrameworkAfterCtaAgreedEnd:" + (time - l4AfterCtaStartTime));
        timestamps.put("initL4FrameworkAfterCtaAgreedEnd", time);
    }

    @MainThread
    public void onL4FrameworkAfterCtaAgreedStart() {
        l4AfterCtaStartTime = System.currentTimeMillis();
        timestamps.put("initL4FrameworkAfterCtaAgreedStart", l4AfterCtaStartTime);
    }

    @MainThread
    public void onL4FrameworkBeforeCtaAgreedEnd() {
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL4FrameworkBeforeCtaAgreedEnd:" + (time - l4BeforeCtaStartTime));
        timestamps.put("initL4FrameworkBeforeCtaAgreedEnd", time);
    }

    @MainThread
    public void onL4FrameworkBeforeCtaAgreedStart() {
        l4BeforeCtaStartTime = System.currentTimeMillis();
        timestamps.put("initL4FrameworkBeforeCtaAgreedStart", l4BeforeCtaStartTime);
    }

    @MainThread
    public void onL5FrameworkAfterCtaAgreedEnd() {
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL5FrameworkAfterCtaAgreedEnd:" + (time - l5AfterCtaStartTime));
        timestamps.put("initL5FrameworkAfterCtaAgreedEnd", time);
    }

    @MainThread
    public void onL5FrameworkAfterCtaAgreedStart() {
        l5AfterCtaStartTime = System.currentTimeMillis();
        // The delta is measured from afterCtaStartTime, which onAfterCtaAgreedInitStart sets.
        Log.d("StartUpMonitor", "onInitL5FrameworkAfterCtaAgreedStart:" + (l5AfterCtaStartTime - afterCtaStartTime));
        timestamps.put("initL5FrameworkAfterCtaAgreedStart", l5AfterCtaStartTime);
    }

    @MainThread
    public void onL5FrameworkBeforeCtaAgreedEnd() {
        long time = System.currentTimeMillis();
        Log.d("StartUpMonitor", "onInitL5FrameworkBeforeCtaAgreedEnd:" + (time - l5BeforeCtaStartTime));
        // Example: an L5 before-agreement start at 2000 and this hook at 2120 log 120 and store
        // 2120 under "initL5FrameworkBeforeCtaAgreedEnd".
        timestamps.put("initL5FrameworkBeforeCtaAgreedEnd", time);
    }

}
