package com.oplus.webcontainer.offline;

/** Resource lookup indices for interpolator. */
public final class R$interpolator {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$interpolator() {}
}
