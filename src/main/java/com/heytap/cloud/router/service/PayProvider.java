/*
 * Marker service contract that declares nothing beyond ARouter's IProvider methods.
 */
package com.heytap.cloud.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PayProvider extends IProvider {

}
