/*
 * Polls for cancellation; the nested IOException subtype carries cancellation through I/O paths.
 */
package com.cloud.base.commonsdk.loadmanager.syncfile;

import java.io.IOException;

public abstract interface CancellationHandler
{
  public abstract boolean isCancelled();

  static  class CancellationException
    extends IOException
  {
  }
}
