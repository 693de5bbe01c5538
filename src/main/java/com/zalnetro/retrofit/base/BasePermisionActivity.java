/*
 * Base activity that adds runtime-permission helpers on top of the Rx lifecycle activity.
 * requestPermission turns a string resource into a rationale. requestPermissionWithRationale then
 * either shows a dialog whose positive button starts the system request, or asks the system
 * directly. The answer comes back through onRequestPermissionsResult, keyed by request code.
 * showDialog and onStop share the single dialog reference: showDialog sets it and onStop dismisses
 * it.
 */
package com.zalnetro.retrofit.base;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.zalnetro.retrofit.R;

public class BasePermisionActivity extends RxAppCompatActivity {

    /**
     * Holds the last dialog shown by showDialog; each call overwrites it, so onStop only dismisses
     * the most recent one.
     */
    private android.support.v7.app.AlertDialog dialog;

    /**
     * 确认是否有权限
     */
    protected boolean hasPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        // Runtime checks apply from JELLY_BEAN upward; on older platforms every non-empty
        // permission is reported as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        }


        return true;
    }

    /**
     * 申请权限
     */
    protected void requestPermission(final String permission, int rationaleId, final int requestCode) {
        requestPermissionWithRationale(permission, getString(rationaleId), requestCode);
    }

    protected void requestPermissionWithRationale(final String permission, final String rationale,
                                                  final int requestCode) {
        // The rationale appears only when the system asks for it, typically after an earlier
        // denial. The system request then waits until the user taps OK, while Cancel (null
        // listener) just closes the dialog without asking.
        if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            showDialog(getString(R.string.permission_title_rationale), rationale,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.support.v4.app.ActivityCompat.requestPermissions(BasePermisionActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    }, getString(R.string.label_ok), null, getString(R.string.label_cancel));
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{permission},
                    requestCode);
        }
    }

    protected void showDialog(String title, String msg, DialogInterface.OnClickListener posBtnOnClickListener,
                              String positiveBtnText, DialogInterface.OnClickListener negBtnOnClickListener,
                              String negativeBtnText) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveBtnText, posBtnOnClickListener);
        builder.setNegativeButton(negativeBtnText, negBtnOnClickListener);
        dialog = builder.show();
    }

    public boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void requestStoragePermission() {
        // Uses request code 60002, which onRequestPermissionsResult handles in its own case.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, R.string.permission_rationale_storage, 60002);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the known codes, the method returns early on denial or an empty result array and
        // otherwise just breaks, with no further action here. Any other code goes to the
        // superclass implementation.
        switch (requestCode) {

            case 60001:
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }

                break;


            case 60002:
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                break;

            case 60003:
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                } else {
                }
                break;


            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed on stop so the dialog does not stay attached to a window that is no longer
        // visible.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
