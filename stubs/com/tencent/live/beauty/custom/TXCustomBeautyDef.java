// Stand-in for the live-streaming plugin's custom-beauty definitions: the pixel-format and
// buffer-type enums and the video frame (width, height and its texture).
package com.tencent.live.beauty.custom;

public class TXCustomBeautyDef {
    public enum TXCustomBeautyPixelFormat {
        TXCustomBeautyPixelFormatTexture2D
    }

    public enum TXCustomBeautyBufferType {
        TXCustomBeautyBufferTypeTexture
    }

    public static class TXCustomBeautyTexture {
        public int textureId;
    }

    public static class TXCustomBeautyVideoFrame {
        public int width;
        public int height;
        public TXCustomBeautyTexture texture = new TXCustomBeautyTexture();
    }
}
