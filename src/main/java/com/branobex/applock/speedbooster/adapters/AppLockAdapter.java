/*
 * Lists apps with a lock toggle whose state is kept in PrefsHelper's stored package names. On
 * bind, each row shows its icon and label; a stored package marks the row locked and its AppInfo
 * selected. Tapping the tick flips the AppInfo's selected flag, swaps the icon with a slide-down
 * animation, and adds or removes the package in storage. Row creation, click wiring and footer
 * handling come from HeaderFooterAdapter.
 */
package com.branobex.applock.speedbooster.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.applock.speedbooster.PrefsHelper;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.model.AppInfo;

import java.util.ArrayList;

public class AppLockAdapter extends HeaderFooterAdapter {

    /**
     * Same list handed to the base class; rows are read and marked through it.
     */
    private ArrayList<AppInfo> apps;
    private Animation animation;
    private Context context;

    public AppLockAdapter(ArrayList<AppInfo> apps, Context context) {
        super(apps);

        try {
            this.apps = apps;
            this.context = context;
            // If loading throws, the exception is dropped and the adapter is still built.
            animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        } catch (Exception e) {
        }
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rcv_item_app_lock, viewGroup, false);
        return new AppLockHolder(itemView);
    }

    public boolean isLocked(String packageName) {
        // Reads the stored list on every call, once per bound row; a null list means nothing is
        // locked.
        ArrayList<String> lockedPackages = PrefsHelper.getPackageNames(context);
        boolean status = false;

        if (lockedPackages != null) {
            for (String lockedPackage : lockedPackages) {
                // Exact, case-sensitive match; the loop stops at the first hit.
                if (lockedPackage.equals(packageName)) {
                    status = true;
                    break;
                }
            }
        }

        return status;
    }

    /**
     * position is the adapter position at bind time, and the click listener below captures it.
     */
    @Override
    public void bindData(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AppLockHolder) {
            final AppLockHolder appLockHolder = (AppLockHolder) holder;

            appLockHolder.iconView.setImageDrawable(apps.get(position).getIcon());
            appLockHolder.nameView.setText(apps.get(position).getLabel());
            appLockHolder.tickView.setVisibility(View.VISIBLE);

            // Both this lookup and the toggle below key on getPackageName(), so the two must stay in
            // step.
            if (isLocked(apps.get(position).getPackageName())) {
                appLockHolder.tickView.setImageResource(R.drawable.icon_lock);
                // Only sets selected to true; an unlocked row's flag is left as it was.
                apps.get(position).setSelected(true);
            } else {
                appLockHolder.tickView.setImageResource(R.drawable.icon_unlock);
            }

            //***************Sử lý button hiên thị lockimage and unlockimage
            appLockHolder.tickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh animation is loaded for each tap, replacing the one from the
                    // constructor.
                    animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
                    // The toggle goes by the AppInfo's selected flag, not by rereading storage.
                    if (!apps.get(position).isSelected()) {
                        appLockHolder.tickView.setImageResource(R.drawable.icon_lock);
                        animation.reset();
                        appLockHolder.tickView.setAnimation(animation);
                        apps.get(position).setSelected(true);
                        // Storage is updated after the in-memory flag, so the next bind of this
                        // row sees the new state through isLocked.
                        PrefsHelper.addPackageName(context, apps.get(position).getPackageName());
                    } else {
                        animation.reset();
                        appLockHolder.tickView.setImageResource(R.drawable.icon_unlock);
                        appLockHolder.tickView.setAnimation(animation);
                        apps.get(position).setSelected(false);
                        PrefsHelper.removePackageName(context, apps.get(position).getPackageName());
                    }
                }
            });
        }
    }

    private class AppLockHolder extends ItemHolder {
        private ImageView iconView;
        private TextView nameView;
        private ImageView tickView;

        public AppLockHolder(View view) {
            super(view);
            tickView = (ImageView) view.findViewById(R.id.img_tick);
            iconView = (ImageView) view.findViewById(R.id.icon_app);
            nameView = (TextView) view.findViewById(R.id.tv_app_name);
        }
    }
}
