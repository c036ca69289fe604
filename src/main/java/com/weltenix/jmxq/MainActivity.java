/*
 * Bridges a Bluetooth scale to the Flutter side and also installs a custom video-frame processor
 * for the live plugin. A "startScan" method call stores the user's age, height and gender and sets
 * up the scan manager. It then posts a DelayedWeighTask that starts the scan one second later.
 * Scan callbacks and weight data are turned into maps with "event" and "data" keys and pushed
 * through the event sink while Dart is listening. Once a device is ready, weighListener parses
 * each packet and hands the stored user info back to the device after a weight reading. The frame
 * processor renders each incoming texture through BeautyRenderer into an offscreen framebuffer.
 */
package com.weltenix.jmxq;

import android.opengl.GLES20;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.live.TXLivePluginManager;
import com.tencent.live.beauty.custom.ITXCustomBeautyProcesser;
import com.tencent.live.beauty.custom.ITXCustomBeautyProcesserFactory;
import com.tencent.live.beauty.custom.TXCustomBeautyDef;
import com.quanolin.vtble.BaseBleDevice;
import com.quanolin.vtble.BleManager;

import scale.Logger;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import render.BeautyRenderer;
import render.FrameBuffer;
import render.GlUtils;
import render.Rotation;

import scale.ScaleConfig;

/**
 * The activity itself is the scan listener and the event stream handler, so scan callbacks and the
 * event-sink lifecycle both land on this instance.
 */
public class MainActivity extends FlutterActivity implements BleManager.ScanListener,EventChannel.StreamHandler {
    public final String TAG = "MainActivity";
    public final String methodChannelName = "com.weltenix.jmxq/method/vtscale";
    public final String eventChannelName = "com.weltenix.jmxq/event/vtscale";

    /**
     * A new object is built on each "startScan" call and is read later when a weight packet
     * arrives; it is null before the first "startScan".
     */
    public JSONObject userInfo;
    /**
     * Set in onDeviceReady; weighListener calls setUserInfo on it, so it must be assigned before
     * weight data flows.
     */
    public BaseBleDevice device;
    /**
     * This is null until the first "startScan", which is why "stopScan" and onDestroy check it
     * before use.
     */
    public BleManager scale;

    public MethodChannel methodChannel;
    /**
     * Non-null only between onListen and onCancel; sendEvent silently drops events outside that
     * window.
     */
    public EventChannel.EventSink eventSink;

    /**
     * This handler is bound to the main looper, so the delayed scan start runs on the UI thread.
     * removeCallbacksAndMessages(null) clears every pending task on it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static BleManager getScale(MainActivity activity) {
        return activity.scale;
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        // The method and event channel names must match the names used on the Dart side. Both
        // channels share the engine's binary messenger.
        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), methodChannelName);
        EventChannel eventChannel = new EventChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),eventChannelName);
        eventChannel.setStreamHandler(this);

        methodChannel.setMethodCallHandler(this::handleMethodCall);
    }

    /**
     * Only "startScan", "stopScan" and the two empty branches are accepted, each answered with
     * result.success; any other method name is answered with result.error.
     */
    public final void handleMethodCall(MethodCall call, MethodChannel.Result result) {
        if(call.method.equals("startScan")) {
            try {
                Map<String, Object> arguments = (Map) call.arguments();
                // A call with no arguments is acknowledged as success without setting up or
                // starting anything.
                if (arguments == null) {
                    result.success(null);
                    return;
                }

                Map<String, Object> userInfoMap = (Map) arguments.get("userInfo");

                //开始扫描
                String key = (String) arguments.get("key"); // 指定查询的key
                int version = (Integer) arguments.get("version");// 秤的版本
                int type = (Integer) arguments.get("type"); // 秤的类型
                int subType = (Integer) arguments.get("subType"); // 秤的子类型
                int vendor = (Integer) arguments.get("vendor");// 秤的发送厂家
                try {
                    // With org.json, put with a null value removes the key, so a missing age,
                    // height or gender is simply left out of the object.
                    userInfo = new JSONObject();
                    userInfo.put("age", userInfoMap.get("age"));
                    userInfo.put("height", userInfoMap.get("height"));
                    userInfo.put("gender", userInfoMap.get("gender"));
                }catch (Exception e){
                    throw new RuntimeException(e);
                }

                ArrayList<ScaleConfig> configs = new ArrayList<>();
                // Each int is cast to a byte, keeping only its low 8 bits; for example, a version
                // of 300 becomes 44.
                configs.add(new ScaleConfig((byte) version,(byte) type,(byte)subType,(byte)vendor));
                // The shared manager gets its context, listener and key before init, and the scan
                // itself only starts later from DelayedWeighTask.
                scale = BleManager.getInstance();
                scale.setContext(this);
                scale.setScanListener(this);
                scale.setKey(key);
                scale.init();

                // This runs on the main looper after 1000 ms unless "stopScan" or onDestroy cancels
                // it first.
                mainHandler.postDelayed(new DelayedWeighTask(this,configs), 1000);
                // Success is reported immediately, about a second before the scan actually begins.
                result.success(null);

            }catch (RuntimeException e){
                throw new RuntimeException(e);
            }
        }else if(call.method.equals("stopScan")) {
            // This cancels a DelayedWeighTask that has not run yet, so a quick "stopScan" prevents
            // the scan from ever starting.
            mainHandler.removeCallbacksAndMessages(null);
            if(scale!=null) {
                scale.stopScan();
            }
            result.success(null);
        }else if(call.method.equals("connectDevice")) {
            // "connectDevice" and "disconnectAll" are acknowledged without doing anything.
            result.success(null);
        } else if(call.method.equals("disconnectAll")) {
            result.success(null);
        } else {
            result.error("error_code", "error_message",null);
        }
    }

