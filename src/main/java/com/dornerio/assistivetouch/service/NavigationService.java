/*
 * Keeps a static handle to the live accessibility service so that other code can ask it for global
 * actions. Events and interrupts are ignored; the service exists only for that handle.
 */
package com.dornerio.assistivetouch.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

/**
 * The accessibility service through which TouchService performs global actions (home, back,
 * recents, notifications). instance is live while the system has it connected.
 */
public class NavigationService extends AccessibilityService {
    public static NavigationService instance;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // Set only once the system has connected the service, so earlier reads see null.
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared when the system unbinds, so callers must check for null before each use.
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
