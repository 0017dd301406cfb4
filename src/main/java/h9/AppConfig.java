package h9;

import com.cloud.base.commonsdk.atlas.model.response.AtlasConfigRes;

/** The shared-album limits in force (albums, members, invites, photos). */
public final class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private volatile AtlasConfigRes config = new AtlasConfigRes();

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public AtlasConfigRes getConfig() {
        return config;
    }

    /** Back to the default limits, as after logout. */
    public void clear() {
        config = new AtlasConfigRes();
    }
}
