/*
 * Holds one process-wide RequestQueue, created and started when the class initializes; addRequest
 * enqueues onto it and clearRequest empties it.
 */
package com.vellefen.brand.api;

public class RequestManager {
	
	private static RequestQueue mRequestQueue = newRequestQueue();

	private static RequestQueue newRequestQueue() {
		RequestQueue queue = new RequestQueue();
		queue.start();
		return queue;
	}
	
	public static void addRequest(Request request){
		mRequestQueue.add(request);
	}
	
	public static void clearRequest(){
		if(mRequestQueue != null)
			mRequestQueue.clear();
	}

}
