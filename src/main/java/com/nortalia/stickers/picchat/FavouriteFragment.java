/*
 * Shows one category's favourite stickers in a grid and shares a tapped sticker with a chosen app.
 * The favourites are read from default shared preferences under the category key as a
 * comma-separated list of numbers; the category is put in front of each number to form a drawable
 * name, and those names feed a StickerListAdapter on the grid. A tap takes the drawable id from
 * the cell's StickerHolder and opens a list dialog of targets. The sticker is then written as a
 * PNG to external storage and sent through a FileProvider URI in an ACTION_SEND intent.
 * Preferences and the name list from onCreate, and the grid from onCreateView, must exist before
 * loadFavourites runs.
 */
package com.nortalia.stickers.picchat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.nortalia.stickers.picchat.adapter.StickerListAdapter;
import com.nortalia.stickers.picchat.holder.StickerHolder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class FavouriteFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Holds the fragment most recently built by newInstance, replaced on every call; getInstance
     * returns it, or null before the first call.
     */
    private static FavouriteFragment instance;
    private StickerListAdapter adapter;
    private GridView grid;
    /**
     * Drawable names shown in the grid; this same list object is handed to the adapter, and
     * buildStickerNames rewrites it in place.
     */
    private ArrayList<String> stickerNames;
    /**
     * Serves both as the preferences key for the favourites and as the prefix of every drawable
     * name.
     */
    private String category;
    /**
     * Number of parsed favourites; setupGrid passes it as the adapter's columns argument.
     */
    private int count;
    private SharedPreferences prefs;
    private AdView adView;


    /**
     * Stores the category in the arguments bundle that onCreate reads back; a fragment created
     * without arguments has getArguments return null, so onCreate would throw.
     */
    public static FavouriteFragment newInstance(String category) {
        instance = new FavouriteFragment();

        Bundle args = new Bundle();
        args.putString("category", category);

        instance.setArguments(args);

        return instance;
    }


    public static FavouriteFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get preferences
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // get category
        category = getArguments().getString("category", null);

        // initialize the array that will hold the names of the stickers
        stickerNames = new ArrayList<>();

    }

    /**
     * Appends each index to the category, e.g. category "cat" with indices [3, 7] gives "cat3" and
     * "cat7"; clearing first keeps repeated loads from piling up entries.
     */
    private void buildStickerNames(int[] favIndices) {

        // clear the current list
        stickerNames.clear();

        for (int i = 0; i < favIndices.length; i++) {
            stickerNames.add(category + favIndices[i]);
        }

    }


    @Override
    public LoaderManager getLoaderManager() {
        return super.getLoaderManager();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.christmas_fragment_favourite, container, false);

        grid = (GridView) view.findViewById(R.id.stickers_grid);
        grid.setOnItemClickListener(this);

        adView = (AdView) view.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Must run after grid is assigned, because setupGrid attaches the adapter to it.
        loadFavourites();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Parses the stored string and rebuilds the grid, e.g. "3,7,12" gives [3, 7, 12], count 3 and
     * names cat3, cat7, cat12. An entry that fails to parse is logged and left as 0 in its slot.
     * When the category key is absent, nothing changes and the grid keeps whatever adapter it had,
     * or none.
     */
    public void loadFavourites() {

        // read the comma separated favourites from the preferences
        int[] intArray = null;
        String favString = prefs.getString(category, null);
        if (favString != null) {

            String[] favs = favString.split(",");
            int[] intFavs = new int[favs.length];

            // parse strings
            for (int i = 0; i < favs.length; i++) {
                try {
                    intFavs[i] = Integer.parseInt(favs[i]);
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }

            intArray = intFavs;

        }

        // if we have favourites, load them
        if (intArray != null) {

            count = intArray.length;

            buildStickerNames(intArray);

            setupGrid();

        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The holder's drawable id, set in StickerListAdapter.getView, travels as a string and is
        // parsed back into a resource id in exportSticker.
        showShareDialog(String.valueOf(((StickerHolder) view.getTag()).getDrawableId()), position);
    }


    private void setupGrid() {
        // Each cell is a square a quarter of the value getScreenWidth returns, e.g. 1080 gives 270
        // by 270.
        adapter = new StickerListAdapter(getActivity(), android.R.layout.simple_list_item_1, stickerNames,
                com.nortalia.stickers.picchat.util.DeviceUtils.getScreenWidth(getActivity()) / 4,
                com.nortalia.stickers.picchat.util.DeviceUtils.getScreenWidth(getActivity()) / 4, count);

        // On API 15 and up, about half the time the grid gets a SwingBottomInAnimationAdapter
        // wrapper, which is given the grid through setAbsListView before being set as its adapter;
        // otherwise the plain adapter is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Math.random() < 0.5) {

            SwingBottomInAnimationAdapter mSwingAdapter = new SwingBottomInAnimationAdapter(adapter);
            mSwingAdapter.setAbsListView(grid);
            grid.setAdapter(mSwingAdapter);

        } else {

            grid.setAdapter(adapter);

        }
    }


    private void showShareDialog(final String sticker, int position) {
        AlertDialog.Builder builder;

        // Theme_Holo_Panel exists only from API 11, so older devices fall back to the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Holo_Panel);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }

        builder.setTitle("Share with:");

        final String options[] = {"Whatsapp", "Facebook", "Facebook messenger", "Others","Add to Favorite"};

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");

                // The share text is added when disableLink is true or has never been stored.
                if (prefs.getBoolean("disableLink", true)) {
                    intent.putExtra(Intent.EXTRA_TEXT, "- Share Via " + getResources().getString(R.string.app_name) + "\n \n" + getString(R.string.share_bitly));
                }

                // Exporting writes to external storage, so it runs only when that storage is
                // mounted; otherwise a toast is shown and no intent is sent.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    File mediaFile = exportSticker(sticker);

                    // exportSticker returns null after an IOException, having already shown its
                    // own toast.
                    if (mediaFile == null) {

                        dialog.dismiss();

                    } else {

                        // The authority must match a FileProvider declared in the manifest as the
                        // package name plus ".provider", or getUriForFile throws
                        // IllegalArgumentException.
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", mediaFile));
                        // Options 0 to 2 each target one app by package; the installed check comes
                        // first because startActivity throws ActivityNotFoundException when no
                        // installed app matches the intent's package.
                        if (which == 0) {
                            if (com.nortalia.stickers.picchat.util.DeviceUtils.isPackageInstalled(getActivity(), "com.whatsapp")) {
                                intent.setType("image/png");
                                intent.setPackage("com.whatsapp");
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "WhatsApp not installed.", Toast.LENGTH_LONG).show();
                            }
                        } else if (which == 1) {
                            if (com.nortalia.stickers.picchat.util.DeviceUtils.isPackageInstalled(getActivity(), "com.facebook.katana")) {
                                intent.setType("image/png");
                                intent.setPackage("com.facebook.katana");
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "Facebook not installed.", Toast.LENGTH_LONG).show();
                            }
                        }
                        else if (which == 2) {

                            if (com.nortalia.stickers.picchat.util.DeviceUtils.isPackageInstalled(getActivity(), "com.facebook.orca")) {

                                Log.d("checck", sticker);

                                intent.setType("image/png");


                                intent.setPackage("com.facebook.orca");
                                startActivity(intent);
                            } else {
                                Toast.makeText(getActivity(), "Facebook messenger not installed.", Toast.LENGTH_LONG).show();
                            }
                        }
                        else if (which == 3) {
                            // Option 3 sets no package and lets the system chooser offer the apps
                            // that accept image/png.
                            intent.setType("image/png");
                            startActivity(Intent.createChooser(intent, "Share with:"));
                        }

                        dialog.dismiss();

                    }

                } else {
                    Toast.makeText(getActivity(), "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });

        builder.create().show();

    }


    /**
     * Decodes the sticker resource, re-encodes it as PNG in memory and writes it to
     * sticker<id>.png in a dot-named folder at the root of external storage. Returns that file, or
     * null when creating or writing it throws IOException.
     */
    private File exportSticker(String sticker) {
        Bitmap src = BitmapFactory.decodeResource(getResources(), Integer.parseInt(sticker));

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        src.compress(Bitmap.CompressFormat.PNG, 100, bos);

        File path = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp");

        if (path.exists()) {
            path.delete();
        }

        path.mkdirs();

        File mediaFile = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp"
                + File.separator + "sticker" + sticker + ".png");

        try {
            mediaFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(mediaFile);
            fos.write(bos.toByteArray());
            fos.close();
        } catch (IOException exc) {
            Toast.makeText(getActivity(), "Error in sdcard access", Toast.LENGTH_SHORT).show();
            exc.printStackTrace();
            mediaFile = null;
        }

        return mediaFile;
    }

}
