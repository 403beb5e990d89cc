/*
 * Shows a list of AppInfo rows with icon and label, plus either the formatted memory size or a
 * tick mark, depending on showSize. Holders are built from rcv_item_running_app. Binding, click
 * wiring and footer handling follow HeaderFooterAdapter.
 */
package com.branobex.applock.speedbooster.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branobex.applock.speedbooster.AppUtils;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.model.AppInfo;

import java.util.ArrayList;

public class RunningAppAdapter extends HeaderFooterAdapter {

    /**
     * Same list given to the base class; BoosterActivity passes a fresh copy on each progress
     * update.
     */
    private ArrayList<AppInfo> apps;
    /**
     * true shows the size text, false shows the tick.
     */
    private boolean showSize;
    private Context context;

    public RunningAppAdapter(Context context, ArrayList<AppInfo> apps, boolean showSize) {
        super(apps);
        this.apps = apps;
        this.showSize = showSize;
        this.context =context;
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.rcv_item_running_app, viewGroup, false);
        return new RunningAppHolder(itemView);
    }

    @Override
    public void bindData(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RunningAppHolder) {
            RunningAppHolder runningAppHolder = (RunningAppHolder) holder;
            runningAppHolder.iconView.setImageDrawable(apps.get(position).getIcon());
            runningAppHolder.nameView.setText(apps.get(position).getLabel());
            // Each branch only makes its own view visible; the other view keeps whatever
            // visibility the layout or an earlier bind gave it.
            if(showSize)
            {
                runningAppHolder.sizeView.setVisibility(View.VISIBLE);
                // The size is the byte count set by the scan, turned into text by
                // AppUtils.formatSize.
                runningAppHolder.sizeView.setText(AppUtils.formatSize(apps.get(position).getSize()));
            }
            else
            {
                runningAppHolder.tickView.setVisibility(View.VISIBLE);
            }
        }
    }

    private class RunningAppHolder extends ItemHolder {
        private ImageView tickView;
        private ImageView iconView;
        private TextView nameView;
        private ViewGroup adsLayout;
        private TextView sizeView;

        public RunningAppHolder(View view) {
            super(view);
            tickView = (ImageView) view.findViewById(R.id.img_tick);
            iconView = (ImageView) view.findViewById(R.id.icon_app);
            nameView = (TextView) view.findViewById(R.id.tv_app_name);
            sizeView =(TextView) view.findViewById(R.id.tv_app_size);
            adsLayout = (ViewGroup) view.findViewById(R.id.layout_ads);
        }
    }
}
