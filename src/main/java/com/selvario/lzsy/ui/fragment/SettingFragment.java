/*
 * Settings screen fragment. Butter Knife binds its views in onCreateView and releases them in
 * onDestroyView, so tvTitle and ivVoice are usable only between those two calls. onViewCreated
 * sets the title text. onClick handles two taps: opening AboutUsActivity and flipping a voice
 * on/off icon. The on/off state lives in the isOpenVoice field of this instance, and the view
 * shows it only through the image swapped on each tap.
 */
package com.selvario.lzsy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.selvario.lzsy.R;
import com.selvario.lzsy.config.MyApplication;
import com.selvario.lzsy.ui.activity.AboutUsActivity;

public class SettingFragment extends Fragment {

    @BindView(R.id.base_layout_bar_title)
    TextView tvTitle;

    @BindView(R.id.fragment_setting_open_voice)
    ImageView ivVoice;

    /**
     * Starts true, so the first tap on the voice icon always shows the off image and sets it
     * false, whatever image the layout shows at first.
     */
    private Boolean isOpenVoice = true;

    private Unbinder unbinder;

    /**
     * Attaches an empty Bundle; none of the shown code reads any argument from it.
     */
    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        // The returned Unbinder is kept so onDestroyView can release exactly these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Safe to touch tvTitle here because onViewCreated runs after onCreateView has bound it.
        tvTitle.setText("设置");
    }

    /**
     * Both ids are routed to this one method by the generated binding, so the switch on getId
     * picks the action.
     */
    @OnClick({R.id.activity_setting_about_us,R.id.fragment_setting_open_voice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_about_us://关于我们
                // The application context is used only to name the target component, while
                // startActivity runs through this fragment and so needs it attached to an
                // activity.
                Intent intent = new Intent(MyApplication.getContext(), AboutUsActivity.class);
                startActivity(intent);

                break;
            case R.id.fragment_setting_open_voice://声音开关

                // Two-state toggle: true → off image and false, false → on image and true, so two
                // taps return to the start.
                if(isOpenVoice){
                    ivVoice.setImageResource(R.drawable.off);
                    isOpenVoice=false;
                }else{
                    ivVoice.setImageResource(R.drawable.on);
                    isOpenVoice=true;
                }


                break;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views of this view; calling unbind a second time would throw.
        unbinder.unbind();
    }


}
