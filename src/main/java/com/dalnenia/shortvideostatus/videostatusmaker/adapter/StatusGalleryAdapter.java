/*
 * Shows status image and video files in a RecyclerView and lets the user act on each one: open,
 * play, download, share, rename, delete, view its properties, or set it as wallpaper. The
 * galleryType string picks the row mode: the status-folder listing shows a download icon per row,
 * and the other listings show a popup menu. For videos, the player is reached in two steps. The
 * whole items list is serialized with Gson into the "galleryvideo" preferences, and static flags
 * are set on Video_player_activity before it starts. Rename and delete change the files on disk
 * first, then the shared items list, then notify the RecyclerView.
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

public class StatusGalleryAdapter extends RecyclerView.Adapter<StatusGalleryAdapter.StatusViewHolder> {


    /**
     * This is compared against WhatsAppStatusFragment.whatsAppStatusPath to pick the row layout
     * and against WhatsAppStatusFragment.downloadPath to pick the player options.
     */
    public String galleryType = "";
    /**
     * Holds selected adapter positions as boxed Integers. Only toggleSelectedItem changes it, and
     * its size drives the action mode title.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Read by each row's click handler. When true, a tap toggles the row's selection instead of
     * opening the file.
     */
    boolean selectionMode;
    ActionMode actionMode;
    public Context context;
    /**
     * Controls the play button after bind runs: 0 hides it, 1 shows it, and 2 or 3 show it only
     * for paths containing ".mp4". Any other value keeps the MIME-based choice made in bind.
     */
    int viewType;
    /**
     * The same list object is handed to Image_Screen and serialized for the player. Rename and
     * delete change it in place, so positions shift after a delete.
     */
    public ArrayList<WAStatus_gallery> items;

    public StatusGalleryAdapter(Context context, ArrayList<WAStatus_gallery> items, String galleryType, int viewType) {
        this.context = context;
        this.items = items;
        this.galleryType = galleryType;
        this.viewType = viewType;
    }

    /**
     * Adds or removes position i from the selection, but only in selection mode. It then rebinds
     * that row and refreshes the action mode title from the new count.
     */
    private void toggleSelectedItem(int i) {
        if (this.selectionMode) {
            if (this.selectedPositions.contains(Integer.valueOf(i))) {
                // Passing an Integer object selects List.remove(Object), which removes the value
                // i. Passing the int would call remove(int) and drop whatever entry sits at index
                // i.
                this.selectedPositions.remove(Integer.valueOf(i));
            } else {
                this.selectedPositions.add(Integer.valueOf(i));
            }
        }
        // Runs even when selection mode is off, so the row is still rebound.
        notifyItemChanged(i);
        ActionMode actionMode2 = this.actionMode;
        if (actionMode2 != null) {
            actionMode2.setTitle(this.selectedPositions.size() + " selected");
            // The action mode closes when the last selection is cleared. For example, with
            // selection [3], tapping row 3 empties the list, the title becomes "0 selected", and
            // finish() is called.
            if (this.selectedPositions.size() == 0) {
                actionMode2.finish();
            }
        }
    }


    /**
     * Opens the item at position i. Images go to the image screen through the holder. Anything
     * else is played by Video_player_activity, with the player's download option enabled only when
     * galleryType exactly equals WhatsAppStatusFragment.downloadPath.
     */
    public void openItem(StatusGalleryAdapter statusGalleryAdapter, int i, StatusViewHolder statusViewHolder, View view) {
        String str = FileUtils.getMimeType(new File(this.items.get(i).getFilePath()));
        if (str.contains("image")) {
            statusViewHolder.openImageScreen(this.items.get(i));
        } else if (this.galleryType.equals(WhatsAppStatusFragment.downloadPath)) {
            Video_player_activity.galleryMode = true;
            Video_player_activity.isStatusVideo = true;
            // The full list is serialized, not just the tapped item, so the player can use the
            // "position" extra as an index into the same list.
            String json = new Gson().toJson(this.items);
            Intent intent = new Intent(this.context, Video_player_activity.class);
            intent.putExtra("position", i);
            intent.putExtra("downloadshow", true);
            intent.putExtra("video_uri", this.items.get(i).getFilePath());
            this.context.startActivity(intent);
            // Mode 0 is private preferences. commit() writes synchronously, so the JSON is stored
            // before this click handler returns. The new activity's lifecycle callbacks run on the
            // main thread only after that.
            SharedPreferences.Editor edit = this.context.getSharedPreferences("galleryvideo", 0).edit();
            edit.putString("product_list_data", json);
            edit.commit();
        } else {
            Video_player_activity.galleryMode = true;
            Video_player_activity.isStatusVideo = true;
            String json2 = new Gson().toJson(this.items);
            Intent intent2 = new Intent(this.context, Video_player_activity.class);
            intent2.putExtra("position", i);
            intent2.putExtra("downloadshow", false);
            intent2.putExtra("video_uri", this.items.get(i).getFilePath());
            this.context.startActivity(intent2);
            SharedPreferences.Editor edit2 = this.context.getSharedPreferences("galleryvideo", 0).edit();
            edit2.putString("product_list_data", json2);
            edit2.commit();
        }
    }


    @Override
    public void onBindViewHolder(StatusViewHolder statusViewHolder, int i) {
        // bind runs first and sets the play button from the file's MIME type. The viewType rules
        // below then override that choice for values 0 to 3.
        statusViewHolder.bind(this.items.get(i));
        int i2 = this.viewType;
        if (i2 == 0) {
            statusViewHolder.playButton.setVisibility(View.GONE);
        } else if (i2 == 1) {
            statusViewHolder.playButton.setVisibility(View.VISIBLE);
        }
        int i3 = this.viewType;
        // For example, with viewType 2, "clip.mp4" shows the play button and "pic.jpg" hides it.
        // The check looks for the substring in the whole path, not just the ending.
        if (i3 == 2 || i3 == 3) {
            if (this.items.get(i).getFilePath().contains(".mp4")) {
                statusViewHolder.playButton.setVisibility(View.VISIBLE);
            } else {
                statusViewHolder.playButton.setVisibility(View.GONE);
            }
        }
        // The listener captures the position i passed to this bind call, not a position looked up
        // at click time.
        statusViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusGalleryAdapter statusGalleryAdapter = StatusGalleryAdapter.this;
                if (statusGalleryAdapter.selectionMode) {
                    statusGalleryAdapter.toggleSelectedItem(i);
                } else {
                    statusGalleryAdapter.openItem(statusGalleryAdapter, i, statusViewHolder, view);
                }

            }
        });

    }


    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type inflates the same row layout. The type number is not used here.
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_wa_status_list_gallery, viewGroup, false);
        return new StatusViewHolder(inflate);
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public int getItemViewType(int i) {
        // Returning the position makes each row its own view type. RecyclerView pools holders by
        // type, so a holder is only reused for the same position.
        return i;
    }

    /**
     * Holds one row's views and all per-row actions. It reaches the adapter's list, context and
     * galleryType through the enclosing instance.
     */
    public class StatusViewHolder extends RecyclerView.ViewHolder {
        private ImageView selectedIcon;
        public ImageView deleteButton;
        public ImageView moreButton;
        RelativeLayout cardView;
        private TextView titleView;
        private ImageView thumbnailView;
        private TextView fileSizeView;
        public ImageView downloadIcon;
        private ImageView playButton;
        private TextView statusView;

        public StatusViewHolder(View view) {
            super(view);
            findViews(view);
        }

        /**
         * Asks for confirmation, then deletes the file at position i, which was captured when the
         * menu item was chosen.
         */
        private void showDeleteDialog(final int i) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(StatusGalleryAdapter.this.context);
            builder.setMessage("Are you sure want to Delete");
            builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    // The file is deleted first. The list entry is removed and the row animated
                    // out only when File.delete() returns true. On failure the dialog simply
                    // closes with no message.
                    if (new File(StatusGalleryAdapter.this.items.get(i).getFilePath()).delete()) {
                        StatusGalleryAdapter.this.items.remove(i);
                        StatusGalleryAdapter.this.notifyItemRemoved(i);
                        Toast.makeText(StatusGalleryAdapter.this.context, "Delete sucessfully", 0).show();
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        }

        private void findViews(View view) {
            this.fileSizeView = view.findViewById(R.id.tvFileSizeWAStatusItem);
            this.titleView = view.findViewById(R.id.tvStatusTitleItemWAStatusList);
            this.cardView = view.findViewById(R.id.cardview);
            this.thumbnailView = view.findViewById(R.id.imgStatusThumbItemWAStatusList);
            this.downloadIcon = view.findViewById(R.id.imgIcDownloadWAStatusItemWAStatusList);
            this.moreButton = view.findViewById(R.id.more);
            this.selectedIcon = view.findViewById(R.id.imgIcSelectedItemWA_Status);
            this.deleteButton = view.findViewById(R.id.delete_btn);
            this.playButton = view.findViewById(R.id.play_btn);
            this.statusView = view.findViewById(R.id.stutus);
        }

        /**
         * Builds an ACTION_SEND intent with the file as a content URI plus promotional text and
         * subject, and shows a chooser titled "Share Using".
         */
        private void shareFile(String str) {
            try {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType(FileUtils.getMimeType(new File(str)).contains("image") ? "image/*" : "video/mp4");
                StringBuilder sb = new StringBuilder();
                sb.append("Awesome Video shortvideostatus Found, check out now.........");
                sb.append(StatusGalleryAdapter.this.context.getResources().getString(R.string.app_name));
                sb.append("       ");
                intent.putExtra("android.intent.extra.TEXT", sb.toString() + "https://play.google.com/store/apps/details?id=com.dalnenia.shortvideostatus" + "\n\n");
                intent.putExtra("android.intent.extra.SUBJECT", StatusGalleryAdapter.this.context.getResources().getString(R.string.app_name));
                // FileProvider.getUriForFile needs this authority string to match a provider
                // declared in the app manifest, and the file must lie under that provider's
                // configured paths. Otherwise it throws.
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(StatusGalleryAdapter.this.context, "com.dalnenia.shortvideostatus.videostatusmaker.FileProvider", new File(str)));
                StatusGalleryAdapter.this.context.startActivity(Intent.createChooser(intent, "Share Using"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Fills the row for one item and wires its buttons. The mode comes from galleryType,
         * compared here without regard to case.
         */
        public void bind(final WAStatus_gallery wAStatus_gallery) {
            this.titleView.setText(wAStatus_gallery.getFileName());
            // A listing of the WhatsApp status folder is the download gallery mode. The row offers
            // a download icon instead of the more menu.
            if (StatusGalleryAdapter.this.galleryType.equalsIgnoreCase(WhatsAppStatusFragment.whatsAppStatusPath)) {
                this.downloadIcon.setVisibility(View.VISIBLE);
                this.moreButton.setVisibility(View.GONE);
                this.selectedIcon.setVisibility(View.GONE);
                // The download icon shows the selected image when a file already exists at the
                // item's destination path, and the loading image otherwise.
                if (new File(wAStatus_gallery.getDestPath()).exists()) {
                    this.downloadIcon.setImageResource(R.drawable.ic_image_selected);
                } else {
                    this.downloadIcon.setImageResource(R.drawable.loading);
                }
                this.downloadIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (StatusGalleryAdapter.this.viewType == 0) {
                            new FileUtils().downloadFile(wAStatus_gallery.getFilePath(), wAStatus_gallery.getFileName(), StatusViewHolder.this.itemView.getContext());
                        } else {
                            new FileUtils().downloadFile(wAStatus_gallery.getFilePath(), wAStatus_gallery.getFileName(), StatusViewHolder.this.itemView.getContext());
                        }
                        // The icon switches to the selected image right after downloadFile is
                        // called, without waiting for any result from it.
                        StatusViewHolder.this.downloadIcon.setImageResource(R.drawable.ic_image_selected);
                    }
                });
            } else {
                this.downloadIcon.setVisibility(View.GONE);
                this.moreButton.setVisibility(View.VISIBLE);
            }
            // Glide loads the thumbnail straight from the file on disk into the row's image view.
            Glide.with(this.itemView.getContext()).load(new File(wAStatus_gallery.getFilePath())).into(this.thumbnailView);
            this.titleView.setText(wAStatus_gallery.getFileName());
            // The MIME type is looked up through the holder's current adapter position rather than
            // the passed item. A null result leaves the play button as it was.
            String mimeType = FileUtils.getMimeType(new File(StatusGalleryAdapter.this.items.get(getAdapterPosition()).getFilePath()));
            if (mimeType != null) {
                if (mimeType.contains("image")) {
                    this.playButton.setVisibility(View.GONE);
                } else {
                    this.playButton.setVisibility(View.VISIBLE);
                }
            }
            this.fileSizeView.setText(wAStatus_gallery.getFileSize());
            // The listener is set in both modes, but the more button is only visible outside the
            // status-folder mode.
            this.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final PopupMenu popupMenu = new PopupMenu(StatusViewHolder.this.getAdapter().context, StatusViewHolder.this.moreButton);
                    popupMenu.inflate(R.menu.popup_menu);
                    // Images get an extra wallpaper entry and the first entry reads "Open" instead of play
                    if (FileUtils.getMimeType(new File(StatusGalleryAdapter.this.items.get(StatusViewHolder.this.getAdapterPosition()).getFilePath())).contains("image")) {
                        // The custom id 1234 is matched again in the menu click handler below to
                        // open the wallpaper choices.
                        popupMenu.getMenu().add(0, 1234, 0, "Set As Wallpaper");
                        popupMenu.getMenu().getItem(0).setTitle("Open");
                    }
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            int itemId = menuItem.getItemId();
                            // The menu is dismissed before the action runs, so dialogs and screens
                            // opened below appear without it.
                            popupMenu.dismiss();
                            if (itemId == R.id.plaay) {
                                String mimeType = FileUtils.getMimeType(new File(StatusGalleryAdapter.this.items.get(StatusViewHolder.this.getAdapterPosition()).getFilePath()));
                                // Anything reported as image or gif opens in the image screen.
                                // Everything else is treated as video.
                                if (mimeType.contains("image") || mimeType.contains("gif")) {
                                    StatusViewHolder statusViewHolder = StatusViewHolder.this;
                                    statusViewHolder.openImageScreen(statusViewHolder.getAdapter().items.get(StatusViewHolder.this.getAdapterPosition()));
                                } else if (StatusGalleryAdapter.this.galleryType.equals(WhatsAppStatusFragment.downloadPath)) {
                                    Video_player_activity.galleryMode = true;
                                    Video_player_activity.isStatusVideo = true;
                                    String json = new Gson().toJson(StatusGalleryAdapter.this.items);
                                    Intent intent = new Intent(StatusGalleryAdapter.this.context, Video_player_activity.class);
                                    // Unlike openItem, the position here is read when the menu
                                    // item is clicked, and the URI comes from the item bound to
                                    // this row.
                                    intent.putExtra("position", StatusViewHolder.this.getAdapterPosition());
                                    intent.putExtra("downloadshow", true);
                                    intent.putExtra("video_uri", wAStatus_gallery.getFilePath());
                                    StatusGalleryAdapter.this.context.startActivity(intent);
                                    SharedPreferences.Editor edit = StatusGalleryAdapter.this.context.getSharedPreferences("galleryvideo", 0).edit();
                                    edit.putString("product_list_data", json);
                                    edit.commit();
                                } else {
                                    Video_player_activity.galleryMode = true;
                                    Video_player_activity.isStatusVideo = true;
                                    String json2 = new Gson().toJson(StatusGalleryAdapter.this.items);
                                    Intent intent2 = new Intent(StatusGalleryAdapter.this.context, Video_player_activity.class);
                                    intent2.putExtra("position", StatusViewHolder.this.getAdapterPosition());
                                    intent2.putExtra("downloadshow", false);
                                    intent2.putExtra("video_uri", wAStatus_gallery.getFilePath());
                                    StatusGalleryAdapter.this.context.startActivity(intent2);
                                    SharedPreferences.Editor edit2 = StatusGalleryAdapter.this.context.getSharedPreferences("galleryvideo", 0).edit();
                                    edit2.putString("product_list_data", json2);
                                    edit2.commit();
                                }
                            } else if (itemId == R.id.delete) {
                                // The position is taken at click time and captured by the
                                // confirmation dialog.
                                StatusViewHolder.this.showDeleteDialog(StatusViewHolder.this.getAdapterPosition());
                            } else if (itemId == R.id.share) {
                                StatusViewHolder statusViewHolder2 = StatusViewHolder.this;
                                statusViewHolder2.shareFile(statusViewHolder2.getAdapter().items.get(StatusViewHolder.this.getAdapterPosition()).getFilePath());
                            } else if (itemId == R.id.property) {
                                StatusViewHolder statusViewHolder3 = StatusViewHolder.this;
                                statusViewHolder3.showProperties(statusViewHolder3.getAdapter().context, StatusViewHolder.this.getAdapterPosition());
                            } else if (itemId == 1234) {
                                // A second popup offers the home screen, lock screen or both. It
                                // is shown before its listener is attached, which still works
                                // because the user's tap comes later.
                                final PopupMenu wallpaperMenu = new PopupMenu(StatusViewHolder.this.getAdapter().context, StatusViewHolder.this.moreButton);
                                wallpaperMenu.inflate(R.menu.wallpaper_menu);
                                wallpaperMenu.show();
                                WallpaperManager instance = WallpaperManager.getInstance(StatusGalleryAdapter.this.context);
                                // The wallpaper manager and the file are resolved once, when the
                                // wallpaper entry is chosen. All three choices below reuse them.
                                final File file = new File(StatusViewHolder.this.getAdapter().items.get(StatusViewHolder.this.getAdapterPosition()).getFilePath());
                                // Each option opens the file and streams it to WallpaperManager.
                                wallpaperMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {
                                        // Builds a non-cancelable loading dialog with an animated
                                        // drawable. It is shown only when one of the three known
                                        // options is picked.
                                        final Dialog dialog = new Dialog(StatusGalleryAdapter.this.context);
                                        dialog.requestWindowFeature(1);
                                        dialog.setContentView(R.layout.ads_show_dialog);
                                        dialog.setCancelable(false);
                                        ImageView imageView = (ImageView) dialog.findViewById(R.id.loading);
                                        ((TextView) dialog.findViewById(R.id.adsload)).setText("Loading... ");
                                        Glide.with(StatusGalleryAdapter.this.context).load(R.drawable.videoprogressbar).placeholder(R.drawable.videoprogressbar).centerCrop().into(imageView);
                                        wallpaperMenu.dismiss();
                                        if (menuItem.getItemId() == R.id.homescreen) {
                                            dialog.show();
                                            // A no-argument Handler posts to the current thread's
                                            // looper, here the main thread. The 400 ms delay lets
                                            // the loading dialog appear before setStream runs on
                                            // that thread.
                                            Handler handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The four-argument setStream with a target flag
                                                    // exists only from API 24. On older versions,
                                                    // setStream(InputStream) sets the system wallpaper.
                                                    if (Build.VERSION.SDK_INT >= 24) {
                                                        try (FileInputStream in = new FileInputStream(file)) {
                                                            // 1: home screen only
                                                            instance.setStream(in, null, true, 1);
                                                            dialog.dismiss();
                                                            Toast.makeText(StatusGalleryAdapter.this.context, "Set Wallpaper Sucessfully", 0).show();
                                                        } catch (IOException e2) {
                                                            e2.printStackTrace();
                                                            dialog.dismiss();
                                                        }
                                                    } else {
                                                        try (FileInputStream in = new FileInputStream(file)) {
                                                            instance.setStream(in);
                                                            dialog.dismiss();
                                                            Toast.makeText(StatusGalleryAdapter.this.context, "Set Wallpaper Sucessfully", 0).show();
                                                        } catch (IOException e2) {
                                                            e2.printStackTrace();
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                }
                                            }, 400);
                                        } else if (menuItem.getItemId() == R.id.lockscreen) {
                                            dialog.show();
                                            Handler handler2 = new Handler();
                                            handler2.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (Build.VERSION.SDK_INT >= 24) {
                                                        try (FileInputStream in = new FileInputStream(file)) {
                                                            // 2: lock screen only
                                                            instance.setStream(in, null, true, 2);
                                                            dialog.dismiss();
                                                            Toast.makeText(StatusGalleryAdapter.this.context, "Set Wallpaper Sucessfully", 0).show();
                                                        } catch (IOException e2) {
                                                            e2.printStackTrace();
                                                            dialog.dismiss();
                                                        }
                                                    } else {
                                                        try (FileInputStream in = new FileInputStream(file)) {
                                                            instance.setStream(in);
                                                            dialog.dismiss();
                                                            Toast.makeText(StatusGalleryAdapter.this.context, "Set Wallpaper Sucessfully", 0).show();
                                                        } catch (IOException e2) {
                                                            e2.printStackTrace();
                                                            dialog.dismiss();
                                                        }
                                                    }
                                                }
                                            }, 400);
                                        } else if (menuItem.getItemId() == R.id.both) {
                                            // This option uses the one-argument setStream on every
                                            // API level. From API 24 that call targets the system
                                            // and lock wallpapers together.
                                            dialog.show();
                                            Handler handler3 = new Handler();
                                            handler3.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try (FileInputStream in = new FileInputStream(file)) {
                                                        instance.setStream(in);
                                                        dialog.dismiss();
                                                        Toast.makeText(StatusGalleryAdapter.this.context, "Set Wallpaper Sucessfully", 0).show();
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                        dialog.dismiss();
                                                    }
                                                }
                                            }, 400);
                                        }
                                        // Returning false leaves the click unconsumed. The menu
                                        // was already dismissed above.
                                        return false;
                                    }
                                });
                            } else {
                                // Any menu id not matched above falls through to renaming the
                                // item.
                                StatusViewHolder statusViewHolder4 = StatusViewHolder.this;
                                statusViewHolder4.showRenameDialog(statusViewHolder4.getAdapterPosition());
                            }
                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
        }

        /**
         * Gives the anonymous listeners inside the holder a short way to reach the enclosing
         * adapter.
         */
        final StatusGalleryAdapter getAdapter() {
            return StatusGalleryAdapter.this;
        }

        /**
         * Passes the whole list, the gallery type and this row's current position, so the image
         * screen can work across the list.
         */
        public void openImageScreen(WAStatus_gallery wAStatus_gallery) {
            Image_Screen.openImageScreen(StatusGalleryAdapter.this.items, this.itemView.getContext(), wAStatus_gallery, StatusGalleryAdapter.this.galleryType, getAdapterPosition());
        }

        /**
         * Shows an input dialog pre-filled with the file name minus its extension. On OK it
         * renames the file in the same folder, keeping an extension chosen by MIME type.
         */
        public void showRenameDialog(final int i) {
            final String valueOf = String.valueOf(StatusGalleryAdapter.this.items.get(i).getFilePath());
            String fileName = StatusGalleryAdapter.this.items.get(i).getFileName();
            // 46 is the character code for '.'. For example, "abc.jpg" gives the base name "abc".
            final String substring = fileName.substring(0, fileName.lastIndexOf(46));
            final EditText editText = new EditText(StatusGalleryAdapter.this.context);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height.
            editText.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            editText.setText(substring);
            editText.setCursorVisible(true);
            // Puts the cursor at the end of the pre-filled name.
            Selection.setSelection(editText.getText(), substring.length());
            new AlertDialog.Builder(StatusGalleryAdapter.this.context).setView(editText).setMessage("Type new name:").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    String obj = editText.getText().toString();
                    // An empty name is rejected with a long toast, and the dialog closes without
                    // renaming.
                    if (obj.equals("")) {
                        Toast.makeText(StatusGalleryAdapter.this.context, "Name cannot be blank", 1).show();
                        return;
                    }
                    File file = new File(valueOf);
                    // The new extension comes from the MIME type. The "gif" check comes first
                    // because "image/gif" also contains "image". For example, "/s/abc.jpg" renamed
                    // to "trip" becomes "/s/trip.jpg".
                    String mimeType = FileUtils.getMimeType(new File(StatusGalleryAdapter.this.items.get(getAdapterPosition()).getFilePath()));
                    // Keep the extension that matches the file's type
                    File file2 = mimeType.contains("gif") ? new File(valueOf.substring(0, valueOf.lastIndexOf("/") + 1) + obj + ".gif") : mimeType.contains("image") ? new File(valueOf.substring(0, valueOf.lastIndexOf("/") + 1) + obj + ".jpg") : new File(valueOf.substring(0, valueOf.lastIndexOf("/") + 1) + obj + ".mp4");
                    // An existing file with the target name is never overwritten; the user is told
                    // the name is taken.
                    if (file2.exists()) {
                        Toast.makeText(StatusGalleryAdapter.this.context, "File name already exists", 1).show();
                    } else if (file.renameTo(file2)) {
                        // Only after a successful rename are the item's name and path fields
                        // updated to match the new file.
                        StatusGalleryAdapter.this.items.get(i).mFileName = file2.getName();
                        StatusGalleryAdapter.this.items.get(i).mFilePath = file2.getPath();
                        Toast.makeText(StatusGalleryAdapter.this.context, "Rename sucessfully", 0).show();
                    } else {
                        Toast.makeText(StatusGalleryAdapter.this.context, "File can't be renamed.", 1).show();
                    }
                    // The whole list is refreshed whatever the rename's outcome.
                    StatusGalleryAdapter.this.notifyDataSetChanged();
                    try {
                        // Sends a media scan request for the new path so media listings can pick
                        // up the renamed file. Failures are only logged.
                        StatusGalleryAdapter.this.context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file2)));
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    ((InputMethodManager) StatusGalleryAdapter.this.context.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    StatusGalleryAdapter.this.notifyItemChanged(i);
                }
            }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).create().show();
        }

        /**
         * Opens a titleless, cancelable dialog showing the name, path, size and status type of the
         * item at position i.
         */
        public void showProperties(Context context, int i) {
            Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.propertydialog);
            dialog.setCancelable(true);
            TextView textView = (TextView) dialog.findViewById(R.id.filename);
            TextView textView2 = (TextView) dialog.findViewById(R.id.path);
            TextView textView3 = (TextView) dialog.findViewById(R.id.size);
            TextView textView4 = (TextView) dialog.findViewById(R.id.time);
            TextView textView5 = (TextView) dialog.findViewById(R.id.type);
            TextView textView6 = (TextView) dialog.findViewById(R.id.title);
            TextView textView7 = (TextView) dialog.findViewById(R.id.resoulution);
            // These two labels overwrite the layout's own text for the type and resolution fields.
            textView5.setText("Type          :");
            textView7.setText("Size          :");
            WAStatus_gallery wAStatus_gallery = StatusGalleryAdapter.this.items.get(i);
            textView.setText(wAStatus_gallery.getFileName());
            textView6.setText(wAStatus_gallery.getFileName());
            textView2.setText(wAStatus_gallery.getFilePath());
            textView3.setText(wAStatus_gallery.getFileSize());
            textView4.setText(wAStatus_gallery.getStatusType());
            double width = StatusGalleryAdapter.this.context.getResources().getDisplayMetrics().widthPixels;
            double height = StatusGalleryAdapter.this.context.getResources().getDisplayMetrics().heightPixels;
            // The dialog is sized from the screen: on a 1080 by 1920 pixel display it becomes 918
            // by 1152, with the int cast dropping any fraction.
            dialog.getWindow().setLayout((int) (width * 0.85d), (int) (height * 0.6d));
            dialog.show();
        }
    }
}
