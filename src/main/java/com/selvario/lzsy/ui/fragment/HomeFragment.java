/*
 * Loads the user's web apps from the server with the stored token and shows them in a three-column
 * grid, then queues a download of every app's zip. Each finished zip is unpacked on its own thread
 * into a folder beside it, and only then does its tile become clickable, opening the app's entry
 * page in WebviewActivityPhone. The DataBean objects in mApps are shared between the adapter and
 * the download listener, which updates their progress and clickable flag in place. Coming back
 * from UserActivity with result code 1 repeats the whole load.
 */
package com.selvario.lzsy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvario.lzsy.R;
import com.selvario.lzsy.adapter.UserPermissionAdapter;
import com.selvario.lzsy.bean.PremissionBean;
import com.selvario.lzsy.config.Constants;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.net.IpConfig;
import com.selvario.lzsy.net.RetrofitUtils;
import com.selvario.lzsy.ui.activity.UserActivity;
import com.selvario.lzsy.ui.activity.WebviewActivityPhone;
import com.selvario.lzsy.utils.DownloadHelper;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.MyToast;
import com.selvario.lzsy.utils.SPUtils;
import com.selvario.lzsy.utils.ZipUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页: the user's name and his web apps; each app is downloaded and unpacked, then opens in
 * WebviewActivityPhone.
 */
public class HomeFragment extends Fragment {
    private static final String TAG = "HomeFragment";
    /**
     * Request code that onActivityResult matches to recognise the return from UserActivity.
     */
    private static final int REQUEST_USER = 1;

