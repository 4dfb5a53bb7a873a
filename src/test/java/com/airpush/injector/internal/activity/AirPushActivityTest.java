/*
 * Checks with Robolectric that AirPushActivity, started with only an exit extra set to true, is
 * already finishing once create has run.
 */
package com.airpush.injector.internal.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AirPushActivityTest {

    @Test
    public void exitExtraFinishesBeforeAnyControllerIsRead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirPushActivity.class)
                .putExtra("exit", true);
        // Only create is driven, so finish must be called within onCreate for the assertion to
        // hold.
        AirPushActivity activity = Robolectric.buildActivity(AirPushActivity.class, intent)
                .create().get();
        assertTrue(activity.isFinishing());
    }
}
