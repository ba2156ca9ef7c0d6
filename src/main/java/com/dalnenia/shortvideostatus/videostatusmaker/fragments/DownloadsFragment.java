package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.g_2;
import androidx.fragment.app.j_2;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalnenia.shortvideostatus.R;

import java.io.File;

/**
 * Tab 0 lists saved videos and tab 1 saved images, both from the app's own download folder.
 */
public class DownloadsFragment extends Fragment {

    private DownloadsPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    public static String downloadPath;

    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_whatsapp_status, container, false);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        // This is static so the adapter can read it, and it must be set before the adapter below
        // is created. Each inflation overwrites it. Example: root "/storage/emulated/0" gives
        // "/storage/emulated/0/Download/" plus the app name.
        downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator +  Environment.DIRECTORY_DOWNLOADS + "/" + Q().getString(R.string.app_name);


        pagerAdapter = new DownloadsPagerAdapter(z());
        viewPager = view.findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.tabLayoutWAViewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Both tabs get custom_tab_online, and every tabtxt lookup below assumes that layout holds
        // a TextView with that id. Indexes 0 and 1 exist only because the adapter reports two
        // pages.
        tabLayout.w(0).m(R.layout.custom_tab_online);
        tabLayout.w(1).m(R.layout.custom_tab_online);
        tabLayout.setBackgroundColor(Q().getColor(R.color.colorAccent));
        ((TextView) (tabLayout.w(0).d().findViewById(R.id.tabtxt))).setTextColor(Q().getColor(R.color.selectedtab));
        ((TextView) (tabLayout.w(1).d().findViewById(R.id.tabtxt))).setText("Download Images");
        ((TextView) (tabLayout.w(0).d().findViewById(R.id.tabtxt))).setText("Download Videos");

        // b paints a tab's label in selectedtab and c paints it white. Tab 0 gets selectedtab up
        // front so the labels differ before either callback runs.
        tabLayout.c(new TabLayout.d_2() {
            @Override
            public void b(TabLayout.g_2 tab) {
                TextView textView = (TextView) tab.d().findViewById(R.id.tabtxt);
                textView.setTextColor(Q().getColor(R.color.selectedtab));
            }

            @Override
            public void c(TabLayout.g_2 tab) {
                TextView textView = (TextView) tab.d().findViewById(R.id.tabtxt);
                textView.setTextColor(Q().getColor(R.color.white));
            }

            @Override
            public void a(TabLayout.g_2 arg0) {

            }
        });

        return view;
    }

    public class DownloadsPagerAdapter extends j_2 {


        public DownloadsPagerAdapter(g_2 fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment u(int position) {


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
        public int e() {
            // x0 addresses tabs 0 and 1, so this must stay at least 2.
            return 2;
        }

        @Override
        public CharSequence g(int position) {
            if (position == 1) {
                return "Saved images";
            } else {
                return "Saved videos";
            }
        }

    }

    public static DownloadsFragment newInstance(String param1, String param2) {
        DownloadsFragment fragment = new DownloadsFragment();
        Bundle args = new Bundle();

        fragment.y1(args);
        return fragment;
    }


}
