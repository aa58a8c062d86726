package com.priberio.lib.example;

import android.os.Bundle;
import android.widget.TextView;

import com.priberio.lib.base.DecodeActivity;
import com.selvario.lzsy.R;

/**
 * Example: a scan screen on the SDK's decode base; it shows each code it receives.
 */
public class CodeScanActivity extends DecodeActivity {
    private TextView mResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decode_example);
        mResult = findViewById(R.id.decode_example_result);
    }

    @Override
    public void priberioCodeResule(String result) {
        mResult.setText(result);
    }

    @Override
    public void qrCodeResule(String result) {
        mResult.setText(result);
    }
}
