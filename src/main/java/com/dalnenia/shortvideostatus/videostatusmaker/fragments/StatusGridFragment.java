/*
 * Lists media files from one folder in a two-column grid. onCreateView takes the source folder and
 * a position flag from the arguments set by newInstance. Each onResume then computes destPath and
 * starts a background scan: images when position is 0, videos otherwise. The scan sorts the folder
 * newest first and builds one WAStatus_gallery per matching file. onPostExecute stores the list in
 * statusList, and showStatuses binds it to a fresh adapter, showing an empty message when nothing
 * matched.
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnenia.shortvideostatus.R;
import com.dalnenia.shortvideostatus.videostatusmaker.Model.WAStatus_gallery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StatusGridFragment extends Fragment {
    private RecyclerView recyclerView;
    /**
     * Null until the first scan finishes; each scan replaces it rather than appending to it.
     */
    public ArrayList<WAStatus_gallery> statusList;
    int position;
    String currentFileName;
    /**
     * With the default empty value, sourcePath + File.separator is "/", so a fragment built
     * without args_arg1 scans the filesystem root.
     */
    public String sourcePath = "";
    public String destPath;
    private com.dalnenia.shortvideostatus.videostatusmaker.adapter.WAStatusGalleryAdapter adapter;
    private TextView emptyText;

    /**
     * Set in onAttach and returned by the getContext override; the scans read it on the background
     * thread to format sizes.
     */
    private Context context;

    private class VideoLoadTask extends AsyncTask<Void, Void, List<WAStatus_gallery>> {
        private List<WAStatus_gallery> loadVideos(File dir) {
            // Each scan fills its own list on the background thread. onPostExecute puts it in the
            // statusList field on the main thread, where showStatuses reads it.
            ArrayList<WAStatus_gallery> statusList = new ArrayList<>();
            File[] files = dir.listFiles();
            if (files != null) {
                // LASTMODIFIED_REVERSE orders by File.lastModified descending, so the newest file
                // comes first in the grid.
                Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File file2 : files) {
                    if (!file2.isDirectory()) {
                        currentFileName = file2.getName();
                        // The suffix test is case-sensitive: a.mp4 is kept, A.MP4 is skipped.
                        if (currentFileName.endsWith(".mp4")) {
                            WAStatus_gallery statusModel = new WAStatus_gallery();
                            statusModel.setFileName(file2.getName());
                            statusModel.setDate(formatDate(file2.lastModified()));
                            statusModel.setStatusType(com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils.getStatusType(file2));
                            statusModel.setFilePath(file2.getAbsolutePath());
                            statusModel.setFileSize(formatFileSize(file2.length(), getContext()));
                            // destPath is assigned in onResume before the task starts. Example: file
                            // "a.mp4" with destPath ".../Download/X" maps to
                            // ".../Download/X/a.mp4".
                            statusModel.setDestPath(destPath + File.separator + file2.getName());
                            statusList.add(statusModel);
                        }
                    }
                }
            }
            return statusList;
        }

        @Override
        public List<WAStatus_gallery> doInBackground(Void... voids) {
            // A missing or unreadable folder makes listFiles return null, which yields an empty
            // list and the No media found message.
            File reposDir = new File(sourcePath + File.separator);
            return loadVideos(reposDir);
        }

        @Override
        public void onPostExecute(List<WAStatus_gallery> result) {
            super.onPostExecute(result);
            // loadVideos always returns an ArrayList, so this cast holds.
            statusList = (ArrayList<WAStatus_gallery>) result;
            showStatuses();
        }
    }
    private class ImageLoadTask extends AsyncTask<Void, Void, List<WAStatus_gallery>> {


        private List<WAStatus_gallery> loadImages(File dir) {
            ArrayList<WAStatus_gallery> statusList = new ArrayList<>();
            File[] files = dir.listFiles();
            if (files != null) {
                Arrays.sort(files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
                for (File file2 : files) {
                    if (!file2.isDirectory()) {
                        currentFileName = file2.getName();
                        // Same case-sensitive test as the video scan, over four image suffixes;
                        // photo.JPG is skipped.
                        if (currentFileName.endsWith(".jpg") || currentFileName.endsWith(".jpeg") || currentFileName.endsWith(".png") || currentFileName.endsWith(".gif")) {
                            WAStatus_gallery statusModel = new WAStatus_gallery();
                            statusModel.setFileName(file2.getName());
                            statusModel.setDate(formatDate(file2.lastModified()));
                            statusModel.setStatusType(com.dalnenia.shortvideostatus.videostatusmaker.utils.FileUtils.getStatusType(file2));
                            statusModel.setFilePath(file2.getAbsolutePath());
                            statusModel.setFileSize(formatFileSize(file2.length(), getContext()));
                            statusModel.setDestPath(destPath + File.separator + file2.getName());
                            statusList.add(statusModel);
                        }
                    }
                }
            }
            return statusList;
        }

        @Override
        public List<WAStatus_gallery> doInBackground(Void... voids) {
            File reposDir = new File(sourcePath + File.separator);
            return loadImages(reposDir);
        }

        @Override
        public void onPostExecute(List<WAStatus_gallery> result) {
            super.onPostExecute(result);
            statusList = (ArrayList<WAStatus_gallery>) result;
          showStatuses();
        }
    }



    /**
     * Both ids must exist in frag_wastatus; otherwise the fields stay null and onResume or
     * showStatuses throws.
     */
    private void initViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycleviewwp);
        this.emptyText = (TextView) view.findViewById(R.id.nothing_status);
    }



    /**
     * Returns "" when no context is attached yet. Units step by 1024, so 3,145,728 bytes gives 3.0
     * in the MiB format and 1,536 bytes gives 1.5 in the KiB format.
     */
    public static String formatFileSize(long fileSize, Context context) {
        if (context == null) {
            return "";
        }
        // Boundaries: 1,023 bytes stays in the byte format, 1,024 gives 1.0 in the KiB format and
        // 1,048,576 gives 1.0 in the MiB format.
        if (fileSize < 1024) {
            return String.format(context.getString(R.string.app_size_b), new Object[]{Double.valueOf((double) fileSize)});
        } else if (((double) fileSize) < Math.pow(1024.0d, 2.0d)) {
            return String.format(context.getString(R.string.app_size_kib), new Object[]{Double.valueOf((double) fileSize / 1024)});
        } else if (((double) fileSize) < Math.pow(1024.0d, 3.0d)) {
            return String.format(context.getString(R.string.app_size_mib), new Object[]{Double.valueOf(((double) fileSize) / Math.pow(1024.0d, 2.0d))});
        } else {
            return String.format(context.getString(R.string.app_size_gib), new Object[]{Double.valueOf(((double) fileSize) / Math.pow(1024.0d, 3.0d))});
        }
    }

    public static String formatDate(long lastModified) {
        // A minimum resolution of 60,000 ms makes minutes the finest unit, so a file changed 90
        // seconds ago reads as 1 minute ago rather than in seconds.
        return DateUtils.getRelativeTimeSpanString(lastModified, System.currentTimeMillis(), 60000).toString();
    }

    /**
     * The keys args_arg1 and args_arg2 must match the ones onCreateView reads back.
     */
    public static Fragment newInstance(String path,int i) {
        Bundle bundle = new Bundle();
        bundle.putString("args_arg1", path);
        bundle.putInt("args_arg2", i);
        Fragment fragment = new StatusGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void setUserVisibleHint(boolean menuVisible) {
        // Only forwards to the superclass; scanning is driven by onResume, not by visibility
        // hints.
        super.setUserVisibleHint(menuVisible);
    }

    @Override
    public void onResume() {
        super.onResume();


            // Recomputed on every resume. Example: with app_name X, this is <external
            // storage>/Download/X.
            destPath = Environment.getExternalStorageDirectory().toString() + "/" + Environment.DIRECTORY_DOWNLOADS + "/" + getResources().getString(R.string.app_name);
            // Each call starts a new scan whose list replaces statusList when it finishes. The empty
            // message stays hidden until a scan finishes.
            emptyText.setVisibility(View.GONE);
            // position 0 lists images, any other value lists videos
            if(position==0){
                // AsyncTask.execute uses the serial executor, so scans from repeated resumes run
                // one after another, and each onPostExecute overwrites statusList in turn.
                new ImageLoadTask().execute();
            }
            else {
                new VideoLoadTask().execute();
            }



    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    public void showStatuses() {
        // In this file it runs only from onPostExecute, so statusList has been set by then.
        if (statusList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No media found");
        } else {
            emptyText.setVisibility(View.GONE);
        }
        // A new two-column layout manager and a new adapter, given the list together with
        // sourcePath and position, are created on every call, so the grid is rebuilt rather than
        // updated in place.
        this.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        adapter = new com.dalnenia.shortvideostatus.videostatusmaker.adapter.WAStatusGalleryAdapter(getContext(), statusList, sourcePath, position);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewFragment = inflater.inflate(R.layout.frag_wastatus, container, false);
        initViews(viewFragment);
        // Arguments are read here, before onResume starts any scan. Without args_arg2, position
        // stays 0 and images are listed.
        if (getArguments() != null && getArguments().containsKey("args_arg1")) {
            this.sourcePath = getArguments().getString("args_arg1");
        }
        if (getArguments() != null && getArguments().containsKey("args_arg2")) {
            this.position = getArguments().getInt("args_arg2");
        }
        return viewFragment;
    }
}
