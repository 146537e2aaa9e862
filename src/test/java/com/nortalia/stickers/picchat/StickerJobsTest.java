/*
 * Reaches each sticker job the way a user does, from the home screen's start button through the
 * category screen into the sticker tabs or snap-code grid. categoryScreen follows the start
 * button's intent, stickerTabs clicks a category button on the resulting screen, and
 * chooseForSticker clicks a grid cell and then an option in the dialog that appears. setUp points
 * external storage at the shared temporary card, marks it mounted and grants write access, so
 * shares can write their PNG files.
 */
package com.nortalia.stickers.picchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nortalia.stickers.picchat.holder.StickerHolder;
import com.nortalia.stickers.picchat.util.StickerResources;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The sticker jobs, reached from the home screen as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class StickerJobsTest {

    // one card for all tests: FileProvider keeps the roots it resolved first
    private static final File SDCARD = new File(System.getProperty("java.io.tmpdir"), "picchat-sdcard-" + System.nanoTime());
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startOpensCategoryScreenWithAnimatedButtonsAndLockedPartnerButtons() throws Exception {
        // The start button carries "stickers" as the type extra; the container then holds eight
        // buttons, all visible once categoryScreen's wait ends.
        SnapStickerScreen screen = categoryScreen();
        assertEquals("stickers", screen.getIntent().getStringExtra("type"));
        LinearLayout container = (LinearLayout) screen.findViewById(R.id.buttons_container);
        assertEquals(8, container.getChildCount());
        assertTrue("the banner leaves the buttons room", ((View) container.getParent()).getHeight() > 0);
        for (int i = 0; i < 8; i++) {
            assertEquals(View.VISIBLE, container.getChildAt(i).getVisibility());
        }
        // Buttons 5 to 7 are the snap-codes button and two partner buttons, which show lock art
        // while the partner packages are absent.
        assertEquals(R.drawable.snapcodes_btn_normal, artOf(screen, 5));
        assertEquals(R.drawable.pipcamera_btn_lock_normal, artOf(screen, 6));
        assertEquals(R.drawable.photoblur_btn_lock_normal, artOf(screen, 7));
    }

    @Test
    public void packageAddedUnlocksPartnerButton() throws Exception {
        SnapStickerScreen screen = categoryScreen();
        // The package is installed before the broadcast, so the screen finds it; the screen then
        // finishes and restarts itself, and the restarted copy records FIRST_APP_INSTALLED and
        // shows button 6 unlocked while button 7 stays locked.
        install("com.mantra.pipcamera.effect");
        // the host registers manifest receivers by action only, so the broadcast carries no package: data
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        SnapStickerScreen restarted = Robolectric.buildActivity(SnapStickerScreen.class, restart).setup().get();
        assertTrue(prefs.getBoolean("FIRST_APP_INSTALLED", false));
        assertEquals(R.drawable.pipcamera_btn_normal, artOf(restarted, 6));
        assertEquals(R.drawable.photoblur_btn_lock_normal, artOf(restarted, 7));
    }

    @Test
    public void categoryButtonOpensStickerTabs() throws Exception {
        SnapShareStickerFragmentActivity tabs = stickerTabs(0);
        // Category 0 opens tabs titled for its stickers, with an All and a Favourites tab; the All
        // grid lists butterfly_1 to butterfly_6, and each cell's holder keeps its drawable id.
        assertEquals("Butterfly Stickers", tabs.getSupportActionBar().getTitle());
        TabLayout tabLayout = (TabLayout) tabs.findViewById(R.id.tabs);
        assertEquals(2, tabLayout.getTabCount());
        assertEquals("All", tabLayout.getTabAt(0).getText());
        assertEquals("Favourites", tabLayout.getTabAt(1).getText());

        GridView grid = grid(tabs, 0);
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals("butterfly_" + (i + 1), grid.getAdapter().getItem(i));
        }
        assertEquals(R.drawable.butterfly_6, holderAt(grid, 5).getDrawableId());

        View tutorial = fragmentView(tabs, 0).findViewById(R.id.tut_relative);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        // The cross hides the tutorial overlay; the later check on the Love category shows that
        // the dismissal carries over to new tab screens.
        fragmentView(tabs, 0).findViewById(R.id.crossbutton).performClick();
        assertEquals(View.INVISIBLE, tutorial.getVisibility());
        SnapShareStickerFragmentActivity again = stickerTabs(2);
        assertEquals("Love Stickers", again.getSupportActionBar().getTitle());
        assertEquals(5, grid(again, 0).getAdapter().getCount());
        assertEquals(View.INVISIBLE, fragmentView(again, 0).findViewById(R.id.tut_relative).getVisibility());
    }

    @Test
    public void stickerSharesToInstalledWhatsApp() throws Exception {
        install("com.whatsapp");
        SnapShareStickerFragmentActivity tabs = stickerTabs(0);
        chooseForSticker(grid(tabs, 0), 1, 0);
        assertEquals("Share with:", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        Intent share = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("- Share Via PicChat Stickers\n \n" + tabs.getString(R.string.share_bitly),
                share.getStringExtra(Intent.EXTRA_TEXT));
        // The stream is a FileProvider content URI for the PNG that the share wrote to the hidden
        // folder on the card; the folder's space is encoded as %20, and the file is named sticker
        // plus the drawable id.
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.nortalia.stickers.picchat.provider/external_files/"
                + ".Stickers%20for%20whatsapp/sticker" + R.drawable.butterfly_2 + ".png", uri.toString());
        byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                ".Stickers for whatsapp/sticker" + R.drawable.butterfly_2 + ".png").toPath());
        // Bytes 1 to 3 of every PNG signature spell PNG, so this proves a real PNG image was
        // written.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
    }

    @Test
    public void shareRulesForMissingAppsOthersLinkAndStorage() throws Exception {
        SnapShareStickerFragmentActivity tabs = stickerTabs(0);
        GridView grid = grid(tabs, 0);
        String[] missing = {"WhatsApp not installed.", "Facebook not installed.", "Facebook messenger not installed."};
        // No share targets are installed here, so options 0 to 2 each show their not-installed
        // toast and start nothing.
        for (int which = 0; which < 3; which++) {
            chooseForSticker(grid, 0, which);
            assertEquals(missing[which], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(tabs).getNextStartedActivity());
        }

        // Option 3 sends through the system chooser with no target package; with "disableLink"
        // stored as false, the wrapped intent carries no link text.
        prefs.edit().putBoolean("disableLink", false).commit();
        chooseForSticker(grid, 0, 3);
        Intent chooser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(share.getPackage());
        assertFalse(share.hasExtra(Intent.EXTRA_TEXT));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        chooseForSticker(grid, 0, 3);
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }

    @Test
    public void favouriteIsStoredOnceListedAndShared() throws Exception {
        install("com.facebook.katana");
        SnapShareStickerFragmentActivity tabs = stickerTabs(3);
        GridView all = grid(tabs, 0);
        // Option 4 adds a favourite and works even with the card removed; favourites are kept
        // under "panda_" as sticker numbers joined by commas, and grid position 2 is sticker 3.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        chooseForSticker(all, 2, 4);
        assertEquals("3", prefs.getString("panda_", null));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chooseForSticker(all, 0, 4);
        // Adding sticker 3 again leaves "3,1" unchanged, so each favourite is stored once and new
        // ones are appended.
        chooseForSticker(all, 2, 4);
        assertEquals("3,1", prefs.getString("panda_", null));

        GridView favourites = grid(tabs, 1);
        assertEquals(2, favourites.getAdapter().getCount());
        // The Favourites tab lists names in stored order, so its first cell is panda_3, and
        // sharing it puts that sticker's drawable id in the file name.
        assertEquals("panda_3", favourites.getAdapter().getItem(0));
        chooseForSticker(favourites, 0, 1);
        Intent share = shadowOf(tabs).getNextStartedActivity();
        assertEquals("com.facebook.katana", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().endsWith("/sticker" + R.drawable.panda_3 + ".png"));
    }

    @Test
    public void snapCodesButtonOpensGridOfSnapCodes() throws Exception {
        SnapStickerScreen screen = categoryScreen();
        buttons(screen).getChildAt(5).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        Activity codes = Robolectric.buildActivity(SnapCodesStickersGrid.class, intent).setup().get();
        GridView grid = (GridView) codes.findViewById(R.id.snapcodes_grid);
        // The snap-code grid has one cell per id in StickerResources.drawableIds, and each item is
        // the drawable id itself.
        assertEquals(StickerResources.drawableIds.length, grid.getAdapter().getCount());
        assertEquals(R.drawable.snapcode_1, grid.getAdapter().getItem(0));
        assertTrue(grid.getAdapter().getView(0, null, grid).findViewById(R.id.grid_imageView) != null);
    }

    @Test
    public void firstBackOnStickerTabsFlipsInterstitialTurnSecondFinishes() throws Exception {
        SnapShareStickerFragmentActivity tabs = stickerTabs(0);
        // The current flag is read first, so the check holds whatever value was stored before; the
        // first back press must flip it and keep the activity open.
        boolean turn = prefs.getBoolean("show_interstitial", false);
        tabs.onBackPressed();
        assertNotEquals(turn, prefs.getBoolean("show_interstitial", false));
        assertFalse(tabs.isFinishing());
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    /**
     * Polls up to 100 times, with a 50 ms sleep and a looper idle on each pass, until the eighth
     * button is visible, since the buttons only turn visible after time passes; if the limit runs
     * out, the screen is returned anyway and the caller's checks fail.
     */
    private SnapStickerScreen categoryScreen() throws InterruptedException {
        SnapHomeScreen home = Robolectric.buildActivity(SnapHomeScreen.class).setup().get();
        home.findViewById(R.id.start_button).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SnapStickerScreen screen = Robolectric.buildActivity(SnapStickerScreen.class, intent).setup().get();
        LinearLayout container = buttons(screen);
        for (int wait = 0; wait < 100 && container.getChildAt(7).getVisibility() != View.VISIBLE; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return screen;
    }

    /**
     * category is the index of the button pressed in the container, for example 0 for butterfly, 2
     * for love and 3 for panda.
     */
    private SnapShareStickerFragmentActivity stickerTabs(int category) throws InterruptedException {
        SnapStickerScreen screen = categoryScreen();
        buttons(screen).getChildAt(category).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(SnapShareStickerFragmentActivity.class, intent).setup().get();
    }

    private static LinearLayout buttons(Activity screen) {
        return (LinearLayout) screen.findViewById(R.id.buttons_container);
    }

    private static int artOf(Activity screen, int button) {
        ImageButton b = (ImageButton) buttons(screen).getChildAt(button);
        // getCurrent picks the drawable for the button's present state when its art is a state
        // list, and the shadow gives the resource id that drawable was inflated from.
        return shadowOf(b.getDrawable().getCurrent()).getCreatedFromResId();
    }

    private static View fragmentView(SnapShareStickerFragmentActivity tabs, int tab) {
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        // The pager adapter is asked for the fragment at the tab position, whose root view holds
        // that tab's grid and tutorial overlay.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return fragment.getView();
    }

    private static GridView grid(SnapShareStickerFragmentActivity tabs, int tab) {
        return (GridView) fragmentView(tabs, tab).findViewById(R.id.stickers_grid);
    }

    private static StickerHolder holderAt(GridView grid, int position) {
        return (StickerHolder) grid.getAdapter().getView(position, null, grid).getTag();
    }

    private static void chooseForSticker(GridView grid, int position, int option) {
        // The cell view is built fresh for the click, and the option is then chosen in the latest
        // framework AlertDialog; these tests use options 0 to 2 for share apps, 3 for the chooser
        // and 4 for favourites.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private static void install(String packageName) {
        // A bare PackageInfo carrying only the name is enough for package lookups on the shadow
        // package manager to find it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
