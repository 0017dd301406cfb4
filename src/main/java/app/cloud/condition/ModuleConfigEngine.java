/*
 * Decides whether a sync module is supported on this device by evaluating the conditions in its
 * rule, and builds switch configs from the same rules. A lazily created singleton owns a
 * concurrent map from condition type strings to checkers, filled with ten defaults in the
 * constructor and extendable through registerChecker. isModuleSupported loads the rule, rejects
 * disabled rules and null package lists, then runs checkConditions per candidate package, which
 * folds each checkCondition result by that condition's operator.
 */
package app.cloud.condition;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.cloud.sync.module.model.Condition;
import com.heytap.cloud.sync.module.model.ModuleConfigRule;

import app.sync.config.ModuleConfigRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sync.config.SyncModuleConfig;

import utils.CloudLog;

import checker.BrandChecker;
import checker.AldaTorChecker;
import checker.ExportSupportChecker;
import checker.IntentScanChecker;
import checker.PackageInstalledChecker;
import checker.SdkVersionChecker;
import checker.SystemFeatureChecker;
import checker.SystemUserChecker;
import checker.VersionCodeChecker;
import checker.WiFiSettingsKeyChecker;

//condition检查的一个引擎入口，用于去load这些配置
public class ModuleConfigEngine {
    /**
     * Keyed by the type string that rules put in each condition; a ConcurrentHashMap lets
     * registerChecker run while other threads look up checkers.
     */
    private final Map<String, ConditionChecker> checkers;
    /**
     * volatile so the double-checked lock in getInstance cannot hand another thread a reference
     * before the constructor's writes are visible.
     */
    private static volatile ModuleConfigEngine instance;//单例模式
    private ModuleConfigEngine() {//构造函数
        checkers = new ConcurrentHashMap<>();
        registerDefaultCheckers();
    }

