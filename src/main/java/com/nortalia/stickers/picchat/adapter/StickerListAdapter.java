package com.nortalia.stickers.picchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortalia.stickers.picchat.R;
import com.nortalia.stickers.picchat.holder.StickerHolder;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class StickerListAdapter extends ArrayAdapter {
    Activity activity;
    List stickers;
    int itemWidth, itemHeight;
    private ImageLoader imageLoader;
    private int columns;
    private DisplayImageOptions  displayOptions;

    @Override
    public Filter getFilter() {
        return super.getFilter();
    }

    @Override
    public void setNotifyOnChange(boolean notifyOnChange) {
        super.setNotifyOnChange(notifyOnChange);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);
    }

    @Override
    public void setDropDownViewResource(int resource) {
        super.setDropDownViewResource(resource);
    }

    /**
     * context must be an Activity, since it is cast and used for its layout inflater, resources
     * and package name; itemWidth and itemHeight are the cell size in pixels.
     */
    public StickerListAdapter(Context context, int textViewResourceId, List objects, int itemWidth, int itemHeight, int columns) {
        super(context, textViewResourceId, objects);

        this.activity = (Activity) context;
        this.stickers = objects;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.columns = columns;
        imageLoader = ImageLoader.getInstance();
        // Same loader options as ImageAdapter: icon placeholder for loading, empty URI and
        // failure, memory and disk caching, and RGB_565 decoding.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon)
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
                .cacheInMemory().cacheOnDisc().bitmapConfig(
                        Bitmap.Config.RGB_565).build();


    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final StickerHolder stickerHolder;

        if (v == null) {

            LayoutInflater inflater = activity.getLayoutInflater();
            // Inflated with no parent, so the XML supplies no grid layout params; explicit
            // AbsListView params are set on sticker_row just below.
            v = inflater.inflate(R.layout.christmas_indiv_sticker, null);

            //set the viewholder

            RelativeLayout stickerRow = (RelativeLayout) v.findViewById(R.id.sticker_row);
            // Fixes each cell at itemWidth by itemHeight pixels, e.g. 270 by 270 when
            // FavouriteFragment passes a quarter of 1080.
            stickerRow.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));

            stickerHolder = new StickerHolder();
            stickerHolder.imageView = (ImageView) v.findViewById(R.id.img);
            stickerHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The appearing animation starts only when a cell is first inflated, so recycled cells
            // rebind without replaying it.
            Animation loadAnimation = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.apearing_animation);

            stickerHolder.imageView.setAnimation(loadAnimation);
            stickerHolder.imageView.startAnimation(loadAnimation);

            v.setTag(stickerHolder);

        } else
            stickerHolder = (StickerHolder) v.getTag();


        // Items must be strings naming drawables, e.g. "cat3"; any other type makes this cast
        // throw ClassCastException.
        String sticker = (String) stickers.get(position);
        stickerHolder.setName(sticker);

        // getIdentifier searches this package's drawables by name and returns 0 when none matches;
        // the id is stored so FavouriteFragment's onItemClick can export that image.
        int drawableid = activity.getResources().getIdentifier(sticker, "drawable", activity.getPackageName());
        stickerHolder.setDrawableId(drawableid);
        String imageUri = "drawable://" + drawableid;
        imageLoader.displayImage(imageUri, stickerHolder.imageView, displayOptions);


        return v;
    }

    @Override
    public void sort(Comparator comparator) {
        super.sort(comparator);
    }

    /**
     * These mutators delegate to ArrayAdapter, which changes its backing list, the same object
     * getView reads through stickers.
     */
    @Override
    public void add(Object object) {
        super.add(object);
    }

    @Override
    public void addAll(Collection collection) {
        super.addAll(collection);
    }

    @Override
    public void insert(Object object, int index) {
        super.insert(object, index);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition(item);
    }

    @Override
    public void addAll(Object... items) {
        super.addAll(items);
    }

    @Override
    public void remove(Object object) {
        super.remove(object);
    }
}
