/*
 * Shows a screen holding a grid of sticker images supplied by ImageAdapter.
 */
package com.nortalia.stickers.picchat;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.nortalia.stickers.picchat.adapter.ImageAdapter;

public class SnapCodesStickersGrid extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.snapcodes_grid);
        // findViewById can only find the grid after setContentView has inflated snapcodes_grid, so
        // these two steps must stay in this order.
        GridView grid = (GridView) findViewById(R.id.snapcodes_grid);
        grid.setAdapter(new ImageAdapter(this));
    }
}
