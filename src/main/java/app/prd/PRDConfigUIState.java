/*
 * Mutable holder for one PRD check outcome. It carries the response code that PRDCheckManager
 * tests for 403, a status code passed to the toast, the account name handed to the PRD config
 * activity, and two flags choosing what to show. Unset fields stay false, 0 or null.
 */
package app.prd;

public class PRDConfigUIState {
  private boolean showToast;
  private boolean showPRDDialog;
  private int responseCode;
  private int statusCode;
  private String accountName;

  public String getAccountName() {
    return accountName;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public int getStatusCode() {
    return statusCode;
  }

  /** 既不展示toast也不展示弹窗。 */
  public boolean isSilent() {
    return !isShowToast() && !isShowPRDDialog();
  }

  public boolean isShowPRDDialog() {
    return showPRDDialog;
  }

  public boolean isShowToast() {
    return showToast;
  }

  public void setAccountName(String value) {
    this.accountName = value;
  }

  public void setResponseCode(int value) {
    this.responseCode = value;
  }

  public void setShowPRDDialog(boolean value) {
    this.showPRDDialog = value;
  }

  public void setShowToast(boolean value) {
    this.showToast = value;
  }

  public void setStatusCode(int value) {
    this.statusCode = value;
  }

  /**
   * statusCode is not included in this string.
   */
  @Override
  public String toString() {
    return "CloudPRDConfigUIState{" +
            "showToast=" + showToast +
            ", showPRDDialog=" + showPRDDialog +
            ", responseCode=" + responseCode +
            ", accountName=" + accountName +
            '}';
  }
}
