/*
 * Shows online status videos in a two-column grid that pages in more records as the user scrolls,
 * with one native ad row at a random early position. loadPage marks a load in progress, advances
 * currentPage and fires a token request through TokenCallback. VideoStatusCallback later writes
 * totalPages, pageSize and the new records back into this fragment's fields and refreshes
 * StatusAdapter. The scroll listener reads those same fields to decide when to call loadPage
 * again, and the host's search box filters the accumulated products by title. Tapping a video
 * serializes the adapter's current list to JSON and opens Video_player_activity with its index and
 * the paging state.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.APIClient;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Product;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.tokenclass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class OnlineStatusFragment extends Fragment {

    /**
     * Non-cancelable, title-less dialog holding the progress animation, built in onCreateView.
     */
    Dialog dialog;
    private String param1;
    public StatusAdapter tvshowadapter;
    RecyclerView recyclerView;
    String param2;
    /**
     * Set by VideoStatusCallback once currentPage reaches totalPages; it blocks further
     * scroll-triggered loads.
     */
    boolean isLastPage;
    boolean isLoading;
    /**
     * Number of pages requested so far; loadPage increments it before the response arrives, so
     * during a load it already names the page in flight.
     */
    int currentPage;
    /**
     * Filled from each successful page response and read by the scroll listener; before the first
     * response totalPages is 0, so totalPages >= currentPage fails and no scroll load starts.
     */
    int totalPages,pageSize;
    private boolean isFirstPageLoaded;
    /**
     * Every record loaded so far, in load order; the filter searches this list, not the adapter's
     * possibly filtered items.
     */
    ArrayList<Product> products;
    /**
     * Animated progress image, shown by loadPage and hidden by VideoStatusCallback after a
     * successful page.
     */
    ImageView progressBar;



    /**
     * onCreateView repeats these resets, since the fragment instance can outlive its view and be
     * shown again.
     */
    public OnlineStatusFragment() {
        this.currentPage = 0;
        this.isFirstPageLoaded = false;
        this.products = new ArrayList<>();
    }
    /**
     * Arguments go through a Bundle so they survive the system recreating the fragment;
     * onCreateView reads them back.
     */
    public static OnlineStatusFragment newInstance(String param1, String param2) {
        OnlineStatusFragment fragment = new OnlineStatusFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * shouldLoadMore reaches VideoStatusCallback through TokenCallback and picks addItems over
     * setItems there; onCreateView passes true and the scroll listener passes false.
     */
    public void loadPage(boolean shouldLoadMore) {
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(this).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerInside().into(progressBar);
        // Cleared when the page has been applied or a request for it has failed.
        isLoading = true;

        retrofit2.Call<tokenclass> tokenCall = APIClient.getClient().getStatusToken();
        // Incremented before the asynchronous call, so currentPage already counts this request; a
        // failed response goes to undoLoad in TokenCallback.
        currentPage+=1;
        tokenCall.enqueue(new TokenCallback(this, shouldLoadMore));

    }
    public void setupRecyclerView() {

        // GridLayoutManager extends LinearLayoutManager, which supplies the
        // findFirstVisibleItemPosition used by the scroll listener.
        LinearLayoutManager layoutManager = new GridLayoutManager(online_status_act.currentActivity, 2);

        this.recyclerView.setLayoutManager(layoutManager);
        // Starts empty; the first page arrives through addItems from VideoStatusCallback.
        tvshowadapter = new StatusAdapter(online_status_act.currentActivity, new ArrayList<>());
        recyclerView.setAdapter(tvshowadapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()  {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                boolean isNotLoadingAndNotLastPage = !isLoading && !isLastPage;
                // Fires five rows before the end: with 20 rows, first visible 12 and 4 visible, 16
                // >= 15, so a load can start. The counts include the ad row.
                boolean isAtLastItem = (firstVisibleItemPosition + visibleItemCount) >= totalItemCount-5;
                boolean isValidFirstItem = firstVisibleItemPosition >= 0;
                // Requires at least pageSize rows in the grid, so a grid holding less than one
                // full page does not request more.
                boolean totalIsMoreThanVisible = totalItemCount >= pageSize;
                boolean shouldLoadMore = isValidFirstItem && isAtLastItem  && totalIsMoreThanVisible && isNotLoadingAndNotLastPage;

                // totalPages >= currentPage bounds loading in addition to isLastPage;
                // loadPage(false) leads VideoStatusCallback to call setItems.
                if (shouldLoadMore&&totalPages>=currentPage) {
                    loadPage(false);

                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the fragment take part in the host activity's options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_online_song_fromcate_fr, container, false);
        this.recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        progressBar = (ImageView) v.findViewById(R.id.progressbar2);
        // The search box belongs to the host activity through a static field, so it may be null;
        // each onCreateView adds another watcher to it.
        EditText searchView = online_status_act.searchView;
        if(searchView!=null) {
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }
                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                    // tvshowadapter is assigned later in this method by setupRecyclerView, and the
                    // watcher only uses it once text changes; each keystroke starts a new
                    // asynchronous filter pass.
                    tvshowadapter.getFilter().filter(charSequence);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        dialog = new Dialog(getActivity());
        // Feature 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.ads_show_dialog);
        dialog.setCancelable(false);
        ImageView video = (ImageView) dialog.findViewById(R.id.loading);
        Glide.with(this).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerInside().into(video);
        // Resets the paging state so a recreated view starts again from page 1 with an empty
        // product list.
        this.products = new ArrayList<>();
        this.isLastPage = false;
        this.isLoading = false;
        this.currentPage = 0;
        this.isFirstPageLoaded = false;
        if (getArguments() != null) {
            this.param1 = getArguments().getString("param1");
            this.param2 = getArguments().getString("param2");
        }
        setupRecyclerView();
        // isFirstPageLoaded was just reset, so this path always requests the first page with
        // shouldLoadMore true.
        if (!this.isFirstPageLoaded) {
            this.isFirstPageLoaded = true;
            loadPage(true);
        }else {
            tvshowadapter.shuffleItems(products);
        }
        return v;
    }

    /**
     * Grid adapter over items, which holds a copy of products, products itself or a filtered
     * subset. One extra row at AD_ROW_POSITION shows a native ad once items is longer than that
     * index.
     */
    public class StatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public Context context;
        public ArrayList<Product> items;

        private LayoutInflater inflater;
        /**
         * Highest data index animated so far; it is never reset, so only indices beyond it
         * animate, even after new items or filtering.
         */
        private int lastAnimatedPosition = -1;
        /**
         * Serves as both the ad row's index and its view type; after construction it is 2 to 5, so
         * it never equals the ordinary type 0.
         */
        int AD_ROW_POSITION = -1;

        public StatusAdapter(Context context, ArrayList<Product> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.items = list;
            // nextInt(4) yields 0 to 3, so the ad row lands at index 2, 3, 4 or 5.
            AD_ROW_POSITION = new Random().nextInt(4) + 2;
        }
        private boolean isAdPosition(int position) {
            // Only the exact ad index matches; getItemViewType also requires items to extend past
            // it.
            return items.size() > 0 && position == AD_ROW_POSITION;
        }

        public Filter getFilter() {
            return new Filter() {
                @Override
                public FilterResults performFiltering(CharSequence charSequence) {
                    String charString = charSequence.toString();
                    // Runs on a worker thread: items is only replaced in publishResults, on the
                    // main thread.
                    ArrayList<Product> result;
                    if (charString.isEmpty()) {
                        // An empty query yields products itself, so once the search is cleared the
                        // adapter holds the fragment's own list, including records loaded since
                        // the last query.
                        result = products;
                    } else {
                        ArrayList<Product> filteredList = new ArrayList<>();
                        for (Product document_Information_Model : products) {
                            // Matches on getTitle only, case-insensitively.
                            if (document_Information_Model.getTitle().toLowerCase().contains(charString.toLowerCase()) || document_Information_Model.getTitle().contains(charSequence)) {
                                filteredList.add(document_Information_Model);
                            }
                        }
                        result = filteredList;
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = result;
                    return filterResults;
                }
                @Override
                public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    // publishResults runs on the main thread. The ad index is kept, so the ad row
                    // stays at the same place over the filtered list when that list is long
                    // enough.
                    items = (ArrayList<Product>) filterResults.values;
                    notifyDataSetChanged();
                }
            };
        }
        public void animateItem(View itemView, int i) {
            // Only indices beyond lastAnimatedPosition animate, so rows scrolled back into view
            // appear without the effect.
            if (i > lastAnimatedPosition) {
                // Grows from zero to full size around the view's centre: pivot type 1 is
                // Animation.RELATIVE_TO_SELF, with both pivots at 0.5.
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
                scaleAnimation.setDuration(400);
                itemView.startAnimation(scaleAnimation);
                lastAnimatedPosition = i;
            }
        }


        public void setItems(ArrayList<Product> list) {
            // Each call rerolls the ad index; the list is then kept by reference, so the adapter
            // and the caller share one ArrayList.
            AD_ROW_POSITION = new Random().nextInt(4) +2;
            items=list;

            notifyDataSetChanged();
        }
        public void shuffleItems(ArrayList<Product> list) {
            // Shuffles the caller's list in place and rebinds; the shown order only changes when
            // that list is the adapter's own items.
            Collections.shuffle(list);
            notifyDataSetChanged();
        }
        /**
         * Rerolls the ad position the same way setItems does before appending. The ad row may
         * move, so the whole grid is rebound.
         */
        public void addItems(ArrayList<Product> list)
        {
            AD_ROW_POSITION = new Random().nextInt(4) +2;
            items.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids are just row positions, so they shift whenever the list or the ad row moves.
            return position;
        }

        @Override
        public int getItemCount() {
            List<Product> items = this.items;
            if (items.isEmpty()) {
                return 0;
            }
            // One extra row for the native ad once the list reaches past the ad position
            if (this.items.size() > AD_ROW_POSITION) {
                if (items.size() > 1) {
                    // Example: with AD_ROW_POSITION 3 and 10 items this returns 11; rows 0 to 2
                    // and 4 to 10 show data, and row 3 shows the ad.
                    return items.size() + 1;
                }
                return items.size();
            }
            return items.size();
        }

        @Override
        public int getItemViewType(int position1) {
            int i = position1;
            // With 3 items and AD_ROW_POSITION 3 there is no ad row, and every position gets type
            // 0.
            if (this.items.size() > AD_ROW_POSITION && isAdPosition(i)) {
                return AD_ROW_POSITION;
            }
            return 0;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {

            // Ad rows need no binding here, because AdViewHolder loads its ad when it is created.
            if ( viewholder instanceof SongViewHolder) {
                // Rows after the ad row are shifted by one in the data list
                if (items!=null&&items.size()>0&& position>AD_ROW_POSITION) {
                    // Example: with AD_ROW_POSITION 3, row 4 shows items.get(3). A list no longer
                    // than the ad index has no row past it, so the shift never applies there.
                    position-=1;
                }

                SongViewHolder holder = (SongViewHolder) viewholder;

                animateItem(holder.itemView, position);
                holder.nameText.setText(items.get(position).getTitle());
                // Glide ties the request to the holder's ImageView, so the earlier thumbnail
                // request of a recycled holder is replaced.
                RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(items.get(position).getThumb());
                requestBuilder.listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false in both callbacks lets Glide put the image, or its
                        // default failure handling, into the target itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                });
                requestBuilder .into(holder.thumbImage);

                // Data index, already shifted past the ad row; it indexes items when the click
                // happens.
                int finalPosition = position;
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Video_player_activity.galleryMode=false;
                        Video_player_activity.isStatusVideo=false;

                        // Serializes items as they are at click time, which may be a filtered
                        // subset, so position indexes into this serialized list.
                        String json = new com.google.gson.Gson().toJson(items);
                        Intent in_choice=new Intent(online_status_act.currentActivity, Video_player_activity.class);
                        in_choice.putExtra("position",finalPosition);
                        in_choice.putExtra("downloadshow",false);
                        in_choice.putExtra("cuurrentpage",currentPage);
                        in_choice.putExtra("totalpage",totalPages);
                        in_choice.putExtra("pageSize",pageSize);
                        in_choice.putExtra("indexnumber",param2);
                        in_choice.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        in_choice.putExtra("video_uri",items.get(finalPosition).getVideo());
                        startActivity(in_choice);

                        // The same JSON goes under product_list_data in the galleryvideo
                        // preferences; commit writes synchronously on the main thread.
                        SharedPreferences preference = online_status_act.currentActivity.getSharedPreferences("galleryvideo", 0);

                        SharedPreferences.Editor edit = preference.edit();
                        edit.putString("product_list_data", json);
                        edit.commit();
                    }
                });
            }
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Matches the view type that getItemViewType returns for the ad row.
            if (viewType == AD_ROW_POSITION) {
                return new AdViewHolder(this.inflater.inflate(R.layout.layout_ads_item, parent, false));
            }
            return new SongViewHolder(this.inflater.inflate(R.layout.online_item, null));
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            ImageView  thumbImage,musicIcon;
            TextView nameText;
            TextView durationText;
            LinearLayout rlMain;
            RelativeLayout mainLayout;
            public SongViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                rlMain = (LinearLayout) itemView.findViewById(R.id.rl_main);
                mainLayout = (RelativeLayout) itemView.findViewById(R.id.main);
                musicIcon = (ImageView) itemView.findViewById(R.id.iv_music);
                thumbImage = (ImageView) itemView.findViewById(R.id.thumb);
                nameText = (TextView) itemView.findViewById(R.id.tv_musicname);
                durationText = (TextView) itemView.findViewById(R.id.tv_musicduaration);

            }


        }
        public class AdViewHolder extends RecyclerView.ViewHolder {
            final View view;
            RelativeLayout adContainer;
            TextView noAdsText;
            private Space spacer;
            private NativeAdLayout nativeAdLayout;
            public FrameLayout adFrame;
            AdViewHolder(View itemView) {
                super(itemView);
                this.view = itemView;
                adContainer = (RelativeLayout) itemView.findViewById(R.id.rel_add);
                this.noAdsText = (TextView) itemView.findViewById(R.id.noadstxt);
                this.spacer = (Space) itemView.findViewById(R.id.space);
                this.nativeAdLayout = (NativeAdLayout) itemView.findViewById(R.id.nativeAd1);
                this.adFrame= (FrameLayout) itemView.findViewById(R.id.frmexit);
                ViewGroup.LayoutParams layoutParams = this.spacer.getLayoutParams();
                // Spacer height is a seventh of the screen height, and its width matches the
                // parent (-1 is MATCH_PARENT).
                layoutParams.height = Splash_act.screenHeight / 7;
                layoutParams.width = -1;
                this.spacer.setLayoutParams(layoutParams);
                // The adapter's context must be an Activity for this cast; setupRecyclerView
                // passes online_status_act.currentActivity.
                final Activity activity = (Activity) context ;
                // Each newly created ad holder sends its own ad request, while recycled holders
                // keep the ad they already show.
                loadAd(activity, this.adFrame);
            }
            private void loadAd(Activity activity, FrameLayout container) {
                AdLoader.Builder builder = new AdLoader.Builder(activity, Splash_act.nativeAdUnit);
                builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // On success the placeholder text is hidden and the inflated ad view
                        // replaces whatever the frame held, so only the latest ad is shown.
                        AdViewHolder.this.noAdsText.setVisibility(View.GONE);
                        adContainer.setBackgroundResource(R.drawable.round_white);
                        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.native_google_big_item_ads, null);
                        populateAdView(nativeAd, adView);
                        container.removeAllViews();
                        container.addView(adView);
                    }
                });
                builder.withAdListener(new AdListener() {

                    // A failed load leaves noAdsText and the empty frame as they were.
                    @Override
                    public void onAdFailedToLoad(int i) {
                    }
                }).build().loadAd(new AdRequest.Builder().build());
            }

            private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
                adView.setIconView(adView.findViewById(R.id.ad_app_icon));
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                // The media area is screen height divided by 5.5 at full width; for example, 2200
                // px gives 400 px.
                layoutParams.height = (int) (((float) Splash_act.screenHeight) / 5.5f);
                layoutParams.width = -1;
                mediaView.setLayoutParams(layoutParams);
                adView.setMediaView(mediaView);
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                // A missing icon removes its view (GONE), while a missing body or call to action
                // is only hidden (INVISIBLE) and keeps its space in the layout.
                if (nativeAd.getIcon() == null) {
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                if (nativeAd.getBody() == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getBodyView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                }
                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    adView.getCallToActionView().setVisibility(View.VISIBLE);
                    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                }
                // Called last, after every asset view is registered and filled, so the ad is bound
                // to the finished view.
                adView.setNativeAd(nativeAd);
            }
        }
    }
}
