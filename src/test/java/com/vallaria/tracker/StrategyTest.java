/*
 * Checks that the tracker fetches ad strategies from the server at start, stores them and serves
 * them through AdStrategy. Type 0 must arrive with an 86400-second duration and a last time close
 * to now, and must not be expired. Type 1 must arrive with 600 seconds and already count as
 * expired.
 */
package com.vallaria.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallaria.config.TrackerManager;
import com.vallaria.tracker.storage.AdStrategy;
import com.vallaria.tracker.storage.Strategy;

import com.vallaria.tracker.task.TrackerTests;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StrategyTest {
    @ClassRule
    public static final ExternalResource SERVER = TrackerTests.server();

    @Test
    public void startFetchesStoresAndServesTheServersStrategies() throws Exception {
        // Waits on type 1 because its presence shows that the fetched strategies have been stored.
        TrackerTests.await("the strategies", () ->
                TrackerManager.getInstance().getAdStrategy().getStrategy(1) != null);
        AdStrategy strategies = TrackerManager.getInstance().getAdStrategy();
        Strategy app = strategies.getStrategy(0);
        assertEquals(86400, app.duration);
        // The last time is in epoch seconds; the 5-second tolerance absorbs the wait and the clock
        // reading.
        assertEquals(System.currentTimeMillis() / 1000, app.lastTime, 5);
        assertFalse(strategies.isExpired(0));
        assertEquals(600, strategies.getStrategy(1).duration);
        assertTrue(strategies.isExpired(1));
    }
}
