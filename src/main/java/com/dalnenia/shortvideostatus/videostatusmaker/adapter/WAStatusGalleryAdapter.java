/*
 * Shows a grid or list of status files (images and videos) held as WAStatus_gallery items, and
 * handles every action a row offers. onBindViewHolder fills each holder through bind, which loads
 * a Glide thumbnail, the name and the size, and picks one of two row modes by comparing
 * galleryType with the fragment's path constants. In the first mode a download icon copies the
 * file through FileUtils. In the second, a popup menu can open, delete, share, show properties,
 * set as wallpaper or rename. Opening a video starts Video_player_activity with static flags set
 * and the whole item list stored as JSON in the "galleryvideo" preferences. Delete and rename
 * change the shared items list and the file on disk together, then notify the adapter.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Selection;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Image_Screen;
import com.dalnenia.shortvideostatus.videostatusmaker.activity.Video_player_activity;
import com.dalnenia.shortvideostatus.videostatusmaker.fragments.WhatsAppStatusFragment;
import com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Adapter over a list it does not copy: the caller's list is the one that delete and rename later
 * change.
 */
public class WAStatusGalleryAdapter extends RecyclerView.Adapter<WAStatusGalleryAdapter.GalleryViewHolder> {
    public Context context;
    /**
     * Compared by value with the fragment's download and status path constants. The result decides
     * whether rows show a download icon or a more-menu, and which downloadshow flag the player
     * receives.
     */
    public String galleryType = "";
    /**
     * Backing list for every position lookup. Removing or renaming an entry here must be followed
     * by a notify call, or the rows go out of step with the data.
     */
    public ArrayList<WAStatus_gallery> items;
    /**
     * Read only in toggleSelection, and only after a null check, so selection works without an
     * action mode being present.
     */
    ActionMode actionMode;
    /**
     * Controls the play overlay in onBindViewHolder. 0 hides it, 1 shows it, and 2 or 3 decide by
     * the file path. Any other value leaves what bind set from the MIME type.
     */
    int layoutType;
    /**
     * When true, a row click toggles its selection instead of opening the file.
     */
    boolean isSelectionMode;
    /**
     * Holds adapter positions as boxed Integers, so removal must be by value, not by index.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();

    /**
     * str becomes galleryType and i becomes layoutType. The list is kept by reference.
     */
    public WAStatusGalleryAdapter(Context context, ArrayList<WAStatus_gallery> items, String str, int i) {
        this.context = context;
        this.items = items;
        this.galleryType = str;
        this.layoutType = i;
    }

    /**
     * Returning the position gives every row its own view type. RecyclerView only reuses a holder
     * for a row of the same type, so holders are in effect not shared between positions.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        return i;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Adds the position if absent and removes it if present, then redraws that row. Example: with
     * [2, 5] selected, toggling 5 leaves [2] and titles the action mode "1 selected". Toggling 2
     * next empties the list and finishes the action mode. The redraw happens even when selection
     * mode is off.
     */
    private void toggleSelection(int position) {
        if (isSelectionMode) {
            if (selectedPositions.contains(position)) {
                // Boxing is needed because remove(int) would remove the element at that index
                // rather than the matching value.
                selectedPositions.remove(Integer.valueOf(position));
            } else {
                selectedPositions.add(position);
            }
        }
        notifyItemChanged(position);
        if (actionMode != null) {
            actionMode.setTitle(selectedPositions.size() + " selected");
            if (selectedPositions.size() == 0) {
                actionMode.finish();
            }
        }

    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. Every view type uses
        // the same layout.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_wa_status_list_gallery, parent, false);
        return new GalleryViewHolder(view);
    }


