/*
 * Dialog with two setups chosen by constructor. One shows confirm and cancel buttons that dismiss
 * and report to a listener. The other fills a server-address spinner from a JSON string list and
 * preselects the entry equal to the stored IpConfig. Each selection stores the picked item and a
 * reordered list with that item at index 0 back through SPUtils. Both setups inflate the same
 * layout and share initWindow for sizing.
 */
package com.selvario.lzsy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvario.lzsy.R;
import com.selvario.lzsy.adapter.ConfigAdapter;
import com.selvario.lzsy.bean.SpBean;
import com.selvario.lzsy.net.IpConfig;
import com.selvario.lzsy.utils.LogUtil;
import com.selvario.lzsy.utils.SPUtils;

import java.util.List;

public class ConfigDialog extends Dialog {

    private LinearLayout llBackApp, llChangeUrl;
    /**
     * 0 返回app
     */
    private int type = 0;
    private TextView tvCancel, tvOk;
    private OnDialogClickListener dialogClickListener;
    private RelativeLayout rlServiceTime;
    private TextView tvServiceClose;
    private Context context;
    private RelativeLayout rlOrder;
    private static final String TAG = "ConfigDialog";

    /**
     * Wires the button section only when type is 0; any other type wires no views, so the dialog
     * shows the layout as inflated.
     */
    public ConfigDialog(@NonNull Context context, int type) {
        super(context);
        this.type = type;
        this.context = context;
        initView();
    }

    /**
     * The type is stored but not used on this path; the list comes entirely from encodeResult.
     */
    public ConfigDialog(@NonNull Context context, int type, String encodeResult) {
        super(context);
        this.type = type;
        this.context = context;
        initView(encodeResult);
    }

    private void initView(String encodeResult) {
        View view = LayoutInflater.from(context).inflate(R.layout.config_dialog, null);
        setContentView(view);
        initWindow();

        llChangeUrl = view.findViewById(R.id.config_dialog_change_url);
        llChangeUrl.setVisibility(View.VISIBLE);

        Spinner spinner = view.findViewById(R.id.spinner);

        // Falls back to IpConfig.SERVERUSERONE when nothing has been stored under IpConfig yet.
        String configValue = SPUtils.getInstance().getString(SpBean.IpConfig, IpConfig.SERVERUSERONE);
        LogUtil.i(TAG, "ipconfig的值: " + configValue);

        Gson gson = new Gson();
        // encodeResult must be a JSON array of strings such as ["a","b"]; for null or empty input
        // Gson returns null, and the size call below then throws.
        List<String> dataBeans = gson.fromJson(encodeResult, new TypeToken<List<String>>() {
        }.getType());

        ConfigAdapter configAdapter = new ConfigAdapter(context, dataBeans);
        spinner.setAdapter(configAdapter);

        // No break, so if the stored value appears twice the last match wins; with no match the
        // spinner keeps its first entry.
        for (int i = 0; i < dataBeans.size(); i++) {
            if (configValue.equals(dataBeans.get(i))) {
                LogUtil.i(TAG, "对比得到的值 " + i);
                spinner.setSelection(i, true);
            }
        }

        // An array lets the anonymous listener write to it, since captured locals must be
        // effectively final.
        final String[] swap = {"", ""};

        // Spinner normally reports its initial selection once laid out, so this can run on show
        // without a tap and save the current choice again.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example with dataBeans [A,B,C] and position 2: item is C, swap holds A and C,
                // the list becomes [C,B,A], IpConfig stores C and IpConfigJson stores
                // ["C","B","A"]; picking position 0 leaves the list as it was.
                String item = parent.getItemAtPosition(position).toString();

                // 选中项与第一项交换位置后保存
                swap[0] = dataBeans.get(0);
                swap[1] = dataBeans.get(position);

                dataBeans.set(position, swap[0]);
                dataBeans.set(0, swap[1]);

                SPUtils.getInstance().put(SpBean.IpConfig, item);

                Gson gson = new Gson();
                String json = gson.toJson(dataBeans);
                // The reordered list is saved as JSON under IpConfigJson with the picked entry
                // first.
                SPUtils.getInstance().put(SpBean.IpConfigJson, json);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.config_dialog, null);
        setContentView(view);
        initWindow();
        //线上正常处理
        if (type == 0) {
            llBackApp = view.findViewById(R.id.config_dialog_back_app);
            llBackApp.setVisibility(View.VISIBLE);
            tvCancel = view.findViewById(R.id.dialog_config_cancel);
            tvOk = view.findViewById(R.id.dialog_config_ok);
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling back; with no listener set, the button only closes
                    // the dialog.
                    dismiss();
                    if (dialogClickListener != null) {
                        dialogClickListener.onOKClick();
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same order as OK: dismiss first, then the cancel callback if a listener is
                    // set.
                    dismiss();
                    if (dialogClickListener != null) {
                        dialogClickListener.onCancelClick();
                    }
                }
            });

        }
    }

    private void initWindow() {
        //重新定义对话框的宽高
        Window window = getWindow();
        //去除默认白边
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is 90% of the screen in pixels, truncated to int: a 1080 px screen gives 972 px.
        params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
        //设置属性
        //设置位置
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        dialogClickListener = listener;
    }

    /**
     * Callbacks for the type-0 buttons; each fires only after the dialog has been dismissed.
     */
    public interface OnDialogClickListener {
        void onOKClick();

        void onCancelClick();
    }

}
