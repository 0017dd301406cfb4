package com.oplus.webcontainer.offline;

/** Resource lookup indices for bool. */
public final class R$bool {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$bool() {}
}
