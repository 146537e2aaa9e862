/*
 * Feeds a grid with every drawable id in StickerResources.drawableIds and loads each image
 * asynchronously through Universal Image Loader. Cells are sized to the pixel dimensions of the
 * border_box2 bitmap, which the constructor reads once, and a ViewHolder tag lets recycled cells
 * skip findViewById.
 */
package com.nortalia.stickers.picchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nortalia.stickers.picchat.R;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    private DisplayImageOptions  displayOptions;
    private ImageLoader imageLoader;
    /**
     * Cell size in pixels, copied from the border_box2 bitmap in the constructor.
     */
    int itemWidth, itemHeight;


    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public ImageAdapter(Context context) {
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        // Shows the app icon while loading, for an empty URI and on failure, and caches in memory
        // and on disk. RGB_565 decoding uses 2 bytes per pixel instead of ARGB_8888's 4 and drops
        // alpha.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon)
                .showImageForEmptyUri(R.drawable.icon)
                .showImageOnFail(R.drawable.icon)
                .cacheInMemory().cacheOnDisc().bitmapConfig(
                        Bitmap.Config.RGB_565).build();


        BitmapDrawable box = (BitmapDrawable) context.getResources().getDrawable(R.drawable.border_box2);

        itemWidth = box.getBitmap().getWidth();
        itemHeight = box.getBitmap().getHeight();
    }

    @Override
    public int getCount() {
        return com.nortalia.stickers.picchat.util.StickerResources.drawableIds.length;
    }

    @Override
    public Object getItem(int position) {

        return com.nortalia.stickers.picchat.util.StickerResources.drawableIds[position];
    }

    /**
     * Returns 0 for every position, so item ids do not tell stickers apart.
     */
    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView;

        if (convertView == null) {

            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.christmas_item_imageview, parent, false);


            // set up the ViewHolder
            imageView = (ImageView) convertView.findViewById(R.id.grid_imageView);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // The freshly inflated image view is forced to the border_box2 size, so every cell
            // matches regardless of image size.
            layoutParams.width = itemWidth;
            layoutParams.height = itemHeight;
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.imageView = imageView;

            // store the holder with the view.
            convertView.setTag(viewHolder);

        } else {
            imageView = ((ViewHolder) convertView.getTag()).imageView;
        }

        String imageUri = "drawable://" + com.nortalia.stickers.picchat.util.StickerResources.drawableIds[position];
        imageLoader.displayImage(imageUri, imageView, displayOptions);

        return convertView;

    }


    private static final class ViewHolder {
        ImageView imageView;
    }
}
