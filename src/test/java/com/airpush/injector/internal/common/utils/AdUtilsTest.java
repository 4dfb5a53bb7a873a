package com.airpush.injector.internal.common.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.airpush.injector.internal.AdTestSupport.RecordingListener;
import com.airpush.injector.internal.activity.BaseActivityController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AdUtilsTest {

    @Test
    public void theFourMessengerCodesReachTheListener() throws Exception {
        RecordingListener listener = new RecordingListener();
        Messenger messenger = AdUtils.getMessengerForAdListener(listener);
        for (int code : new int[] {BaseActivityController.SHOW_EVENT, BaseActivityController.CLICK_EVENT,
                BaseActivityController.CLOSE_EVENT, BaseActivityController.ERROR_EVENT}) {
            Message message = Message.obtain();
            message.arg1 = code;
            messenger.send(message);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("opened", "clicked", "left", "closed", "failed: The ad could not be shown"),
                listener.calls);
    }
}
