package cloud.zenberix.request;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.heytap.cloud.permission.capability.CloudPermissionCapability;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Permission request made of capabilities and a description text
 */
public final class PermissionRequest {
    @NonNull
    final CloudPermissionCapability[] capabilities;

    @StringRes
    final int descriptionRes;

    /**
     * Get the request builder object
     */
    @NonNull
    public static Builder builder() {
        return new Builder();
    }

    @NonNull
    public CloudPermissionCapability[] getCapabilities() {
        return capabilities;
    }

    @StringRes
    public int getDescriptionRes() {
        return descriptionRes;
    }

    /**
     * Copies the references held by the builder. A later setCapabilities call on that builder
     * makes a new array, so a request that was already built keeps its own.
     */
    private PermissionRequest(@NonNull Builder builder) {
        this.capabilities = builder.capabilities;
        this.descriptionRes = builder.descriptionRes;
    }

    public static final class Builder {
        private CloudPermissionCapability[] capabilities;

        /**
         * Stays -1 unless setDescriptionRes is called.
         */
        @StringRes
        private int descriptionRes = -1;

        /**
         * Builds the permission request
         */
        @NonNull
        public PermissionRequest build() {
            return new PermissionRequest(this);
        }

        /**
         * set Target Capability, duplicates are dropped keeping order
         * @param capabilities capability
         */
        @NonNull
        public Builder setCapabilities(@NonNull CloudPermissionCapability... capabilities) {
            // Removes duplicates while keeping first-seen order. For example, [A, B, A] becomes
            // [A, B].
            this.capabilities = new LinkedHashSet<>(Arrays.asList(capabilities)).toArray(new CloudPermissionCapability[0]);
            return this;
        }

        /**
         * Adds capabilities after those already set, duplicates dropped keeping order
         * @param capabilities capability
         */
        @NonNull
        public Builder addCapabilities(@NonNull CloudPermissionCapability... capabilities) {
            LinkedHashSet<CloudPermissionCapability> all = new LinkedHashSet<>();
            if (this.capabilities != null) {
                all.addAll(Arrays.asList(this.capabilities));
            }
            all.addAll(Arrays.asList(capabilities));
            this.capabilities = all.toArray(new CloudPermissionCapability[0]);
            return this;
        }

        /**
         * Adds one capability after those already set.
         */
        @NonNull
        public Builder addCapability(@NonNull CloudPermissionCapability capability) {
            return addCapabilities(capability);
        }

        /**
         * set Target Description
         * @param descriptionRes permission description
         */
        @NonNull
        public Builder setDescriptionRes(@StringRes int descriptionRes) {
            this.descriptionRes = descriptionRes;
            return this;
        }

        private Builder() {

        }
    }
}
