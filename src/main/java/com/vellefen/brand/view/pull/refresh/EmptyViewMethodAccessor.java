/*
 * Two setters that each take a View to use as the empty view.
 */
package com.vellefen.brand.view.pull.refresh;

import android.view.View;

public interface EmptyViewMethodAccessor {
    public void setEmptyViewInternal(View emptyView);
    public void setEmptyView(View emptyView);
}
