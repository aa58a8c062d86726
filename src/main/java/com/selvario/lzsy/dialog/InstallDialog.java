/*
 * Update dialog that shows a release's version, date and description list. It downloads the
 * release archive through the shared DownloadHelper and tracks progress on a bar. It then unzips
 * the archive on a worker thread and installs the first .apk found at the top of the extracted
 * folder. setDownFile must be called before OK is pressed, because downFile reads the data it
 * stores. The constructor registers this dialog's listener on the helper, so download events
 * reported there drive this dialog's bar and install step.
 */
package com.selvario.lzsy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.adapter.UpdateAdapter;
import com.selvario.lzsy.bean.DownLoadBean;
import com.selvario.lzsy.config.Constants;
import com.selvario.lzsy.utils.DownloadHelper;
import com.selvario.lzsy.utils.InstallUtil;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.SystemManager;
import com.selvario.lzsy.utils.ZipUtils;
import com.selvario.lzsy.view.NumberProgressBar;
import com.priberio.lib.utils.toast.ToastUtil;

import java.io.File;
import java.util.List;

public class InstallDialog extends Dialog {
    Context context;

    private Button btCancle;
    private Button btOk;
    private TextView tvTitle;
    private NumberProgressBar progressBar;
    private LinearLayout linearLayout;
    /**
     * Null until setDownFile; downFile dereferences it, so OK before setDownFile throws.
     */
    DownLoadBean.DataBean data;
    private RecyclerView mRvDescription;
    private TextView mTvVersion;
    private TextView mTvTime;
    private static final String TAG = "InstallDialog";


