package com.cloud.base.commonsdk.module.keepalive;

/**
 * Empty, and the private constructor keeps any other class from creating an instance.
 */
public final class R$xml
{
    private R$xml() {
    }
}
