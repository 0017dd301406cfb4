package com.platform.usercenter.tech_support.visit.manager;

/**
 * Values of the visit statistics added to events.
 */
public final class UcVisitStatisticManager {
    /** An event's result when it gave none. */
    public static final String V_EVENT_RESULT_EMPTY = "empty";

    private UcVisitStatisticManager() {
    }
}
