/*
 * Contract exposing two boolean checks: cloud enabled and privacy accepted.
 */
package app.contract;

public interface FeatureSwitch {
  boolean isCloudEnabled();

  boolean isPrivacyAccepted();
}
