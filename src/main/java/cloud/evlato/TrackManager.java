/*
 * Single entry point for tracking that owns two agents: NORMAL events go to TrackV3Agent, and all
 * other types go to TrackDispatcher for local storage and batch upload. Events flagged for
 * reporting are dropped first when a server config exists and disables reporting. init and
 * setEnableReport fan out to both agents. commit reaches only the dispatcher, and only after
 * setEnableReport(true), since the local flag starts false.
 */
package cloud.evlato;

import android.app.Application;

import com.heytap.cloudkit.libcommon.netrequest.bean.CloudServerConfig;
import com.heytap.cloudkit.libcommon.track.CloudTrackType;

import cloud.talrolor.CloudAppContext;
import log.AldaTorLogUtil;
import thread.ThreadManager;

/**
 * 类功能描述: 埋点管理类
 *
 */
public class TrackManager implements TrackAgent {
    /**
     * Only setEnableReport sets this; init leaves it unchanged.
     */
    private boolean enabled = false;
    private final TrackAgent dispatcher;
    private TrackAgent agent;
    private TrackReporter reporter;

    /**
     * Holder idiom gives lazy, thread-safe creation of the single instance.
     */
    private static class SingletonHolder {
        private static final TrackManager trackManager = new TrackManager();
    }

    public static TrackManager getInstance() {
        return SingletonHolder.trackManager;
    }

    private TrackManager() {
        dispatcher = new TrackDispatcher();
        this.agent = new TrackV3Agent();
    }

    private void reportEvent(TrackEvent event) {
        reporter.report(event.getCategory(), event.getAction(), event.getParams());
    }

    @Override
    public void track(TrackEvent event) {
        if (event.isReport()) {
            CloudServerConfig serverConfig = CloudAppContext.getServerConfig();
            // A missing server config lets the event through.
            if (serverConfig != null && !serverConfig.isReport) {
                return;
            }
        }
        if (event.getTrackType() == CloudTrackType.NORMAL) {
            if (agent != null) {
                AldaTorLogUtil.logDebug("CloudTrackManager", "track data by sdk");
                agent.track(event);
            } else {
                AldaTorLogUtil.logDebug("CloudTrackManager", "track data by statistics");
                if (reporter != null) {
                    ThreadManager.execute(() -> reportEvent(event));
                }
            }
        } else {
            dispatcher.track(event);
        }
    }

    @Override
    public void commit(boolean forceUpload) {
        AldaTorLogUtil.logDebug("CloudTrackUtils", "commit enableReport = " + enabled + ",forceUpload = " + forceUpload);
        if (!enabled) {
            return;
        }
        // 只有log上传才有commit,agent（埋点）的上报没有commit
        dispatcher.commit(forceUpload);
    }

    @Override
    public void setEnableReport(boolean enabled) {
        // The value is stored here and pushed to both agents, so all three flags stay in step.
        this.enabled = enabled;
        if (agent != null) {
            agent.setEnableReport(enabled);
        }
        dispatcher.setEnableReport(enabled);
    }

    @Override
    public void init(Application application, boolean isDebug) {
        if (agent != null) {
            agent.init(application, isDebug);
        }
        dispatcher.init(application, isDebug);
    }

    public void setReporter(TrackReporter reporter) {
        this.reporter = reporter;
    }
}
