/*
 * Setters for the pull, release and refreshing labels, the last-updated label, the drawable and
 * the typeface of a loading layout.
 */
package com.vellefen.brand.view.pull.refresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public void setPullLabel(CharSequence pullLabel);
	
	public void setRefreshingLabel(CharSequence refreshingLabel);
	
	public void setReleaseLabel(CharSequence releaseLabel);
	
	public void setLoadingDrawable(Drawable drawable);
	
	public void setTextTypeface(Typeface tf);
	
	public void setLastUpdatedLabel(CharSequence label);
}
