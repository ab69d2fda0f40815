package com.ys.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitJobTest {

    @Rule
    public final GameHarness app = new GameHarness();

    @Test
    public void initReachesGameThroughChannel() {
        assertEquals("initSuccess", app.init());
    }
}
