package com.oplus.webcontainer.offline;

/** Resource lookup indices for layout. */
public final class R$layout {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$layout() {}
}
