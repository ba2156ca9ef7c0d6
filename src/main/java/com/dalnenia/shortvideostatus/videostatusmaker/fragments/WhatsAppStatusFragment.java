/*
 * Shows two tabs over a ViewPager, both listing the same status folder on external storage through
 * StatusGridFragment: tab 0 asks for videos and tab 1 for images. onCreateView fills the static
 * paths before it creates the adapter, since getItem reads whatsAppStatusPath when the pager first
 * needs a page. It then builds the tabs, gives them custom label views and recolours the labels as
 * the selection changes.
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

public class WhatsAppStatusFragment extends Fragment {

    private WhatsAppPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Static and shared by all instances; getItem passes it to both pages.
     */
    public static String whatsAppStatusPath;
    public static String downloadPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.act_whatsapp_status, container, false);

        // Example: with external storage at /storage/emulated/0, this is that root followed by the
        // fixed media subfolder; if the folder is absent, listFiles returns null and both pages
        // show No media found.
        whatsAppStatusPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/WhatsApp/Media/.Statuses";
        // Built the same way as DownloadsFragment.downloadPath; getItem here reads only
        // whatsAppStatusPath.
        downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator +  Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name);


        pagerAdapter = new WhatsAppPagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.container);
        viewPager.setAdapter(pagerAdapter);
        tabLayout = view.findViewById(R.id.tabLayoutWAViewPager);
        // Must follow setAdapter: the tabs are created from the adapter's pages, and the getTabAt
        // calls below return null before that.
        tabLayout.setupWithViewPager(viewPager);
        // Each tab gets its own copy of custom_tab_online, whose tabtxt view receives the label
        // and colour set below.
        tabLayout.getTabAt(0).setCustomView(R.layout.custom_tab_online);
        tabLayout.getTabAt(1).setCustomView(R.layout.custom_tab_online);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        ((TextView) (tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtxt))).setTextColor(getResources().getColor(R.color.selectedtab));
        ((TextView) (tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tabtxt))).setText("Whatsapp Images");
        ((TextView) (tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tabtxt))).setText("Whatsapp Videos");

        // onTabSelected paints a tab's label in selectedtab and onTabUnselected paints it white,
        // matching the initial colour given to tab 0.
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
     * FragmentPagerAdapter asks getItem only when the child manager does not already hold a page's
     * fragment, so each page's StatusGridFragment is created once and reused.
     */
    public class WhatsAppPagerAdapter extends FragmentPagerAdapter {


        public WhatsAppPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {


            // first tab shows videos, second tab shows images
            if(position==0) {
                // Traced through StatusGridFragment.onResume: tab 0 passes 1, which is not 0, so
                // it runs VideoLoadTask; tab 1 passes 0 and runs ImageLoadTask.
                return
                        StatusGridFragment.newInstance(whatsAppStatusPath,1);
            }
            else {
                return
                        StatusGridFragment.newInstance(whatsAppStatusPath,0);
            }

        }

        @Override
        public int getCount() {
            // onCreateView addresses tabs 0 and 1, so this must stay at least 2.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With getCount of 2, the pager asks for positions 0 and 1, giving Whatsapp Video and,
            // through the else branch, Whatsapp Image.
            if (position == 2) {
                return "Saved images";
            } else if (position == 3) {
                return "Saved videos";
            } else if (position == 0) {
                return "Whatsapp Video";
            } else {
                return "Whatsapp Image";
            }

        }

    }

    /**
     * An empty Bundle is attached; param1 and param2 are not stored.
     */
    public static WhatsAppStatusFragment newInstance(String param1, String param2) {
        WhatsAppStatusFragment fragment = new WhatsAppStatusFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }


}
