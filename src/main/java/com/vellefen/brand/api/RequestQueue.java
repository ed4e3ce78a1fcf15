package com.vellefen.brand.api;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * Holds the pending Requests and runs them on a few RequestDispatcher threads, which take them
 * from the queue one at a time.
 */
public class RequestQueue {
	private static final int DISPATCHER_COUNT = 4;

	private final PriorityBlockingQueue<Request> mQueue = new PriorityBlockingQueue<Request>();
	private RequestDispatcher[] mDispatchers = new RequestDispatcher[DISPATCHER_COUNT];

	/**
	 * Starts the dispatchers, first stopping any that an earlier start left running. They are
	 * daemon threads, so a waiting dispatcher does not keep the process alive.
	 */
	public void start() {
		for (int i = 0; i < mDispatchers.length; i++) {
			if (mDispatchers[i] != null)
				mDispatchers[i].quit();
			mDispatchers[i] = new RequestDispatcher(mQueue);
			mDispatchers[i].setDaemon(true);
			mDispatchers[i].start();
		}
	}

	public void add(Request request) {
		mQueue.add(request);
	}

	/**
	 * Drops the requests that no dispatcher has taken yet; those running go on.
	 */
	public void clear() {
		mQueue.clear();
	}
}
