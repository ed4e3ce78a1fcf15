/*
 * Callbacks for the discover header's banner, label, party and search taps.
 */
package com.vellefen.brand;

public interface DiscoverHeadClickListener {
    void onBannerClick(String url, String title);

    void onLabelClick();

    void onPartyClick(String partyId, String partyName);

    void onSearchClick();
}
