/*
 * Has no members; the private constructor blocks creating instances.
 */
package com.oplus.accountsdk.service.account;

public final class R$anim {
  private R$anim() {
  }
}
