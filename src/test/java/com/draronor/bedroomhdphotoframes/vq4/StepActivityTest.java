/*
 * Tests StepActivity's intro pager, menu items, permission requests, native ad and album path, and
 * holds the helpers PickTest reuses: click, forgetFileProviderRoots and resId. Work posted to the
 * main looper, such as the ad stubs' load callbacks, runs only when a test idles the looper, which
 * click does after every press.
 */
package com.draronor.bedroomhdphotoframes.vq4;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.draronor.bedroomhdphotoframes.picker.StorageHelper;
import com.draronor.bedroomhdphotoframes.vq4.activities.AlbumActivity;
import com.draronor.bedroomhdphotoframes.vq4.activities.PreviewActivity;
import com.draronor.bedroomhdphotoframes.vq4.activities.StepActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StepActivityTest {

    /**
     * Clicks the first view in tree order whose text contains label, ignoring case. It fails with
     * IndexOutOfBoundsException if nothing matches, and it asserts that performClick returned
     * true, that is, that a click listener ran.
     */
    static void click(android.app.Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(found.get(0).performClick());
        shadowOf(getMainLooper()).idle();
    }

    /** FileProvider keeps its roots for the life of the process, but each test has new folders. */
    static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is FileProvider's private static map of authorities to path strategies; clearing
        // it through reflection makes the next lookup build the roots afresh.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static int resId(ImageView view) {
        // Reads back, through Robolectric's drawable shadow, the resource id that the view's
        // drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void introShowsFourPagesWithOneWhiteDot() {
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        assertEquals("Photo Frames", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_step);
        assertEquals(4, pager.getAdapter().getCount());
        ViewGroup dots = (ViewGroup) activity.findViewById(R.id.layout_point);
        assertEquals(4, dots.getChildCount());

        // Selecting page 2 must make dot 2 white and the other three green, so each dot follows
        // the page at its index.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 4; i++) {
            assertEquals(i == 2 ? R.drawable.pager_point_white : R.drawable.pager_point_green,
                    resId((ImageView) dots.getChildAt(i)));
        }
    }

    @Test
    public void menuItemsStartTheirIntents() {
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        // Drops intents started during setup so the next read returns only the one from the menu
        // item.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith("id=" + activity.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Photo Frames"));

        shadowOf(activity).clickMenuItem(R.id.action_more);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraAndGalleryWithoutPermissionOnlyAskForIt() {
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        shadowOf(activity).clearNextStartedActivities();
        click(activity, "Camera");
        click(activity, "Gallery");
        // At most the system's permission screen is started; neither camera nor gallery is.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next.getAction());
        }
        // The last permission request must ask for both the camera and the storage permission
        // together, in this order.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void onlineStartPopulatesTheNativeAd() {
        Robolectric.buildActivity(StepActivity.class).setup().destroy();
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        // Runs the native-ad stub's load callback, which the stub posts to the main thread rather
        // than calling inline.
        shadowOf(getMainLooper()).idle();
        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adnative);
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.findViewById(R.id.native_ad_title) != null);
        // Not built from the screen destroyed above, nor kept alive by it.
        assertFalse(ad.getChildAt(0).getContext() instanceof android.app.Activity);
    }

    @Test
    public void albumOpensAfterTheInterstitialAndListsTheAlbumFolder() throws Exception {
        // AsyncTasks then run inline on the thread that executes them, so background listing work
        // finishes without waiting on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File album = StorageHelper.getAlbumDirectory("Photo Frames");
        // mkdirs returns true only when it creates the folder, so the album must not exist yet;
        // the one empty .jpg is the single entry the grid is expected to list.
        assertTrue(album.mkdirs());
        assertTrue(new File(album, "one.jpg").createNewFile());
        StepActivity activity = Robolectric.setupActivity(StepActivity.class);
        // The click's looper idle also runs callbacks the interstitial stub posts, such as its
        // dismissal, before the started intent is read.
        click(activity, "Album");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), started.getComponent().getClassName());

        AlbumActivity albumActivity = Robolectric.buildActivity(AlbumActivity.class, started).setup().get();
        // Lets work the album screen posted to the main looper run before the grid's adapter is
        // counted.
        shadowOf(getMainLooper()).idle();
        GridView grid = (GridView) albumActivity.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // Clicks position 0 with a null view and id 0, as a tap on the one listed file would.
        grid.performItemClick(null, 0, 0);
        Intent preview = shadowOf(albumActivity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(album, "one.jpg").getAbsolutePath(), preview.getStringExtra("filepath"));
    }
}
