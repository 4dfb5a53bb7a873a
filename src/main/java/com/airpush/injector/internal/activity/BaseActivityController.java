/*
 * Base for activity controllers that report ad events back to whoever launched the activity.
 * Subclasses call the send helpers; each puts one of four event codes into Message.arg1 and sends
 * it through the Messenger set by setMessenger, doing nothing when none was set.
 */
package com.airpush.injector.internal.activity;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.airpush.injector.internal.common.Logger;

import java.io.Serializable;

public abstract class BaseActivityController implements AirPushActivity.ActivityController, Serializable {

    /**
     * Codes travel in Message.arg1, so the receiving Handler must read the same four values (0 to
     * 3).
     */
    public static final int CLICK_EVENT = 0;
    public static final int CLOSE_EVENT = 1;
    public static final int ERROR_EVENT = 2;
    public static final int SHOW_EVENT = 3;

    /**
     * Set by AirPushActivity from the "messenger" extra before the controller's onCreate; null
     * when the activity was started without one.
     */
    private Messenger outgoingMessenger;

    @Override public void setMessenger(Messenger messenger) {
        outgoingMessenger = messenger;
    }

    private void tryToSendMessage(int messageCode) {
        // With no Messenger the event is silently dropped.
        if (outgoingMessenger != null) {
            Message message = Message.obtain();
            message.arg1 = messageCode;
            try {
                // A RemoteException here is logged and the event is lost; there is no retry.
                outgoingMessenger.send(message);
            } catch (RemoteException e) {
                Logger.logCriticalError(e);
            }
        }
    }

    protected void sendClickEvent() {
        tryToSendMessage(CLICK_EVENT);
    }

    protected void sendCloseEvent() {
        tryToSendMessage(CLOSE_EVENT);
    }

    protected void sendErrorEvent() {
        tryToSendMessage(ERROR_EVENT);
    }

    protected void sendShowEvent() {
        tryToSendMessage(SHOW_EVENT);
    }
}
