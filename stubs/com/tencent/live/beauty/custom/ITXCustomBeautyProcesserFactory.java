// Stand-in for the live-streaming plugin's custom-beauty factory interface.
package com.tencent.live.beauty.custom;

public interface ITXCustomBeautyProcesserFactory {
    ITXCustomBeautyProcesser createCustomBeautyProcesser();

    void destroyCustomBeautyProcesser();
}
