/*
 * Backs a grid of picture urls whose list the caller passes in. getView builds or reuses an
 * ImageView a third of the grid's width high and lets Glide fill it from the url at that position.
 * A tap is passed by position to the listener given to setListener, and is dropped while none is
 * set.
 */
package com.torleno.instastorage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid adapter: one ImageView a picture url, loaded with Glide. A tap reports its position to the
 * listener.
 */
public class ImageAdapter extends BaseAdapter {

    public interface PagerClickedListener {
        void pagerClicked(int pos);
    }

    private final Context context;
    private final ArrayList<String> urls;
    private PagerClickedListener listener;

    public ImageAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    public void setListener(PagerClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // The height is a third of the parent's width, so 900 px gives 300. Before layout the
            // width is 0, so 200 px is used.
            int size = parent.getWidth() / 3;
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size > 0 ? size : 200));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The listener is set on every call because a recycled view still carries the listener for
        // its old position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.pagerClicked(position);
                }
            }
        });
        // Loading into the same view again replaces its earlier request.
        Glide.with(context).load(urls.get(position)).into(imageView);
        return imageView;
    }
}
