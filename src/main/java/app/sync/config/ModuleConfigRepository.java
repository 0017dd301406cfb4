/*
 * Keeps module configuration rules in memory, keyed by module ID, along with the ordered list of
 * IDs from the latest batch. The lazily created singleton loads the default asset file in its
 * constructor. That load reads the global context, so the context must be set before the first
 * getInstance call. A failed or empty default load is logged and reported as a tracking event,
 * leaving the repository empty.
 */
package app.sync.config;

import track.CloudTrackManagerV3;
import track.CommonTrackEvents;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.sync.module.model.ModuleConfigRule;
import com.heytap.cloud.sync.module.model.ModuleConfigRuleList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.context.GlobalContext;
import utils.CloudLog;

public class ModuleConfigRepository {

    private static final String TAG = "ConfigRepository";
    private static volatile ModuleConfigRepository instance;
    /**
     * Rules accumulate: updateRules adds or replaces entries but never removes them. A module
     * absent from a later batch is still returned by getRule while missing from getModuleIds.
     */
    private final Map<String, ModuleConfigRule> rules = new ConcurrentHashMap<>();
    /**
     * Replaced as a whole rather than modified in place, so readers see either the old or the new
     * list; volatile publishes the new reference to other threads.
     */
    private volatile List<String> moduleIds = Collections.emptyList();

    private ModuleConfigRepository() {
        loadDefaultConfigRules(GlobalContext.getContext());
    }

    public static ModuleConfigRepository getInstance() {
        if (instance == null) {
            synchronized (ModuleConfigRepository.class) {
                if (instance == null) {
                    instance = new ModuleConfigRepository();
                }
            }
        }
        return instance;
    }

    private boolean loadDefaultConfigRules(Context context) {
        CloudLog.info(TAG, "Loading default config from assets...");
        try {
            ModuleConfigRuleList ruleList = ModuleConfigLoader.loadDefaultConfig(context);
            if (ruleList != null && ruleList.getRules() != null && !ruleList.getRules().isEmpty()) {
                updateRules(ruleList.getRules());
                CloudLog.info(TAG, "Load default config success, version: " + ruleList.getVersion() + ", rules count: " + ruleList.getRules().size());
                return true;
            }
            CloudLog.warn(TAG, "Load default config failed: rule list is empty");
            trackFailure("rule list is empty");
            return false;
        } catch (Exception e) {
            CloudLog.errorWithThrowable(TAG, "Load default config failed: " + e.getMessage(), e);
            trackFailure(e.getMessage());
            return false;
        }
    }

    /**
     * Sends the message under event code 3; if the JSON put fails, an empty object is still
     * uploaded.
     */
    private void trackFailure(String errorMsg) {
        JSONObject object = new JSONObject();
        try {
            object.put("errorMsg", errorMsg);
        } catch (JSONException e) {
            CloudLog.error(TAG, "trackFail err:" + e.getMessage());
        }
        CloudTrackManagerV3.getInstance().upload2(CommonTrackEvents.commonTrackParams(String.valueOf(3), object.toString()));
    }

    public List<String> getModuleIds() {
        List<String> currentIds = this.moduleIds;
        // Hands out a copy so callers cannot change the shared list.
        return currentIds.isEmpty() ? Collections.emptyList() : new ArrayList<>(currentIds);
    }

    public ModuleConfigRule getRule(String moduleId) {
        return this.rules.get(moduleId);
    }

    public void updateRule(ModuleConfigRule rule) {
        if (rule == null || TextUtils.isEmpty(rule.getModuleId())) {
            CloudLog.warn(TAG, "Invalid rule, skip update");
            return;
        }
        String moduleId = rule.getModuleId();
        this.rules.put(moduleId, rule);
        CloudLog.info(TAG, "Update rule for module: " + moduleId + ", version: " + rule.getRuleVersion());
    }

    public void updateRules(java.util.List<ModuleConfigRule> rules) {
        if (rules == null || rules.isEmpty()) {
            CloudLog.warn(TAG, "Empty rules, skip update");
            return;
        }

        // Duplicate IDs in one batch leave the last rule in the map but list the ID once per
        // occurrence, e.g. [A, B, A] gives IDs [A, B, A].
        List<String> nextModuleIds = new ArrayList<>(rules.size());
        for (ModuleConfigRule rule : rules) {
            // updateRule skips null or ID-less rules, and the same check below keeps them out of
            // the ID list.
            updateRule(rule);
            if (rule != null && !TextUtils.isEmpty(rule.getModuleId())) {
                nextModuleIds.add(rule.getModuleId());
            }
        }
        this.moduleIds = nextModuleIds;
        CloudLog.info(TAG, "Update " + rules.size() + " rules");
    }
}
