package com.melrolio.framework.ads;

/**
 * A tracking backend that TrackingAds fans purchases and events out to.
 */
public interface TrackingInterface {
    void trackPurchase(float value);

    void trackEvent(String name, String value);
}
