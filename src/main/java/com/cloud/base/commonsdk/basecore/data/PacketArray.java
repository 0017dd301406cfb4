/*
 * Indexed list of Packets over form S; parse reads one from S and toT writes it back.
 */
package com.cloud.base.commonsdk.basecore.data;

public interface PacketArray<S> {
    int size();

    Packet get(int index);

    boolean remove(Packet packet);

    void add(Packet packet);

    PacketArray<S> parse(S obj);

    S toT();

}
