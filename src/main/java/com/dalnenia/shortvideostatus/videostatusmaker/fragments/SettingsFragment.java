/*
 * Inflates a settings screen with two clickable labels that start other activities. One sends a
 * plain-text message carrying the app's store link, and the other opens that link for viewing.
 * Both build the link from the running package name, so the fragment must be attached when they
 * run.
 */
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
    /**
     * Public no-argument constructor that the framework uses when it re-creates the fragment;
     * arguments travel through the Bundle from newInstance instead.
     */
    public SettingsFragment() {
    }

    /**
     * param1 and param2 are stored under ARG_PARAM1 and ARG_PARAM2; nothing reads them back.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Example: with package com.example.app, the text ends in .../details?id=com.example.app after
     * the app name and padding spaces. startActivity throws ActivityNotFoundException if no app
     * accepts ACTION_SEND with text/plain.
     */
    public void shareApp() {
        String message = "Awesome Video shortvideostatus Found, check out now........." + getResources().getString( R.string.app_name)+"       ";
        String Subject = getResources().getString(R.string.app_name);
        String packagename = getActivity().getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, Subject);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, message + "https://play.google.com/store/apps/details?id=" + packagename);
        startActivity(sharingIntent);
    }

    /**
     * Opens the same store URL as shareApp; getActivity() must be non-null, so this works only
     * while the fragment is attached.
     */
    public void rateApp() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_fragment, container, false);
        shareButton = v.findViewById(R.id.shareapp);
        rateButton = v.findViewById(R.id.rateapp);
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
