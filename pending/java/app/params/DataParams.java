package app.params;

import com.cdo.oaps.exception.NotContainsKeyException;

import java.util.Map;

import base.BaseParams;

public class DataParams extends BaseParams {

    protected DataParams(Map<String, Object> map) {
        super(map);
    }

    public static DataParams create(Map<String, Object> map) {
        return new DataParams(map);
    }

    /**
     * Returns -1 when no "dtp" entry exists, so a stored -1 can't be told apart from an absent
     * key.
     */
    public int getDtp() {
        try {
            return this.getInt("dtp");
        } catch (NotContainsKeyException e) {
            return -1;
        }
    }

    /**
     * The flag is stored as the int 1 or 0, not as a Boolean.
     */
    public DataParams setDada(boolean enabled) {
        return (DataParams)this.set("dada", enabled?1:0);
    }

    public DataParams setDmc(int value) {
        return (DataParams)this.set("dmc", value);
    }

    public DataParams setDtp(int value) {
        return (DataParams)this.set("dtp", value);
    }

    public DataParams setDsp(String value) {
        return (DataParams)this.set("dsp", value);
    }
}
