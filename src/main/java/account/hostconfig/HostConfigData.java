/*
 * Plain mutable settings holder handed to NetClient; unset fields stay null or zero.
 */
package account.hostconfig;

public class HostConfigData {

    public String appId = null;

    public String host = null;

    public String name = null;

    public int version;

    public int expireTime;

    public int refreshInterval;

}
