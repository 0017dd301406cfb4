package com.platform.usercenter.preload;

public final class R {
    private R() {
    }
}
