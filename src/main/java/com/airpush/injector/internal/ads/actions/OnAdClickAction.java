package com.airpush.injector.internal.ads.actions;

/**
 * What a click on an ad asks for.
 */
public interface OnAdClickAction {
}
