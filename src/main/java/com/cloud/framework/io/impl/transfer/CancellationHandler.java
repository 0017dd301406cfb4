/*
 * Lets a transfer poll whether it was cancelled, and provides an IOException to signal it.
 */
package com.cloud.framework.io.impl.transfer;

import java.io.IOException;

public interface CancellationHandler {

  boolean isCancelled();

  class CancellationException extends IOException {
  }
}
