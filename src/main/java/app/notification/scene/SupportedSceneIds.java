/*
 * Fixed set of 28 scene ids, each also a key in SceneConfigRegistry.configMap, which holds nine
 * more: 208, 317, 110, 111, 22, 114, 311, 312 and 315.
 */
package app.notification.scene;

import java.util.Arrays;
import java.util.HashSet;

public class SupportedSceneIds {

    public final static HashSet<Integer> SUPPORTED_IDS = new HashSet<>(Arrays.asList(
        1,
        316,
        17,
        18,
        26,
        101,
        102,
        103,
        104,
        105,
        106,
        107,
        109,
        112,
        113,
        206,
        207,
        301,
        302,
        303,
        304,
        305,
        306,
        307,
        308,
        310,
        313,
        314
    ));

}
