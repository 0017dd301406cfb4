/*
 * Gson-mapped parameter set for a Condition, with one field per JSON key. The keys cover Android
 * and version bounds, brand lists, package, intent, settings and feature entries, and custom
 * checker data. Every field is a reference type, so a key missing from the JSON leaves its field
 * null rather than 0 or false. The getters hand these values back unchanged.
 */
package com.heytap.cloud.sync.module.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Keep stops code shrinking from removing or renaming the class, which Gson's reflective field
 * binding relies on.
 */
@Keep
public class ConditionParams {
   /**
    * Integer, not int: callers comparing against an SDK level must null-check first, because
    * unboxing a null throws NullPointerException.
    */
   @SerializedName("min_android_version")
   private Integer minAndroidVersion;
   /**
    * Excluded and included brands are separate keys, so either, both or neither may be present.
    */
   @SerializedName("excluded_brands")
   private List<String> excludedBrands;
   @SerializedName("meta_module")
   private String metaModule;
   @SerializedName("system_feature")
   private String systemFeature;
   @SerializedName("custom_params")
   private String customParams;
   @SerializedName("included_brands")
   private List<String> includedBrands;
   @SerializedName("max_android_version")
   private Integer maxAndroidVersion;
   /**
    * Version bounds are Long, wider than the Integer Android bounds, so values beyond the int
    * range parse without overflow.
    */
   @SerializedName("max_version")
   private Long maxVersion;
   /**
    * The Boolean wrapper gives three states: true, false, and null when the key is absent. The
    * same holds for feature_required and require_system_user.
    */
   @SerializedName("support_export")
   private Boolean supportExport;
   @SerializedName("settings_key")
   private String settingsKey;
   @SerializedName("feature_required")
   private Boolean featureRequired;
   @SerializedName("package_name")
   private String packageName;
   /**
    * Integer, so an absent settings_default is null and can be told apart from an explicit 0.
    */
   @SerializedName("settings_default")
   private Integer settingsDefault;
   @SerializedName("min_version")
   private Long minVersion;
   /**
    * custom_checker and custom_params are kept as raw strings, and nothing here parses them.
    */
   @SerializedName("custom_checker")
   private String customChecker;
   @SerializedName("intent_action")
   private String intentAction;
   @SerializedName("require_system_user")
   private Boolean requireSystemUser;
   @SerializedName("intent_package")
   private String intentPackage;

   public String getCustomChecker() {
      return this.customChecker;
   }

   public String getCustomParams() {
      return this.customParams;
   }

   /**
    * Returns the stored list itself, not a copy, so changes made through it alter this object.
    */
   public List<String> getExcludedBrands() {
      return this.excludedBrands;
   }

   public Boolean getFeatureRequired() {
      return this.featureRequired;
   }

   public List<String> getIncludedBrands() {
      return this.includedBrands;
   }

   public String getIntentAction() {
      return this.intentAction;
   }

   public String getIntentPackage() {
      return this.intentPackage;
   }

   public Integer getMaxAndroidVersion() {
      return this.maxAndroidVersion;
   }

   public Long getMaxVersion() {
      return this.maxVersion;
   }

   public String getMetaModule() {
      return this.metaModule;
   }

   public Integer getMinAndroidVersion() {
      return this.minAndroidVersion;
   }

   public Long getMinVersion() {
      return this.minVersion;
   }

   public String getPackageName() {
      return this.packageName;
   }

   public Boolean getRequireSystemUser() {
      return this.requireSystemUser;
   }

   public Integer getSettingsDefault() {
      return this.settingsDefault;
   }

   public String getSettingsKey() {
      return this.settingsKey;
   }

   public Boolean getSupportExport() {
      return this.supportExport;
   }

   public String getSystemFeature() {
      return this.systemFeature;
   }

   public void setCustomChecker(String customChecker) {
      this.customChecker = customChecker;
   }

   public void setCustomParams(String customParams) {
      this.customParams = customParams;
   }

   /**
    * Stores the caller's list reference without copying, so later changes to that list show
    * through getExcludedBrands.
    */
   public void setExcludedBrands(List<String> excludedBrands) {
      this.excludedBrands = excludedBrands;
   }

   public void setFeatureRequired(Boolean featureRequired) {
      this.featureRequired = featureRequired;
   }

   public void setIncludedBrands(List<String> includedBrands) {
      this.includedBrands = includedBrands;
   }

   public void setIntentAction(String intentAction) {
      this.intentAction = intentAction;
   }

   public void setIntentPackage(String intentPackage) {
      this.intentPackage = intentPackage;
   }

   public void setMaxAndroidVersion(Integer maxAndroidVersion) {
      this.maxAndroidVersion = maxAndroidVersion;
   }

   public void setMaxVersion(Long maxVersion) {
      this.maxVersion = maxVersion;
   }

   public void setMetaModule(String metaModule) {
      this.metaModule = metaModule;
   }

   public void setMinAndroidVersion(Integer minAndroidVersion) {
      this.minAndroidVersion = minAndroidVersion;
   }

   public void setMinVersion(Long minVersion) {
      this.minVersion = minVersion;
   }

   public void setPackageName(String packageName) {
      this.packageName = packageName;
   }

   public void setRequireSystemUser(Boolean requireSystemUser) {
      this.requireSystemUser = requireSystemUser;
   }

   public void setSettingsDefault(Integer settingsDefault) {
      this.settingsDefault = settingsDefault;
   }

   public void setSettingsKey(String settingsKey) {
      this.settingsKey = settingsKey;
   }

   public void setSupportExport(Boolean supportExport) {
      this.supportExport = supportExport;
   }

   public void setSystemFeature(String systemFeature) {
      this.systemFeature = systemFeature;
   }
}
