/*
 * Runs a background worker thread that takes Request objects from a shared BlockingQueue one at a
 * time and executes each one according to its type. Type -1 goes through the Apache HttpClient as
 * a form POST or a query-string GET, types 1, 3 and 4 send a multipart file upload over
 * HttpURLConnection, and types 2 and 3 call uploadToSina. Results reach the caller only through
 * callbacks on the Request or its RequestUploadResponse, and all of them are invoked on this
 * thread. The loop ends only when take() is interrupted after quit() has set mQuit.
 */
package com.vellefen.brand.api;

import android.text.TextUtils;
import android.util.Log;

import com.vellefen.brand.VellefenPlusApplication;
import com.vellefen.brand.util.RequestUtil;
import com.vellefen.brand.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.BlockingQueue;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ByteArrayEntity;

public class RequestDispatcher extends Thread {
	/**
	 * Shared with the producer side; take() blocks this thread until a Request is available.
	 */
	private BlockingQueue<Request> mQueue;
	/**
	 * Read only after take() throws InterruptedException, so a request already being processed
	 * runs to completion before the loop can stop.
	 */
	private boolean mQuit = false;
	static final int BUFFER_SIZE = 4096;

	public RequestDispatcher(BlockingQueue<Request> queue) {
		mQueue = queue;
	}

	/**
	 * Sets the flag before interrupting so the handler in run() already sees mQuit as true and
	 * returns; in the reverse order the loop could go back to waiting.
	 */
	public void quit() {
		mQuit = true;
		interrupt();
	}

	@Override
	public void run() {
		Request request;
		// Lowers this thread's priority so network and file work competes less with the UI thread.
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				request = mQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// An interrupt without a prior quit() is swallowed and the loop waits for the next
				// request.
				if (mQuit) {
					return;
				}
				continue;
			}

