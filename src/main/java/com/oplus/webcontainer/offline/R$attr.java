package com.oplus.webcontainer.offline;

/** Resource lookup indices for attr. */
public final class R$attr {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$attr() {}
}
