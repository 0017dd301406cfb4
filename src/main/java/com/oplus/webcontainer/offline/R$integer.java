package com.oplus.webcontainer.offline;

/** Resource lookup indices for integer. */
public final class R$integer {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$integer() {}
}
