package com.nortalia.stickers.picchat.util;

import com.nortalia.stickers.picchat.R;

public class StickerResources {

    // the snap-code stickers shown by ImageAdapter
    public static int[] drawableIds = {R.drawable.snapcode_1, R.drawable.snapcode_2,
            R.drawable.snapcode_3, R.drawable.snapcode_4};
}
