/*
 * Parses server reply text in two ways. parseResponse maps the whole reply onto ResponseBeanNew
 * and keeps the raw text as its content; on any parse exception it falls back to an empty bean.
 * filterPackets reads the data.matchIds array from a reply and keeps those entries whose itemId
 * also appears as an itemId in a given packet array.
 */
package com.cloud.framework.agent.common.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.heytap.cloud.commonbase.utils.StringUtils;
import com.cloud.base.commonsdk.basecore.data.Packet;
import com.cloud.base.commonsdk.basecore.data.PacketArray;
import com.cloud.base.commonsdk.basecore.data.PacketFactory;

import utils.CloudLog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ResponseParser {

    /**
     * Keeps the packets of the matchIds in {@code content} whose itemId occurs in {@code packetArray}.
     */
    public static PacketArray filterPackets(PacketArray<?> packetArray, String content) {
        // Blank content, a missing or empty array on either side, and a packet array whose JSON
        // cannot be mapped all return null rather than an empty array.
        if (!StringUtils.isBlank(content)) {
            PacketArray packetArray1 = parseMatchIds(content);
            if (packetArray != null && packetArray.size() > 0
                    && packetArray1 != null && packetArray1.size() > 0) {
                ArrayList<MatchItem> matchItems = null;
                try {
                    // The given array is turned back into JSON text and mapped onto MatchItem
                    // objects, so only its itemId fields matter from here on.
                    String str = packetArray.toT().toString();
                    matchItems = new Gson().fromJson(str,
                            new TypeToken<List<MatchItem>>() {
                            }.getType());
                } catch (JsonSyntaxException exception) {
                    exception.printStackTrace();
                }
                if (matchItems != null) {
                    // Builds a comma-terminated list, for example "a,bc," for item ids a and bc.
                    // The lookup below prefixes a comma and searches for ",id,", so it matches
                    // whole ids only: "bc" matches ",a,bc," but "b" does not.
                    StringBuilder globalIds = new StringBuilder();
                    for (MatchItem matchItem : matchItems) {
                        globalIds.append(matchItem.itemId).append(",");
                    }
                    String matchIds = globalIds.toString();

                    PacketArray packetArray2 = com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory.getInstance()
                            .newKvArray();

                    int size = packetArray1.size();
                    for (int i = 0; i < size; i++) {
                        // Entries are kept in matchIds order, and duplicates in matchIds are all
                        // kept.
                        Packet packet = packetArray1.get(i);
                        String itemId = packet.getString("itemId");
                        if (itemId != null && ("," + matchIds).contains("," + itemId + ",")) {
                            packetArray2.add(packet);
                        }
                    }
                    return packetArray2;
                }

            }
        }
        return null;
    }

    private static PacketArray<?> parseMatchIds(String content) {
        PacketFactory factory = com.cloud.base.commonsdk.basecore.data.json.JsonPacketFactory.getInstance();
        JsonElement jsonElement;
        try {
            // Malformed JSON prints its stack trace and returns null.
            jsonElement = new JsonParser().parse(content);
        } catch (JsonSyntaxException exception) {
            exception.printStackTrace();
            return null;
        }
        // The reply must hold an object under "data" containing a non-empty "matchIds" array; a
        // missing piece at either level returns null.
        Packet packet = factory.newKv().parse(jsonElement).getKV("data");
        if (packet == null) {
            if (CloudLog.printLogEnabled) {
                CloudLog.debug("ResponseParseUtils", "parseGlobalIds packet == null!");
            }
            return null;
        }
        PacketArray packetArray = packet.getKVAsArray("matchIds");
        if (packetArray == null || packetArray.size() <= 0) {
            return null;
        }
        // Copies each entry into a fresh array made by the same factory.
        PacketArray targetPacketArray = factory.newKvArray();

        int size = packetArray.size();
        for (int i = 0; i < size; i++) {
            targetPacketArray.add(packetArray.get(i));
        }
        return targetPacketArray;
    }

    public static Response2 parseResponse(String content) {
        // Logs the whole raw reply when logging is enabled.
        if (CloudLog.printLogEnabled) {
            CloudLog.info("ResponseParseUtils", "parsePrivateSafe() content = " + content);
        }
        ResponseBeanNew responseBeanNew;
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<ResponseBeanNew>() {
            }.getType();
            // Gson fills code, errmsg and data. For empty input Gson returns null, and that null
            // is returned as is.
            responseBeanNew = gson.fromJson(content, type);
            if (responseBeanNew != null) {
                if (CloudLog.printLogEnabled) {
                    CloudLog.info("ResponseParseUtils", "ResponseParseUtils setResponseContent.");
                }
                responseBeanNew.setResponseContent(content);
                // Logged at error level regardless of the logging switch checked above.
                CloudLog.error("ResponseParseUtils", "responseBean code= " + responseBeanNew.getErrCode() +
                        "\n data code" + responseBeanNew.getErrCode() +
                        "\n data getAnchorTime" + responseBeanNew.getAnchorTime());
            }
        } catch (Exception exception) {
            // Any exception, such as malformed JSON, yields an empty bean: code 0, so isSuccess is
            // false, and the content is null.
            responseBeanNew = new ResponseBeanNew();
        }
        return responseBeanNew;
    }

    /**
     * Gson target for each element of the packet array passed to filterPackets; only itemId is
     * read.
     */
    private static final class MatchItem {
        @SerializedName("globalId")
        private String globalId;
        @SerializedName("itemId")
        private String itemId;

    }
}
