/*
 * Checks that HeartbeatTimer takes the period from a "start+,period" spec, ignoring spaces around
 * the parts, and returns 30 seconds for null, empty and each malformed spec listed.
 */
package com.garlavo.android.tracking;

import static org.junit.Assert.assertEquals;

import com.garlavo.android.tracking.milestone.HeartbeatTimer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTimerTest {

    @Test
    public void calculateHeartbeatReadsThePeriodOfAStartPlusSpecElseThirty() {
        HeartbeatTimer timer = new HeartbeatTimer(null, "test");
        assertEquals(10, timer.calculateHeartbeat("0+,10", "REAL_WATCHED_TIME"));
        assertEquals(45, timer.calculateHeartbeat(" 5+ , 45 ", null));
        // String.valueOf names the failing spec in the assertion message, printing null as "null".
        for (String bad : new String[]{null, "", "30", "0-60,10", "0+,x", "0+,0", "0+,10,20"}) {
            assertEquals(String.valueOf(bad), 30, timer.calculateHeartbeat(bad, null));
        }
    }
}
