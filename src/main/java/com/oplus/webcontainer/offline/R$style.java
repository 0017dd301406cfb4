package com.oplus.webcontainer.offline;

/** Resource lookup indices for style. */
public final class R$style {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$style() {}
}
