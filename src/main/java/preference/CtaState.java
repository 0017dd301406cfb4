package preference;

import cloud.landevex.CtaInterceptor;

/**
 * The kit's CTA state as its service hears it: whether the user allowed network requests.
 */
public class CtaState {

    public static boolean isRequestEnabled() {
        return CtaInterceptor.isCtaAccepted();
    }
}
