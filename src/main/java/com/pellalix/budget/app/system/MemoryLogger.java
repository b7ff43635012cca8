/*
 * Logs the heap the runtime currently holds, with digit grouping, about once a second on a thread
 * of its own.
 */
package com.pellalix.budget.app.system;

import com.pellalix.budget.common.base.Log;

import java.text.DecimalFormat;

public class MemoryLogger implements Runnable {

    private final DecimalFormat decimalFormat = new DecimalFormat();

    public static void start() {
        Thread t = new Thread(new MemoryLogger());
        t.start();
    }

    public void run() {
        decimalFormat.setGroupingSize(3);
        decimalFormat.setGroupingUsed(true);
        // The loop never exits and interruptions are ignored, so the thread runs until the process
        // ends; totalMemory is the allocated heap, not the part in use.
        while (true) {
            synchronized (this) {
                try {
                    wait(1000);
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
            long memory = Runtime.getRuntime().totalMemory();
            Log.getInstance().message("[MEMORY] " + decimalFormat.format(memory) + " bytes");
        }
    }

}
