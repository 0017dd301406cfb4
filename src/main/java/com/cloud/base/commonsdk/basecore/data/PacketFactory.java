/*
 * Creates new Packet and PacketArray instances, both returned as raw types.
 */
package com.cloud.base.commonsdk.basecore.data;

public interface PacketFactory {
    Packet newKv();

    PacketArray newKvArray();
}
