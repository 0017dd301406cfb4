package com.oplus.webcontainer.offline;

/** Resource lookup indices for animator. */
public final class R$animator {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$animator() {}
}
