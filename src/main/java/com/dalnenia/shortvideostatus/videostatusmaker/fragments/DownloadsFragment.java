/*
 * Shows two tabs over a ViewPager. Each page is created for the app's folder under the public
 * Downloads directory. onCreateView stores that folder in the static downloadPath before it
 * creates the adapter, so getItem reads a filled value. It then builds the tabs from the adapter,
 * swaps in custom tab views and recolours the labels as the selection changes.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalnenia.shortvideostatus.R;

import java.io.File;

public class DownloadsFragment extends Fragment {

    private DownloadsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Static, so every DownloadsFragment shares one value; onCreateView sets it before the adapter
     * exists, and getItem reads it when the pager asks for a page.
     */
    public static String downloadPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_whatsapp_status, container, false);
        // Example: with external storage at /storage/emulated/0 and app_name X, this gives
        // /storage/emulated/0/Download/X.
        downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator +  Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name);


        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than to the activity's.
        pagerAdapter = new DownloadsPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.tabLayoutWAViewPager);
        // setupWithViewPager builds one tab per adapter page, so it must follow setAdapter, and
        // the getTabAt calls below need getCount of at least 2, or getTabAt returns null and the
        // chained calls throw.
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets its own inflated copy of custom_tab_online; the labels below are written
        // into its tabtxt view, which the selection listener also recolours.
        tabLayout.getTabAt(0).setCustomView(R.layout.custom_tab_online);
        tabLayout.getTabAt(1).setCustomView(R.layout.custom_tab_online);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        ((TextView) (tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtxt))).setTextColor(getResources().getColor(R.color.selectedtab));
        ((TextView) (tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tabtxt))).setText("Download Images");
        ((TextView) (tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtxt))).setText("Download Videos");

        // onTabSelected paints a tab's label in selectedtab and onTabUnselected paints it white.
        // Tab 0 gets selectedtab up front so the labels differ before either callback runs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tabtxt);
                textView.setTextColor(getResources().getColor(R.color.selectedtab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tabtxt);
                textView.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return view;
    }

    /**
     * FragmentPagerAdapter calls getItem only when the child manager does not already hold a
     * page's fragment, so each page is created once and then reused.
     */
    public class DownloadsPagerAdapter extends FragmentPagerAdapter {


        public DownloadsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {


            // first tab shows videos, second tab shows images
            if(position==0) {
                return
                  StatusGalleryFragment.newInstance(downloadPath,1);
            }
            else {
                return
                   StatusGalleryFragment.newInstance(downloadPath,0);
            }

        }

        @Override
        public int getCount() {
            // onCreateView addresses tabs 0 and 1, so this must stay at least 2.
            return 2;
        }

        /**
         * setupWithViewPager copies these titles into the tabs, but the tabs show their custom
         * views, whose labels are written in onCreateView.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 1) {
                return "Saved images";
            } else {
                return "Saved videos";
            }
        }

    }

    /**
     * An empty Bundle is attached, so getArguments() returns a Bundle with no keys; param1 and
     * param2 are not stored.
     */
    public static DownloadsFragment newInstance(String param1, String param2) {
        DownloadsFragment fragment = new DownloadsFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


}
