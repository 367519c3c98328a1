/*
 * Checks that TaskScheduler passes the job its own JobFuture as the token and delivers the result
 * both through get() and to the callback. A job that throws must yield null in both places.
 */
package com.vallaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskSchedulerTest {
    @Test
    public void futureAndCallbackGetTheJobsResultOrNullWhenItThrows() throws Exception {
        TaskScheduler scheduler = new TaskScheduler();
        // Capacity 2, one slot per job; the callback turns the result into text, so a null result
        // arrives as the string "null".
        BlockingQueue<Object> completed = new ArrayBlockingQueue<>(2);
        JobCallback callback = future -> completed.add(String.valueOf(future.get()));

        JobFuture result = scheduler.submit(token -> {
            assertTrue(token instanceof JobFuture);
            return "done";
        }, callback);
        assertEquals("done", result.get());
        // poll waits up to 10 s for the callback, which may run on another thread.
        assertEquals("done", completed.poll(10, TimeUnit.SECONDS));

        JobFuture failed = scheduler.submit(token -> {
            throw new IllegalStateException("job failed");
        }, callback);
        assertNull(failed.get());
        assertEquals("null", completed.poll(10, TimeUnit.SECONDS));
    }
}
