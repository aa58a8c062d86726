// Stand-in for the device scanner SDK (com.symbol.emdk), which no registry serves and which needs the
// device's scanner hardware: only the members EmdkManager calls.
// There is no scanner here, so getEMDKManager fails and never opens a manager.
package com.symbol.emdk;

import android.content.Context;

public class EMDKManager {

    public interface EMDKListener {
        void onOpened(EMDKManager emdkManager);

        void onClosed();
    }

    public enum FEATURE_TYPE {
        BARCODE
    }

    public static EMDKResults getEMDKManager(Context context, EMDKListener listener) {
        EMDKResults results = new EMDKResults();
        results.statusCode = EMDKResults.STATUS_CODE.FAILURE;
        return results;
    }

    public EMDKBase getInstance(FEATURE_TYPE type) {
        return null;
    }

    public void release() {
    }
}
