/*
 * Shows a folder's image or video files in a two-column grid, newest first. newInstance stores the
 * folder path and a mode in the arguments, and onCreateView reads them back into folderPath and
 * mode. onResume sets destPath and starts one background task, picked by mode, that scans the
 * folder. The task builds one record per matching file with its name, relative date, type, size,
 * source path and destination path. onPostExecute puts the list into statusList and calls
 * setupList, which shows either the grid or the empty message.
 */
package com.dalnenia.shortvideostatus.videostatusmaker.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;
import com.dalnenia.shortvideostatus.videostatusmaker.adapter.StatusGalleryAdapter;
import com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatusGalleryFragment extends Fragment {
    /**
     * Both load tasks write each scanned file's name here from their background thread, so it only
     * holds the last name checked.
     */
    String currentFileName;
    /**
     * Stays null until the first load finishes, and is then replaced wholesale by each
     * onPostExecute.
     */
    public ArrayList<WAStatus_gallery> statusList;
    private StatusGalleryAdapter adapter;
    /**
     * Set in onAttach and returned by the overridden getContext; before attachment it is null,
     * which makes formatFileSize return "".
     */
    private Context context;
    /**
     * Built in onResume before either task starts; each record's destination is this path, the
     * separator, then the file name.
     */
    public String destPath;
    private TextView emptyView;
    /**
     * With the default "" the task scans new File("/"), the storage root, because a separator is
     * appended.
     */
    public String folderPath = "";
    /**
     * Defaults to 0 (images) when the arguments carry no mode.
     */
    int mode;
    private RecyclerView recyclerView;



    /**
     * Null context gives "". Units step by 1024: 1536 gives 1.5 in the KiB branch and 1,572,864
     * gives 1.5 in the MiB branch.
     */
    public static String formatFileSize(long j, Context context2) {
        if (context2 == null) {
            return "";
        }
        if (j < 1024) {
            return String.format(context2.getString(R.string.app_size_b), Double.valueOf((double) j));
        } else if (((double) j) < Math.pow(1024.0d, 2.0d)) {
            return String.format(context2.getString(R.string.app_size_kib), Double.valueOf((double) j / 1024));
        } else {
            double d = (double) j;
            if (d < Math.pow(1024.0d, 3.0d)) {
                return String.format(context2.getString(R.string.app_size_mib), Double.valueOf(d / Math.pow(1024.0d, 2.0d)));
            }
            // Anything from 1024 cubed up lands here, e.g. 3,221,225,472 bytes gives 3.0 in the
            // GiB format.
            return String.format(context2.getString(R.string.app_size_gib), Double.valueOf(d / Math.pow(1024.0d, 3.0d)));
        }
    }

    public static String formatRelativeDate(long j) {
        // 60000 ms is a one-minute resolution, so the text never reports spans finer than minutes.
        return DateUtils.getRelativeTimeSpanString(j, System.currentTimeMillis(), 60000).toString();
    }

    @Override
    public Context getContext() {
        // Returns the Context saved in onAttach rather than asking the host, so it matches the
        // context field exactly.
        return this.context;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Detaching and reattaching tears down and rebuilds this fragment's view, which reruns
            // onCreateView and onResume and therefore reloads the folder each time the page
            // becomes visible.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.detach(this);
            transaction.attach(this);
            transaction.commit();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The folder is external storage, then the Downloads directory, then the app's name
        // string; it is recomputed on every resume.
        this.destPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name);
        // Hidden while loading; setupList shows it again only when the finished list is empty.
        this.emptyView.setVisibility(View.GONE);
        // mode 0 lists images, any other value lists videos
        if (this.mode == 0) {
            new ImageLoadTask().execute(new Void[0]);
        } else {
            new VideoLoadTask().execute(new Void[0]);
        }
    }

    /**
     * Runs from onPostExecute on the main thread, after the finished task's result was put in the
     * statusList field. A new adapter and layout manager are built on every call.
     */
    public void setupList() {
        // This reads statusList directly, so it relies on onPostExecute having set the field
        // first.
        if (this.statusList.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText("No media found");
        } else {
            this.emptyView.setVisibility(View.GONE);
        }
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter also gets folderPath and mode, so it sees the same folder and media kind
        // that the task scanned.
        StatusGalleryAdapter statusViewAdapter = new StatusGalleryAdapter(getContext(), this.statusList, this.folderPath, this.mode);
        this.adapter = statusViewAdapter;
        this.recyclerView.setAdapter(statusViewAdapter);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Captured here so getContext works for the tasks and formatFileSize once the fragment is
        // attached.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_wastatus, viewGroup, false);
        // Views must be bound before onResume, which touches emptyView right away.
        bindViews(inflate);
        // If a key is missing, the field keeps its default, so folderPath stays "" and mode stays
        // 0.
        if (getArguments() != null && getArguments().containsKey("args_arg1")) {
            this.folderPath = getArguments().getString("args_arg1");
        }
        if (getArguments() != null && getArguments().containsKey("args_arg2")) {
            this.mode = getArguments().getInt("args_arg2");
        }
        return inflate;
    }

    private void bindViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycleviewwp);
        this.emptyView = (TextView) view.findViewById(R.id.nothing_status);
    }

    /**
     * str becomes the scanned folder and i becomes the mode, where 0 means images and any other
     * value means videos.
     */
    public static Fragment newInstance(String str, int i) {
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreateView.
        bundle.putString("args_arg1", str);
        bundle.putInt("args_arg2", i);
        StatusGalleryFragment statusGalleryFragment = new StatusGalleryFragment();
        statusGalleryFragment.setArguments(bundle);
        return statusGalleryFragment;
    }

    private class ImageLoadTask extends AsyncTask<Void, Void, List<WAStatus_gallery>> {
        private ImageLoadTask() {
        }

        private List<WAStatus_gallery> listImages(File file) {
            // Each load fills its own fresh list on the background thread. The field is set only on
            // the main thread, so a later load never changes the list the grid shows.
            ArrayList<WAStatus_gallery> statusList = new ArrayList<>();
            // File.listFiles returns null when the path is not a directory or cannot be read; the
            // list then stays empty and "No media found" appears.
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                // LASTMODIFIED_REVERSE orders files by modification time, newest first, so the
                // grid shows the latest files at the top.
                Arrays.sort(listFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File file2 : listFiles) {
                    if (!file2.isDirectory()) {
                        StatusGalleryFragment.this.currentFileName = file2.getName();
                        // The extension check is case-sensitive, so "a.JPG" is skipped while
                        // "a.jpg" is kept.
                        if (StatusGalleryFragment.this.currentFileName.endsWith(".jpg") || StatusGalleryFragment.this.currentFileName.endsWith(".jpeg") || StatusGalleryFragment.this.currentFileName.endsWith(".png") || StatusGalleryFragment.this.currentFileName.endsWith(".gif")) {
                            WAStatus_gallery wAStatus_gallery = new WAStatus_gallery();
                            wAStatus_gallery.setFileName(file2.getName());
                            wAStatus_gallery.setDate(StatusGalleryFragment.formatRelativeDate(file2.lastModified()));
                            wAStatus_gallery.setStatusType(FileUtils.getStatusType(file2));
                            wAStatus_gallery.setFilePath(file2.getAbsolutePath());
                            // The size text uses this fragment's context; if it is detached by
                            // then, the size is "".
                            wAStatus_gallery.setFileSize(StatusGalleryFragment.formatFileSize(file2.length(), StatusGalleryFragment.this.getContext()));
                            wAStatus_gallery.setDestPath(StatusGalleryFragment.this.destPath + File.separator + file2.getName());
                            statusList.add(wAStatus_gallery);
                        }
                    }
                }
            }
            return statusList;
        }

        @Override
        public List<WAStatus_gallery> doInBackground(Void... voidArr) {
            // A trailing separator is appended, so a folderPath of "" still names a path.
            return listImages(new File(StatusGalleryFragment.this.folderPath + File.separator));
        }

        @Override
        public void onPostExecute(List<WAStatus_gallery> list) {
            super.onPostExecute(list);
            // The list this task filled is handed to the grid here, on the main thread.
            StatusGalleryFragment.this.statusList = (ArrayList<WAStatus_gallery>) list;
            StatusGalleryFragment.this.setupList();
        }
    }

    private class VideoLoadTask extends AsyncTask<Void, Void, List<WAStatus_gallery>> {
        private VideoLoadTask() {
        }

        private List<WAStatus_gallery> listVideos(File file) {
            // Same own list as the image pass. Only names ending exactly in ".mp4" are kept, and
            // directories are skipped.
            ArrayList<WAStatus_gallery> statusList = new ArrayList<>();
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                // Same newest-first order as the image scan.
                Arrays.sort(listFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File file2 : listFiles) {
                    if (!file2.isDirectory()) {
                        StatusGalleryFragment.this.currentFileName = file2.getName();
                        if (StatusGalleryFragment.this.currentFileName.endsWith(".mp4")) {
                            WAStatus_gallery wAStatus_gallery = new WAStatus_gallery();
                            wAStatus_gallery.setFileName(file2.getName());
                            wAStatus_gallery.setDate(StatusGalleryFragment.formatRelativeDate(file2.lastModified()));
                            // The type comes from FileUtils and is stored as given; this class
                            // never reads it.
                            wAStatus_gallery.setStatusType(FileUtils.getStatusType(file2));
                            wAStatus_gallery.setFilePath(file2.getAbsolutePath());
                            wAStatus_gallery.setFileSize(StatusGalleryFragment.formatFileSize(file2.length(), StatusGalleryFragment.this.getContext()));
                            wAStatus_gallery.setDestPath(StatusGalleryFragment.this.destPath + File.separator + file2.getName());
                            statusList.add(wAStatus_gallery);
                        }
                    }
                }
            }
            return statusList;
        }

        @Override
        public List<WAStatus_gallery> doInBackground(Void... voidArr) {
            // Scans the same folderPath as the image task; only the filter in listVideos differs.
            return listVideos(new File(StatusGalleryFragment.this.folderPath + File.separator));
        }

        @Override
        public void onPostExecute(List<WAStatus_gallery> list) {
            super.onPostExecute(list);
            // The cast holds because listVideos always returns an ArrayList.
            StatusGalleryFragment.this.statusList = (ArrayList<WAStatus_gallery>) list;
            StatusGalleryFragment.this.setupList();
        }
    }
}
