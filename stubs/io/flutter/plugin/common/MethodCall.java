// Stand-in for Flutter's MethodCall: the method name in field a, the arguments from b().
package io.flutter.plugin.common;

public final class MethodCall {
    public final String a;
    private final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    public Object b() {
        return arguments;
    }
}
