/*
 * Shows one sticker category as a grid and lets the user share a tapped sticker or add it to
 * favourites. newInstance packs the category name and sticker count into the arguments, and
 * onCreate turns them into sticker names. onCreateView builds the grid, a banner ad and a one-time
 * tutorial overlay. A tap reads the drawable id from the cell's holder and opens a share dialog.
 * Sharing first writes the sticker as a PNG on external storage and passes it on through a
 * FileProvider URI. The favourite option appends the position to a comma-separated list in shared
 * preferences, keyed by category.
 */
package com.nortalia.stickers.picchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.nortalia.stickers.picchat.holder.StickerHolder;
import com.nortalia.stickers.picchat.util.DeviceUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickerFragment extends Fragment implements OnItemClickListener {

    private GridView stickersGrid;
    private ImageButton closeButton;
    /**
     * Holds the fragment most recently created by newInstance; each call replaces it.
     */
    private static StickerFragment instance;
    private SharedPreferences prefs;
    private com.nortalia.stickers.picchat.adapter.StickerListAdapter adapter;
    private String category;
    private int totalStickers;
    private ArrayList<String> stickerNames;
    private AdView adView;
    private RelativeLayout tutorialLayout;

    public static StickerFragment newInstance(String category,
            int totalNumOfStickers) {
        instance = new StickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", category);
        bundle.putInt("totalNumOfStickers", totalNumOfStickers);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager
                .getDefaultSharedPreferences(getActivity());

        Bundle bundle = this.getArguments();
        // Requires the arguments set by newInstance.
        category = bundle.getString("category", null);
        totalStickers = bundle.getInt("totalNumOfStickers", 0);
        stickerNames = new ArrayList<String>();
        buildStickerNames();
    }

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return super.getLayoutInflater(savedInstanceState);
    }

    @Override
    public View getView() {
        return super.getView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Names are the category followed by 1 to totalStickers with no separator, so category "xmas"
     * with 3 stickers gives xmas1, xmas2 and xmas3. A count of zero leaves the list empty.
     */
    private void buildStickerNames() {
        for (int i = 1; i <= totalStickers; i++) {
            stickerNames.add(category + "" + i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(
                R.layout.christmas_fragment_all, null);
        stickersGrid = (GridView) view
                .findViewById(R.id.stickers_grid);
        closeButton = (ImageButton) view.findViewById(R.id.crossbutton);
        tutorialLayout = (RelativeLayout) view.findViewById(R.id.tut_relative);
        setupGrid();

        adView = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequestBottom = new AdRequest.Builder().build();
        adView.loadAd(adRequestBottom);
        stickersGrid.setOnItemClickListener(this);

        // show tutorial

        if (!(prefs.getBoolean("first_time", false))) {
            // The first_time flag is written before the overlay is shown, so the tutorial appears
            // only on the first view creation, not once per category.
            Editor editor = prefs.edit();
            editor.putBoolean("first_time", true);
            editor.commit();
            tutorialLayout.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // INVISIBLE hides the overlay but it keeps its space in the layout.
                tutorialLayout.setVisibility(View.INVISIBLE);
            }
        });

        return view;
    }

    private void setupGrid() {

        // Cells are a quarter of the screen width in both directions, for example 270 by 270
        // pixels on a screen 1080 pixels wide.
        adapter = new com.nortalia.stickers.picchat.adapter.StickerListAdapter(getActivity(),
                android.R.layout.simple_list_item_1, stickerNames, DeviceUtils.getScreenWidth(getActivity()) / 4,
                DeviceUtils.getScreenWidth(getActivity()) / 4, totalStickers);

        // On API 15 and above, about half of the view builds wrap the adapter in a swing-in
        // animation; the choice is made at random each time.
        if (((Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) && Math.random() < 0.5)) {
            SwingBottomInAnimationAdapter animationAdapter = new SwingBottomInAnimationAdapter(
                    adapter);
            animationAdapter.setAbsListView(stickersGrid);
            stickersGrid.setAdapter(animationAdapter);
        } else {
            stickersGrid.setAdapter(adapter);
        }
    }

    private void saveSticker(int stickerPosition) {

        // Favourites for a category are stored under the category name as one comma-separated
        // string of 1-based positions.
        String savedPrefs = prefs.getString(category, null);

        if (savedPrefs == null) {
            savedPrefs = String.valueOf(stickerPosition);
        } else if (savedPrefs != null
                && !("," + savedPrefs + ",").contains("," + stickerPosition + ",")) {
            savedPrefs = savedPrefs.concat("," + stickerPosition);
        }

        Editor editor = prefs.edit();
        editor.putString(category, savedPrefs);
        editor.commit();

        // The favourites list is reloaded only if that fragment currently has an instance.
        FavouriteFragment fragment = FavouriteFragment
                .getInstance();
        if (fragment != null) {
            fragment.loadFavourites();
        }
    }

    private void showShareDialog(final String stickerId, final int pos) {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            builder = new AlertDialog.Builder(getActivity(),
                    android.R.style.Theme_Holo_Panel);
        else
            builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Share with:");
        builder.setItems(new String[] { "Whatsapp", "Facebook",
                "Facebook messenger", "Others", "Add to Favorite" },
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 4 is the favourite entry; grid positions are 0-based, so pos + 1
                        // stores the 1-based position.
                        if (which == 4) {
                            saveSticker(pos + 1);
                            dialog.dismiss();
                            return;
                        }

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/png");
                        // The "Share Via" text with the app name and the share_bitly string is
                        // attached unless disableLink has been set to false; by default it is
                        // attached.
                        if (prefs.getBoolean("disableLink", true)) {
                            shareIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            "- Share Via "
                                                    + getResources().getString(
                                                            R.string.app_name)
                                                    + "\n \n"
                                                    + getString(R.string.share_bitly));
                        }

                        // The sticker must be written to external storage before it is shared, so
                        // nothing is sent when storage is not mounted.
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            File stickerFile = createStickerFile(stickerId);
                            // createStickerFile has already shown an error toast in this case.
                            if (stickerFile == null) {
                                dialog.dismiss();
                                return;
                            } else {
                                // getUriForFile accepts only an authority registered for a
                                // FileProvider; here it is the package name plus ".provider".
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                    FileProvider.getUriForFile(getActivity(),
                                        getActivity().getApplicationContext().getPackageName() + ".provider",
                                        stickerFile));

                            }

                            // Options 0 to 2 each target one fixed package and are sent only if
                            // that package is installed; option 3 lets the system chooser list
                            // every app that accepts the image.
                            if (which == 0) {
                                if (DeviceUtils.isPackageInstalled(getActivity(),
                                        "com.whatsapp")) {
                                    shareIntent.setType("image/png");
                                    shareIntent.setPackage("com.whatsapp");
                                    startActivity(shareIntent);
                                } else
                                    Toast.makeText(getActivity(),
                                            "WhatsApp not installed.",
                                            Toast.LENGTH_LONG).show();

                            } else if (which == 1) {
                                if (DeviceUtils.isPackageInstalled(getActivity(),
                                        "com.facebook.katana")) {
                                    shareIntent.setType("image/png");
                                    shareIntent
                                            .setPackage("com.facebook.katana");
                                    startActivity(shareIntent);
                                } else
                                    Toast.makeText(getActivity(),
                                            "Facebook not installed.",
                                            Toast.LENGTH_LONG).show();

                            } else if (which == 2) {
                                if (DeviceUtils.isPackageInstalled(getActivity(),
                                        "com.facebook.orca")) {
                                    Log.d("checck", stickerId + "");
                                    shareIntent.setType("image/png");
                                    shareIntent.setPackage("com.facebook.orca");
                                    startActivity(shareIntent);
                                } else
                                    Toast.makeText(getActivity(),
                                            "Facebook messenger not installed.",
                                            Toast.LENGTH_LONG).show();

                            } else if (which == 3) {
                                shareIntent.setType("image/png");
                                startActivity(Intent.createChooser(shareIntent,
                                        "Share with:"));

                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    "Please Insert a sdcard to send this Sticker",
                                    Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * stickerId is a drawable resource id in decimal form. The bitmap is decoded from it and
     * re-encoded as PNG, a lossless format that ignores the quality value.
     */
    private File createStickerFile(String stickerId) {
        File stickerDirectory = null;
        FileOutputStream fos;
        File destFile = null;

        Bitmap stickerBitmap = BitmapFactory.decodeResource(getResources(),
                Integer.parseInt(stickerId));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        stickerBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // The folder name starts with a dot, which hides it from most file listings.
        stickerDirectory = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".Stickers for whatsapp");

        if (stickerDirectory.exists()) {
            stickerDirectory.delete();
        }

        stickerDirectory.mkdirs();

        // The file name repeats the resource id, so sharing the same sticker again reuses and
        // overwrites the same file.
        destFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + ".Stickers for whatsapp" + File.separator
                + "sticker" + stickerId + ".png");

        try {
            destFile.createNewFile();
            fos = new FileOutputStream(destFile);
            fos.write(bos.toByteArray());
            fos.close();

        } catch (IOException e) {
            Toast.makeText(getActivity(), "Error in sdcard access",
                    Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // Returning null tells showShareDialog to close the dialog without sharing.
            return null;
        }
        return destFile;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The adapter stores a StickerHolder as each cell's tag; its drawable id becomes the id
        // passed to the share dialog and the file writer.
        StickerHolder holder = (StickerHolder) view.getTag();
        String stickerId = String.valueOf(holder.getDrawableId());
        showShareDialog(stickerId, pos);

    }
}
