/*
 * A Runnable that starts a BLE scale scan with a value of 30 and the given scale configs, using
 * the activity's current manager.
 */
package com.weltenix.jmxq;

import java.util.ArrayList;

public class DelayedWeighTask implements Runnable {

    public final MainActivity activity;
    public final ArrayList configs;

    public DelayedWeighTask(MainActivity activity, ArrayList configs) {
        this.activity = activity;
        this.configs = configs;
    }

    @Override
    public void run() {
        // The manager is read through the static accessor when the task runs, not when it is
        // built, so it picks up whatever `scale` the latest "startScan" assigned.
        MainActivity.getScale(activity).startScan(30,configs);
    }
}
