package com.oplus.webcontainer.offline;

/** Resource lookup indices for string. */
public final class R$string {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$string() {}
}
