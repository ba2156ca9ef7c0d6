/*
 * Loads a bearer token, then the category list with it, then builds one pager tab and one fragment
 * page per category. onCreate shows the progress bar and starts fetchCategories. Its nested
 * Retrofit callbacks fill the categories list and call setupTabs, which wires the adapter, the
 * custom tab views and the tab colours. Any failure shows the no-internet banner, and a tap on it
 * refetches once the network check passes. The activity and its search field are kept in public
 * static fields, and every page change empties that field.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Example;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.catlistmodel;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class online_status_act extends AppCompatActivity {

    /**
     * Assigned to this instance in onCreate; being static, it keeps pointing at the last created
     * instance of this activity.
     */
    public static Activity currentActivity;
    public static EditText searchView;

    TabLayout tabLayout;
    ViewPager viewPager;
   LinearLayout noInternetLayout;
   ProgressBar progressBar;

    /**
     * Filled only by fetchCategories and read live by setupTabs and CategoryPagerAdapter. Index 0
     * is shown as "All", so the first fetched entry's own name and index number are never used.
     */
    public ArrayList<catlistmodel> categories = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        setContentView(R.layout.fragment_online_video_fr);
        InterstitialAdHelper.showInterstitial(this);

        noInternetLayout = findViewById(R.id.nointernet);
        currentActivity = this;
        Toolbar toolbar = findViewById(R.id.tooolbar);
        setSupportActionBar(toolbar);
        toolbar
                .setTitle("Video Status");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result as the back key in onBackPressed, so both ways of leaving report
                // RESULT_OK.
                setResult(RESULT_OK);

                finish();
            }
        });

        // Only sets the banner's first state; fetchCategories below runs whether or not a network
        // is reported.
        if (isNetworkAvailable()) {
            noInternetLayout.setVisibility(View.GONE);
        } else {
            noInternetLayout.setVisibility(View.VISIBLE);
        }
        // A tap retries only when a network is present; otherwise the banner stays and nothing is
        // requested.
        noInternetLayout.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                noInternetLayout.setVisibility(View.GONE);

                fetchCategories();
            } else {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
        tabLayout = findViewById(R.id.TabLayout);
        viewPager = findViewById(R.id.viewPager);
        progressBar = findViewById(R.id.progressBar);
        // Stays visible until setupTabs hides it. If either request fails or returns a code other
        // than 200, the no-internet banner covers it and offers a retry.
        progressBar.setVisibility(View.VISIBLE);
        // The callbacks are delivered on the main thread after onCreate returns, so searchView is
        // already assigned when setupTabs runs.
        fetchCategories();
        searchView = findViewById(R.id.search_view);
    }
    /**
     * Hides the soft keyboard that belongs to the given field's window.
     */
    private void hideKeyboard(EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    /**
     * True only when an active network exists and is both available and connected. A missing
     * active network gives null and so false, and any exception is also reported as false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
    /**
     * Fetches the token, then fetches categories with it. Failures and codes other than 200 end
     * the chain and show the no-internet banner, whose tap fetches again. The categories replace
     * those of an earlier fetch.
     */
    public void fetchCategories() {

        // Fetch the access token
        APIClient.getClient()
                .getStatusToken()
                .enqueue(new Callback<tokenclass>() {
                    @Override
                    public void onFailure(Call<tokenclass> call, Throwable t) {
                        noInternetLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onResponse(Call<tokenclass> call,
                            Response<tokenclass> response) {

                        // Only exactly 200 continues; any other code, including other 2xx codes,
                        // ends the chain with the banner.
                        if (response.code() == 200) {

                            String token = "Bearer "
                                    + response.body().getToken();

                            // Fetch the categories with the token
                            APIClient.getClient()
                                    .getCategories(token)
                                    .enqueue(new Callback<Example>() {
                                        @Override
                                        public void onFailure(Call<Example> call, Throwable t) {
                                            noInternetLayout.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onResponse(Call<Example> call,
                                                Response<Example> response) {

                                            if (response.code() == 200) {

                                                // Clearing first keeps a retry from adding a second
                                                // copy of each category.
                                                categories.clear();
                                                for (catlistmodel category :
                                                        response.body().getData()) {
                                                    categories.add(category);
                                                }


                                                setupTabs();
                                            } else {
                                                noInternetLayout.setVisibility(View.VISIBLE);
                                            }
                                        }

                                    });
                        } else {
                            noInternetLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
    public void setupTabs() {
        // Reached only after both requests succeed, so on failure the bar stays visible under the
        // banner.
        progressBar.setVisibility(View.GONE);

        // adapter setup
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager());
        // The adapter reads categories directly, so the page count is the size of the list at this
        // point.
        viewPager.setAdapter(adapter);
        tabLayout.setBackgroundColor(Color.TRANSPARENT);
        // tab layout setup
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Switching pages hides the keyboard, moves focus off the search field and back,
                // and empties it, so a query typed on one page does not carry over to the next.
                if (searchView != null) {
                    hideKeyboard(searchView);
                    searchView.clearFocus();
                    searchView.requestFocus();
                    searchView.getText().clear();

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Replaces each default tab with the custom layout and repeats the titles from
        // getPageTitle: "All" at 0, then each category name.
        for (int i = 0; i < categories.size(); i++) {

            tabLayout.getTabAt(i).setCustomView(R.layout.custom_tab_online);

            // first tab title
            if (i == 0) {

                ((TextView) tabLayout.getTabAt(i).getCustomView()
                        .findViewById(R.id.tabtxt)).setText(
                        "All");

            } else {

                ((TextView) tabLayout.getTabAt(i).getCustomView()
                        .findViewById(R.id.tabtxt)).setText(
                        categories.get(i).getCategory());
            }
        }


        ((TextView) tabLayout.getTabAt(0).getCustomView()
                .findViewById(R.id.tabtxt))
                .setTextColor(getResources().getColor(R.color.selectedtab));


        // Selected tabs get the selectedtab colour and unselected ones white. No selection event
        // fires for the tab that starts selected, which is why tab 0 is coloured by hand just
        // above.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                ((TextView) tab.getCustomView()
                        .findViewById(R.id.tabtxt))
                        .setTextColor(getResources()
                                .getColor(R.color.selectedtab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                ((TextView) tab.getCustomView()
                        .findViewById(R.id.tabtxt))
                        .setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    /**
     * Builds pages from the activity's categories list. Example: with [X, Y], where Y has index
     * number 7, there are two pages: "All" with id "0", and "Y" with id "7".
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {

        public CategoryPagerAdapter(
                FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Tied to categories.size(), so the "All" page takes the first entry's slot instead of
            // adding a page.
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            if (position == 0) {
                return "All";
            } else {

                return categories.get(position).getCategory();
            }
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {

                // Category id "0" is passed for the "All" page.
                return OnlineStatusFragment.newInstance("All",
                        "0");

            } else {

                return OnlineStatusFragment.newInstance(
                        categories.get(position).getCategory(),
                        String.valueOf(categories.get(position)
                                .getIndexNumber()));
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);

        super.onBackPressed();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard for whichever view holds focus when the screen returns; with no
        // focused view nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
