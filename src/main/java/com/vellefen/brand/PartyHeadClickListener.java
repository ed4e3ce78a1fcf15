/*
 * Callbacks for the party header's banner, latest and top taps.
 */
package com.vellefen.brand;

public interface PartyHeadClickListener {
    void onBannerClick();

    void onLatestClick();

    void onTopClick();
}
