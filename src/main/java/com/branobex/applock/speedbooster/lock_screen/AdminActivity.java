/*
 * Asks the user to make the app a device administrator through the system activation screen, with
 * an optional explanatory dialog first, and can lock the screen once admin rights are granted.
 * onCreate reads two boolean extras. "is_showdialog" decides whether the dialog comes first, and
 * "lock_now" decides whether a successful result triggers an immediate lock through
 * DeviceAdminManager. The activity finishes when the system screen returns or when the user picks
 * "later".
 */
package com.branobex.applock.speedbooster.lock_screen;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.branobex.applock.speedbooster.R;

public class AdminActivity extends Activity{
    private boolean showDialog;

    /**
     * Opens the system activation screen for AdminReceiver with an explanation string. Request
     * code 101 must match the case in onActivityResult, or the result is ignored and the activity
     * never finishes.
     */
    private void requestAdmin() {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                new ComponentName(this, AdminReceiver.class));
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.explaination_activate_admin));
        startActivityForResult(intent, 101);
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button: "later" closes the activity
     * without asking, and the positive button goes on to requestAdmin.
     */
    private void showActivationDialog() {
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.title_dialog_activate_admin))
                .setMessage(getString(R.string.desc_dialog_active_admin))
                .setNegativeButton("later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton("I known", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestAdmin();
                    }
                })
                .show();
    }

    /**
     * Set from the "lock_now" extra and read only when activation returns RESULT_OK.
     */
    private boolean lockNow;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 101:
                // Any other result, such as the user declining, skips the lock but still finishes
                // the activity.
                if (resultCode == Activity.RESULT_OK) {
                    if (lockNow) {
                        DeviceAdminManager.getInstance(this).lockScreen();
                    }
                }
                finish();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras both flags stay false, so the system screen opens directly and no lock
        // follows.
        if (getIntent() != null) {
            showDialog = getIntent().getBooleanExtra("is_showdialog", false);
            lockNow = getIntent().getBooleanExtra("lock_now", false);
        }
        if (showDialog) {
            showActivationDialog();
        } else {
            requestAdmin();
        }
    }
}
