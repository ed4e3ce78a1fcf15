/*
 * Callback for a direct-message list tap, passing a user's id and name.
 */
package com.vellefen.brand;

public interface DirectMessageListClickListener {
    void onDMListClick(String userId, String userName);
}
