/*
 * Typed key-value container over an underlying form S, whose fields hold numbers, strings,
 * booleans, nested Packets or PacketArrays. parse reads an S into a Packet, and toT turns one back
 * into an S.
 */
package com.cloud.base.commonsdk.basecore.data;

import java.util.Set;

public interface Packet<S> {
    void putNumber(String field, Number value);

    Number getNumber(String field);

    void putString(String field, String value);

    String getString(String field);

    void putBoolean(String field, Boolean value);

    Boolean getBoolean(String field);

    void putKV(String field, Packet<S> value);

    Packet<S> getKV(String field);

    void putKVAsArray(String field, PacketArray<S> value);

    PacketArray<S> getKVAsArray(String field);

    Set<String> keySet();

    Packet<S> parse(S obj);

    S toT();
}
