/*
 * Shows an upgrade prompt. When the user confirms and storage permissions are granted, it asks the
 * server for the download details of this app's package and version, queues the returned file with
 * DownloadHelper, and shows the download progress. After a successful download, the listener
 * unzips the file into a folder under the app's external files directory, sets permissions on it,
 * locates an .apk inside, and passes it to InstallUtil on a background thread. A failed details
 * request restores the confirm buttons so the user can retry.
 */
package com.selvario.lzsy.ui.activity.modelupapp;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvario.lzsy.R;
import com.selvario.lzsy.bean.DownLoadBean;
import com.selvario.lzsy.bean.PutDownLoadBean;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.net.IpConfig;
import com.selvario.lzsy.net.RetrofitUtils;
import com.selvario.lzsy.utils.DownloadHelper;
import com.selvario.lzsy.utils.InstallUtil;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.MyToast;
import com.selvario.lzsy.utils.SPUtils;
import com.selvario.lzsy.utils.SystemManager;
import com.selvario.lzsy.utils.SystemUtil;
import com.selvario.lzsy.utils.ZipUtils;
import com.selvario.lzsy.view.NumberProgressBar;
import com.priberio.lib.utils.toast.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class InstallationAppActivity extends Activity {
	private static final String TAG = "InstallationAppActivity";
	private TextView tvTitle;
	private Button btCancle, btOk;
	private TextView tvUpCount;
	private LinearLayout linearLayout;
	private NumberProgressBar progressBar;
	private RxPermissions rxPermissions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_installation_app);
		// RxPermissions must be created here so it exists before the OK button can be pressed.
		rxPermissions = new RxPermissions(this);
		initView();
		// Must run after initView, because the click handlers use the button, row and progress bar
		// looked up there.
		initOnClick();
		//设置下载回调监听
		DownloadHelper.getInstance().setListener(mListener);
	}

	private void initOnClick() {
		btCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// RxPermissions' request emits true only when both storage permissions are
				// granted.
				rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (granted) {
							// Hides the confirm row and shows the progress bar before the request
							// starts, so the button cannot trigger a second download.
							linearLayout.setVisibility(View.GONE);
							progressBar.setVisibility(View.VISIBLE);
							downFile();
						} else if (!granted) {
							MyToast.show(MyApplication.getContext(),"您没有授权该应用读取权限，请在设置--隐私中打开授权");
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				});
			}
		});

	}

	private void initView() {
		tvTitle = (TextView) findViewById(R.id.activity_up_app_title);
		tvUpCount = (TextView) findViewById(R.id.activity_up_app_content_write);
		linearLayout = (LinearLayout) findViewById(R.id.activity_up_linearLayout);
		btCancle = (Button) findViewById(R.id.iv_close);
		btOk = (Button) findViewById(R.id.btn_ok);
		progressBar = (NumberProgressBar) findViewById(R.id.progessbar);
		progressBar.setReachedBarHeight(15);
		progressBar.setUnreachedBarHeight(15);
		progressBar.setProgressTextColor(Color.parseColor("#0a9dff"));
		progressBar.setReachedBarColor(Color.parseColor("#0a9dff"));
		progressBar.setUnreachedBarColor(Color.parseColor("#edeef0"));

	}

	/**
	 * 下载apk文件
	 */
	public void downFile() {

		// This map becomes the request headers, not the body.
		Map<String, String> map = new HashMap<>();
		PutDownLoadBean putBean = new PutDownLoadBean();
		putBean.setAppPkgName(getApplication().getPackageName());
		putBean.setAppVersionCode(SystemUtil.getVersionCode(this));
		putBean.setOsType(0);
		putBean.setModel(1);
		String json = new Gson().toJson(putBean);
		// Only whether a token is present is logged, never its value; a missing token is still put
		// into the header map as is.
		String token = SPUtils.getInstance().getString("appToken");
		LogUtil.i(TAG, "downFile: "+(token != null && !token.isEmpty() ? "token set" : "no token"));
		map.put("Authorization", token);
//使用RequestBody携带数据
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
//创建一个请求
		RetrofitUtils.getITypeConstan(SPUtils.getInstance().getString("IpConfig", IpConfig.SERVERUSERONE)).download(map,body)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<DownLoadBean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						// Restores the confirm row and hides the progress bar, so the user can
						// press OK again.
						linearLayout.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						MyToast.show(InstallationAppActivity.this, "获取下载信息失败，请重试");
					}

					@Override
					public void onNext(DownLoadBean downLoadBean) {
						DownLoadBean.DataBean data = downLoadBean.getData();
						String appDlUrl = data.getAppDlUrl();
						LogUtil.i(TAG, "onNext: "+appDlUrl);
						// The server-supplied name is reduced to its last path element before use;
						// null means it was rejected.
						String fileName = baseFileName(data.getFileName());
						if (fileName == null) {
							LogUtil.i(TAG, "onNext: invalid file name");
							// Calling onError directly reuses the same UI-restore path as a
							// network failure.
							onError(new IllegalArgumentException("invalid file name"));
							return;
						}
						DownloadHelper.Task task = new DownloadHelper.Task();
						task.setName(fileName);
						task.setTag(appDlUrl);
						// The same folder name is passed to getExternalFilesDir in onSuccess to
						// find the downloaded file.
						task.setPath("com.selvario.org.quantumcloudyards/");
						task.setUrl(appDlUrl);
						DownloadHelper.getInstance().addTask(task);
						DownloadHelper.getInstance().start();
					}
				});
	}

	/**
	 * Keeps only the last path element of a name, so "dir/app.zip" becomes "app.zip". Returns null
	 * for null, empty, "." or "..".
	 */
	private static String baseFileName(String name) {
		if (name == null) {
			return null;
		}
		String base = new File(name).getName();
		if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
			return null;
		}
		return base;
	}

	/**
	 * Registered with DownloadHelper in onCreate; its callbacks drive the progress bar and the
	 * unzip-and-install step.
	 */
	DownloadHelper.Listener mListener = new DownloadHelper.Listener() {
		@Override
		public void onPending(DownloadHelper.Task task) {

		}

		@Override
		public void onProcess(DownloadHelper.Task task) {
			LogUtil.i(TAG, "下载的进度条: " + task.getProgress());
			// The int cast drops any fractional part of the progress value.
			progressBar.setProgress((int) task.getProgress());
		}

		@Override
		public void onPause(DownloadHelper.Task task) {

		}

		@Override
		public void onSuccess(DownloadHelper.Task task) {
			// new Handler() binds to the calling thread's Looper; after one second it sets the bar
			// only if progress is exactly 100.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (task.getProgress() == 100) {
						progressBar.setProgress((int) task.getProgress());
					}
				}
			}, 1000);
			//下载成功后，解压，执行安装
			final String savePath = getExternalFilesDir("com.selvario.org.quantumcloudyards").getPath();
			// Removes every ".zip" in the name to form the extraction folder, so "app.zip" unzips
			// into savePath/app.
			final String replace = task.getName().replace(".zip", "");
			LogUtil.i(TAG, "解压的路径: " + savePath+"/"+replace);
			// Unzipping and locating the apk run off the calling thread so large archives do not
			// block it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ZipUtils.UnZipFolder(savePath + "/" + task.getName(), savePath + "/" + replace);
						//设置文件权限
						SystemManager.setPermission(savePath + "/" + replace);
						String unzipDir = savePath + "/" + replace;
						// Null when the folder cannot be listed or holds no matching entry; this
						// value is passed to install as is.
						String apkName = getAPKName(unzipDir);

						LogUtil.i(TAG, "apk名字: " + apkName);
						InstallUtil.install(InstallationAppActivity.this, apkName);
					} catch (Exception e) {
						// Failures are only logged, and the user gets no message.
						LogUtil.i(TAG, "解压或者安装apk出错: " + e.toString());
					}
				}
			}).start();
		}

		// Returns the first entry in listFiles order whose full path contains ".apk". The match is
		// a substring test, not a suffix check. listFiles returns null when the path is not a
		// readable directory.
		public String getAPKName(String dirPath) {
			File[] files = new File(dirPath).listFiles();
			if (files == null) {
				Log.e("error", "空目录");
				return null;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].getAbsolutePath().contains(".apk")) {
					return files[i].getAbsolutePath();
				}
			}

			return null;
		}

		@Override
		public void onFailed(String error, DownloadHelper.Task task) {
			// Shows the failed file name to the user and logs its name, path and url. The progress
			// bar stays visible and the confirm row is not restored.
			String name = task.getName();
			String path = task.getPath();
			String url = task.getUrl();
			ToastUtil.show(InstallationAppActivity.this, name + "apk下载失败，请重试");
			LogUtil.i(TAG, "onFailed  name: " + name);
			LogUtil.i(TAG, "onFailed: path" + path);
			LogUtil.i(TAG, "onFailed: url" + url);

		}
	};
}
