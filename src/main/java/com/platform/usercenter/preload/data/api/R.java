package com.platform.usercenter.preload.data.api;

public final class R {

    private R() {
    }
}
