package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalnenia.shortvideostatus.R;

public class SettingsFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView shareButton;
    TextView rateButton;
    public SettingsFragment() {
    }

    /**
     * param1 and param2 are stored under ARG_PARAM1 and ARG_PARAM2, the same keys t0 reads back.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.y1(args);
        return fragment;
    }

    @Override
    public void t0(Bundle savedInstanceState) {
        super.t0(savedInstanceState);
        if (x() != null) {
            x().getString(ARG_PARAM1);
            x().getString(ARG_PARAM2);
        }
    }

    public void shareApp() {
        String message = "Awesome Video shortvideostatus Found, check out now........." + Q().getString( R.string.app_name)+"       ";
        String Subject = Q().getString(R.string.app_name);
        String packagename = r().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
        // The store link is built from the running package name, so it follows whatever package
        // the app is installed under.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + packagename);
        H1(sharingIntent);
    }

    public void rateApp() {
        // This opens the same store page as shareApp through a plain VIEW intent on the https URL,
        // so whatever handles that link receives it.
        H1(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + r().getPackageName())));
    }

    @Override
    public View x0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_fragment, container, false);
        shareButton = v.findViewById(R.id.shareapp);
        rateButton = v.findViewById(R.id.rateapp);
        // Both buttons come from fragment_setting_fragment. Each listener only forwards to
        // shareApp or rateApp.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });
        return v;
    }
}
