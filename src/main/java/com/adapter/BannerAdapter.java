/*
 * Feeds banner image locations to a ViewPager so it can scroll as if endless: the page count is
 * the list size times mLooperCount, and each position wraps back to a list index. Each page
 * inflates banner_item and loads its image with Glide, either from a URL or from a local file
 * exposed through the app's FileProvider. The list is copied at construction, so later changes to
 * the caller's list are not shown.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.wellatec.ihome.mobile.release.MyfareApp;
import com.wellatec.ihome.mobile.release.manager.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tool.UIUtil;

public class BannerAdapter extends PagerAdapter {
    /**
     * Example: with 3 images, getCount is 1500 and position 1234 maps to 1234 % 3 = 1.
     */
    public static final int mLooperCount = 500;
    private List<String> myItemList = new ArrayList<>();
    private Context context;


    public BannerAdapter(List<String> myItemList, Context context) {
        this.myItemList.addAll(myItemList);
        this.context = context;
    }
    @Override
    public int getCount() {
        // An empty list gives 0 pages, so instantiateItem and its modulo by zero are never
        // reached.
        return getRealCount()*mLooperCount;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int realPos = position % getRealCount();

        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_item, null);
        ImageView imageView = view.findViewById(R.id.img_image);

        String url=myItemList.get(realPos);
        // URLs containing "https:" are fetched remotely with the access token header, plain http
        // URLs without it. Anything else is treated as a local file path.
        if(url.startsWith("http:")||myItemList.get(realPos).contains("https:")) {
            // Plain http URLs get Glide's default headers; the others carry access_token in an
            // Authorization header.
            GlideUrl glideUrl = new GlideUrl(myItemList.get(realPos), url.startsWith("http:") ? Headers.DEFAULT : new LazyHeaders.Builder()
                    .addHeader("Authorization", MyfareApp.access_token)
                    .build());
            Glide.with(context).load(glideUrl).apply(new RequestOptions()
                    .override(UIUtil.getScreenWidth(context), (int) (UIUtil.getScreenHeight(context) * 0.3))
                    .centerCrop()
                    .error(R.drawable.index_banner_3x)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);
        }else{
            // Example: "/a/b/c.jpg" gives fileName "c.jpg" and parent "/a/b". getUriForFile throws
            // IllegalArgumentException if the file lies outside the provider's configured paths.
            String fileName = url.split("/")[url.split("/").length-1];
            File file = new File(url.replace("/"+fileName,""),fileName);//裝入File
            Glide.with(context).load(FileProvider.getUriForFile(context,
                    context.getPackageName()+".fileprovider",
                    file)).apply(new RequestOptions()
                    .override(UIUtil.getScreenWidth(context), (int) (UIUtil.getScreenHeight(context) * 0.3))
                    .error(R.drawable.index_banner_3x)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)).into(imageView);
        }

        // The view itself is the page key: isViewFromObject compares it by identity, and
        // destroyItem removes it.
        container.addView(view);
        return view;
    }
    private int getRealCount(){
        return myItemList == null ? 0 : myItemList.size();
    }
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