    @Override
    public void onBluetoothStateChanged(boolean enabled) {

    }

    @Override
    public void onDeviceReady(BaseBleDevice bleDeviceBase) {
        device = bleDeviceBase;
        device.setDataListener(weighListener);
    }

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onDeviceDiscovered(BaseBleDevice bleDeviceBase, int rssi) {
        // Only the event name is forwarded here; the device and its rssi are not sent, and "data"
        // is empty.
        Map<String, String> eventData = new HashMap<>();
        eventData.put("event","onDeviceDiscovered");
        eventData.put("data","");
        sendEvent(eventData);
    }

    @Override
    public void onScanStopped() {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("event","onScanStop");
        eventData.put("data","");
        sendEvent(eventData);
    }

    @Override
    public void onDeviceConnected(BaseBleDevice bleDeviceBase) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("event","onDeviceConnected");
        // With string concatenation, a null getAddress() arrives as "null".
        eventData.put("data",""+bleDeviceBase.getAddress());
        sendEvent(eventData);
    }

    @Override
    public void onDeviceDisconnected(BaseBleDevice bleDeviceBase) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("event","onDeviceDisconnected");
        eventData.put("data","");
        sendEvent(eventData);
    }

    @Override
    public void onDeviceConnectFailed(BaseBleDevice bleDeviceBase) {

    }

    @Override
    public void onBluetoothUnavailable() {

    }

    @Override
    public void onScanFailed(String reason) {

    }

    /**
     * Flutter expects sink calls on the platform thread, which is why weighListener posts its
     * events with runOnUiThread.
     */
    public void sendEvent(Object event){
        if(eventSink != null) {
            eventSink.success(event);
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The factory is registered on each activity creation; the plugin decides when to create
        // or destroy processors through it.
        TXLivePluginManager.register(new BeautyFactory());
    }

    public class BeautyFactory implements ITXCustomBeautyProcesserFactory {
        public BeautyProcesser beautyProcesser;
        public ITXCustomBeautyProcesser createCustomBeautyProcesser() {
            // Only the most recent processor is kept, and that one is the processor
            // destroyCustomBeautyProcesser releases.
            beautyProcesser = new BeautyProcesser();
            return beautyProcesser;
        }
        public void destroyCustomBeautyProcesser() {
            if (beautyProcesser != null) {
                beautyProcesser.release();
                beautyProcesser = null;
            }
        }
    }

    public class BeautyProcesser implements ITXCustomBeautyProcesser {
        /**
         * Declaring a 2D texture format and a texture buffer type means frames arrive and leave as
         * GL texture ids, not pixel arrays.
         */
        public TXCustomBeautyDef.TXCustomBeautyPixelFormat getSupportedPixelFormat() {
            return TXCustomBeautyDef.TXCustomBeautyPixelFormat.TXCustomBeautyPixelFormatTexture2D;
        }

        public TXCustomBeautyDef.TXCustomBeautyBufferType getSupportedBufferType() {
            return TXCustomBeautyDef.TXCustomBeautyBufferType.TXCustomBeautyBufferTypeTexture;
        }

        public void onProcessVideoFrame(TXCustomBeautyDef.TXCustomBeautyVideoFrame srcFrame, TXCustomBeautyDef.TXCustomBeautyVideoFrame dstFrame) {
            int w = srcFrame.width;
            int h = srcFrame.height;

            // The framebuffer is rebuilt when the frame size changes; for example, going from
            // 720x1280 to 1080x1920 destroys the old one and creates a new one at the new size.
            if (fbo == null || fbo.getWidth() != w || fbo.getHeight() != h) {
                if (fbo != null) fbo.destroy();
                fbo = new FrameBuffer(w, h);
                fbo.create();
                if (renderer != null) renderer.onOutputSizeChanged(w, h);
            }
            // The renderer is built once with the first frame's size; a new frame size reaches it
            // with the new framebuffer.
            if (renderer == null) {
                renderer = new BeautyRenderer();
                renderer.init();
                renderer.onOutputSizeChanged(w, h);
                vertexBuffer = GlUtils.getVertexBuffer();
                textureBuffer = GlUtils.getTextureBuffer(Rotation.NORMAL, false, false);
            }

            // Binding the framebuffer makes draw render into its texture, and the viewport is set
            // to cover the full w by h area.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo.getFrameBufferId());
            GLES20.glViewport(0, 0, w, h);

            renderer.draw(srcFrame.texture.textureId, vertexBuffer, textureBuffer);

            // The output is the framebuffer's own texture, so the same id is returned every frame
            // until the size changes.
            dstFrame.texture.textureId = fbo.getTextureId();
            // Rebinding 0 restores the default framebuffer for whatever rendering follows.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }

        /**
         * These GL objects are created lazily on the rendering thread inside onProcessVideoFrame
         * and are owned by this processor.
         */
        public FrameBuffer fbo;
        public BeautyRenderer renderer;
        public FloatBuffer vertexBuffer;
        public FloatBuffer textureBuffer;
        /**
         * Nulling the fields after destroying them means the next frame rebuilds the framebuffer
         * and renderer from scratch.
         */
        public void release() {
            if (fbo != null) {
                fbo.destroy();
                fbo = null;
            }
            if (renderer != null) {
                renderer.destroy();
                renderer = null;
            }
        }
    }

    public final BaseBleDevice.DataListener weighListener = new BaseBleDevice.DataListener() {

        @Override
        public void onDataReceived(final String data) {
            super.onDataReceived(data);
            try {
                // The packet is parsed as JSON, and its "code" field decides whether the data is a
                // live weight or a report.
                JSONObject json = new JSONObject(data);
                int code = (int) json.get("code");
                if(code == BaseBleDevice.CODE_WEIGHT){
                    // The event is posted to the UI thread while this callback continues, so
                    // setUserInfo below may run before the event is sent.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Map<String, String> eventData = new HashMap<>();
                            eventData.put("event","onReceiveWeigh");
                            eventData.put("data",data);
                            sendEvent(eventData);
                        }
                    });
                    // The device receives the stored user info after every weight packet, not just
                    // the first one.
                    device.setUserInfo(userInfo);// 收到测量数据后，传入用户信息
                }else{
                    // Any code other than CODE_WEIGHT is forwarded as a report, with the raw JSON
                    // text as its data.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Map<String, String> eventData = new HashMap<>();
                            eventData.put("event","onReceiveReport");
                            eventData.put("data",data);
                            sendEvent(eventData);
                        }
                    });
                }
            } catch (JSONException e) {
                // A packet that is not valid JSON is printed and dropped, so no event reaches Dart
                // for it.
                e.printStackTrace();
            }
        }

        @Override
        public void onError(int code, String why) {
            super.onError(code, why);
        }

        @Override
        public void onStateChanged(int state) {
            super.onStateChanged(state);
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("MainActivity: onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("MainActivity: onResume()");
    }
    @Override
    public void onDestroy(){
        Logger.log(TAG, "onDestroy:页面被销毁！");
        // Pending delayed tasks are cancelled before the manager is released, so a queued
        // DelayedWeighTask cannot start a scan on a released manager.
        mainHandler.removeCallbacksAndMessages(null);
        if (scale != null) {
            scale.release();
        }
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();
        System.out.println("MainActivity: onStart()");
    }
}
