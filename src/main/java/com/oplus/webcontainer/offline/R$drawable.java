package com.oplus.webcontainer.offline;

/** Resource lookup indices for drawable. */
public final class R$drawable {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$drawable() {}
}
