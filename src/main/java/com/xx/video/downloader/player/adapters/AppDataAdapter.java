/*
 * Shows AppData entries in a RecyclerView, one row_more_app_old row each with a name and an icon,
 * and opens an entry's URL when its row is tapped. Rows read the list live by position, so edits
 * to the list appear only once the adapter is notified.
 */
package com.xx.video.downloader.player.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.dataModel.AppData;

import java.util.List;

public class AppDataAdapter extends RecyclerView.Adapter<AppDataAdapter.ViewHolder>{
    public List<AppData> appList;
    public Activity activity;

    public AppDataAdapter(Activity activity, List<AppData> appList)
    {
        this.appList = appList;
        this.activity = activity;
    }

    /**
     * Returning the position gives every row its own view type, so a holder is not shared between
     * rows.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @NonNull
    @Override
    public AppDataAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_more_app_old, parent, false);
        return new AppDataAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppDataAdapter.ViewHolder holder, int position)
    {
        // An empty name collapses the text view; otherwise the view is made visible again, in case
        // the holder was hidden before.
        if(appList.get(position).getApp_name().isEmpty())
        {
            holder.name.setVisibility(View.GONE);
        }
        else
        {
            holder.name.setVisibility(View.VISIBLE);
        }
        holder.name.setText(appList.get(position).getApp_name());
        // Without an icon URL, Glide is not called and the view keeps the layout's image; a load
        // that fails shows ic_launcher.
        if(appList.get(position).getApp_icon() != null && !appList.get(position).getApp_icon().isEmpty())
        {
            Glide.with(activity).load(appList.get(position).getApp_icon()).error(R.drawable.ic_launcher).into(holder.iconView);
        }
        // The tap uses the position captured when the row was bound.
        holder.app_layout.setOnClickListener(v -> on_lyt_app_click(v, position));
    }

    private void on_lyt_app_click(View v, int position)
    {
        openAppStore(position);
    }

    /**
     * Any installed app that handles the URL's scheme may open it; if none does, only a short
     * toast is shown.
     */
    public final void openAppStore(int index)
    {
        try
        {
            Uri url = Uri.parse(appList.get(index).getApp_url());
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            activity.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            Toast.makeText(activity, "Unable to find market app", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView name;
        public LinearLayout app_layout;
        public ImageView iconView;
        public ViewHolder(View view)
        {
            super(view);
            app_layout = view.findViewById(R.id.lyt_app_list);
            name = view.findViewById(R.id.txt_app_name);
            iconView = view.findViewById(R.id.img_app_icon);
        }
    }
}
