package com.platform.usercenter.tech_support.visit;

/**
 * Keys of the visit chain in intents and in the statistics it adds to events.
 */
public final class UcVisitConstant {
    /** Intent extra naming the package the user came from. */
    public static final String INTENT_KEY_PATH_PKG = "uc_visit_path_pkg";
    public static final String STATISTIC_KEY_REQ_PKG = "visit_req_pkg";
    public static final String STATISTIC_KEY_SESSION = "visit_session";
    public static final String STATISTIC_KEY_CHAIN = "visit_chain";
    public static final String STATISTIC_KEY_EVENT = "visit_event";
    public static final String STATISTIC_KEY_RESULT = "visit_result";

    private UcVisitConstant() {
    }
}
