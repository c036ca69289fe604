// Stand-in for the live-streaming Flutter plugin's TXLivePluginManager: keeps the registered
// custom-beauty factory, from which the streaming side creates a processor for its video frames.
package com.tencent.live;

import com.tencent.live.beauty.custom.ITXCustomBeautyProcesserFactory;

public class TXLivePluginManager {
    private static ITXCustomBeautyProcesserFactory beautyProcesserFactory;

    public static void register(ITXCustomBeautyProcesserFactory factory) {
        beautyProcesserFactory = factory;
    }

    public static ITXCustomBeautyProcesserFactory getBeautyProcesserFactory() {
        return beautyProcesserFactory;
    }
}
