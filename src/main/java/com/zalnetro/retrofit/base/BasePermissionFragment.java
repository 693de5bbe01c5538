/*
 * Base fragment that inherits RxFragment's lifecycle events, adds handling of permission results
 * by request code, and dismisses a dialog on stop.
 */
package com.zalnetro.retrofit.base;

import android.content.pm.PackageManager;

public class BasePermissionFragment extends RxFragment {
    private android.support.v7.app.AlertDialog dialog;

    @Override
    public void onStop() {
        super.onStop();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 60002 and 60001 are consumed here: denial or an empty result is checked, but
        // nothing further happens. Other codes go to the superclass.
        switch (requestCode) {
            case 60002:
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                break;
            case 60001:
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager
                    .PERMISSION_GRANTED) {
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
