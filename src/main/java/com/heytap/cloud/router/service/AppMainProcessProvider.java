package com.heytap.cloud.router.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * app跨进程服务(主进程)
 */
public interface AppMainProcessProvider extends IProvider {

}
