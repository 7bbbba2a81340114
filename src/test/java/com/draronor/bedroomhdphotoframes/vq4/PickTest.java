/*
 * Drives StepActivity's gallery and camera buttons end to end under Robolectric. Each test clicks
 * a button, checks the pick or capture request it starts, and answers that request with a small
 * JPEG. cropAndExpectEditor then opens the stubbed crop screen from the intent the activity
 * started, presses Crop and feeds the crop result back. Last, it checks that the cropped bitmap
 * reaches StepActivity.pendingBitmap and that EditActivity is started next.
 */
package com.draronor.bedroomhdphotoframes.vq4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.draronor.bedroomhdphotoframes.vq4.activities.EditActivity;
import com.draronor.bedroomhdphotoframes.vq4.activities.StepActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Gallery and camera picks go through the crop screen into the editor. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {
    private StepActivity activity;

    @Before
    public void grantAndStart() {
        // Granted up front so the buttons start their camera and gallery intents instead of only
        // requesting permission.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // pendingBitmap is static, so a bitmap left by an earlier test would satisfy the width
        // check below; it is cleared before each start.
        StepActivity.pendingBitmap = null;
        activity = Robolectric.setupActivity(StepActivity.class);
    }

    private static void writeJpeg(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is 40×30 pixels; the crop stub keeps the whole picture, so the width 40
            // is checked after cropping.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Confirms the crop screen that the activity opened and hands its result back. */
    private void cropAndExpectEditor() {
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        // 203 is the request code under which the crop entry point opens the crop screen.
        assertEquals(203, crop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        StepActivityTest.click(cropper, "Crop");
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // Hands the crop screen's result back as the answer to the activity's request, as the
        // system does when that screen finishes.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        assertEquals(40, StepActivity.pendingBitmap.getWidth());
        assertEquals(EditActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryPickIsCroppedIntoTheEditor() throws IOException {
        StepActivityTest.click(activity, "Gallery");
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = new File(activity.getCacheDir(), "gallery.jpg");
        writeJpeg(photo);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAndExpectEditor();
    }

    @Test
    public void cameraShotIsCroppedIntoTheEditor() throws Exception {
        StepActivityTest.forgetFileProviderRoots();
        StepActivityTest.click(activity, "Camera");
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(output.toString().startsWith("content://com.draronor.bedroomhdphotoframes.vq4.provider/"));

        // The capture answer below carries no data, so the activity has to read the photo itself
        // from this file in the external cache, where the camera would have written it.
        writeJpeg(new File(activity.getExternalCacheDir(), "pickImageResult.jpeg"));
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        cropAndExpectEditor();
    }
}
