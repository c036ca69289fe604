package com.weltenix.jmxq;

import java.util.ArrayList;

public class DelayedWeighTask implements Runnable {

    public final MainActivity activity;
    public final ArrayList list;

    public DelayedWeighTask(MainActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public void run() {
        // scale is read at run time, not captured when the task was posted.
        MainActivity.getScale(activity).startScan(30,list);
    }
}