			// Type -1 is a plain HTTP call, 4 is an upload without pacing, 1 is a paced upload, 2
			// calls uploadToSina, and 3 runs the paced upload and then uploadToSina in sequence;
			// any other type is dropped without a callback.
			switch (request.getType()) {
			case -1:
				HttpClient httpclient = HttpWrapper.getHttpClient();
				HttpUriRequest httpRequest = null;
				String url = request.getUrl();
				// Any method string other than exactly "POST" is sent as GET.
				if (request.getMethods().equals("POST")) {
					HttpPost httpPost = new HttpPost(url);
					HttpEntity reqEntity = new ByteArrayEntity(request.getParamsParser().getBytes());
					httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
					// The GET branch sets none of these headers: no gzip request, Authorization,
					// User-Agent or channel.
					httpPost.setHeader("Accept-Encoding", "gzip");
					httpPost.setEntity(reqEntity);
					if (request.isNeedLogin()) {
						// The Authorization value is derived from the request URL.
						httpPost.setHeader("Authorization", RequestUtil.buildRequestHeader(url));
					}
					if (url.indexOf("notify/counter") != -1) {
					}
					httpPost.setHeader("User-Agent", VellefenPlusApplication.mUserAgent);
					if (VellefenPlusApplication.mChannel != null)
						httpPost.setHeader("channel", VellefenPlusApplication.mChannel);
					httpRequest = httpPost;
				} else {
					// For example, url "a/b" with params "x=1" becomes "a/b?x=1"; null or empty
					// params leave the url unchanged.
					if (!TextUtils.isEmpty(request.getParamsParser())) {
						url += "?" + request.getParamsParser();
					}
					HttpGet httpGet = new HttpGet(url);
					httpRequest = httpGet;
				}
				try {
					HttpResponse response = httpclient.execute(httpRequest);
					int statuscode = response.getStatusLine().getStatusCode();
					// Only 200 counts as success; every other status is passed straight to
					// postError as the code.
					switch (statuscode) {
					case HttpStatus.SC_OK:
						String body = getJsonStringFromGZIP(response);
						// A null body means reading or decoding failed inside
						// getJsonStringFromGZIP and is reported as error 0.
						if (body == null) {
							request.postError(0, "");
						} else {
							request.postSuccess(body);
						}
						break;
					default:
						request.postError(statuscode, "");
						break;
					}
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					request.postSocketTimeout();
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					request.postSocketTimeout();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					request.postError(3, "");
				} catch (UnknownHostException e) {
					e.printStackTrace();
					request.postError(1, "");
				} catch (IOException e) {
					e.printStackTrace();
					request.postError(0, "");
				} catch (NullPointerException e) {
					e.printStackTrace();
					request.postError(2, "");
				} catch (Exception e) {
					e.printStackTrace();
					request.postError(0, "");
				}
				break;
			case 4:
				// The type is passed through, but the two-argument overload acts only when it
				// equals 4.
				uploadToPlus(request, request.getType());
				break;
			case 1:
				uploadToPlus(request);
				break;
			case 3:
				uploadToPlus(request);
				uploadToSina(request);
				break;
			case 2:
				uploadToSina(request);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Detects gzip by sniffing the first two bytes instead of trusting response headers, so both
	 * compressed and plain bodies decode as UTF-8. It returns null if anything throws.
	 */
	private String getJsonStringFromGZIP(HttpResponse response) {
		String jsonString = null;
		BufferedInputStream bis = null;
		try {
			InputStream is = response.getEntity().getContent();
			bis = new BufferedInputStream(is);
			// mark(2) lets reset() rewind after the peek, so the sniffed bytes stay in the stream
			// that is decoded.
			bis.mark(2);
			// 取前两个字节
			byte[] header = new byte[2];
			// On an empty body read returns -1, the plain branch is taken, and the method returns
			// an empty string rather than null.
			int result = bis.read(header);
			// reset输入流到开始位置
			bis.reset();
			// 判断是否是GZIP格式
			int headerData = getShort(header);
			// Gzip 流 的前两个字节是 0x1f8b
			if (result != -1 && headerData == 0x1f8b) {
				Log.d("HttpTask", " use GZIPInputStream  ");
				is = new GZIPInputStream(bis);
			} else {
				Log.d("HttpTask", " not use GZIPInputStream");
				is = bis;
			}
			InputStreamReader reader = new InputStreamReader(is, "utf-8");
			char[] data = new char[100];
			int readSize;
			StringBuffer sb = new StringBuffer();
			// Reads up to 100 chars per call and stops when read returns -1 at end of stream.
			while ((readSize = reader.read(data)) > 0) {
				sb.append(data, 0, readSize);
			}
			jsonString = sb.toString();
			bis.close();
			reader.close();
		} catch (Exception e) {
			Log.e("HttpTask", e.toString(), e);
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					Log.e("HttpTask", e.toString(), e);
				}
			}
		}
		Log.d("HttpTask", "getJsonStringFromGZIP net output : " + jsonString);
		return jsonString;
	}

	/**
	 * 转换并返回两个字节 到整型值
	 */
	private int getShort(byte[] b) {
		// For bytes 0x1f and 0x8b: 0x1f << 8 gives 0x1f00, 0x8b & 0xff gives 0x8b, and the result
		// is 0x1f8b. The mask is needed because 0x8b is the negative byte -117 and would otherwise
		// sign-extend and set every high bit.
		return (b[0] << 8) | (b[1] & 0xff);
	}

	private void uploadToSina(Request request) {
	}

	/**
	 * 功能:type为4时的图片上传，上传过程不做间隔
     */
	private void uploadToPlus(final Request request,int type) {
		// Any other type returns without sending anything or calling the response.
		if (type == 4) {
			HttpURLConnection conn = null;
			OutputStream out = null;
			FileInputStream fis = null;
			// The response must be a RequestUploadResponse; the cast runs outside the try, so a
			// mismatch throws out of run() instead of calling onError.
			final RequestUploadResponse response = (RequestUploadResponse) request.getResponse();
			try {
				// The "fileupload" param holds the local path; it is removed before
				// getParamsParser() and before the text-part loop, so the path is sent neither in
				// the URL nor as a form field.
				File file = new File(request.getParams().getValue("fileupload"));
				request.getParams().remove("fileupload");
				conn = HttpWrapper.getHttpUrlConnection(request.getMethods(), request.getUrl(), request.getParamsParser());
				// This boundary must match the literal used in every part marker below, including
				// the closing "--323423432--".
				conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=323423432");
				conn.setRequestProperty("Accept", "image/gif,image/x-xbitmap,image/jpeg,image/pjpeg,image/png,*/*");
				if (request.isNeedLogin())
					conn.setRequestProperty("Authorization", RequestUtil.buildRequestHeader(request.getUrl()));
				conn.setRequestProperty("User-Agent", VellefenPlusApplication.mUserAgent);
				if (VellefenPlusApplication.mChannel != null) {
					conn.setRequestProperty("channel", VellefenPlusApplication.mChannel);
				}
				out = conn.getOutputStream();
				fis = new FileInputStream(file);
				// The whole file is loaded into memory, and its length is truncated to int.
				int fileLength = (int) file.length();
				byte[] imageFileBytes = new byte[fileLength];
				fis.read(imageFileBytes);
				
				// 上传图片
				// 头部信息
				StringBuffer buffer = new StringBuffer();
				buffer.append("--");
				String boundary = "323423432\r\n";
				buffer.append(boundary);
				buffer.append("Content-Disposition: form-data; name=\"fileupload\"; filename=\"" + file.getName() + "\"\r\n");
				buffer.append("Content-Type: image/jpeg \r\n\r\n");
				out.write(buffer.toString().getBytes());
				// For a 1000-byte file, singsize is 10 and last is 20. The 98 writes cover bytes
				// 0–979, then the tail write sends 980–999. Progress reports 0 to 97, then 100
				// only when last is positive.
				int singsize = fileLength / 98;
				int last = fileLength % 98;
				for (int i = 0; i < 98; i++) {
					out.write(imageFileBytes, i * singsize, singsize);
					response.onProgress(i);
				}
				if (last > 0) {
					out.write(imageFileBytes, fileLength - last, last);
					response.onProgress(100);
				}
				// 上传信息(文本)
				buffer = new StringBuffer();
				// Each remaining param becomes its own text part after the file part, looked up by
				// key index then by key.
				for (int i = 0; i < request.getParams().size(); i++) {
					buffer.append("\r\n--323423432\r\n");
					buffer.append("Content-Disposition: form-data; name=\"" + request.getParams().getKey(i) + "\"");
					buffer.append("\r\n\r\n");
					buffer.append(request.getParams().getValue(request.getParams().getKey(i)));
				}
				buffer.append("\r\n--323423432--\r\n");
				out.write(buffer.toString().getBytes());
				out.flush();

				// Reading the input stream waits for the server reply; lines are joined without
				// their line breaks before onSuccess.
				InputStream i = conn.getInputStream();
				StringBuffer str = new StringBuffer();
				BufferedReader br = new BufferedReader(new InputStreamReader(i));
				String lineStr = null;
				while ((lineStr = br.readLine()) != null)
					str.append(lineStr);
				response.onSuccess(str.toString());
			} catch (Exception e) {
				response.onError();
				e.printStackTrace();
			} finally {
				try {
					if (out != null)
						out.close();
					if (fis != null)
						fis.close();
					if (conn != null)
						conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Builds the same multipart request as the type-4 overload. It differs only in the optional 20
	 * ms pause after each chunk and in how an interrupt during that pause is handled.
	 */
	private void uploadToPlus(final Request request) {
		HttpURLConnection conn = null;
		OutputStream out = null;
		FileInputStream fis = null;
		final RequestUploadResponse response = (RequestUploadResponse) request.getResponse();
		try {
			File file = new File(request.getParams().getValue("fileupload"));
			request.getParams().remove("fileupload");
			conn = HttpWrapper.getHttpUrlConnection(request.getMethods(), request.getUrl(), request.getParamsParser());
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=323423432");
			conn.setRequestProperty("Accept", "image/gif,image/x-xbitmap,image/jpeg,image/pjpeg,image/png,*/*");
			if (request.isNeedLogin())
				conn.setRequestProperty("Authorization", RequestUtil.buildRequestHeader(request.getUrl()));
			conn.setRequestProperty("User-Agent", VellefenPlusApplication.mUserAgent);
			if (VellefenPlusApplication.mChannel != null) {
				conn.setRequestProperty("channel", VellefenPlusApplication.mChannel);
			}
			out = conn.getOutputStream();
			fis = new FileInputStream(file);
			int fileLength = (int) file.length();
			byte[] imageFileBytes = new byte[fileLength];
			fis.read(imageFileBytes);

			// 上传图片
			// 头部信息
			StringBuffer buffer = new StringBuffer();
			buffer.append("--");
			String boundary = "323423432\r\n";
			buffer.append(boundary);
			buffer.append("Content-Disposition: form-data; name=\"fileupload\"; filename=\"" + file.getName() + "\"\r\n");
			buffer.append("Content-Type: image/jpeg \r\n\r\n");
			out.write(buffer.toString().getBytes());
			int singsize = fileLength / 98;
			int last = fileLength % 98;
			// 网络类型为2时，每写一块间隔20毫秒
			boolean needSleep = Util.getNetworkType() == 2;
			for (int i = 0; i < 98; i++) {
				out.write(imageFileBytes, i * singsize, singsize);
				if(needSleep) {
					// Thread.sleep on this worker thread; an interrupt from quit() makes it throw
					// InterruptedException.
					sleep(20);
				}
				response.onProgress(i);
			}
			if (last > 0) {
				out.write(imageFileBytes, fileLength - last, last);
				response.onProgress(100);
			}
			// 上传信息(文本)
			buffer = new StringBuffer();
			for (int i = 0; i < request.getParams().size(); i++) {
				buffer.append("\r\n--323423432\r\n");
				buffer.append("Content-Disposition: form-data; name=\"" + request.getParams().getKey(i) + "\"");
				buffer.append("\r\n\r\n");
				buffer.append(request.getParams().getValue(request.getParams().getKey(i)));
			}
			buffer.append("\r\n--323423432--\r\n");
			out.write(buffer.toString().getBytes());
			out.flush();

			InputStream i = conn.getInputStream();
			StringBuffer str = new StringBuffer();
			BufferedReader br = new BufferedReader(new InputStreamReader(i));
			String lineStr = null;
			while ((lineStr = br.readLine()) != null)
				str.append(lineStr);
			response.onSuccess(str.toString());
		} catch (InterruptedException e) {
			response.onError();
			// Restores the interrupt flag so the next take() in run() throws at once and the mQuit
			// check can end the loop.
			interrupt();
		} catch (Exception e) {
			response.onError();
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
				if (fis != null)
					fis.close();
				if (conn != null)
					conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
