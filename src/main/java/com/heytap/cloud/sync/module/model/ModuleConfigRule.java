/*
 * Gson model of one module's rule: module id, rule version, enabled flag, switch, feature and app
 * keys, switch page action, a list of Condition entries and package names. It only holds values.
 * Its one piece of behavior is the read-only view returned by getPackageNames.
 */
package com.heytap.cloud.sync.module.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

@Keep
public class ModuleConfigRule {
   @SerializedName("rule_version")
   private int ruleVersion;
   @SerializedName("module_id")
   private String moduleId;
   /**
    * The initializer runs through the implicit no-arg constructor Gson uses, so a rule without an
    * enabled key stays enabled.
    */
   @SerializedName("enabled")
   private boolean enabled = true;
   @SerializedName("switch_key")
   private String switchKey;
   @SerializedName("switch_page_action")
   private String switchPageAction;
   @SerializedName("feature_key")
   private String featureKey;
   @SerializedName("app_id")
   private String appId;
   @SerializedName("conditions")
   private List<Condition> conditions;
   /**
    * The JSON key is the singular package_name, yet it holds a list of names.
    */
   @SerializedName("package_name")
   private List<String> packageNames;

   public String getAppId() {
      return this.appId;
   }

   /**
    * Unlike getPackageNames, this returns the stored list itself, so callers can modify it.
    */
   public List<Condition> getConditions() {
      return this.conditions;
   }

   public String getFeatureKey() {
      return this.featureKey;
   }

   public String getModuleId() {
      return this.moduleId;
   }

   /**
    * Wraps the list in an unmodifiable view, so callers cannot add or remove entries. Edits to the
    * list passed to setPackageNames still show through, and null stays null rather than becoming
    * an empty list.
    */
   public List<String> getPackageNames() {
      return this.packageNames == null ? null : Collections.unmodifiableList(this.packageNames);
   }

   public int getRuleVersion() {
      return this.ruleVersion;
   }

   public String getSwitchKey() {
      return this.switchKey;
   }

   public String getSwitchPageAction() {
      return this.switchPageAction;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public void setAppId(String appId) {
      this.appId = appId;
   }

   public void setConditions(List<Condition> conditions) {
      this.conditions = conditions;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public void setFeatureKey(String featureKey) {
      this.featureKey = featureKey;
   }

   public void setModuleId(String moduleId) {
      this.moduleId = moduleId;
   }

   public void setPackageNames(List<String> packageNames) {
      this.packageNames = packageNames;
   }

   public void setRuleVersion(int ruleVersion) {
      this.ruleVersion = ruleVersion;
   }

   public void setSwitchKey(String switchKey) {
      this.switchKey = switchKey;
   }

   public void setSwitchPageAction(String switchPageAction) {
      this.switchPageAction = switchPageAction;
   }
}
