// Stand-in for the live-streaming plugin's custom-beauty processor interface: it says which frame
// format it takes and turns each source frame into a destination frame.
package com.tencent.live.beauty.custom;

public interface ITXCustomBeautyProcesser {
    TXCustomBeautyDef.TXCustomBeautyPixelFormat getSupportedPixelFormat();

    TXCustomBeautyDef.TXCustomBeautyBufferType getSupportedBufferType();

    void onProcessVideoFrame(TXCustomBeautyDef.TXCustomBeautyVideoFrame srcFrame,
                             TXCustomBeautyDef.TXCustomBeautyVideoFrame dstFrame);
}
