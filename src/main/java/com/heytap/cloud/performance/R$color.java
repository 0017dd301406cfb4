/*
 * An empty final class, with its constructor kept private so no other class can create one.
 */
package com.heytap.cloud.performance;

public final class R$color {
  private R$color() {
  }
}
