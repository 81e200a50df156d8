/*
 * Downloads a URL to a file asynchronously with OkHttp, resuming a partial file with a Range
 * header when overwriting is off. Each download is keyed by its cancelID in a shared, synchronized
 * map holding the live Call, which lets callers cancel or query it and stops a duplicate start
 * under the same ID. The response callback writes the body to disk, reports progress and the
 * outcome to the listener, and restarts without the range on HTTP 416; reporting the outcome
 * removes the map entry.
 */
package com.syvitia.clock.core.utils;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.syvitia.app.common.http.HttpClientProvider;
import com.syvitia.device.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 下载辅助类
 */
public class OkHttpDownloadKit {

	private static final String TAG = "OkHttpToolkit";

	// 连接超时单位：毫秒
	private static final int TIMEOUT_MILLISEC = 30 * 1000;
	/**
	 * Each read takes at most this many bytes, and progress is reported after every read.
	 */
	private static final int DOWNLOAD_CHUNK_SIZE = 2048;

	/**
	 * 创建OkHttpClient，可配置超时时间
	 */
	private static <T> OkHttpClient getHttpClient(DownloadRequest<T> downloadRequest){
		// A -1 for both timeouts selects the shared client; otherwise a new client is built from
		// the provider's builder, overriding only the timeouts that are not -1, in milliseconds.
		OkHttpClient client;
		if (downloadRequest.connectTimeout == -1 && downloadRequest.readTimeout == -1) {
			client = HttpClientProvider.getOkHttpClient();
		} else {
			OkHttpClient.Builder builder = HttpClientProvider.newClientBuilder();
			if (downloadRequest.connectTimeout != -1) {
				builder.connectTimeout(downloadRequest.connectTimeout, TimeUnit.MILLISECONDS);
			}
			if (downloadRequest.readTimeout != -1) {
				builder.readTimeout(downloadRequest.readTimeout, TimeUnit.MILLISECONDS);
			}
			client = builder.build();
		}
		return client;
	}

	/**
	 * A request needs a non-empty url and cancelID and a non-null filePath; otherwise no call is
	 * made and the listener is never invoked.
	 */
	private static <T> boolean checkDownloadRequest(DownloadRequest<T> downloadRequest) {
		if (downloadRequest == null
				|| TextUtils.isEmpty(downloadRequest.url)
				|| TextUtils.isEmpty(downloadRequest.cancelID)
				|| downloadRequest.filePath == null)
			return false;
		return true;
	}

	//下载单个文件
	public static <T> Call downloadFile(DownloadRequest<T> downloadRequest, IDownloadListener<T> downloadListener) {
		// Returns null for an invalid request, otherwise the existing or newly created Call, which
		// is null if creating it failed.
		if (!checkDownloadRequest(downloadRequest)) {
			return null;
		}

		OkHttpClient okHttpClient = getHttpClient(downloadRequest);
		return downloadFile(downloadRequest, okHttpClient, downloadListener);
	}

