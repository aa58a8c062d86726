// Part of a small working JavaScript bridge standing in for the jsbridge library (webtest.jsbridge):
// answers a page message that names no handler.
package webtest.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
