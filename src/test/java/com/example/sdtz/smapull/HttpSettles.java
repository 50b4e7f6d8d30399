/*
 * Robolectric calls onSetupApplicationState once per test. The plugin reads HttpRequest's static
 * executor field by reflection and polls that executor's count of active threads. It therefore
 * blocks only while a request thread is still busy.
 */
package com.example.sdtz.smapull;

import com.example.sdtz.smapull.Tool.HttpRequest;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before each test's Android set-up, waits (10 s at most) until no HttpRequest of the previous
 * test is still running. Its answer then lands in the main queue that the set-up empties, and not
 * in the set-up itself, where a callback that opens a screen or asks for a permission finds no
 * instrumentation yet.
 */
public class HttpSettles implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field field = HttpRequest.class.getDeclaredField("executor");
            field.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(null);
            // 500 rounds of 20 ms cap the wait at 10 s, and the loop stops as soon as
            // getActiveCount reaches zero, so an idle executor costs no sleep at all.
            for (int round = 0; round < 500 && executor.getActiveCount() > 0; round++) {
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            // A missing executor field or an interrupted sleep fails the test run here instead of
            // silently skipping the wait.
            throw new IllegalStateException(e);
        }
    }
}
