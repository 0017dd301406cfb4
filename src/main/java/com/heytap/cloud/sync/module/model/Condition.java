/*
 * Gson model of one condition: a type string, a ConditionParams object and an operator.
 */
package com.heytap.cloud.sync.module.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Condition {
   @SerializedName("params")
   private ConditionParams params;
   /**
    * Defaults to AND when the operator key is missing, because Gson builds this object through the
    * implicit no-arg constructor, which runs this initializer.
    */
   @SerializedName("operator")
   private String operator = "AND";
   @SerializedName("type")
   private String type;

   public String getOperator() {
      return this.operator;
   }

   public ConditionParams getParams() {
      return this.params;
   }

   public String getType() {
      return this.type;
   }

   public void setOperator(String operator) {
      this.operator = operator;
   }

   public void setParams(ConditionParams params) {
      this.params = params;
   }

   public void setType(String type) {
      this.type = type;
   }
}
