// Part of a small working JavaScript bridge on the X5 web view, standing in for the jsbridge library
// (webtest.jsbridge, not served by any registry here): a native handler the page can call.
package webtest.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
