package com.oplus.webcontainer.offline;

/** Resource lookup indices for dimen. */
public final class R$dimen {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$dimen() {}
}
