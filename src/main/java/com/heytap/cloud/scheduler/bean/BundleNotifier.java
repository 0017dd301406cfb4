/*
 * Single-method interface for pushing an output Bundle to its implementer.
 */
package com.heytap.cloud.scheduler.bean;

import android.os.Bundle;

public interface BundleNotifier {
  void notifyBundle(Bundle output);
}
