/*
 * Downloads queued files one after another on a background thread and reports each step to a
 * listener on the main thread. Each task added to the shared queue picks up whatever listener is
 * set at that moment. start hands the current queue to a new thread and empties it, so tasks added
 * later wait for the next start. Each download reports pending, then progress per read chunk when
 * the length is known, then success or failure. init must run before start, because download uses
 * the context and client it sets.
 */
package com.selvario.lzsy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 文件下载: each task is fetched over HTTP into getExternalFilesDir(path)/name; the listener set
 * when the task was added hears of it on the main thread.
 */
public class DownloadHelper {
    private static final DownloadHelper mInstance = new DownloadHelper();
    private final List<Task> mTasks = new ArrayList<>();
    /**
     * Every listener call goes through this main-looper handler, so callbacks run on the main
     * thread, not the download thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Context mContext;
    private OkHttpClient mClient;
    private Listener mListener;

    private DownloadHelper() {
    }

    public static DownloadHelper getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        mClient = new OkHttpClient();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    /**
     * The listener is bound here, so a later setListener does not change where this task's events
     * go.
     */
    public synchronized void addTask(Task task) {
        task.listener = mListener;
        mTasks.add(task);
    }

    /**
     * Copying and clearing under the lock means each queued task is taken by one start only; the
     * tasks then run in order, one at a time, on a single new thread.
     */
    public synchronized void start() {
        final List<Task> tasks = new ArrayList<>(mTasks);
        mTasks.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (Task task : tasks) {
                    download(task);
                }
            }
        }).start();
    }

    private void download(final Task task) {
        post(task, 0);
        // The call blocks the download thread, and try-with-resources closes the response whether
        // saving succeeds or throws.
        try (Response response = mClient.newCall(new Request.Builder().url(task.getUrl()).build()).execute()) {
            // A non-2xx status or a missing body becomes an exception, so it reaches onFailed like
            // any I/O error.
            if (!response.isSuccessful() || response.body() == null) {
                throw new Exception("HTTP " + response.code());
            }
            final ResponseBody body = response.body();
            final long total = body.contentLength();
            BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
                private long read;

                @Override
                public long read(Buffer sink, long byteCount) throws java.io.IOException {
                    long n = super.read(sink, byteCount);
                    // contentLength is -1 when unknown, so progress is only reported for a known
                    // length; for example, 500 of 2000 bytes read gives 25.0.
                    if (n > 0 && total > 0) {
                        read += n;
                        task.progress = read * 100F / total;
                        post(task, 1);
                    }
                    return n;
                }
            });
            // Slashes are stripped, so a path of "apk/" names the folder "apk" under the app's
            // external files directory.
            File folder = mContext.getExternalFilesDir(task.getPath().replace("/", ""));
            // Saving drains the counting source, which is what drives the progress callbacks
            // above.
            File file = FileUtils.saveFile(new File(folder, task.getName()).getPath(),
                    ResponseBody.create(body.contentType(), total, source));
            if (file == null || file.length() == 0) {
                throw new Exception("empty file " + task.getName());
            }
            // Progress is set to 100 here because nothing is counted when the length is unknown.
            task.progress = 100F;
            post(task, 2);
        } catch (final Exception e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (task.listener != null) {
                        task.listener.onFailed(e.toString(), task);
                    }
                }
            });
        }
    }

    private void post(final Task task, final int state) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (task.listener == null) {
                    return;
                }
                // 0 is pending and 1 is progress; any other state means success.
                if (state == 0) {
                    task.listener.onPending(task);
                } else if (state == 1) {
                    task.listener.onProcess(task);
                } else {
                    task.listener.onSuccess(task);
                }
            }
        });
    }

    public static class Task {
        private String name;
        private Object tag;
        private String path;
        private String url;
        /**
         * Written on the download thread and read on the main thread through getProgress.
         */
        private volatile float progress;
        private Listener listener;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        public void setTag(Object tag) {
            this.tag = tag;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * @return 0..100
         */
        public float getProgress() {
            return progress;
        }
    }

    public interface Listener {
        void onPending(Task task);

        void onProcess(Task task);

        void onPause(Task task);

        void onSuccess(Task task);

        void onFailed(String errorMsg, Task task);
    }
}
