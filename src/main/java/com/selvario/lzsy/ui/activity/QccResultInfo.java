/*
 * Holds the outcome of one QCC scan for observers: the raw result text, the mode that produced it,
 * its QccResultState, and for some states image-quality or test details. MainViewModel keeps a
 * single instance and rewrites it per result, so a field the current result does not set still
 * holds the previous value.
 */
package com.selvario.lzsy.ui.activity;

import com.priberio.lib.decode.code.model.ScanType;
import com.priberio.lib.decode.scan.result.test.TestInfo;

/*******************************************************
 *
 * QccResultInfo
 *
 * @Description: qcc结果信息实体类
 *
 *
 *******************************************************/
public class QccResultInfo {

    private String result;  //结果
    private ScanType scanType;  //类型
    private QccResultState qccResultState;  //识别状态
    /**
     * Filled only for state-2 results, carrying the quality gear and percent.
     */
    private CodeFigureInfo codeFigureInfo;  //图像信息
    /**
     * Set only for state 10008.
     */
    private TestInfo testInfo;  //测试信息

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ScanType getScanType() {
        return scanType;
    }

    public void setScanType(ScanType scanType) {
        this.scanType = scanType;
    }

    public QccResultState getQccResultState() {
        return qccResultState;
    }

    public void setQccResultState(QccResultState qccResultState) {
        this.qccResultState = qccResultState;
    }

    public CodeFigureInfo getCodeFigureInfo() {
        return codeFigureInfo;
    }

    public void setCodeFigureInfo(CodeFigureInfo codeFigureInfo) {
        this.codeFigureInfo = codeFigureInfo;
    }

    public TestInfo getTestInfo() {
        return testInfo;
    }

    public void setTestInfo(TestInfo testInfo) {
        this.testInfo = testInfo;
    }
}
