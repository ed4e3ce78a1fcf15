/*
 * Callback handed a finished list of ChannelInfo items through onComplete.
 */
package com.vellefen.brand.widget.draggrid;

import com.vellefen.brand.bean.ChannelInfo;

import java.util.List;

public interface WDismissListener {
    void onComplete(List<ChannelInfo> result);
}
