package com.talrivel.example;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The example's start: runs ExampleSession once under Robolectric, outside surefire. */
public class ExampleMain {
    /**
     * Exits with 0 only when every test in ExampleSession passed; each failure's trace goes to
     * standard error before the summary line.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(ExampleSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("[example] run=" + result.getRunCount() + " failed=" + result.getFailureCount());
        // Robolectric leaves a non-daemon "SDK 35 Main Thread" executor behind; exec:java would join it forever.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
