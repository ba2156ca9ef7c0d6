/*
 * RecyclerView adapter that lists apps by name and icon, with an install button on each row. Each
 * row is bound from the entry at its position. A tap on either the button or the image container
 * opens that entry's package in the Play Store, falling back to the store's web page when no app
 * handles market links.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Data.AppList;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    Context context;
    List<AppList.DATum> apps;

    /**
     * The list is kept as given, not copied. It must not be null: getItemCount reads its size.
     */
    public AppListAdapter(Context context, List<AppList.DATum> apps) {

        this.context = context;
        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
            int position) {

        AppList.DATum app = apps.get(position);

        // A TextView has to be selected for marquee scrolling to run when its ellipsize is set to
        // marquee.
        holder.nameText.setSelected(true);
        holder.nameText.setText(app.getName());

        // Glide shows the launcher background drawable while the icon URL loads.
        com.bumptech.glide.Glide.with(context)
                .load(app.getIcon())
                .placeholder(R.drawable.ic_launcher_background)
                .into(holder.icon);

        // The button and the image container share one target: the store page for this entry's
        // package name.
        holder.installButton.setOnClickListener(view -> {
            openInPlayStore(context, app.getPackageName());

        });
        holder.imageContainer.setOnClickListener(view -> {
            openInPlayStore(context, app.getPackageName());

        });




    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.rv_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public Button installButton;
        public TextView nameText;
        public RelativeLayout rootLayout;
        FrameLayout imageContainer;

        /**
         * Looks up the row's views once, when the holder is created, so onBindViewHolder only sets
         * their content.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.rv_imageView);

            imageContainer=itemView.findViewById(R.id.cv_img);

            installButton = itemView.findViewById(R.id.btn_ins);
            nameText = itemView.findViewById(R.id.rv_textView);
            rootLayout = itemView.findViewById(R.id.relativeLayout);


        }
    }

    public void openInPlayStore(Context context, String packageName) {
        try {
            // Try opening in the Play Store app

            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                            "market://details?id="
                                    + packageName)));

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

            // Fallback to browser if Play Store is not available
            context.startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                            "https://play.google.com/store/apps/details?id="
                                    + packageName)));
        }
    }
}
