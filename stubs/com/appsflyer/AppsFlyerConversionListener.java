// Stand-in for the AppsFlyer attribution SDK's conversion callback (outside code). The AppsFlyerLib stand-in never calls it back, as nothing is sent.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String error);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String error);
}