    public InstallDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.activity_installation_app, null);
        setContentView(view);
        initWindow();
        initView(view);
        initOnClick();

        // The listener is registered at construction, not when OK is pressed.
        DownloadHelper.getInstance().setListener(downFilemListener);
    }


    private void initOnClick() {
        btCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the button area for the progress bar before the download starts; nothing
                // restores it afterwards.
                linearLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                downFile();
            }
        });
    }

    private void downFile() {
        String url = data.getAppDlUrl();
        LogUtil.i(TAG, "onNext: " + url);
        DownloadHelper.Task task = new DownloadHelper.Task();
        task.setName(data.getFileName());
        // The download URL doubles as the task tag.
        task.setTag(url);

        // Same folder name, plus a slash, as Constants.SAVE_FILES_PATH, which onSuccess passes to
        // getExternalFilesDir when locating the downloaded archive.
        task.setPath("com.selvario.org.quantumcloudyards/");
        task.setUrl(url);
        DownloadHelper.getInstance().addTask(task);
        DownloadHelper.getInstance().start();
    }

    public void setDownFile(DownLoadBean.DataBean data) {
        this.data = data;
        mTvVersion.setText("版本号:" + data.getAppVersionName());
        mTvTime.setText("发布时间:" + data.getUpdateDate());
        //动态加载描述

        List<String> list = data.getDescription();
        mRvDescription.setLayoutManager(new LinearLayoutManager(context));
        mRvDescription.setAdapter(new UpdateAdapter(context, list));

        // forcedUpdate 0 shows cancel and any other value hides it, but only 1 also blocks closing
        // by touching outside; for example 2 hides cancel yet an outside tap still closes the
        // dialog.
        btCancle.setVisibility(data.getForcedUpdate() == 0 ? View.VISIBLE : View.GONE);
        if (data.getForcedUpdate() == 1) {
            setCanceledOnTouchOutside(false);
        }

    }

    DownloadHelper.Listener downFilemListener = new DownloadHelper.Listener() {
        @Override
        public void onProcess(DownloadHelper.Task task) {
            LogUtil.i(TAG, "下载的进度条: " + task.getProgress());
            // The float progress is truncated, e.g. 99.7 shows as 99.
            progressBar.setProgress((int) task.getProgress());
        }

        @Override
        public void onSuccess(DownloadHelper.Task task) {
            // A no-argument Handler binds to the calling thread's Looper, so this callback must
            // arrive on a thread that has one. After one second it sets the bar only if progress
            // is exactly 100.0.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (task.getProgress() == 100.0F) {
                        progressBar.setProgress((int) task.getProgress());
                    }
                }
            }, 1000);


            // getExternalFilesDir returns null when external storage is unavailable, and getPath
            // would then throw here.
            String SDPATH = context.getExternalFilesDir(Constants.SAVE_FILES_PATH).getPath();

            String name = task.getName();
            // Every ".zip" in the name is removed, so app.zip extracts into SDPATH/app.
            String folder = name.replace(".zip", "");
            LogUtil.i(TAG, "解压的路径: " + SDPATH + "/" + folder);
            // Extraction and install run off the calling thread; any exception is only logged, and
            // nothing is shown to the user.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //在子线程中解压并安装
                    try {
                        ZipUtils.UnZipFolder(SDPATH + "/" + task.getName(), SDPATH + "/" + folder);

                        SystemManager.setPermission(SDPATH + "/" + folder);
                        // Null when the folder cannot be listed or holds no matching file, and
                        // that null is passed straight to install.
                        String apkName = getAPKName(SDPATH + "/" + folder);
                        LogUtil.i(TAG, "apk名字: " + apkName);


                        InstallUtil.install(context, apkName);
                    } catch (Exception e) {
                        LogUtil.i(TAG, "解压或者安装apk出错: " + e.toString());
                    }
                }
            }).start();

        }

        @Override
        public void onFailed(String errorMsg, DownloadHelper.Task task) {
            String name = task.getName();
            String path = task.getPath();
            String url = task.getUrl();

            // The bar stays visible and the buttons stay hidden after a failure, so a retry
            // requires opening a new dialog.
            ToastUtil.show(context, name + "apk下载失败，请重试");
            LogUtil.i(TAG, "onFailed  name: " + name);
            LogUtil.i(TAG, "onFailed: path" + path);
            LogUtil.i(TAG, "onFailed: url" + url);
        }

        @Override
        public void onPending(DownloadHelper.Task task) {
        }

        @Override
        public void onPause(DownloadHelper.Task task) {
        }
    };


    private void initView(View view) {
        tvTitle = view.findViewById(R.id.activity_up_app_title);
        linearLayout = view.findViewById(R.id.activity_up_linearLayout);

        mRvDescription = view.findViewById(R.id.rv_description);
        btCancle = (Button) view.findViewById(R.id.iv_close);
        btOk = (Button) view.findViewById(R.id.btn_ok);
        mTvVersion = (TextView) view.findViewById(R.id.tv_version);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);

        progressBar = view.findViewById(R.id.progessbar);
        progressBar.setReachedBarHeight(15f);
        progressBar.setUnreachedBarHeight(15f);
        progressBar.setProgressTextColor(Color.parseColor("#0a9dff"));
        progressBar.setReachedBarColor(Color.parseColor("#0a9dff"));
        progressBar.setUnreachedBarColor(Color.parseColor("#edeef0"));
    }

    private void initWindow() {
        //重新定义对话框的宽高
        Window window = getWindow();
        //去除默认白边
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 80% of the screen in pixels, truncated to int: a 1080 px screen gives 864 px.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        //设置属性
        //设置位置
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    /**
     * Searches only the top level of the folder, in listFiles order, which has no guaranteed sort.
     * It returns the absolute path of the first entry whose full path contains ".apk" anywhere,
     * not only as a suffix.
     */
    public String getAPKName(String targetPath) {
        File targetFolder = new File(targetPath);
        File[] files = targetFolder.listFiles();
        // 如果无法列出该目录，提示错误
        if (files == null) {
            // listFiles returns null when the path is missing, is not a directory, or cannot be
            // read.
            Log.e("error", "空目录");
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].getAbsolutePath().contains(".apk")) {
                String absolutePath = files[i].getAbsolutePath();
                return absolutePath;
            }
        }
        return null;

    }

}
