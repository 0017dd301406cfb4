/*
 * Holds values produced at run time by passing encoded literals through StringDecoder.decode. The
 * two constants are decoded once when the class loads, while each getter decodes its own literal
 * again on every call.
 */
package sys.config;

import decoder.StringDecoder;

public class DecodedStrings {

    private static final String FIRST_VALUE = StringDecoder.decode("kge&gxd}{&g{&Gxd}{J}adl");
    private static final String SECOND_VALUE = StringDecoder.decode("om|Gxd}{G[^MZ[AGF");

    public static String getFirst() {
        return StringDecoder.decode("zg&j}adl&~mz{agf&g|i");
    }

    public static String getSecond() {
        return StringDecoder.decode("zg&xzgl}k|&fiem");
    }

    public static String getThird() {
        return StringDecoder.decode("zg&j}adl&~mz{agf&gxd}{zge");
    }

    public static String getFourth() {
        return StringDecoder.decode("zg&j}adl&~mz{agf&gxxgzge");
    }
}
