/*
 * Reads a JSON rule list from the app's assets and parses it with Gson into a
 * ModuleConfigRuleList. Each failure is logged and turned into a null return, so callers check
 * only for null. Failures are a missing context or path, an empty file, unparsable content,
 * missing rules, or any exception while opening or reading.
 */
package app.sync.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.heytap.cloud.sync.module.model.ModuleConfigRuleList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import utils.CloudLog;

public class ModuleConfigLoader {

    public static ModuleConfigRuleList loadConfig(Context context, String configFilePath) {
        if (context == null || TextUtils.isEmpty(configFilePath)) {
            CloudLog.warn("ConfigLoader", "Invalid params: context or fileName is null");
            return null;
        }
        // try-with-resources closes the reader and the asset stream on every exit, including the
        // early returns below.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(configFilePath), StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            // Lines are joined without their line breaks, which the JSON parse does not need.
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            String jsonContent = sb.toString();
            if (TextUtils.isEmpty(jsonContent)) {
                CloudLog.warn("ConfigLoader", "Config file is empty: " + configFilePath);
                return null;
            }
            ModuleConfigRuleList moduleConfigRuleList = new Gson().fromJson(jsonContent, ModuleConfigRuleList.class);
            // A parsed object without a rules array counts as a failure, so a returned list always
            // has non-null rules.
            if (moduleConfigRuleList == null || moduleConfigRuleList.getRules() == null) {
                CloudLog.warn("ConfigLoader", "Parse config failed: rules is null");
                return null;
            }
            CloudLog.info("ConfigLoader", "Load config success from: " + configFilePath + ", version: " + moduleConfigRuleList.getVersion() + ", rules count: " + moduleConfigRuleList.getRules().size());
            return moduleConfigRuleList;
        } catch (Exception e) {
            CloudLog.errorWithThrowable("ConfigLoader", "Load config failed from: " + configFilePath + ", error: " + e.getMessage(), e);
            return null;
        }
    }

    public static ModuleConfigRuleList loadDefaultConfig(Context context) {
        return loadConfig(context, "module_config_rules.json");
    }
}
