// Part of a small working JavaScript bridge standing in for the jsbridge library (webtest.jsbridge):
// the answer to a call, carried back to the side that made it.
package webtest.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