    /**
     * Chooses a viewer from the file's MIME type. Any type containing "image" opens the image
     * screen through the holder, and everything else goes to the video player. The two video
     * branches differ only in the downloadshow extra.
     */
    public void openItem(WAStatusGalleryAdapter mAdapter, int position, GalleryViewHolder holder, View view) {

        // The MIME type is read from the file at the position in mAdapter, which is the same
        // adapter when called from the click listener.
        String str = FileUtils.getMimeType(new File(mAdapter.items.get(position).getFilePath()));

        // Matches "image/jpeg", "image/png", "image/gif" and so on; "video/mp4" falls through to a
        // video branch.
        if (str.contains("image")) {
            holder.openImageScreen(items.get(position));


        } else if (galleryType.equals(WhatsAppStatusFragment.downloadPath)) {


            // Static fields on the player activity are set before it starts, so they are in place
            // when it reads them.
            Video_player_activity.galleryMode = true;
            Video_player_activity.isStatusVideo = true;
            // The intent carries only the index and the path. The full list is serialised with
            // Gson and committed synchronously to the "galleryvideo" preferences under
            // "product_list_data".
            String abc = new Gson().toJson(WAStatusGalleryAdapter.this.items);
            Intent intent = new Intent(WAStatusGalleryAdapter.this.context, Video_player_activity.class);
            intent.putExtra("position", position);
            // true only when this adapter shows the download folder.
            intent.putExtra("downloadshow", true);
            intent.putExtra("video_uri", WAStatusGalleryAdapter.this.items.get(position).getFilePath());
            WAStatusGalleryAdapter.this.context.startActivity(intent);
            SharedPreferences.Editor edit = WAStatusGalleryAdapter.this.context.getSharedPreferences("galleryvideo", 0).edit();
            edit.putString("product_list_data", abc);
            edit.commit();

        } else {

            // Same as the branch above, but with downloadshow false for every gallery that is not
            // the download folder.
            Video_player_activity.galleryMode = true;
            Video_player_activity.isStatusVideo = true;
            String abc = new Gson().toJson(WAStatusGalleryAdapter.this.items);
            Intent intent = new Intent(WAStatusGalleryAdapter.this.context, Video_player_activity.class);
            intent.putExtra("position", position);
            intent.putExtra("downloadshow", false);
            intent.putExtra("video_uri", WAStatusGalleryAdapter.this.items.get(position).getFilePath());
            WAStatusGalleryAdapter.this.context.startActivity(intent);
            SharedPreferences.Editor edit = WAStatusGalleryAdapter.this.context.getSharedPreferences("galleryvideo", 0).edit();
            edit.putString("product_list_data", abc);
            edit.commit();

        }

    }

    /**
     * Play-button visibility is set twice. bind sets it from the MIME type, and the layoutType
     * rules below run afterwards, so for types 0 to 3 they win.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(GalleryViewHolder holder, int position) {
        holder.bind(items.get(position));
        if (layoutType == 0) {
            holder.playButton.setVisibility(View.GONE);
        } else if (layoutType == 1) {
            holder.playButton.setVisibility(View.VISIBLE);
        }

        if (layoutType == 2 || layoutType == 3) {
            // A plain substring test anywhere in the path. "/s/clip.mp4" shows the button and
            // "/s/pic.jpg" hides it.
            if (items.get(position).getFilePath().contains(".mp4")) {
                holder.playButton.setVisibility(View.VISIBLE);
            } else {
                holder.playButton.setVisibility(View.GONE);
            }
        }


        // The listener captures the position passed to this bind and not the holder's current
        // adapter position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WAStatusGalleryAdapter mAdapter = WAStatusGalleryAdapter.this;
                // Selection mode takes priority over opening.
                if (mAdapter.isSelectionMode) {
                    mAdapter.toggleSelection(position);
                } else {

                    openItem(mAdapter, position, holder, view);
                }
            }
        });


    }


    /**
     * Inner class, so it reads the adapter's items, context and galleryType directly.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton;
        public ImageView downloadIcon;
        public ImageView moreButton;
        RelativeLayout cardView;
        private ImageView playButton;

        private ImageView selectedIcon;

        private TextView sizeText;

        private TextView statusText;

        private ImageView thumbnail;

        private TextView titleText;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        /**
         * Gives the anonymous listeners below a named route to the enclosing adapter.
         */
        final WAStatusGalleryAdapter getAdapter() {
            return WAStatusGalleryAdapter.this;
        }