	//下载单个文件
	private static <T> Call downloadFile(final DownloadRequest<T> downloadRequest, final OkHttpClient okHttpClient, final IDownloadListener<T> downloadListener) {
		if (okHttpClient == null || !checkDownloadRequest(downloadRequest)) {
			return null;
		}

		Call runningCall;
		synchronized (cancelCallMap) {
			runningCall = cancelCallMap.get(downloadRequest.cancelID);
		}
		// A live call already registered under this cancelID is returned as is, so a second start
		// with the same ID opens no new connection, and the listener passed now is not attached to
		// it.
		if (runningCall != null && !runningCall.isCanceled()) {
			return runningCall;
		}
		Call newCall = null;

		final String url = downloadRequest.url;
		Request.Builder builder = new Request.Builder().url(url);
		final File targetFile = FileUtils.prepareFile(downloadRequest.filePath, false, false);
		// A one-element array lets the callback read the size of the existing file from which the
		// download resumes.
		final long[] existLength = {0};
		if (!downloadRequest.overwriteFile) {
			//继续下载
			existLength[0] = FileUtils.getFileSize(targetFile);
			if (existLength[0] > 0) {
				builder.addHeader("RANGE", "bytes=" + existLength[0] + "-");
			}
		}
		// 构造Request->Call->执行（异步）
		Request request = builder.get().build();
		try {
			newCall = okHttpClient.newCall(request);
			// Registered before enqueue, so a cancelDownload right after this call already finds
			// it.
			synchronized (cancelCallMap) {
				cancelCallMap.put(downloadRequest.cancelID, newCall);
			}
			newCall.enqueue(new Callback() {
						// call执行失败 such as time out
						@Override
						public final void onFailure(Call call, IOException e) {
							onDownloaded(downloadRequest, downloadListener, false, e, call.isCanceled());
						}

						// call执行成功
						@Override
						public final void onResponse(Call call, final Response response) throws IOException {
							Throwable throwable = null;
							boolean success = false;
							if (response.isSuccessful()) {
								ResponseBody body = response.body();
								long contentLength = body.contentLength();
								BufferedSource bufferedSource = body.source();
								boolean isAppend = existLength[0] > 0;
								long fileSeekStart = 0;
								if (isAppend) {
									// A 200 reply to a range request usually carries no
									// Content-Range, so the start parses as 0 and the file is
									// rewritten from the beginning instead of appended.
									String strContentRange = response.header("Content-Range", null);
									fileSeekStart = getRangeStart(strContentRange);
									//Content-Range  要是bytes
									isAppend = fileSeekStart > 0;
								}

								// A listener returning false cancels and closes the response and
								// returns without onDownloaded, so the canceled call stays in the
								// map until cancelDownload or a new start with the same ID
								// replaces it.
								if (downloadListener != null && !downloadListener.onResponse(downloadRequest, fileSeekStart, contentLength)) {
									call.cancel();
									response.close();
									return;
								}
								// In append mode contentLength becomes the full file size.
								// Example: with 1000 bytes on disk, header "bytes 1000-4999/5000"
								// and a body length of 4000, contentLength becomes 5000 and
								// progress runs from 1000 up to 5000. An empty body switches
								// appending off.
								if (isAppend) {
									if (contentLength == 0) {
										isAppend = false;
									} else {
										contentLength += existLength[0];
									}
								}
								OutputStream outputStream = new FileOutputStream(targetFile, isAppend);
								BufferedSink bufferedSink = Okio.buffer(Okio.sink(outputStream));
								try {
									// An unknown length (-1) or zero writes nothing and leaves
									// success false, though the stream is already open, which
									// truncates the file when not appending.
									if (contentLength > 0) {
										for (long totalRead = isAppend ? fileSeekStart : 0; ; ) {
											long bytesRead = bufferedSource.read(bufferedSink.buffer(), DOWNLOAD_CHUNK_SIZE);
											// -1 means the source is exhausted; this is the loop's
											// only exit.
											if (bytesRead == -1) {
												bufferedSink.writeAll(bufferedSource);

												break;
											} else {
												totalRead += bytesRead;
												if (downloadListener != null) {
													downloadListener.onProgress(downloadRequest, contentLength, isAppend ? fileSeekStart : 0, totalRead);
												}
											}
										}

										bufferedSink.flush();
										success = true;
									}
								} catch (Throwable e) {
									e.printStackTrace();
									throwable = e;
								} finally {
									try {
										bufferedSink.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							} else if (response.code() == 416) {
								// The partial file is deleted and the original request is reissued
								// without RANGE through this same callback; the new call replaces
								// the map entry so cancellation still reaches it. existLength is
								// unchanged, so the retry appends only if its response has a
								// Content-Range start above zero.
								if (!call.isCanceled()) {
									//Range Not Satisfiable 删除文件从头下载
									targetFile.delete();
									Request newRequest = response.request().newBuilder().removeHeader("RANGE").build();
									if (!call.isCanceled()) {
										Call newCall = okHttpClient.newCall(newRequest);
										synchronized (cancelCallMap) {
											cancelCallMap.put(downloadRequest.cancelID, newCall);
										}
										response.close();
										newCall.enqueue(this);
										return;
									}
								}
							}
							// Other unsuccessful statuses arrive here with success false and no
							// throwable.
							response.close();
							onDownloaded(downloadRequest, downloadListener, success, throwable, call.isCanceled());
						}
					}
			);
		} catch (Exception e){
			e.printStackTrace();
			// If creating or enqueueing the call throws, failure is reported synchronously on the
			// caller's thread and the map entry is removed.
			onDownloaded(downloadRequest, downloadListener, false, e, false);
		}
		return newCall;
	}

	/**
	 * Expects "bytes start-end/total": drops the first five characters, trims, and parses up to
	 * the first '-'. Example: "bytes 1000-4999/5000" gives 1000. Missing, malformed or unparsable
	 * values give 0, which the caller treats as no resume.
	 */
	private static long getRangeStart(String range) {
		if (TextUtils.isEmpty(range) || range.indexOf("bytes") == -1) {
			return 0;
		}
		range = range.substring(5).trim();
		int index = range.indexOf('-');
		if (index != -1) {
			try {
				return Long.parseLong(range.substring(0, index));
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	// 当前的下载任务Map
	private static final ArrayMap<String, Call> cancelCallMap = new ArrayMap<>();
	// 通知下载结果并移除下载任务
	private static <T> void onDownloaded(DownloadRequest<T> downloadRequest, IDownloadListener<T> downloadListener, boolean isSuccess, Throwable e, boolean isCanceled){
		// The listener is notified before the entry is removed, so isDownloading and
		// isDownloadCanceled still see the call during this callback.
		if (downloadListener != null) {
			downloadListener.onDownloaded(downloadRequest, isSuccess, e, isCanceled);
		}
		synchronized (cancelCallMap) {
			cancelCallMap.remove(downloadRequest.cancelID);
		}
	}

	/**
	 * 取消下载
	 *
	 * @param cancelID
	 */
	public static void cancelDownload(String cancelID) {
		// The entry is removed right away, so isDownloadCanceled returns false for this ID
		// afterwards.
		Log.d(TAG, "cancelDownload: "+cancelID);
		// Cancel请求
		synchronized (cancelCallMap) {
			Call call = cancelCallMap.get(cancelID);
			if (call != null) {
				call.cancel();
				cancelCallMap.remove(cancelID);
			}
		}
	}

	/**
	 * True only while a canceled call is still registered, as after a listener rejects the
	 * response in onResponse.
	 */
	public static boolean isDownloadCanceled(String cancelID) {
		synchronized (cancelCallMap) {
			Call call = cancelCallMap.get(cancelID);
			return call != null && call.isCanceled();
		}
	}

	/**
	 * True from registration until the outcome is reported, unless the call was canceled.
	 */
	public static boolean isDownloading(String cancelID) {
		synchronized (cancelCallMap) {
			Call call = cancelCallMap.get(cancelID);
			return call != null && !call.isCanceled();
		}
	}

	/**
	 * Defaults overwrite the file and use the shared client; readTimeout and connectTimeout are in
	 * milliseconds, with -1 meaning unset, and extObject is carried for the caller without being
	 * read here.
	 */
	public static class DownloadRequest<T> {
		public String url;
		public File filePath;
		public boolean overwriteFile = true;
		public long readTimeout = -1;
		public long connectTimeout = -1;
		public T extObject;
		public String cancelID;
	}

	public interface IDownloadListener<T> {
		/**
		 * totalSize is the expected full file size, startSize the resume offset or 0, and
		 * downloadedSize the bytes on disk so far, counting the resumed part.
		 */
		void onProgress(DownloadRequest<T> downloadRequest, long totalSize, long startSize, long downloadedSize);
		/**
		 * Called once per successful response before writing; rangeStart is the parsed
		 * Content-Range start and rangeEnd receives the body's content length, not an end offset.
		 * Returning false aborts the download.
		 */
		boolean onResponse(DownloadRequest<T> downloadRequest, long rangeStart, long rangeEnd);
		/**
		 * success is true only when a body of known positive length was fully written and flushed.
		 */
		void onDownloaded(DownloadRequest<T> downloadRequest, boolean success, Throwable e, boolean isCanceled);
	}

	/**
	 * Accepts every response, so subclasses need to implement only progress and completion.
	 */
	public static abstract class SimpleDownloadListener<T> implements IDownloadListener<T> {
		@Override
		public boolean onResponse(DownloadRequest<T> downloadRequest, long rangeStart, long rangeEnd) {
			return true;
		}
	}
}
