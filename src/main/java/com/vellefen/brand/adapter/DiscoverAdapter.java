package com.vellefen.brand.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vellefen.brand.R;
import com.vellefen.brand.bean.DragModel;
import com.vellefen.brand.view.DiscoverBrandView;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the discover list, one brand with its latest pictures per row. Like TimelineAdapter it
 * asks for the next page through the property change listener when the row five from the end is
 * shown.
 */
public class DiscoverAdapter extends BaseAdapter {

	private Context mContext;
	private List<DragModel> mTags;
	private DiscoverBrandView.DiscoverBrandClickListener mListener;
	private PropertyChangeListener mPropertyChangeListener;

	public DiscoverAdapter(Context context) {
		mContext = context;
		mTags = new ArrayList<DragModel>();
	}

	public void setBrandClickListener(DiscoverBrandView.DiscoverBrandClickListener listener) {
		mListener = listener;
	}

	public void setPropertyChangeListener(PropertyChangeListener listener) {
		mPropertyChangeListener = listener;
	}

	/**
	 * A null list keeps the current brands; otherwise they are copied. Callers call
	 * notifyDataSetChanged themselves.
	 */
	public void setData(List<DragModel> tags) {
		if (tags != null) {
			mTags.clear();
			mTags.addAll(tags);
		}
	}

	@Override
	public int getCount() {
		return mTags != null ? mTags.size() : 0;
	}

	@Override
	public DragModel getItem(int position) {
		return mTags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscoverBrandView brandView;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discover_list_item, null);
			brandView = (DiscoverBrandView) convertView.findViewById(R.id.discover_list_item_brandview);
			convertView.setTag(brandView);
		} else {
			brandView = (DiscoverBrandView) convertView.getTag();
		}
		DragModel model = getItem(position);
		// Every bound brand drops the listener first, so only the one five from the end holds it.
		if (model.hasPropertyChangeListener()) {
			model.removePropertyChangeListener(mPropertyChangeListener);
		}
		if (position == getCount() - 5 && mPropertyChangeListener != null) {
			model.addPropertyChangeListener(mPropertyChangeListener);
		}
		brandView.setClickListener(mListener);
		brandView.stuffContainer(model);
		model.firePropertyChange();
		return convertView;
	}
}
