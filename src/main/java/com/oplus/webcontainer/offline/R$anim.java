package com.oplus.webcontainer.offline;

/** Resource lookup indices for anim. */
public final class R$anim {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$anim() {}
}
