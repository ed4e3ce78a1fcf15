package com.android.volley.toolbox;

/**
 * Stand-in for the OkHttpStack that the app's Volley build had: the app's requests go through the
 * served Volley's HurlStack (HttpURLConnection), which does the same work without OkHttp.
 */
public class OkHttpStack extends HurlStack {
}
