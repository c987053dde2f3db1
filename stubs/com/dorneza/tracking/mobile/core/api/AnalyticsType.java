// Stand-in for the maker's tracking SDK provider list (com.dorneza.tracking, outside code, not served).
package com.dorneza.tracking.mobile.core.api;

public enum AnalyticsType {
    GOOGLE,
    FACEBOOK,
    ANSWERS,
    FIREBASE
}
