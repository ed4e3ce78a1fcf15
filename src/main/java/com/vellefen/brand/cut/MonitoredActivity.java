package com.vellefen.brand.cut;

import com.vellefen.brand.activity.BaseActivity;

import java.util.ArrayList;

/**
 * An activity that tells registered listeners when it starts, stops and is destroyed, so
 * background jobs can follow its life cycle.
 */
public class MonitoredActivity extends BaseActivity {

	private final ArrayList<LifeCycleListener> mListeners = new ArrayList<LifeCycleListener>();

	public static interface LifeCycleListener {
		public void onActivityDestroyed(MonitoredActivity activity);

		public void onActivityStarted(MonitoredActivity activity);

		public void onActivityStopped(MonitoredActivity activity);
	}

	public static class LifeCycleAdapter implements LifeCycleListener {
		public void onActivityDestroyed(MonitoredActivity activity) {
		}

		public void onActivityStarted(MonitoredActivity activity) {
		}

		public void onActivityStopped(MonitoredActivity activity) {
		}
	}

	public void addLifeCycleListener(LifeCycleListener listener) {
		if (mListeners.contains(listener))
			return;
		mListeners.add(listener);
	}

	public void removeLifeCycleListener(LifeCycleListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Listeners may remove themselves while they are told, so a copy of the list is walked.
	 */
	private ArrayList<LifeCycleListener> listeners() {
		return new ArrayList<LifeCycleListener>(mListeners);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (LifeCycleListener listener : listeners()) {
			listener.onActivityDestroyed(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (LifeCycleListener listener : listeners()) {
			listener.onActivityStarted(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (LifeCycleListener listener : listeners()) {
			listener.onActivityStopped(this);
		}
	}
}
