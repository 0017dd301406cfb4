package com.heytap.cloud.securepassword.bean;

import java.io.Serializable;

/**
 * The security question a page set or recovered for the private-safe password: its id and answer.
 */
public class SecretEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public String qid;
    public String qas;
}
