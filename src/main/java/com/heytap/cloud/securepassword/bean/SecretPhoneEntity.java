package com.heytap.cloud.securepassword.bean;

import java.io.Serializable;

/**
 * The phone number a safe-password page passes on for a call (onSecretCall).
 */
public class SecretPhoneEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String phone;
}
