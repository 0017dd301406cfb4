package switches;

import android.util.ArrayMap;

import com.heytap.cloudkit.libsync.peldavan.bean.SwitchState;

import log.AldaTorLogUtil;
import switchmap.SwitchMapProvider;

/**
 * The kit's view of its cloud switch for the network layer: asks the {@link SwitchMapProvider}
 * set at start for the switch name, its state and whether requests of private data must stop.
 */
public class CloudSwitchManager2 {
    private static final String TAG = "CloudSwitchManager2";
    private static final CloudSwitchManager2 INSTANCE = new CloudSwitchManager2();

    private volatile SwitchMapProvider switchMapProvider;

    public static CloudSwitchManager2 getInstance() {
        return INSTANCE;
    }

    public void setSwitchMapProvider(SwitchMapProvider switchMapProvider) {
        this.switchMapProvider = switchMapProvider;
    }

    /** The switch states, or null when no provider is set or the states are unknown. */
    public ArrayMap<String, Integer> getSwitchRsp() {
        SwitchMapProvider provider = switchMapProvider;
        return provider == null ? null : provider.getSwitchMap();
    }

    public boolean isLocalSwitchClosed() {
        SwitchMapProvider provider = switchMapProvider;
        return provider != null && provider.isSwitchClose();
    }

    /** The name of the switch the provider reports, or null when unknown. */
    public String getSwitchName() {
        ArrayMap<String, Integer> map = getSwitchRsp();
        return map == null || map.isEmpty() ? null : map.keyAt(0);
    }

    /** The state of that switch; CLOSE while it is unknown. */
    public int getSwitchState(String tag) {
        ArrayMap<String, Integer> map = getSwitchRsp();
        Integer state = map == null || map.isEmpty() ? null : map.valueAt(0);
        AldaTorLogUtil.logInfo(TAG, tag + " getSwitchState " + state);
        return state == null ? SwitchState.CLOSE.state : state;
    }
}
