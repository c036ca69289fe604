/*
 * Robolectric tests of MainActivity's Flutter bridge. Calls go through the engine's
 * BinaryMessenger to the method channel, and replies and errors are recorded. Scale events come
 * back on the event channel. startScan configures the BleManager singleton with the key and user
 * info, starts a BLE scan one second later, and stops it thirty seconds after that with an
 * onScanStop event. onDestroy releases the manager. The main looper's fake clock is advanced by
 * hand so these delays fire on demand. A separate test drives the registered beauty factory and
 * its framebuffer reuse.
 */
package com.weltenix.jmxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.le.BluetoothLeScanner;
import android.os.Looper;

import com.quanolin.vtble.BleManager;
import com.tencent.live.TXLivePluginManager;
import com.tencent.live.beauty.custom.TXCustomBeautyDef;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import render.FrameBuffer;
import render.BeautyRenderer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Channel names shared with ScalesTest; they must equal the names MainActivity registers, or
     * calls and listeners reach no handler.
     */
    static final String METHODS = "com.weltenix.jmxq/method/vtscale";
    static final String EVENTS = "com.weltenix.jmxq/event/vtscale";

    ActivityController<MainActivity> controller;
    MainActivity activity;
    BinaryMessenger dart;
    /**
     * Event payloads in the order the listener received them.
     */
    final List<Object> events = new ArrayList<>();
    /**
     * One entry per error reply, written as code/message/details.
     */
    final List<String> errors = new ArrayList<>();
    /**
     * Names of the methods whose calls were answered with success.
     */
    final List<String> replies = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so the engine and its
        // channels exist before each test.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    void invoke(String method, Object arguments) {
        // The call must report true. The callback records a success by method name and an error as
        // its three parts.
        assertTrue(dart.invokeMethod(METHODS, method, arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                replies.add(method);
            }

            @Override
            public void error(String code, String message, Object details) {
                errors.add(code + "/" + message + "/" + details);
            }
        }));
    }

    /**
     * The map startScan expects: user info (age, height, gender), the key BleManager keeps, and
     * the version, type, sub-type and vendor that describe the wanted scale; ScalesTest overrides
     * the key, version and type.
     */
    static Map<String, Object> scanArguments() {
        Map<String, Object> userInfo = new HashMap<>();
        userInfo.put("age", 30);
        userInfo.put("height", 175);
        userInfo.put("gender", 1);
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("userInfo", userInfo);
        arguments.put("key", "user-1");
        arguments.put("version", 300);
        arguments.put("type", 1);
        arguments.put("subType", 2);
        arguments.put("vendor", 200);
        return arguments;
    }

    /**
     * Runs the main-looper tasks that fall due within the given seconds of fake time; this is how
     * the one-second scan delay and the thirty-second timeout fire.
     */
    static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Counts the scans the shadow scanner reports as active; a null scanner, as after release,
     * counts as none.
     */
    static int activeScans() {
        BluetoothLeScanner scanner = BleManager.getInstance().scanner;
        return scanner == null ? 0 : ((ShadowBluetoothLeScanner) Shadow.extract(scanner)).getActiveScans().size();
    }

    /**
     * An event with empty data, in the shape the listener receives, for comparing against the
     * events list.
     */
    static Map<String, String> event(String name) {
        Map<String, String> event = new HashMap<>();
        event.put("event", name);
        event.put("data", "");
        return event;
    }

    @Test
    public void startScanScansThirtySecondsOneSecondLaterAndReportsTheStop() {
        // The event sink must be registered before startScan, or the later onScanStop would be
        // missed.
        assertTrue(dart.listen(EVENTS, null, events::add));
        invoke("startScan", scanArguments());

        // getScale returns the singleton that this call configured, with the activity as both its
        // context and its scan listener.
        BleManager manager = MainActivity.getScale(activity);
        assertSame(BleManager.getInstance(), manager);
        assertSame(activity, manager.context);
        assertSame(activity, manager.scanListener);
        assertEquals("user-1", manager.key);
        assertEquals("{\"age\":30,\"height\":175,\"gender\":1}", activity.userInfo.toString());
        // No scan has started yet, because the start is posted with a one-second delay.
        assertEquals(0, activeScans());

        advance(1);
        assertEquals(1, activeScans());
        // Exactly one scale config is kept; the version 300 that was passed in comes back as 44,
        // which equals 300 cut to its low byte.
        assertEquals(1, manager.scaleConfigs.size());
        assertEquals(44, manager.scaleConfigs.get(0).getVersion());
        assertEquals(200, manager.scaleConfigs.get(0).getVendor());

        // Thirty seconds after the call the scan is still active with no event; one more second
        // ends it and emits onScanStop.
        advance(29);
        assertEquals(1, activeScans());
        assertTrue(events.isEmpty());
        advance(1);
        assertEquals(0, activeScans());
        assertEquals(List.of(event("onScanStop")), events);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void stopScanEndsTheScanAndOtherMethodsAreAnsweredAsWritten() {
        dart.listen(EVENTS, null, events::add);
        // Both calls are answered with success even with nothing to stop and no arguments, but no
        // manager gets configured.
        invoke("stopScan", null);
        invoke("startScan", null);
        assertNull(MainActivity.getScale(activity));

        invoke("startScan", scanArguments());
        advance(1);
        // stopScan ends the scan at once and emits onScanStop. A second stopScan and the later
        // expiry of the original timeout add no further event.
        invoke("stopScan", null);
        assertEquals(0, activeScans());
        assertEquals(List.of(event("onScanStop")), events);
        invoke("stopScan", null);
        advance(30);
        assertEquals(1, events.size());

        // These two calls are answered with success; readHistory is the one answered with an
        // error, whose code and message are fixed strings with null details.
        invoke("connectDevice", null);
        invoke("disconnectAll", null);
        assertTrue(errors.isEmpty());
        assertEquals(List.of("stopScan", "startScan", "startScan", "stopScan", "stopScan", "connectDevice",
                "disconnectAll"), replies);
        invoke("readHistory", null);
        assertEquals(List.of("error_code/error_message/null"), errors);
    }

    @Test
    public void eventsReachFlutterOnlyWhileItListens() {
        dart.listen(EVENTS, null, events::add);
        invoke("startScan", scanArguments());
        advance(31);
        assertEquals(List.of(event("onScanStop")), events);

        // After the sink is cancelled, the second scan's stop event does not reach the listener.
        dart.cancel(EVENTS, null);
        invoke("startScan", scanArguments());
        advance(31);
        assertEquals(1, events.size());
    }

    @Test
    public void registeredBeautyFactoryTurnsTextureFramesIntoTheFramebufferTexture() {
        // The activity registers its BeautyFactory with the live plugin manager; the processor
        // works on 2D textures, not pixel buffers.
        MainActivity.BeautyFactory factory = (MainActivity.BeautyFactory) TXLivePluginManager.getBeautyProcesserFactory();
        MainActivity.BeautyProcesser processer = (MainActivity.BeautyProcesser) factory.createCustomBeautyProcesser();
        assertEquals(TXCustomBeautyDef.TXCustomBeautyPixelFormat.TXCustomBeautyPixelFormatTexture2D, processer.getSupportedPixelFormat());
        assertEquals(TXCustomBeautyDef.TXCustomBeautyBufferType.TXCustomBeautyBufferTypeTexture, processer.getSupportedBufferType());

        TXCustomBeautyDef.TXCustomBeautyVideoFrame src = frame(640, 480);
        TXCustomBeautyDef.TXCustomBeautyVideoFrame dst = frame(640, 480);
        // The first frame creates the renderer and a framebuffer with nonzero texture and
        // framebuffer ids. The output frame gets the framebuffer's texture, not the input's id 7.
        processer.onProcessVideoFrame(src, dst);
        FrameBuffer fbo = processer.fbo;
        BeautyRenderer renderer = processer.renderer;
        assertNotNull(renderer);
        assertTrue(fbo.getTextureId() != 0 && fbo.getFrameBufferId() != 0);
        assertEquals(fbo.getTextureId(), dst.texture.textureId);

        // A frame of the same size reuses the framebuffer. A 1280-wide frame replaces it, and the
        // old texture id drops to 0, showing it was released, while the renderer is kept.
        processer.onProcessVideoFrame(src, dst);
        assertSame(fbo, processer.fbo);
        processer.onProcessVideoFrame(frame(1280, 720), dst);
        assertNotSame(fbo, processer.fbo);
        assertEquals(0, fbo.getTextureId());
        assertEquals(1280, processer.fbo.getWidth());
        assertEquals(processer.fbo.getTextureId(), dst.texture.textureId);
        assertSame(renderer, processer.renderer);

        // Destroying through the factory clears the processor's framebuffer and renderer, and the
        // factory's reference to the processor.
        factory.destroyCustomBeautyProcesser();
        assertNull(processer.fbo);
        assertNull(processer.renderer);
        assertNull(factory.beautyProcesser);
    }

    /**
     * Texture id 7 is distinct from the framebuffer's texture, so the assertions above can tell
     * input from output.
     */
    static TXCustomBeautyDef.TXCustomBeautyVideoFrame frame(int width, int height) {
        TXCustomBeautyDef.TXCustomBeautyVideoFrame frame = new TXCustomBeautyDef.TXCustomBeautyVideoFrame();
        frame.width = width;
        frame.height = height;
        frame.texture.textureId = 7;
        return frame;
    }

    @Test
    public void onDestroyReleasesTheScaleManagerThatStartScanMade() {
        dart.listen(EVENTS, null, events::add);
        invoke("startScan", scanArguments());
        // Each startScan posts its own delayed scan. By half a second past the second call, only
        // the first has run, so one scan is active.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        invoke("startScan", scanArguments());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, activeScans());
        // Destroying the activity releases the manager, which also reports onScanStop.
        controller.pause().stop().destroy();
        BleManager manager = BleManager.getInstance();
        assertEquals(List.of(event("onScanStop")), events);
        // the second delayed scan still runs, on the released manager: it starts nothing
        advance(1);
        assertEquals(1, events.size());
        // The released manager keeps no context, listener, key or scanner.
        assertNull(manager.context);
        assertNull(manager.scanListener);
        assertNull(manager.key);
        assertNull(manager.scanner);

        // A new activity's startScan makes it the listener. Destroying a third activity that never
        // scanned must leave that listener in place.
        MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
        other.getFlutterEngine().getDartExecutor().getBinaryMessenger().invokeMethod(METHODS, "startScan", scanArguments(), null);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        assertSame(other, manager.scanListener);
    }
}
