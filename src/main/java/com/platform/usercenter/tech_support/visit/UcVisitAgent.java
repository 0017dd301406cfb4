/*
 * Tracks the user's path through the app's screens as a session. A lifecycle callback adds each
 * created activity's VisitPage pid to a list for that activity, web pages push, pop or replace
 * nodes in the same lists, and readers join every list into one text. The lists, session id,
 * requesting package and started-activity count are all guarded by the agent's monitor, which the
 * callbacks also take. A new session id and requesting package are chosen when an activity is
 * created while none is started and no list remains, and a configuration change carries the
 * destroyed activity's list over to its replacement.
 */
package com.platform.usercenter.tech_support.visit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.platform.usercenter.tech_support.visit.annotation.VisitPage;
import com.platform.usercenter.tech_support.visit.entity.UcVisitNodeStrategyEnum;
import com.platform.usercenter.tech_support.visit.util.UcVisitPkgUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The visit chain: which pages (marked with {@link VisitPage}) the user went through in this
 * session, per activity, and which app sent the user in. Web pages add their own nodes through
 * operateVisitChain / operateVisitNode; events get the session and chain through
 * getStatisticsMap.
 */
public final class UcVisitAgent {
    private static final String TAG = "UcVisitAgent";
    /**
     * Volatile so the double-checked read in getInstance sees a fully built agent; create()
     * replaces it under the same class lock, and code holding an earlier agent keeps that one.
     */
    private static volatile UcVisitAgent instance;

    private final boolean debug;
    private final boolean openLog;
    private final UcVisitNodeStrategyEnum nodeStrategy;
    /**
     * Keyed by Activity.hashCode(); the insertion order of the keys sets the order of activities
     * in the joined text, e.g. {A:[home, detail], B:[pay]} gives "home>detail>pay".
     */
    private final LinkedHashMap<Integer, List<String>> chains = new LinkedHashMap<>();
    private String sessionId = UUID.randomUUID().toString();
    private String reqPkg = "";
    /**
     * Activities started minus activities stopped, never below 0.
     */
    private int startedActivities;
    /**
     * Set in onActivityDestroyed when the activity is only being recreated; the next created
     * activity of this exact class consumes it together with recreatedChain.
     */
    private Class<?> recreatedClass;
    private List<String> recreatedChain;

    private UcVisitAgent(Builder builder) {
        this.debug = builder.debug;
        this.openLog = builder.openLog;
        this.nodeStrategy = builder.nodeStrategy;
        builder.application.registerActivityLifecycleCallbacks(new Lifecycle());
    }

    /** The agent made by Builder.create(); before that, one that no lifecycle feeds. */
    public static UcVisitAgent getInstance() {
        if (instance == null) {
            synchronized (UcVisitAgent.class) {
                if (instance == null) {
                    // This fallback registers no lifecycle callbacks, so its lists change only
                    // through operateVisitChain and operateVisitNode, and its session id never
                    // renews.
                    instance = new UcVisitAgent();
                }
            }
        }
        return instance;
    }

    private UcVisitAgent() {
        debug = false;
        openLog = false;
        nodeStrategy = UcVisitNodeStrategyEnum.EASY;
    }

