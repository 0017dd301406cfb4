package config;

import app.context.GlobalContext;
import xc.feature.FindMyPhoneMgr;

/** The phone's features that change what the settings search offers. */
public final class FeatureConfig {

    private static final String MIX_APP = "oplus.software.cloud.mix_app";

    private FeatureConfig() {
    }

    /** The build that names the app by its alternate (mixed) name. */
    public static boolean useAlternateTitle() {
        return GlobalContext.getContext().getPackageManager().hasSystemFeature(MIX_APP);
    }

    /** Find my phone can't be had here (its app missing, or not the system user). */
    public static boolean isFindMyPhoneUnavailable() {
        return !FindMyPhoneMgr.getInstance().isFindPhoneSupported(GlobalContext.getContext());
    }
}
