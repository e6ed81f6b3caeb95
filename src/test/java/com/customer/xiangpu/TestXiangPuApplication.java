package com.customer.xiangpu;

import com.facebook.soloader.SoLoader;

import stub.backend.BackendServer;

/**
 * Robolectric's stand-in for XiangPuApplication: Fresco's native loader cannot run here, and the app is
 * pointed at the backend stand-in (started in-process unless xiangpu.base_url names one already).
 */
public class TestXiangPuApplication extends XiangPuApplication {

    @Override
    public void onCreate() {

        SoLoader.setInTestMode();
        if (System.getProperty("xiangpu.base_url") == null) {
            System.setProperty("xiangpu.base_url", BackendServer.start(0).baseUrl());
        }
        super.onCreate();
    }
}