    private void log(String msg) {
        if (openLog || debug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Creates an empty list on first use, so even a read such as getVisitSession leaves an entry,
     * and that entry stops the next activity creation from starting a new session until
     * onActivityDestroyed removes it.
     */
    private synchronized List<String> chainOf(int activityHash) {
        List<String> chain = chains.get(activityHash);
        if (chain == null) {
            chain = new ArrayList<>();
            chains.put(activityHash, chain);
        }
        return chain;
    }

    /** All pages of the session in order, joined with '>'. */
    private synchronized String chainText() {
        StringBuilder text = new StringBuilder();
        for (List<String> chain : chains.values()) {
            for (String node : chain) {
                if (text.length() > 0) {
                    text.append('>');
                }
                text.append(node);
            }
        }
        return text.toString();
    }

    /** Session, requesting package and chain to add to an event. */
    public synchronized Map<String, String> getStatisticsMap(String eventId, String result) {
        Map<String, String> map = new HashMap<>();
        map.put(UcVisitConstant.STATISTIC_KEY_SESSION, sessionId);
        map.put(UcVisitConstant.STATISTIC_KEY_CHAIN, chainText());
        map.put(UcVisitConstant.STATISTIC_KEY_REQ_PKG, reqPkg);
        // A null event or result becomes "", so every key is present in the map.
        map.put(UcVisitConstant.STATISTIC_KEY_EVENT, eventId == null ? "" : eventId);
        map.put(UcVisitConstant.STATISTIC_KEY_RESULT, result == null ? "" : result);
        return map;
    }

    /** {"sessionId", "reqPkg", "chain", "current"} for the page of the given activity. */
    public synchronized JSONObject getVisitSession(int activityHash, JSONObject params) {
        JSONObject result = new JSONObject();
        try {
            List<String> chain = chainOf(activityHash);
            result.put("sessionId", sessionId);
            result.put("reqPkg", reqPkg);
            result.put("chain", chainText());
            // "current" is this activity's last node only, while "chain" spans all activities.
            result.put("current", chain.isEmpty() ? "" : chain.get(chain.size() - 1));
        } catch (JSONException e) {
            log("getVisitSession " + e.getMessage());
        }
        return result;
    }

    /** {"operate": "push"|"pop", "pid"}: a web page adds or removes its own page in the chain. */
    public synchronized void operateVisitChain(int activityHash, JSONObject params) {
        if (params == null) {
            return;
        }
        List<String> chain = chainOf(activityHash);
        String pid = params.optString("pid");
        // Any operate other than "pop", including a missing one (optString gives ""), is treated
        // as a push.
        if ("pop".equals(params.optString("operate"))) {
            // With [home, detail], popping with pid "home" changes nothing, while popping with
            // "detail" or with no pid leaves [home]; a pop on an empty list is ignored.
            if (!chain.isEmpty() && (TextUtils.isEmpty(pid) || pid.equals(chain.get(chain.size() - 1)))) {
                chain.remove(chain.size() - 1);
            }
        } else if (!TextUtils.isEmpty(pid)) {
            // Pushes are not checked for duplicates, so pushing "detail" onto [home, detail] gives
            // [home, detail, detail].
            chain.add(pid);
        }
        log("operateVisitChain " + activityHash + " -> " + chain);
    }

    /** {"pid"}: a web page names the page now shown in place of the activity's last node. */
    public synchronized void operateVisitNode(int activityHash, JSONObject params) {
        String pid = params == null ? "" : params.optString("pid");
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        List<String> chain = chainOf(activityHash);
        if (chain.isEmpty()) {
            chain.add(pid);
        } else {
            // Replaces rather than appends, so [home, detail] with pid "pay" becomes [home, pay].
            chain.set(chain.size() - 1, pid);
        }
        log("operateVisitNode " + activityHash + " -> " + chain);
    }

    private synchronized void onPageCreated(Activity activity) {
        // Checked before the new-session test. When a lone activity is rotated, onActivityStopped
        // has already brought the count to 0 and onActivityDestroyed has emptied chains, so
        // without this early return the same visit would get a new session id and referrer.
        if (recreatedClass == activity.getClass()) {
            // the same page made again after a configuration change: keep the visit and its chain
            recreatedClass = null;
            if (recreatedChain != null) {
                // put under the new hash appends the entry, so the recreated activity's list moves
                // after those of live activities: with A:[a], B:[b] and A rotated, the order
                // becomes B, A and the text "b>a".
                chains.put(activity.hashCode(), recreatedChain);
            }
            recreatedChain = null;
            log("onPageCreated " + activity.getClass().getSimpleName() + " chain=" + chainText());
            return;
        }
        // A background activity with no entry does not block a new session, but one whose entry
        // exists (annotated, or touched by a web call) does.
        if (startedActivities == 0 && chains.isEmpty()) {
            // a new visit: the user came back with no page of the app open
            sessionId = UUID.randomUUID().toString();
            Intent intent = activity.getIntent();
            String pathPkg = intent == null ? null : intent.getStringExtra(UcVisitConstant.INTENT_KEY_PATH_PKG);
            // The intent extra wins when it is non-empty; otherwise UcVisitPkgUtil gives the
            // referrer host, then the calling package, then "".
            reqPkg = TextUtils.isEmpty(pathPkg) ? UcVisitPkgUtil.getRefererCompat(activity) : pathPkg;
        }
        VisitPage page = activity.getClass().getAnnotation(VisitPage.class);
        // A page with ignore set, with no pid, or with no annotation adds nothing and creates no
        // entry.
        if (page != null && !page.ignore() && !TextUtils.isEmpty(page.pid())) {
            chainOf(activity.hashCode()).add(page.pid());
        }
        log("onPageCreated " + activity.getClass().getSimpleName() + " chain=" + chainText());
    }

    private final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onPageCreated(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            synchronized (UcVisitAgent.this) {
                startedActivities++;
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            synchronized (UcVisitAgent.this) {
                // Clamped because an activity started before create() registered these callbacks
                // still sends its stop, which would otherwise take the count below 0.
                startedActivities = Math.max(0, startedActivities - 1);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (UcVisitAgent.this) {
                // The list is removed even on a configuration change, and the stash below is how
                // it comes back; remove gives null when the activity had no entry, and then
                // nothing is restored.
                List<String> chain = chains.remove(activity.hashCode());
                if (activity.isChangingConfigurations()) {
                    recreatedClass = activity.getClass();
                    recreatedChain = chain;
                }
            }
        }
    }

    /** Sets the agent up for an application and registers it. */
    public static final class Builder {
        private final Application application;
        private boolean debug;
        private boolean openLog;
        private UcVisitNodeStrategyEnum nodeStrategy = UcVisitNodeStrategyEnum.EASY;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setOpenLog(boolean openLog) {
            this.openLog = openLog;
            return this;
        }

        public Builder setNodeStrategy(UcVisitNodeStrategyEnum nodeStrategy) {
            this.nodeStrategy = nodeStrategy;
            return this;
        }

        public UcVisitAgent create() {
            synchronized (UcVisitAgent.class) {
                // Each call builds and registers a new agent and replaces the instance; it takes
                // the same lock as getInstance so the two cannot interleave.
                instance = new UcVisitAgent(this);
            }
            return instance;
        }
    }
}
