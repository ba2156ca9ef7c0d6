/*
 * Feeds a RecyclerView of full-size video pages from one list that holds either Product or
 * WAStatus_gallery entries, chosen by the static Video_player_activity.galleryMode flag read at
 * every bind. onBindViewHolder picks bindProduct or bindStatus and sets the download icon from
 * whether the target file already exists on disk. Every tap on the row, share, download, delete or
 * play frame goes to the single OnItemClickListener together with the tapped view. Playback state
 * is not kept here: after the listener returns, the play/pause icon is read back from static flags
 * in Video_player_activity or VideoListFragment.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.Product;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Splash_act;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.VideoListFragment;

import java.io.File;
import java.util.ArrayList;

public class WatchVideoAdapter extends RecyclerView.Adapter<WatchVideoAdapter.VideoViewHolder> {

    /**
     * Used by the holders for Glide loading and for the instanceof check that decides which pause
     * flag to read.
     */
    public Context context;
    /**
     * Raw list whose elements must match galleryMode, since onBindViewHolder casts to Product or
     * WAStatus_gallery and a mismatch throws ClassCastException. The constructor and setData keep
     * the caller's list object itself, so addData appends to that same list.
     */
    private ArrayList items;
    private OnItemClickListener listener;

    public WatchVideoAdapter(Context context, ArrayList dataList, OnItemClickListener listener) {
        this.context = context;
        String tag= ".........2222..222..dataList :: "+dataList.size();
        this.items = dataList;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // galleryMode is read on every bind, so it must not change while the list still holds the
        // other item type.
        if (!Video_player_activity.galleryMode){
            Product model = (Product) items.get(position);
            holder.bindProduct(position, model, listener);
            StringBuilder sb = new StringBuilder();
            // The path is a plain concatenation, so saveDirectory must end with a separator. For
            // example, a title of "song" is checked as saveDirectory + "song.mp4".
            sb.append(Splash_act.saveDirectory);
            sb.append(model.getTitle()+".mp4");
            if (new File(sb.toString()).exists()){
                holder.downloadIcon.setImageResource(R.drawable.ic_image_selected);
            }
            else {
                holder.downloadIcon.setImageResource(R.drawable.loading);
            }
        }
        else {
            holder.bindStatus(position, (WAStatus_gallery) items.get(position), listener);
        }

        // Runs after bindStatus and overrides any icon left on a recycled view; a status counts as
        // saved when the file at getDestPath exists.
        if (Video_player_activity.isStatusVideo && Video_player_activity.galleryMode){
            WAStatus_gallery model = (WAStatus_gallery) items.get(position);
            if (new File(model.getDestPath()).exists()){
                holder.downloadIcon.setImageResource(R.drawable.ic_image_selected);
            }
            else {
                holder.downloadIcon.setImageResource(R.drawable.loading);
            }
        }

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with a null parent, so the root's XML layout params are dropped; the
        // MATCH_PARENT params set below make each item as large as the RecyclerView, one video per
        // screen.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_watch_layout, null);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        return new VideoViewHolder(view);
    }

    /**
     * Replaces the list object and rebinds every row; the list type fits only when galleryMode is
     * false.
     */
    public void setData(ArrayList<Product> searchResult){
        items = searchResult;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Appends to the list held now and reports only the new range, so existing rows keep their
     * views.
     */
    public void addData(ArrayList<Product> dataList){
        // Taken before addAll, so it is the index of the first new item. For example, 5 old items
        // give 5.
        int size = items.size();
        items.addAll(dataList);
        notifyItemRangeInserted(size,dataList.size());
    }


    /**
     * One callback per item type; every control in a row calls the same method, so the receiver
     * tells the controls apart by the view it is given.
     */
    public interface OnItemClickListener {
        void onProductClick(int position, Product model, View view);
        void onStatusClick(int position, WAStatus_gallery model, View view);
    }

    /**
     * Non-static inner class, so it reads the adapter's context field directly.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        PlayerView playerView;
        FrameLayout shareButton,downloadButton,deleteButton,playFrame;
        ImageView downloadIcon,playPauseIcon;
        ImageView thumbnail;

        public VideoViewHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.exoplayerView);
            shareButton = itemView.findViewById(R.id.share_btn);
            downloadButton = itemView.findViewById(R.id.downloadbutton);
            deleteButton = itemView.findViewById(R.id.deletebutton);
            downloadIcon = itemView.findViewById(R.id.downloadbtn);
            playPauseIcon = itemView.findViewById(R.id.playpause);
            playFrame = itemView.findViewById(R.id.playframe);
            thumbnail = itemView.findViewById(R.id.imagethumb);

            // downloadShow is read once when the holder is created; holders already built keep
            // their button choice if the flag changes later.
            if (Video_player_activity.downloadShow){
                downloadButton.setVisibility(View.GONE);
                deleteButton.setVisibility(View.VISIBLE);
            }
            else {
                downloadButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
            }

            // hide the play controls shortly after the item is created
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    playFrame.setVisibility(View.GONE);
                }
            }, 2000);

            // touching the player toggles the play controls
            playerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (playFrame.getVisibility() == View.GONE){
                        playFrame.setVisibility(View.VISIBLE);
                    }
                    else {
                        playFrame.setVisibility(View.GONE);
                    }
                    // Returning false leaves the touch unconsumed, so PlayerView still handles it
                    // after the toggle.
                    return false;
                }
            });
        }

        /**
         * Listeners are set again on every bind so each one captures this bind's position and
         * model.
         */
        public void bindProduct(final int position, final Product model, final OnItemClickListener listener) {

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProductClick(position, model, view);
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProductClick(position, model, view);
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProductClick(position, model, view);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onProductClick(position, model, view);
                }
            });
            playFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is called first, so the pause flag read below must already be
                    // updated by it for the icon to show the new state.
                    listener.onProductClick(position, model, view);
                    // Inside Video_player_activity the state comes from isPaused; anywhere else it
                    // comes from VideoListFragment.isPlayerPaused. In both cases a true flag shows the
                    // play icon.
                    if (context instanceof Video_player_activity){
                        if (Video_player_activity.isPaused){
                            playPauseIcon.setImageResource(R.drawable.ic_play);
                        }
                        else {
                            playPauseIcon.setImageResource(R.drawable.ic_pause);
                        }
                    }
                    else {
                        if (VideoListFragment.isPlayerPaused){
                            playPauseIcon.setImageResource(R.drawable.ic_play);
                        }
                        else {
                            playPauseIcon.setImageResource(R.drawable.ic_pause);
                        }
                    }

                }
            });

        }

        public void bindStatus(final int position, final WAStatus_gallery model, final OnItemClickListener listener) {

            // Only status items get a thumbnail here; Glide loads it from the model's file path
            // into the thumbnail view.
            com.bumptech.glide.Glide.with(context).load(model.getFilePath()).into(thumbnail);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStatusClick(position, model, view);
                }
            });

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStatusClick(position, model, view);
                    // The icon switches to the selected image right after the callback, without
                    // checking whether a file was written; the next bind in status mode resets it
                    // from getDestPath.
                    downloadIcon.setImageResource(R.drawable.ic_image_selected);
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStatusClick(position, model, view);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onStatusClick(position, model, view);
                }
            });
            playFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same order as in bindProduct: the callback runs before the pause flags are
                    // read for the icon.
                    listener.onStatusClick(position, model, view);
                    if (context instanceof Video_player_activity){
                        if (Video_player_activity.isPaused){
                            playPauseIcon.setImageResource(R.drawable.ic_play);
                        }
                        else {
                            playPauseIcon.setImageResource(R.drawable.ic_pause);
                        }
                    }
                    else {
                        if (VideoListFragment.isPlayerPaused){
                            playPauseIcon.setImageResource(R.drawable.ic_play);
                        }
                        else {
                            playPauseIcon.setImageResource(R.drawable.ic_pause);
                        }
                    }

                }
            });

        }

    }

}
