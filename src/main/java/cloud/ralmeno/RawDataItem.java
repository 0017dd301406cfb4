/*
 * Immutable record of an item's display text, keywords, icon, launch intent target, lookup keys
 * and sync module id. It is built through a nested builder whose build call copies every field
 * into a new instance. Whether the item applies is decided by a support supplier that defaults to
 * answering true. A static join helper concatenates strings with no separator.
 */
package cloud.ralmeno;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Supplier;

public final class RawDataItem {

    public final String title;
    public final String summaryOn;
    public final String summaryOff;
    public final String entries;
    public final String keywords;
    public final String screenTitle;
    public final String className;
    /**
     * Holds 0 when the builder's setter was never called, since the builder's int field defaults
     * to 0.
     */
    @DrawableRes
    public final int iconResId;
    public final String intentAction;
    public final String intentTargetPackage;
    public final String intentTargetClass;
    public final String key;

    /**
     * This and featureKey stay null unless set on the builder.
     */
    @Nullable
    public final String offlineConfigKey;
    @Nullable
    public final String featureKey;
    /**
     * This class never invokes the supplier, and toString prints the supplier object rather than
     * its result.
     */
    @NonNull
    public final Supplier<Boolean> supportSupplier;
    @Nullable
    public final String syncModuleId;

    /**
     * Each setter overwrites its field and returns the same builder for chaining, so the last call
     * for a field wins. build can be called repeatedly, and each call produces a new item from the
     * builder's current values.
     */
    public static class RawDataItemBuilder {

        private String title;
        private String summaryOn;
        private String summaryOff;
        private String entries;
        private String keywords;
        private String screenTitle;
        private String className;

        @DrawableRes
        private int iconResId;

        private String intentAction;
        private String intentTargetPackage;
        private String intentTargetClass;
        private String key;

        /**
         * Referenced as RawDataItemBuilder::defaultSupportSupplier, so every new builder starts
         * with a supplier that reports the item as supported.
         */
        private static Boolean defaultSupportSupplier() {
            return Boolean.TRUE;
        }

        @Nullable
        private String offlineConfigKey;

        @Nullable
        private String featureKey;

        private Supplier<Boolean> supportSupplier = RawDataItemBuilder::defaultSupportSupplier;

        private String syncModuleId;

        public RawDataItemBuilder setTitle(@NonNull final String title) {
            this.title = title;
            return this;
        }

        public RawDataItemBuilder setKeywords(@NonNull final String keywords) {
            this.keywords = keywords;
            return this;
        }

        public RawDataItemBuilder setScreenTitle(@NonNull final String screenTitle) {
            this.screenTitle = screenTitle;
            return this;
        }

        public RawDataItemBuilder setIconResId(@DrawableRes final int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public RawDataItemBuilder setIntentAction(@NonNull final String intentAction) {
            this.intentAction = intentAction;
            return this;
        }

        public RawDataItemBuilder setIntentTargetPackage(@NonNull final String intentTargetPackage) {
            this.intentTargetPackage = intentTargetPackage;
            return this;
        }

        public RawDataItemBuilder setIntentTargetClass(@NonNull final String intentTargetClass) {
            this.intentTargetClass = intentTargetClass;
            return this;
        }

        public RawDataItemBuilder setKey(@NonNull final String key) {
            this.key = key;
            return this;
        }

        public RawDataItemBuilder setOfflineConfigKey(@Nullable String offlineConfigKey) {
            this.offlineConfigKey = offlineConfigKey;
            return this;
        }

        public RawDataItemBuilder setFeatureKey(@Nullable String featureKey) {
            this.featureKey = featureKey;
            return this;
        }

        public RawDataItemBuilder setSupportSupplier(@NonNull Supplier<Boolean> supportSupplier) {
            this.supportSupplier = supportSupplier;
            return this;
        }

        public RawDataItemBuilder setSyncModuleId(@Nullable String syncModuleId) {
            this.syncModuleId = syncModuleId;
            return this;
        }

        /**
         * Values are read at call time, so setter calls made after build do not change items
         * already built, though string and supplier references are shared.
         */
        public RawDataItem build() {
            return new RawDataItem(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print inside quotes, for example title='null', while iconResId,
        // supportSupplier and syncModuleId are printed without quotes.
        return "RawDataItem{"
                + "title='" + title + '\''
                + ", summaryOn='" + summaryOn + '\''
                + ", summaryOff='" + summaryOff + '\''
                + ", entries='" + entries + '\''
                + ", keywords='" + keywords + '\''
                + ", screenTitle='" + screenTitle + '\''
                + ", className='" + className + '\''
                + ", iconResId=" + iconResId
                + ", intentAction='" + intentAction + '\''
                + ", intentTargetPackage='" + intentTargetPackage + '\''
                + ", intentTargetClass='" + intentTargetClass + '\''
                + ", key='" + key + '\''
                + ", offlineConfigKey='" + offlineConfigKey + '\''
                + ", featureKey='" + featureKey + '\''
                + ", supportSupplier=" + supportSupplier
                + ", syncModuleId=" + syncModuleId
                + '}';
    }

    /**
     * Private, so items can only come from the builder; the fields are copied one by one and their
     * order does not matter.
     */
    private RawDataItem(@NonNull final RawDataItemBuilder builder) {
        this.key = builder.key;
        this.title = builder.title;
        this.screenTitle = builder.screenTitle;
        this.summaryOn = builder.summaryOn;
        this.summaryOff = builder.summaryOff;
        this.keywords = builder.keywords;
        this.iconResId = builder.iconResId;
        this.intentAction = builder.intentAction;
        this.intentTargetPackage = builder.intentTargetPackage;
        this.intentTargetClass = builder.intentTargetClass;
        this.entries = builder.entries;
        this.className = builder.className;
        this.offlineConfigKey = builder.offlineConfigKey;
        this.featureKey = builder.featureKey;
        this.supportSupplier = builder.supportSupplier;
        this.syncModuleId = builder.syncModuleId;
    }

    /**
     * Joins with an empty separator, so join("a", "b", "c") gives "abc". A null or empty argument
     * array gives "", and a null element is appended as "null" by StringBuilder.
     */
    @NonNull
    public static String join(String... args) {
        return joinWithSeparator("", args);
    }

    private static String joinWithSeparator(@NonNull String separator, String... args) {
        StringBuilder builder = new StringBuilder();
        if (args == null || args.length == 0) {
            return builder.toString();
        }
        // The separator follows every element except the last, so separator "," with ("a", "b")
        // gives "a,b" with no trailing comma.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (i == args.length - 1) {
                builder.append(arg);
            } else {
                builder.append(arg).append(separator);
            }
        }
        return builder.toString();
    }
}
