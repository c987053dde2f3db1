// Stand-in for the maker's tracking SDK accessibility-state callback (com.dorneza.tracking, outside code, not served).
package com.dorneza.tracking.mobile.core.api;

public interface AccessibilityChecker {
    boolean isAccessibilityEnabled();
}