    /**
     * A null condition passes, an empty or unregistered type fails, and an exception from the
     * checker is logged and counted as a failure instead of aborting evaluation.
     */
    private boolean checkCondition(Context context, Condition condition, String packageName) {//条件检查
        if (condition == null) return true;

        String type = condition.getType();
        if (TextUtils.isEmpty(type)) {
            CloudLog.warn("ModuleConfigEngine", "Condition type is empty");
            return false;
        } //检查是否为null

        ConditionChecker checker = checkers.get(type);
        if (checker == null) {
            CloudLog.warn("ModuleConfigEngine", "No checker found for condition type: " + type);
            return false;
        }

        // 构建检查上下文
        CheckContext checkContext = new CheckContext();
        checkContext.context = context;
        checkContext.params = condition.getParams();
        checkContext.packageName = packageName;

        // 执行检查
        try {
            boolean result = checker.check(checkContext);
            CloudLog.debug("ModuleConfigEngine", "Check " + type + ": " + result);
            return result;
        } catch (Exception e) {
            CloudLog.errorWithThrowable("ModuleConfigEngine", "Check " + type + " failed: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * 组合校验
     */
    private boolean checkConditions(Context context, List<Condition> conditions, String packageName) {
        // No conditions means unrestricted, so a rule without conditions supports its package.
        if (conditions == null || conditions.isEmpty()) {
            CloudLog.debug("ModuleConfigEngine", "No conditions, return true");
            return true;
        }

        // Conditions run in list order and the loop stops at the first decisive result. Example:
        // [brand AND true, version_code OR false, system_user NOT false] checks all three and
        // returns true, while a leading brand OR true returns true without checking the rest.
        for (Condition condition : conditions) {
            boolean result = checkCondition(context, condition, packageName);
            String operator = condition.getOperator();

            // 默认使用 AND 逻辑
            if (operator == null || "AND".equals(operator)) {
                if (!result) {
                    CloudLog.debug("ModuleConfigEngine", "AND condition failed: " + condition.getType());
                    return false;
                }
            } else if ("OR".equals(operator)) {
                if (result) {
                    CloudLog.debug("ModuleConfigEngine", "OR condition met: " + condition.getType());
                    return true;
                }
            } else if ("NOT".equals(operator)) {
                if (result) {
                    CloudLog.debug("ModuleConfigEngine", "NOT condition failed: " + condition.getType());
                    return false;
                }
            }
        }

        // Reached when no condition decided early, which includes operators other than AND, OR and
        // NOT, whose results are not consulted.
        return true;
    }

    /**
     * 获取单例引擎
     *
     * @return 引擎实例
     */
    public static ModuleConfigEngine getInstance() {//线程安全的一个单例模式
        if (instance == null) {
            synchronized (ModuleConfigEngine.class) {
                if (instance == null) {
                    instance = new ModuleConfigEngine();
                }
            }
        }
        return instance;
    }

    /**
     * 注册默认检查器
     */
    private void registerDefaultCheckers() {
        // 已安装包检查器
        registerChecker("package_installed", new PackageInstalledChecker());

        // 版本号检查器
        registerChecker("version_code", new VersionCodeChecker());

        // 品牌检查器
        registerChecker("brand", new BrandChecker());

        // 导出版本检查器
        registerChecker("export_version", new ExportSupportChecker());

        // 系统用户检查器
        registerChecker("system_user", new SystemUserChecker());

        // 设置键检查器
        registerChecker("settings_key", new WiFiSettingsKeyChecker());

        // Intent扫描检查器
        registerChecker("intent_scan", new IntentScanChecker());

        // Android 版本检查器
        registerChecker("android_version", new SdkVersionChecker());

        // AldaTor 支持检查器
        registerChecker("aldator_support", new AldaTorChecker());

        // 系统功能检查器
        registerChecker("system_feature", new SystemFeatureChecker());
    }

    /**
     * 获取开关配置
     *
     * @param moduleId 模块Id
     */
    public SyncModuleConfig getSwitchConfig(String moduleId) {//入口是moduleId
        if (TextUtils.isEmpty(moduleId)) {
            CloudLog.warn("ModuleConfigEngine", "Invalid params: moduleId is null");
            return null;
        }//非空处理。

        // Only the rule's fields are copied here; its enabled flag and conditions are not
        // consulted, unlike isModuleSupported.
        ModuleConfigRule rule = ModuleConfigRepository.getInstance().getRule(moduleId);
        if (rule == null) {
            CloudLog.warn("ModuleConfigEngine", "No rule found for module: " + moduleId);
            return null;
        }//拿到配置规则

        SyncModuleConfig config = new SyncModuleConfig();
        config.setModuleId(moduleId);
        config.setSwitchKey(rule.getSwitchKey());
        config.setPackageNames(rule.getPackageNames());
        config.setSwitchPageAction(rule.getSwitchPageAction());
        config.setFeatureKey(rule.getFeatureKey());
        config.setAppId(rule.getAppId());
        //从规则中读取各配置项

        CloudLog.info("ModuleConfigEngine", "Get switch config: " + config);

        return config;
    }

    /**
     * 是否支持，这里是传进来的说卡片是否支持
     *
     * @param context  上下文
     * @param moduleId 模块Id
     * @param config   卡片的配置config
     * @return true:模块已启用且某个包名匹配上了conditions
     *         false:其他情况
     */
    public boolean isModuleSupported(Context context, String moduleId, SyncModuleConfig config) {
        if (context == null || TextUtils.isEmpty(moduleId)) {
            CloudLog.warn("ModuleConfigEngine", "Invalid params: context or moduleId is null");
            return false;
        }//参数入口

        // 1. 获取规则
        ModuleConfigRule rule = ModuleConfigRepository.getInstance().getRule(moduleId);
        if (rule == null) {
            CloudLog.warn("ModuleConfigEngine", "No rule found for module: " + moduleId);
            return false;
        }//获取这个对象

        // 2. 检查模块是否启用
        if (!rule.isEnabled()) {
            CloudLog.debug("ModuleConfigEngine", "Module " + moduleId + " is disabled");
            return false;
        }//没有启用，直接返回。

        // A null package list rejects the module; an empty list falls into the multi-package
        // branch, whose loop runs zero times, so the result is also false.
        List<String> packageNames = rule.getPackageNames();
        if (packageNames == null) {
            CloudLog.info("ModuleConfigEngine", "Module " + moduleId + "packageNames is null");
            return false;
        } else if (packageNames.size() == 1) {//只有一个包名时，直接校验全部conditions

            // With one package every condition is evaluated against it, including conditions whose
            // params name a different package.
            String pkg = packageNames.get(0);
            if (checkConditions(context, rule.getConditions(), pkg)) {
                CloudLog.info("ModuleConfigEngine", "Module " + moduleId + " supported (package: " + pkg + ")");
                // The matching package becomes the config title; a null config skips this.
                if (config != null) {
                    config.setTitle(pkg);
                }
                return true;
            }
        } else {//多个包名时，每个包名只校验通用的和属于它的conditions
            // Packages are tried in list order and the first one whose filtered conditions pass
            // wins.
            for (String appId : packageNames) {
                List<Condition> list = new ArrayList<>();
                List<Condition> conditions = rule.getConditions();
                // A null condition list is treated as empty, so each filtered list is empty and
                // the first package passes.
                for (Condition condition : conditions == null ? new ArrayList<Condition>() : conditions) {
                    // Conditions without params or without a package name apply to every package;
                    // the rest apply only to the package they name. Example: packages [a, b],
                    // conditions X (no package) and Y (package b): a is checked against [X], b
                    // against [X, Y].
                    if (condition.getParams() == null || TextUtils.isEmpty(condition.getParams().getPackageName())) {
                        list.add(condition);
                        continue;
                    }
                    if (appId.equals(condition.getParams().getPackageName())) {
                        list.add(condition);
                    }
                }
                if (checkConditions(context, list, appId)) {
                    CloudLog.info("ModuleConfigEngine", "Module " + moduleId + " supported (package: " + appId + ")");
                    if (config != null) {
                        config.setTitle(appId);
                    }
                    return true;
                }
            }


        }

        CloudLog.info("ModuleConfigEngine", "Module " + moduleId + " supported: " + false);
        return false;
    }

    /**
     * 注册自定义检查器
     *
     * @param type    检查器类型
     * @param checker 检查器实例
     */
    public void registerChecker(String type, ConditionChecker checker) {
        // An empty type or null checker is ignored silently; an existing type is replaced, so
        // registering under a default key such as brand overrides the built-in checker.
        if (TextUtils.isEmpty(type) || checker == null) {
            return;
        }

        checkers.put(type, checker);
        CloudLog.info("ModuleConfigEngine", "Register checker: " + type);
    }
}
