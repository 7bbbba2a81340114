/*
 * Robolectric tests that drive the photo editor screen. Before each test, a 4x4 bitmap of
 * rgb(10,20,30) goes into StepActivity.pendingBitmap and EditActivity is started, with AsyncTask
 * work run inline. The tests click items by label through StepActivityTest.click, pick from the
 * grid panel, send touch events they build themselves, and check the frame, stickers, filters and
 * photo gestures. Then they follow Done into PreviewActivity and AlbumActivity to check saving,
 * sharing, setting the wallpaper and starting over. StepActivity.pendingBitmap is static and
 * shared, so each test relies on the @Before reset.
 */
package com.draronor.bedroomhdphotoframes.vq4;

import static android.os.Looper.getMainLooper;
import static com.draronor.bedroomhdphotoframes.vq4.StepActivityTest.click;
import static com.draronor.bedroomhdphotoframes.vq4.StepActivityTest.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.draronor.bedroomhdphotoframes.picker.StorageHelper;
import com.draronor.bedroomhdphotoframes.vq4.activities.AlbumActivity;
import com.draronor.bedroomhdphotoframes.vq4.activities.EditActivity;
import com.draronor.bedroomhdphotoframes.vq4.activities.PreviewActivity;
import com.draronor.bedroomhdphotoframes.vq4.activities.StepActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
    private EditActivity activity;

    @Before
    public void openEditorWithPhoto() {
        // Runs AsyncTask work on the calling thread, so background loading completes before the
        // looper idles that follow.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StepActivity.pendingBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        StepActivity.pendingBitmap.eraseColor(Color.rgb(10, 20, 30));
        activity = Robolectric.setupActivity(EditActivity.class);
        // Runs the main-thread work that is waiting, such as layout and posted callbacks, before
        // any test step.
        shadowOf(getMainLooper()).idle();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private static boolean touch(View view, int action, float... xy) {
        // Coordinates come in x,y pairs, one pair per pointer, and each pointer's id equals its
        // index. For example, touch(v, MOVE, 95, 130, 195, 130) makes two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down time and event time are 0, meta and button state 0, x and y precision 1, and
        // device, edge flags, source and flags 0. The return value of dispatchTouchEvent tells
        // whether the view took the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void pickFromPanel(int position) {
        ((GridView) view(R.id.gridview)).performItemClick(null, position, position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void frameChosenFromThePanelIsSetOnTheFrameImage() {
        click(activity, "Frame");
        assertEquals("Select Frame", ((Toolbar) view(R.id.toolbar)).getTitle());
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.main));

        pickFromPanel(1);
        assertEquals(R.drawable.image2, resId((ImageView) view(R.id.imageFrame)));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.main));
        assertEquals("Photo Editor", ((Toolbar) view(R.id.toolbar)).getTitle());
    }

    @Test
    public void stickersAreAddedDeletedAndTakenIntoEdit() {
        ViewGroup stickers = (ViewGroup) view(R.id.stickerLayout);
        click(activity, "Sticker");
        pickFromPanel(0);
        click(activity, "Sticker");
        pickFromPanel(1);
        assertEquals(2, stickers.getChildCount());
        assertTrue(stickers.getChildAt(1) instanceof StickerView);

        // Both stickers sit centred with their longer side half the frame's shorter side.
        float w = stickers.getWidth(), h = stickers.getHeight(), side = Math.min(w, h) / 2;
        float left = (w - side) / 2, top = (h - side) / 2;
        // Off the sticker the touch is left to the views beneath.
        assertFalse(touch(stickers.getChildAt(0), MotionEvent.ACTION_DOWN, 2, 2));

        // The delete control of the sticker in edit (the newer one) removes it.
        touch(stickers, MotionEvent.ACTION_DOWN, left, top);
        assertEquals(1, stickers.getChildCount());
        // The first sticker is out of edit, so its corner is no control until its body is touched.
        touch(stickers, MotionEvent.ACTION_DOWN, w / 2, h / 2);
        touch(stickers, MotionEvent.ACTION_DOWN, left, top);
        assertEquals(0, stickers.getChildCount());
    }

    @Test
    public void filterPanelAppliesAFilterToThePhotoAndBackClosesIt() {
        click(activity, "Effect");
        assertEquals(1, ((ViewGroup) view(R.id.filter_layout)).getChildCount());
        ImageView photo = (ImageView) view(R.id.touch_imageview);

        click(activity, "Invert");
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // Each channel is 255 minus 10, 20 and 30. The second check shows the source bitmap was
        // left as it was.
        assertEquals(Color.rgb(245, 235, 225), shown.getPixel(1, 1));
        assertEquals(Color.rgb(10, 20, 30), StepActivity.pendingBitmap.getPixel(1, 1));
        click(activity, "Original");
        // Original hands back the very same bitmap object, not a copy.
        assertSame(StepActivity.pendingBitmap, ((BitmapDrawable) photo.getDrawable()).getBitmap());

        // The first back press closes only the filter panel; the second one finishes the activity.
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) view(R.id.filter_layout)).getChildCount());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneFingerMovesAndTwoFingersZoomThePhoto() {
        ImageView photo = (ImageView) view(R.id.touch_imageview);
        float[] before = new float[9], after = new float[9];
        touch(photo, MotionEvent.ACTION_DOWN, 100, 100);
        photo.getImageMatrix().getValues(before);
        touch(photo, MotionEvent.ACTION_MOVE, 120, 130);
        photo.getImageMatrix().getValues(after);
        // DRAG adds the finger's travel, (120-100, 130-100) = (20,30), to the translation.
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 30, after[Matrix.MTRANS_Y], 0.01);

        // The action carries pointer index 1 in its upper bits: a second finger lands 50 px to the
        // right of the first.
        touch(photo, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                120, 130, 170, 130);
        touch(photo, MotionEvent.ACTION_MOVE, 95, 130, 195, 130);
        photo.getImageMatrix().getValues(before);
        // The spread grows from 50 px (120 to 170) to 100 px (95 to 195), so the x scale doubles
        // compared with the matrix after the drag.
        assertEquals(2 * after[Matrix.MSCALE_X], before[Matrix.MSCALE_X], 0.01);
    }

    /** Saves the editor's picture and returns the preview it opens. */
    private Intent save() {
        click(activity, "Done");
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    @Test
    public void doneSavesAJpegIntoTheAlbumAndOpensThePreview() {
        String path = save().getStringExtra("filepath");
        File saved = new File(path);
        assertEquals(StorageHelper.getAlbumDirectory("Photo Frames"), saved.getParentFile());
        // The saved JPEG's height must equal the saved layout's height on screen.
        assertEquals(view(R.id.savedLayout).getHeight(), BitmapFactory.decodeFile(path).getHeight());
        // Index 0 assumes the media scan request is the first broadcast sent during this test.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());

        AlbumActivity album = Robolectric.setupActivity(AlbumActivity.class);
        shadowOf(getMainLooper()).idle();
        GridView grid = (GridView) album.findViewById(R.id.gridview);
        // A new AlbumActivity lists exactly one entry, the path that was just saved.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(path, grid.getAdapter().getItem(0));
    }

    /**
     * Robolectric 4.18.1's own WallpaperManager shadow needs a class of SDK 36, so on SDK 35 the
     * framework's WallpaperManager runs unshadowed.
     */
    @Implements(WallpaperManager.class)
    public static class FrameworkWallpaperManager {
    }

    /** The host's media store as an app with legacy storage sees it: a row is added by its path. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Static so the test can read after the click what the provider received. The value stays
         * set across tests in the same JVM.
         */
        static String insertedPath;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            insertedPath = values.getAsString(MediaStore.Images.Media.DATA);
            // Always answers row id 1, which the test then expects as the wallpaper intent's data.
            return ContentUris.withAppendedId(uri, 1);
        }
    }

    @Test
    @Config(shadows = FrameworkWallpaperManager.class)
    public void previewSharesSetsWallpaperAndAddsNew() throws Exception {
        // As on a device, the public Pictures folder lies inside external storage.
        ShadowEnvironment.setExternalStorageDirectory(StorageHelper.getAlbumDirectory("Photo Frames").getParentFile().getParentFile().toPath());
        StepActivityTest.forgetFileProviderRoots();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, save()).setup().get();
        assertNotNull(((ImageView) preview.findViewById(R.id.albumimageview)).getDrawable());

        preview.findViewById(R.id.shareClick).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is a content Uri under the app's own authority rather than a file
        // path, and it must open and decode as an image.
        assertEquals("com.draronor.bedroomhdphotoframes.vq4.provider", stream.getAuthority());
        assertNotNull(BitmapFactory.decodeStream(preview.getContentResolver().openInputStream(stream)));

        // The system's crop-and-set screen, as the host provides it.
        ComponentName cropper = new ComponentName("com.android.wallpapercropper", "CropActivity");
        IntentFilter filter = new IntentFilter("android.service.wallpaper.CROP_AND_SET_WALLPAPER");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        // Registering an activity with this filter gives the crop-and-set intent with a content
        // Uri somewhere to go.
        shadowOf(preview.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(preview.getPackageManager()).addIntentFilterForActivity(cropper, filter);
        // Installs LegacyMediaStore under the media store's authority, so an insert into the media
        // store lands there and returns row 1.
        Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        preview.findViewById(R.id.wallpaperClick).performClick();
        Intent wallpaper = shadowOf(preview).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CROP_AND_SET_WALLPAPER", wallpaper.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), wallpaper.getData());
        assertEquals(preview.getIntent().getStringExtra("filepath"), LegacyMediaStore.insertedPath);

        preview.findViewById(R.id.addNewClick).performClick();
        assertTrue(preview.isFinishing());
        // activity is the editor started in @Before; Add New finishes it together with the
        // preview.
        assertTrue(activity.isFinishing());
    }
}
