/*
 * Top-level Gson wrapper holding the ModuleConfigRule entries and a version. When the JSON lacks
 * these keys, rules stays null and version stays 0, so callers must handle a null list.
 */
package com.heytap.cloud.sync.module.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ModuleConfigRuleList {
   @SerializedName("rules")
   private List<ModuleConfigRule> rules;
   @SerializedName("version")
   private int version;

   public List<ModuleConfigRule> getRules() {
      return this.rules;
   }

   public int getVersion() {
      return this.version;
   }

   public void setRules(List<ModuleConfigRule> rules) {
      this.rules = rules;
   }

   public void setVersion(int version) {
      this.version = version;
   }
}
