/*
 * Lists the user's installed apps in a vertical RecyclerView through AppLockAdapter, with an ad
 * area above. onCreate obtains the PackageManager before onCreateView requests ads and starts
 * AppLoadTask. The task shows the progress bar, collects apps off the main thread into the apps
 * field, then attaches the adapter and hides the progress bar.
 */
package com.branobex.applock.speedbooster.fragments;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.branobex.applock.speedbooster.AdHelper;
import com.branobex.applock.speedbooster.AppUtils;
import com.branobex.applock.speedbooster.R;
import com.branobex.applock.speedbooster.adapters.AppLockAdapter;
import com.branobex.applock.speedbooster.model.AppInfo;

import java.util.ArrayList;

public class AllAppFragment extends Fragment {
    private PackageManager packageManager;

    private RecyclerView recyclerView;
    private ArrayList<AppInfo> appList;
    private ArrayList<AppInfo> apps;
    private ProgressBar progressBar;

    public static AllAppFragment newInstance() {
        return new AllAppFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_app, container, false);
        initAds(view);
        recyclerView = (RecyclerView)  view.findViewById(R.id.rcv_app_lock);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        // A fixed size lets RecyclerView skip measuring itself again when the adapter's contents
        // change.
        recyclerView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // The task starts on every view creation, so a recreated view reloads the list.
        new AppLoadTask().execute();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the task has a PackageManager when it starts.
        packageManager = getActivity().getPackageManager();
        appList = new ArrayList<>();
    }

    public void initAds(View view) {
        try {
            // A banner height above 32 selects the small native ad over the smart banner. Any
            // failure is printed and the screen stays usable without ads.
            boolean showSmallBanner = AdHelper.getBannerHeight(getActivity()) > 32;

            ViewGroup layoutAds = (ViewGroup)view.findViewById(R.id.layout_ads);

            AdHelper.loadBannerAd(getActivity(), layoutAds, showSmallBanner);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The real work is in loadApps and showApps; the framework callbacks only delegate to them.
     */
    public class AppLoadTask extends AsyncTask<Void, Void, Void> {

        protected Void loadApps(Void... voids) {
            // Runs on a background thread; the result reaches the UI thread through the apps
            // field.
            apps = AppUtils.getUserApps(packageManager);
            return null;
        }

        protected void showApps(Void aVoid) {
            super.onPostExecute(aVoid);
            // Any error while binding is printed instead of thrown, and the progress bar then
            // stays visible.
            try {
                AppLockAdapter adapter = new AppLockAdapter(apps, getActivity());
                recyclerView.setAdapter(adapter);

                progressBar.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return loadApps(voids);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showApps(aVoid);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before loading begins.
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
