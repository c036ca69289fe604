// Stand-in for Flutter's BinaryMessenger: keeps each channel's handler by channel name and offers
// the Dart side's moves: invoke a method on a method channel, listen to (and cancel) an event
// channel. Calls run on the caller's thread, as Flutter runs them on the platform thread.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodHandlers.put(channel, handler);
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    /**
     * Dart calls `method` on `channel`; false when no handler is set for that channel. A null
     * `result` is a call whose reply Dart does not wait for.
     */
    public boolean invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result != null ? result : new MethodChannel.Result() {
            @Override
            public void success(Object reply) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }
        });
        return true;
    }

    /** Dart starts listening on `channel`; the app's events then go to `events`. */
    public boolean listen(String channel, Object arguments, EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, events);
        return true;
    }

    /** Dart stops listening on `channel`. */
    public boolean cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onCancel(arguments);
        return true;
    }
}
