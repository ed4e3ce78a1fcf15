package com.vellefen.brand;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.vellefen.backend.Backend;
import com.vellefen.brand.bean.Account;
import com.vellefen.brand.db.DBManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** Runs the app under Robolectric against the backend stand-in, as a person would use it. */
public final class AppRunner {

	private AppRunner() {
	}

	/** Starts the backend stand-in once (on a free port, or -Dbackend.port) and points the app at it. */
	public static String startBackend() throws Exception {
		if (Backend.url() == null) {
			Backend.start(Integer.getInteger("backend.port", 0));
		}
		String url = Backend.url();
		System.setProperty("vellefen.api_url", url);
		System.setProperty("vellefen.sina_api_host", url);
		System.setProperty("vellefen.qq_api_host", url);
		// outside pictures that the code names (TestActivity's) come from the stand-in as a proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", url.replaceAll(".*:(\\d+)/$", "$1"));
		// each test starts with the seed's Weibo user signed in at the stand-in
		Backend.setWeiboUser("1000000001", null);
		StaticCache.reset();
		StaticCache.mCurrentAccount = null;
		return url;
	}

	/** Runs the main looper (and the clock) until the condition holds, for at most ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(20);
		}
	}

	/** Lets queued work and answers from the stand-in arrive, for the given time. */
	public static void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	/** The activity that the given one started last, created, started and resumed. */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return launch(cls, intent);
	}

	/** Hands the result that an activity finished with to the one that started it for a result. */
	public static void returnResult(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Calls the stand-in's API directly, as another device would; answers the JSON (a bare array under "response"). */
	public static JSONObject call(String path, String... params) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < params.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		return new JSONObject(text.startsWith("[") ? "{\"response\":" + text + "}" : text);
	}

	/** Another device's account publishes a note (a small picture, then the text and more publish params); answers its id. */
	public static String postNote(String token, String content, String... more) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Backend.url() + "notes/upload?oauth_token=" + token).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
		OutputStream out = c.getOutputStream();
		out.write(("--b0\r\nContent-Disposition: form-data; name=\"fileupload\"; filename=\"p.jpg\"\r\n\r\npicture\r\n--b0--\r\n").getBytes("UTF-8"));
		out.close();
		String id = new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next())
				.getJSONObject("response").getString("note_id");
		String[] params = java.util.Arrays.copyOf(new String[] {"oauth_token", token, "note_id", id, "content", content}, 6 + more.length);
		System.arraycopy(more, 0, params, 6, more.length);
		call("notes/publish", params);
		return id;
	}

	/** Puts a real w x h JPEG in the device's media store (Robolectric's), as a camera app would; answers its file. */
	public static File addPicture(String folder, String name, int w, int h) throws Exception {
		android.content.ContentValues values = new android.content.ContentValues();
		values.put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name);
		values.put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, folder);
		android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		android.net.Uri uri = resolver.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		android.database.Cursor row = resolver.query(uri, new String[] {android.provider.MediaStore.MediaColumns.DATA}, null, null, null);
		row.moveToFirst();
		File file = new File(row.getString(0));
		row.close();
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffc87828);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Robolectric's legacy MediaStore.getBitmap decodes no file: it is told the size
		org.robolectric.shadows.ShadowBitmapFactory.provideWidthAndHeightHints(android.net.Uri.fromFile(file), w, h);
		return file;
	}

	/** The app account of Weibo user uid, as Weibo sign-in on another device makes it; answers account/sina_login's response. */
	public static JSONObject weiboAccount(String uid) throws Exception {
		Backend.setWeiboUser(uid, null);
		JSONObject sso = new JSONObject(new Scanner(new URL(Backend.url() + "oauth2/sso?client_id=app").openStream(), "UTF-8")
				.useDelimiter("\\A").next());
		return call("account/sina_login", "sina_id", uid, "sina_token", sso.getString("access_token")).getJSONObject("response");
	}

	/** Binds Weibo user uid to the current account through the app's SSO bind screen (the Weibo app's way). */
	public static void bindWeibo(String uid) throws Exception {
		Backend.setWeiboUser(uid, null);
		Activity bind = launch(com.vellefen.brand.activity.SinaSsoBindActivity.class, new Intent());
		waitFor(() -> bind.isFinishing());
	}

	/** Registers an app account at the stand-in and makes it the current one on the device. */
	public static Account signIn(String name) throws Exception {
		String password = new com.vellefen.brand.util.SHA1().getDigestOfString((name + "-pw").getBytes("UTF-8"));
		call("account/register", "name", name, "email", name + "@example.org", "password", password);
		JSONObject login = call("account/login", "name", name, "password", password);
		Account account = new Account(login.optJSONObject("response"));
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		db.insert(account);
		db.changeCurrentAccount(account);
		db.close();
		StaticCache.initAccount();
		return account;
	}

	/** The texts that the activity shows, in view order. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts that the view and its children show, in view order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * A server that answers every call with 500, as a failing one does. While it is open, the app
	 * talks to it instead of the stand-in. It counts the calls by path.
	 */
	public static final class FailingServer implements AutoCloseable {
		private final HttpServer mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		public final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();

		public FailingServer() throws IOException {
			mServer.createContext("/", e -> {
				calls.merge(e.getRequestURI().getPath(), 1, Integer::sum);
				e.sendResponseHeaders(500, -1);
				e.close();
			});
			mServer.start();
			System.setProperty("vellefen.api_url", "http://localhost:" + mServer.getAddress().getPort());
		}

		@Override
		public void close() {
			System.setProperty("vellefen.api_url", Backend.url());
			mServer.stop(0);
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
