/*
 * Plain Java form of the task listener's five events, without the leading String argument that
 * ICloudTaskListener passes.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Bundle;

public interface TaskEventCallback {
  void onStart(Bundle params);
  void onProgress(Bundle params);
  void onStop(Bundle params);
  void onFinish(Bundle bundle);
  void onScheduleFail(CloudStartTaskParam cloudStartTaskParam, CloudScheduleError cloudScheduleError);
}
