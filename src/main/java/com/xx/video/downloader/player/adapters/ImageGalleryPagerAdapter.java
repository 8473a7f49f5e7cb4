/*
 * Backs a ViewPager of zoomable full-screen images, one page for each path in imagePaths. Each
 * page is inflated from row_full_image, given a bitmap decoded at reduced size, and added to the
 * container. The view itself is returned as the page key; isViewFromObject compares it by
 * identity, and destroyItem removes it again.
 */
package com.xx.video.downloader.player.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.xx.video.downloader.player.R;
import com.xx.video.downloader.player.helpers.TouchImageView;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ImageGalleryPagerAdapter extends PagerAdapter {
    public Context context;
    public List<String> imagePaths;
    public LayoutInflater inflater;

    public ImageGalleryPagerAdapter(Context context, List<String> imagePaths)
    {
        this.context = context;
        this.imagePaths = imagePaths;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(@NotNull View v, @NotNull Object obj)
    {
        return v == obj;
    }

    @NotNull
    @Override
    public Object instantiateItem(@NotNull ViewGroup container, int position)
    {
        View itemView = inflater.inflate(R.layout.row_full_image, container, false);
        TouchImageView imageView = itemView.findViewById(R.id.large_img);

        try
        {
            // decodeFile returns null for an unreadable file, leaving the page blank. Exceptions
            // are only logged, and the page is still added. The image is halved until its larger
            // side fits the screen's, so a camera photo is not held at full size.
            String path = new File(imagePaths.get(position)).getPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(path, options);
            int screen = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
            // A 4000x3000 photo on a 1080x2340 screen gives screen 2340. Because 4000 exceeds
            // that, the sample size becomes 2, and 4000/2 = 2000 fits, so the photo decodes at
            // 2000x1500. An unreadable file leaves outWidth and outHeight at -1, so the loop does
            // not run.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > screen)
                options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            imageView.setImageBitmap(bitmap);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NotNull Object object)
    {
        // The cast needs the root view of row_full_image to be a LinearLayout.
        container.removeView((LinearLayout) object);
    }
}
