package com.xx.video.downloader.player.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.adapters.VideoDataAdapter;
import com.xx.video.downloader.player.helpers.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * One page of WAVideoActivity: the WhatsApp status videos, or the ones saved from them.
 */
public class Video_SubFragment extends Fragment {
    private int tags;
    private RecyclerView recyclerView;
    private TextView txtNoData;

    public void setTags(int tags) {
        this.tags = tags;
    }

    public int getTags() {
        return tags;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        txtNoData = view.findViewById(R.id.txt_no_data);
        return view;
    }

    /**
     * key is a tab title: the status title lists Utils.folder_status_path with share and save,
     * the saved title lists Utils.folder_saved_status with share and delete.
     */
    public void updateViewStatus(String key) {
        if (!Utils.checkPermission(requireActivity())) {
            Toast.makeText(getActivity(), getString(R.string.info_permission_denied), Toast.LENGTH_LONG).show();
            return;
        }
        boolean status = key.equals(getString(R.string.status));
        ArrayList<String> paths = new ArrayList<>();
        File[] files = new File(status ? Utils.folder_status_path : Utils.folder_saved_status).listFiles();
        if (files != null) {
            for (File file : files) {
                if (isListed(file.getName().toLowerCase())) {
                    paths.add(file.getPath());
                }
            }
        }
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(adapter(paths, status ? "Status" : ""));
        recyclerView.setVisibility(paths.isEmpty() ? View.GONE : View.VISIBLE);
        txtNoData.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Whether this page lists a file of that (lower case) name. */
    protected boolean isListed(String name) {
        return name.endsWith(".mp4");
    }

    /** The grid's adapter; the "Status" category offers save, any other one delete. */
    protected RecyclerView.Adapter<?> adapter(ArrayList<String> paths, String category) {
        return new VideoDataAdapter(requireActivity(), paths, new ArrayList<>(paths), category);
    }
}