    @BindView(R.id.base_layout_bar_user)
    ImageView ivUser;
    @BindView(R.id.base_layout_bar_title)
    TextView tvTitle;
    @BindView(R.id.fragment_home_recycler)
    RecyclerView recyclerView;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_progressbar)
    LinearLayout mllProgressBar;

    private Unbinder unbinder;
    /**
     * The same list instance is handed to the adapter, so it is always cleared and refilled in
     * place rather than replaced; download callbacks find their entries in it by file name.
     */
    private final List<PremissionBean.DataBean> mApps = new ArrayList<>();
    private UserPermissionAdapter mAdapter;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Bound views become null again in onDestroyView, which is why the network callbacks test
        // mllProgressBar before touching the UI.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvTitle.setText("首页");
        tvName.setText(MyApplication.aCache().getAsString("nickName"));
        mAdapter = new UserPermissionAdapter(getContext(), mApps);
        mAdapter.setOnItemOnClick(new UserPermissionAdapter.JumpInterFace() {
            @Override
            public void onClick(int position) {
                PremissionBean.DataBean app = mApps.get(position);
                // A tile stays inert until onSuccess has unpacked its zip and set the flag, so a
                // tap during download does nothing.
                if (!app.isOnClick()) {
                    return;
                }
                Intent intent = new Intent(getContext(), WebviewActivityPhone.class);
                // Example: file name "news.zip" with entry "index.html" opens <external
                // files>/SAVE_FILES_PATH/news/index.html.
                intent.putExtra("webUrl", appFolder(app) + "/" + app.getEntry());
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(mAdapter);
        loadApps();
    }

    @OnClick(R.id.base_layout_bar_user)
    public void initOnClick(View view) {
        // The result code is only examined in onActivityResult, where 1 triggers a reload.
        startActivityForResult(new Intent(getContext(), UserActivity.class), REQUEST_USER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重新下载
        if (requestCode == REQUEST_USER && resultCode == 1) {
            loadApps();
        }
    }

    /**
     * 获取应用列表
     */
    private void loadApps() {
        // The spinner stays visible until either onNext or onError hides it.
        mllProgressBar.setVisibility(View.VISIBLE);
        Map<String, String> headers = new HashMap<>();
        // The stored token is sent as the Authorization header, or an empty string if none was
        // ever saved.
        headers.put("Authorization", SPUtils.getInstance().getString("appToken"));
        // The server base comes from the stored "IpConfig" value and falls back to
        // IpConfig.SERVERUSERONE; the request runs on the io scheduler and its callbacks arrive on
        // the main thread.
        RetrofitUtils.getITypeConstan(SPUtils.getInstance().getString("IpConfig", IpConfig.SERVERUSERONE)).getAppList(headers)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PremissionBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.i(TAG, "获取应用列表失败: " + e);
                        // A null view means the fragment's view was destroyed before the reply
                        // arrived, so the error is only logged.
                        if (mllProgressBar != null) {
                            mllProgressBar.setVisibility(View.GONE);
                            MyToast.show(getContext(), "获取应用列表失败");
                        }
                    }

                    @Override
                    public void onNext(PremissionBean bean) {
                        if (mllProgressBar == null) {
                            return;
                        }
                        mllProgressBar.setVisibility(View.GONE);
                        // Clearing first keeps a reload from duplicating tiles; a null data field
                        // leaves the grid empty.
                        mApps.clear();
                        if (bean.getData() != null) {
                            mApps.addAll(bean.getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        // Downloads start only once mApps is filled, because the listener maps
                        // each task back to an app by looking it up in that list.
                        downloadApps();
                    }
                });
    }

    /**
     * 下载并解压每个应用
     */
    private void downloadApps() {
        // the tasks keep this listener; whoever listened before (the upgrade dialog) listens again after
        DownloadHelper.Listener previous = DownloadHelper.getInstance().getListener();
        DownloadHelper.getInstance().setListener(new DownloadHelper.Listener() {
            @Override
            public void onPending(DownloadHelper.Task task) {
            }

            @Override
            public void onProcess(DownloadHelper.Task task) {
                // Progress is truncated to an int, so 42.7 shows as 42.
                PremissionBean.DataBean app = app(task);
                if (app != null) {
                    app.setProgress((int) task.getProgress());
                    mAdapter.notifyItemChanged(mApps.indexOf(app));
                }
            }

            @Override
            public void onPause(DownloadHelper.Task task) {
            }

            @Override
            public void onSuccess(final DownloadHelper.Task task) {
                final PremissionBean.DataBean app = app(task);
                if (app == null) {
                    return;
                }
                // The activity is captured on the main thread now, because the unzip thread
                // finishes later and needs it to post back to the UI.
                final Activity activity = getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The zip is expected at the folder path plus ".zip", for example
                            // .../news.zip unpacking into .../news. This matches where
                            // DownloadHelper saves the file when SAVE_FILES_PATH has no slash of
                            // its own, since DownloadHelper removes every slash from the task
                            // path.
                            ZipUtils.UnZipFolder(appFolder(app) + ".zip", appFolder(app));
                        } catch (Exception e) {
                            LogUtil.i(TAG, "解压出错: " + e);
                            // When unpacking fails the error is only logged; the tile stays
                            // unclickable at its last progress value.
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Full progress and the clickable flag are set together, and only
                                // after a successful unpack.
                                app.setProgress(100);
                                app.setOnClick(true);
                                mAdapter.notifyItemChanged(mApps.indexOf(app));
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void onFailed(String errorMsg, DownloadHelper.Task task) {
                // The application context is used, which stays valid whatever state the fragment
                // is in when the failure arrives.
                MyToast.show(MyApplication.getContext(), task.getName() + "下载失败，请重试");
            }
        });
        // One task per app: its name is the file name, which app(task) matches on, and both the
        // tag and the url are the app's download address.
        for (PremissionBean.DataBean app : mApps) {
            DownloadHelper.Task task = new DownloadHelper.Task();
            task.setName(app.getFileName());
            task.setTag(app.getAppUrl());
            task.setPath(Constants.SAVE_FILES_PATH + "/");
            task.setUrl(app.getAppUrl());
            DownloadHelper.getInstance().addTask(task);
        }
        // This must come after the loop: addTask copies the listener that is current at the moment
        // it is called, so restoring the previous listener any earlier would hand these tasks to
        // it.
        DownloadHelper.getInstance().setListener(previous);
        // start also takes any tasks other callers queued but did not start, and downloads the
        // whole batch one after another on a single thread.
        DownloadHelper.getInstance().start();
    }

    /**
     * Linear search by file name that returns the first match, or null when the list was reloaded
     * without that app.
     */
    private PremissionBean.DataBean app(DownloadHelper.Task task) {
        for (PremissionBean.DataBean app : mApps) {
            if (app.getFileName().equals(task.getName())) {
                return app;
            }
        }
        return null;
    }

    /**
     * The folder the app's zip unpacks into, beside the zip.
     */
    private String appFolder(PremissionBean.DataBean app) {
        String folder = MyApplication.getContext().getExternalFilesDir(Constants.SAVE_FILES_PATH).getPath();
        // Every ".zip" in the name is removed, so "news.zip" gives "news" and "a.zip.zip" gives
        // "a".
        return folder + "/" + app.getFileName().replace(".zip", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound views back to null, which the late network and download
        // callbacks rely on.
        unbinder.unbind();
    }
}
