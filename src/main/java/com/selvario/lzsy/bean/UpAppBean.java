package com.selvario.lzsy.bean;

import java.io.Serializable;

/**
 * 升级检查结果: data is null when there is no newer version.
 */
public class UpAppBean implements Serializable {
    private DownLoadBean.DataBean data;

    public DownLoadBean.DataBean getData() {
        return data;
    }
}
