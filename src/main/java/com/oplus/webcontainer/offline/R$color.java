package com.oplus.webcontainer.offline;

/** Resource lookup indices for color. */
public final class R$color {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$color() {}
}
