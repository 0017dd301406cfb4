/*
 * Three package lists, each reachable both as a public field and as a longer-named property whose
 * getter and setter touch that same field, so a change through either name shows through the
 * other.
 */
package backup.apkupload

/** Packages of a restore, split by whether the app store can install them. */
class ThirdAppMetaData {
    @JvmField
    var restorePkgList: List<String> = emptyList()

    @JvmField
    var inStorePkgList: ArrayList<String> = ArrayList()

    @JvmField
    var notInStorePkgList: List<String> = emptyList()

    var allPackages: List<String>
        get() = restorePkgList
        set(value) {
            restorePkgList = value
        }

    /**
     * Typed ArrayList, unlike the two List properties, so it can be added to in place.
     */
    var appStorePackages: ArrayList<String>
        get() = inStorePkgList
        set(value) {
            inStorePkgList = value
        }

    var notInAppStorePackages: List<String>
        get() = notInStorePkgList
        set(value) {
            notInStorePkgList = value
        }
}
