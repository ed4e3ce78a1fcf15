package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Replacement for android-wheel's AbstractWheelTextAdapter (the library is not served): makes a
 * WheelView's rows from a layout resource, or a plain TextView with NO_RESOURCE, and puts each
 * item's text into the row's text view (the row itself with NO_RESOURCE).
 */
public abstract class AbstractWheelTextAdapter {

	public static final int NO_RESOURCE = 0;

	private final Context mContext;
	private final int mItemResourceId;
	private int mItemTextResourceId;

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		mContext = context;
		mItemResourceId = itemResource;
		mItemTextResourceId = itemTextResource;
	}

	public void setItemTextResource(int itemTextResourceId) {
		mItemTextResourceId = itemTextResourceId;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	/**
	 * The row for item index, or null outside 0..getItemsCount()-1. convertView is reused when
	 * given.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = mItemResourceId == NO_RESOURCE ? new TextView(mContext)
					: LayoutInflater.from(mContext).inflate(mItemResourceId, parent, false);
		}
		View text = mItemTextResourceId == NO_RESOURCE ? convertView
				: convertView.findViewById(mItemTextResourceId);
		if (text instanceof TextView) {
			((TextView) text).setText(getItemText(index));
		}
		return convertView;
	}
}
