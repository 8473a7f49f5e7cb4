package com.xx.video.downloader.player.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.xx.video.downloader.player.adapters.ImageDataAdapter;

import java.util.ArrayList;

/**
 * One page of WAImageActivity: the same page as Video_SubFragment, listing the WhatsApp status
 * images, or the ones saved from them.
 */
public class Image_SubFragment extends Video_SubFragment {

    @Override
    protected boolean isListed(String name) {
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
    }

    @Override
    protected RecyclerView.Adapter<?> adapter(ArrayList<String> paths, String category) {
        return new ImageDataAdapter(requireActivity(), paths, new ArrayList<>(paths), category);
    }
}
