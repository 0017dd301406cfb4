package com.platform.usercenter.account.ams.bean;

import androidx.annotation.Keep;

/**
 * Options of one login request, sent to the account centre as JSON with the request.
 */
@Keep
public class AcLoginParam {
}
