package com.oplus.webcontainer.offline;

/** Resource lookup indices for id. */
public final class R$id {
  /**
   * The constructor is private and there are no fields, so other classes cannot instantiate this.
   */
  private R$id() {}
}
