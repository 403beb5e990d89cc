/*
 * Click handler that closes the service's dialog and opens PassRecoveryActivity in a new task. The
 * package-private context and service fields must be set before any click, since no constructor
 * assigns them.
 */
package com.branobex.applock.speedbooster.services;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.branobex.applock.speedbooster.activitys.PassRecoveryActivity;

class RecoveryClickListener implements View.OnClickListener {
    Context context;
    AppCheckService service;

    @Override
    public void onClick(View v) {
        service.dismissDialog();
        Intent intent = new Intent(context, PassRecoveryActivity.class);
        // NEW_TASK is needed when the context is not an activity, such as the service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
