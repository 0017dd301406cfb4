/*
 * Shared string keys, held in public static fields.
 */
package protocol;

public class ProtocolKeys {
    public static String typeKey = "type";
    public static String getKey = "get";
    public static String setKey = "set";
    public static String resultKey = "result";
}
