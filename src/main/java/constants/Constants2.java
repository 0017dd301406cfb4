package constants;

/**
 * 存放一些常量
 */
public final class Constants2 {

    /**
     * 空字符串 ""
     */
    public static String emptyText="";

}
