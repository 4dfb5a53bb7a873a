/*
 * Holds the four parts of one shown ad: the container it goes in, the view that renders it, the
 * creative that describes it and the listener it reports to. All four are fixed at construction.
 * Subclasses supply the steps of checking readiness, setting up and tearing down.
 */
package com.airpush.injector.internal.skeleton;

import com.airpush.injector.internal.common.AirPushViewContainer;

/**
 * Joins an ad's view to its creative inside a container, and reports through the listener.
 */
public abstract class AdController<V, C> {

    private final AirPushViewContainer container;
    private final V view;
    private final C creative;
    /**
     * This is the creator's listener, through which a subclass reports a full load, clicks and
     * closes.
     */
    private final AdCreator.IAdControllerEventsListener listener;

    public AdController(AirPushViewContainer container, V view, C creative,
            AdCreator.IAdControllerEventsListener listener) {
        this.container = container;
        this.view = view;
        this.creative = creative;
        this.listener = listener;
    }

    public AirPushViewContainer getContainer() {
        return container;
    }

    public V getView() {
        return view;
    }

    public C getCreative() {
        return creative;
    }

    public AdCreator.IAdControllerEventsListener getListener() {
        return listener;
    }

    public abstract boolean isReadyToSetUp();

    public abstract boolean setUp();

    public abstract void destroyAndDetachViewFromContainer();
}
