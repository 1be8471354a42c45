/*
 * Forwards the host activity's create, start, stop and destroy events to registered listeners,
 * after the superclass has handled each one. Listeners are kept in registration order, and each is
 * stored once.
 */
package com.jalviro.app.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A based activity class that is aware of its own lifecycle, and provides
 * functionality for lifecycle listener registration.
 */
public abstract class MonitoredActivity extends GestureBackActivity {
    private final ArrayList listeners = new ArrayList();

    public void addListener(LifecycleListener listener) {
        // Duplicates are found with contains, that is by equals, so adding an equal listener twice
        // has no effect.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only listeners registered before this loop runs receive onHostCreate. The loops use an
        // iterator, so adding or removing a listener inside a callback throws
        // ConcurrentModificationException.
        for (Iterator it = listeners.iterator();it.hasNext();)
            ((LifecycleListener) it.next()).onHostCreate(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Iterator it = listeners.iterator();it.hasNext();)
            ((LifecycleListener) it.next()).onHostDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Iterator it = listeners.iterator();it.hasNext();)
            ((LifecycleListener) it.next()).onHostStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Iterator it = listeners.iterator();it.hasNext();)
            ((LifecycleListener) it.next()).onHostStop(this);
    }

    /**
     * A no-op implementation, so a subclass can override just the callbacks it needs.
     */
    public static class EmptyLifecycleListener implements LifecycleListener {
        @Override
        public void onHostCreate(MonitoredActivity activity) {}

        @Override
        public void onHostDestroy(MonitoredActivity activity) {}

        @Override
        public void onHostStart(MonitoredActivity activity) {}

        @Override
        public void onHostStop(MonitoredActivity activity) {}
    }

    /**
     * LifecycleListener listens to Activity's state change.
     */
    public interface LifecycleListener {
        public void onHostCreate(MonitoredActivity activity);

        public void onHostDestroy(MonitoredActivity activity);

        public void onHostStart(MonitoredActivity activity);

        public void onHostStop(MonitoredActivity activity);
    }
}