        /**
         * Asks for confirmation, then deletes the file on disk. The row is removed from items and
         * notifyItemRemoved is called only when File.delete returns true. Otherwise the list and
         * the screen stay as they were and no message is shown.
         */
        private void showDeleteDialog(final int position) {


            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(WAStatusGalleryAdapter.this.context);
            builder.setMessage("Are you sure want to Delete");
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

                @Override 
                public void onClick(DialogInterface dialog, int which) {
                    // Uses the position captured when the dialog was built, not the position at
                    // the moment OK is pressed.
                    if (new File(WAStatusGalleryAdapter.this.items.get(position).getFilePath()).delete()) {
                        WAStatusGalleryAdapter.this.items.remove(position);
                        WAStatusGalleryAdapter.this.notifyItemRemoved(position);
                        Toast.makeText(WAStatusGalleryAdapter.this.context, "Delete sucessfully", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // A null listener lets the button just dismiss the dialog.
            builder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
            builder.show();


        }

        /**
         * Looks up every child view once per holder so bind does not repeat findViewById.
         */
        private void bindViews(View view) {
            this.sizeText = (TextView) view.findViewById(R.id.tvFileSizeWAStatusItem);
            this.titleText = (TextView) view.findViewById(R.id.tvStatusTitleItemWAStatusList);
            this.cardView = (RelativeLayout) view.findViewById(R.id.cardview);
            this.thumbnail = (ImageView) view.findViewById(R.id.imgStatusThumbItemWAStatusList);
            this.downloadIcon = (ImageView) view.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList);
            this.moreButton = (ImageView) view.findViewById(R.id.more);
            this.selectedIcon = (ImageView) view.findViewById(R.id.imgIcSelectedItemWA_Status);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
            this.playButton = (ImageView) view.findViewById(R.id.play_btn);
            this.statusText = (TextView) view.findViewById(R.id.stutus);

        }

        /**
         * The type is "image/*" for an image and "video/mp4" otherwise.
         */
        private void shareFile(String filepath) {
            // Any exception from building or sending the intent is printed and the share silently
            // does nothing. An example is FileProvider rejecting a path outside its configured
            // roots.
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(FileUtils.getMimeType(new File(filepath)).contains("image") ? "image/*" : "video/mp4");
                // The text extra is a fixed sentence with the app name appended, followed by the
                // store address and two newlines.
                String saveen = "Awesome Video shortvideostatus Found, check out now........." + WAStatusGalleryAdapter.this.context.getResources().getString(R.string.app_name) + "       ";
                intent.putExtra("android.intent.extra.TEXT", saveen + "https://play.google.com/store/apps/details?id=com.dalnenia.shortvideostatus" + "\n\n");
                intent.putExtra("android.intent.extra.SUBJECT", WAStatusGalleryAdapter.this.context.getResources().getString(R.string.app_name));

                // The file is exposed as a content URI. The authority string must match the one
                // the app's FileProvider is registered with, or getUriForFile throws.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(WAStatusGalleryAdapter.this.context, "com.dalnenia.shortvideostatus.videostatusmaker.FileProvider", new File(filepath)));


                // The chooser lets the user pick the receiving app each time.
                WAStatusGalleryAdapter.this.context.startActivity(Intent.createChooser(intent, "Share Using"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Fills one row from status. The row's mode and icons depend on galleryType and on whether
         * a copy already exists at the destination path.
         */
        public void bind(final WAStatus_gallery status) {
            this.titleText.setText(status.getFileName());
            // Case-insensitive match against the fragment's status-folder path selects download
            // mode. In that mode the more-menu and the selection mark are hidden.
            if (WAStatusGalleryAdapter.this.galleryType.equalsIgnoreCase(WhatsAppStatusFragment.whatsAppStatusPath)) {
                this.downloadIcon.setVisibility(View.VISIBLE);
                this.moreButton.setVisibility(View.GONE);
                this.selectedIcon.setVisibility(View.GONE);
                // An existing file at getDestPath marks the status as already downloaded.
                // ic_image_selected is shown for that, and loading otherwise.
                if (new File(status.getDestPath()).exists()) {
                    downloadIcon.setImageResource(R.drawable.ic_image_selected);

                } else {
                    downloadIcon.setImageResource(R.drawable.loading);
                }

                // The icon switches to ic_image_selected straight after downloadFile is called,
                // without waiting for any result from it.
                this.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (layoutType == 0) {
                            new FileUtils().downloadFile(status.getFilePath(), status.getFileName(), itemView.getContext());


                        } else {
                            new FileUtils().downloadFile(status.getFilePath(), status.getFileName(), itemView.getContext());

                        }


                        downloadIcon.setImageResource(R.drawable.ic_image_selected);

                    }


                });

            } else {
                // Every other gallery hides the download icon and offers the more-menu instead.
                this.downloadIcon.setVisibility(View.GONE);
                this.moreButton.setVisibility(View.VISIBLE);
            }

            Glide.with(itemView.getContext()).load(new File(status.getFilePath())).into(thumbnail);
            titleText.setText(status.getFileName());
            // The MIME type is read through getAdapterPosition rather than from status. A null
            // result leaves the play button's visibility unchanged.
            String str = FileUtils.getMimeType(new File(items.get(getAdapterPosition()).getFilePath()));
            if (str != null) {
                if (str.contains("image")) {
                    playButton.setVisibility(View.GONE);

                } else {
                    playButton.setVisibility(View.VISIBLE);

                }
            }
            this.sizeText.setText(status.getFileSize());
            // A new popup is built on every tap, so the image-only wallpaper entry is added fresh
            // each time and never duplicated.
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PopupMenu popup = new PopupMenu(getAdapter().context, moreButton);
                    popup.inflate(R.menu.popup_menu);
                    String str = FileUtils.getMimeType(new File(items.get(getAdapterPosition()).getFilePath()));
                    // For images, the first item of the inflated menu is retitled "Open" after the
                    // wallpaper entry is added.
                    if (str.contains("image")) {
                        // menu id 1234 is handled below as the wallpaper entry
                        popup.getMenu().add(0, 1234, 0, "Set As Wallpaper");
                        MenuItem item = popup.getMenu().getItem(0);

                        item.setTitle("Open");


                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {

                            int i = item.getItemId();
                            // The menu is closed before any action runs, including those that open
                            // a dialog or a second popup.
                            popup.dismiss();

                            // Same routing as openItem, with two differences: "gif" also counts as
                            // an image, and the index comes from getAdapterPosition at click time.
                            if (i == R.id.plaay) {


                                String str = FileUtils.getMimeType(new File(items.get(getAdapterPosition()).getFilePath()));

                                if (str.contains("image") || str.contains("gif")) {
                                    openImageScreen(items.get(getAdapterPosition()));


                                } else if (galleryType.equals(WhatsAppStatusFragment.downloadPath)) {


                                    Video_player_activity.galleryMode = true;
                                    Video_player_activity.isStatusVideo = true;
                                    String abc = new Gson().toJson(WAStatusGalleryAdapter.this.items);
                                    Intent intent = new Intent(WAStatusGalleryAdapter.this.context, Video_player_activity.class);
                                    intent.putExtra("position", getAdapterPosition());
                                    intent.putExtra("downloadshow", true);
                                    // The path comes from the status bound to this holder, while
                                    // the position is the current adapter position.
                                    intent.putExtra("video_uri", status.getFilePath());
                                    WAStatusGalleryAdapter.this.context.startActivity(intent);
                                    SharedPreferences.Editor edit = WAStatusGalleryAdapter.this.context.getSharedPreferences("galleryvideo", 0).edit();
                                    edit.putString("product_list_data", abc);
                                    edit.commit();

                                } else {

                                    Video_player_activity.galleryMode = true;
                                    Video_player_activity.isStatusVideo = true;
                                    String abc = new Gson().toJson(WAStatusGalleryAdapter.this.items);
                                    Intent intent = new Intent(WAStatusGalleryAdapter.this.context, Video_player_activity.class);
                                    intent.putExtra("position", getAdapterPosition());
                                    intent.putExtra("downloadshow", false);
                                    intent.putExtra("video_uri", status.getFilePath());
                                    WAStatusGalleryAdapter.this.context.startActivity(intent);
                                    SharedPreferences.Editor edit = WAStatusGalleryAdapter.this.context.getSharedPreferences("galleryvideo", 0).edit();
                                    edit.putString("product_list_data", abc);
                                    edit.commit();


                                }

                            } else if (i == R.id.delete) {

                                // Delete, share, properties and rename all use the position
                                // current at click time, not the one from bind.
                                showDeleteDialog(getAdapterPosition());

                            } else if (i == R.id.share) {

                                shareFile(getAdapter().items.get(getAdapterPosition()).getFilePath());
                            } else if (i == R.id.property) {

                                showProperties(getAdapter().context, getAdapterPosition());
                            } else if (i == 1234) {
                                final PopupMenu popup = new PopupMenu(getAdapter().context, moreButton);
                                popup.inflate(R.menu.wallpaper_menu);
                                popup.show();

                                // The manager and file are captured as finals for the nested
                                // listener and runnables. The file is resolved now, so a later
                                // rename does not change it.
                                final WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                                final File imagefile = new File(getAdapter().items.get(getAdapterPosition()).getFilePath());


                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {

                                        // A fresh, title-less loading dialog is built for each
                                        // choice. Only the home, lock and both ids show it.
                                        final Dialog dialog = new Dialog(context);
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        dialog.setContentView(R.layout.ads_show_dialog);
                                        // Not cancelable, so the user cannot dismiss it; each
                                        // runnable below dismisses it on both success and
                                        // IOException.
                                        dialog.setCancelable(false);


                                        ImageView imageView = (ImageView) dialog.findViewById(R.id.loading);
                                        ((TextView) dialog.findViewById(R.id.adsload)).setText("Loading... ");
                                        Glide.with(context).load(R.drawable.videoprogressbar)
                                                .placeholder(R.drawable.videoprogressbar)
                                                .centerCrop().into(imageView);
                                        popup.dismiss();

                                        if (menuItem.getItemId() == R.id.homescreen) {

                                            dialog.show();

                                            // The Handler uses the current thread's looper, so the
                                            // wallpaper write runs on that same thread 400 ms
                                            // after the dialog is shown.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {


                                                    // From API 24 the four-argument setStream can target
                                                    // one screen. null crops nothing, true allows
                                                    // backup, and FLAG_SYSTEM picks the home screen.
                                                    if (Build.VERSION.SDK_INT >= 24) {
                                                        // try-with-resources closes the stream on every
                                                        // path. A missing file throws FileNotFoundException,
                                                        // which is an IOException, so it reaches the catch.
                                                        try (FileInputStream in = new FileInputStream(imagefile)) {

                                                            wallpaperManager.setStream(in, null, true, WallpaperManager.FLAG_SYSTEM);
                                                            // Success is told only when setStream
                                                            // completes without an IOException. The
                                                            // dialog closes either way.
                                                            dialog.dismiss();
                                                            Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();

                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            dialog.dismiss();

                                                        }
                                                    } else {
                                                        try (FileInputStream in = new FileInputStream(imagefile)) {
                                                            // Older releases have only the single-argument form,
                                                            // which sets the one wallpaper the device has.
                                                            wallpaperManager.setStream(in);
                                                            dialog.dismiss();
                                                            Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            dialog.dismiss();
                                                        }
                                                    }

                                                }
                                            }, 400);


                                        } else if (menuItem.getItemId() == R.id.lockscreen) {
                                            dialog.show();

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Same structure as the home branch, but FLAG_LOCK
                                                    // targets the lock screen. On older releases it
                                                    // falls back to the single-argument call.
                                                    if (Build.VERSION.SDK_INT >= 24) {
                                                        try (FileInputStream in = new FileInputStream(imagefile)) {

                                                            wallpaperManager.setStream(in, null, true, WallpaperManager.FLAG_LOCK);
                                                            dialog.dismiss();
                                                            Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();

                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            dialog.dismiss();

                                                        }
                                                    } else {
                                                        try (FileInputStream in = new FileInputStream(imagefile)) {
                                                            wallpaperManager.setStream(in);
                                                            dialog.dismiss();
                                                            Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            dialog.dismiss();
                                                        }
                                                    }

                                                }

                                            }, 400);


                                        } else if (menuItem.getItemId() == R.id.both) {

                                            dialog.show();


                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // No version check: the single-argument setStream
                                                    // applies to both home and lock on releases that
                                                    // separate them.
                                                    try (FileInputStream in = new FileInputStream(imagefile)) {

                                                        wallpaperManager.setStream(in);
                                                        dialog.dismiss();
                                                        Toast.makeText(context, "Set Wallpaper Sucessfully", Toast.LENGTH_SHORT).show();

                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        dialog.dismiss();

                                                    }

                                                }
                                            }, 400);


                                        }

                                        // Returning false reports the click as not consumed.
                                        return false;
                                    }
                                });
                            } else {

                                // Any id not matched above, including ids the popup resource may
                                // define, falls through to rename.
                                showRenameDialog(getAdapterPosition());
                            }
                            return false;
                        }
                    });

                    popup.show();
                }
            });

        }

        public void openImageScreen(final WAStatus_gallery status) {
            // Hands over the whole list, the gallery type and the current index, so the image
            // screen can page through neighbouring items.
            Image_Screen.openImageScreen(items, itemView.getContext(), status, galleryType, getAdapterPosition());

        }

        /**
         * Offers the current name without its extension for editing. On OK it renames the file on
         * disk, giving it an extension derived from its MIME type. Example: "clip.mp4" is shown as
         * "clip", with the cursor placed after its four characters.
         */
        public void showRenameDialog(final int position) {
            String path1 = String.valueOf(items.get(position).getFilePath());
            String filename = items.get(position).getFileName();
            // Cuts at the last dot, so "a.b.mp4" is offered as "a.b".
            final String filename1 = filename.substring(0, filename.lastIndexOf('.'));

            final String filePath = path1;
            final EditText editText = new EditText(context);
            editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editText.setText(filename1);
            editText.setCursorVisible(true);
            int pos = filename1.length();
            // Puts the cursor at the end of the prefilled text instead of the start.
            Selection.setSelection(editText.getText(), pos);

            new AlertDialog.Builder(context)
                    .setView(editText)
                    .setMessage("Type new name:")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String etext = editText.getText().toString();
                            // Only an exactly empty string is refused. The early return also skips
                            // hiding the keyboard and the notify calls below.
                            if (etext.equals("")) {
                                Toast.makeText(context, "Name cannot be blank", Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                File oldfile = new File(filePath);

                                File newfile;
                                // The MIME type is read through getAdapterPosition at OK time,
                                // while the rename itself uses the position captured when the
                                // dialog opened.
                                String str = FileUtils.getMimeType(new File(items.get(getAdapterPosition()).getFilePath()));

                                // The new extension comes from the MIME type, not the old name.
                                // "gif" is tested first, so "image/gif" keeps ".gif" and other
                                // images get ".jpg". Example: "/s/old.mp4" renamed to "new"
                                // becomes "/s/new.mp4".
                                if (str.contains("gif")) {
                                    // Keeps everything up to and including the last "/" as the
                                    // directory.
                                    newfile = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1) + etext + ".gif");
                                } else if (str.contains("image")) {
                                    newfile = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1) + etext + ".jpg");
                                } else {
                                    newfile = new File(filePath.substring(0, filePath.lastIndexOf("/") + 1) + etext + ".mp4");
                                }
                                // An existing target is never overwritten. The user only gets a
                                // message and the file keeps its old name.
                                if (newfile.exists()) {
                                    Toast.makeText(context, "File name already exists", Toast.LENGTH_LONG).show();
                                } else {
                                    if (oldfile.renameTo(newfile)) {
                                        // The model is updated in place, so the list shows the new
                                        // name without reloading from disk.
                                        items.get(position).mFileName = newfile.getName();
                                        items.get(position).mFilePath = newfile.getPath();
                                        Toast.makeText(context, "Rename sucessfully", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(context, "File can't be renamed.", Toast.LENGTH_LONG).show();


                                    }

                                }

                                // Runs for every non-blank entry, whether the rename succeeded,
                                // failed or was refused.
                                notifyDataSetChanged();

                                try {
                                    // Asks the media scanner to index the new path so media
                                    // queries can find the file. A failure to send is printed and
                                    // ignored.
                                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                            Uri.fromFile(newfile)));

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Hides the soft keyboard that the EditText may have opened.
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                            notifyItemChanged(position);
                        }
                    })


                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        // No action is needed here; the dialog closes by default when the button
                        // is pressed.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })


                    .create()
                    .show();


        }

        /**
         * Fills the properties dialog from the item at the given position. The time field shows
         * getStatusType, and the window is sized relative to the screen. Example: on a 1080 × 2340
         * display the dialog is 918 × 1404 pixels (85% and 60%).
         */
        public void showProperties(Context context, int position) {


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.propertydialog);
            // Cancelable, so back or an outside tap closes it; there is no explicit close
            // handling.
            dialog.setCancelable(true);

            TextView text = dialog.findViewById(R.id.filename);
            TextView path = dialog.findViewById(R.id.path);
            TextView size = dialog.findViewById(R.id.size);
            TextView time = dialog.findViewById(R.id.time);
            TextView type = dialog.findViewById(R.id.type);
            TextView title = dialog.findViewById(R.id.title);
            TextView resolution = dialog.findViewById(R.id.resoulution);

            // The layout's labels are overwritten with fixed text padded for alignment.
            type.setText("Type          :");
            resolution.setText("Size          :");

            WAStatus_gallery statusVideoModel = items.get(position);


            text.setText(statusVideoModel.getFileName());
            title.setText(statusVideoModel.getFileName());
            path.setText(statusVideoModel.getFilePath());
            size.setText(statusVideoModel.getFileSize());
            time.setText(statusVideoModel.getStatusType());


            DisplayMetrics displayMetrics = WAStatusGalleryAdapter.this.context.getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // setLayout runs after setContentView and before show, so the dialog opens at this
            // size. The int casts truncate any fraction.
            dialog.getWindow().setLayout((int) ((double) width * 0.85d), (int) ((double) height * 0.6d));
            dialog.show();
        }
    }

}
