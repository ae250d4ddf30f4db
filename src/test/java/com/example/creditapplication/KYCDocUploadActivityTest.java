/*
 * Covers the KYC upload screen: the user picks an Aadhaar image and a PAN image through the system
 * content picker, then uploads both. A successful upload finishes the screen and opens PIN
 * creation. pick() plays both sides of the picker: it checks the outgoing GET_CONTENT request,
 * registers bytes for a content Uri on the shadow resolver, and returns that Uri as the picker's
 * result. Tests then read back from the backend the file names, bytes and user status stored for
 * user 51.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class KYCDocUploadActivityTest extends BackendTest {

    /**
     * Rebuilt before each test by open(), so no picked image carries over between tests.
     */
    private KYCDocUploadActivity activity;

    @Override
    protected String seed() {
        return "seeds/kyc.json";
    }

    @Before
    public void open() {
        signIn("51", "Gita");
        activity = Robolectric.buildActivity(KYCDocUploadActivity.class).setup().get();
    }

    private void pick(int button, String name, byte[] bytes) {
        activity.findViewById(button).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        assertEquals("image/*", request.getType());
        // Only the name at the end of this Uri matters, since the test later expects it as the
        // stored file name.
        Uri uri = Uri.parse("content://com.example.gallery/images/" + name);
        // The supplier builds a new stream on each call, so the activity can open the same Uri
        // more than once.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        // receiveResult hands the Uri back through the activity's result callback, as if the
        // picker had returned it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
    }

    private void upload() {
        activity.findViewById(R.id.btnKycUpload).performClick();
    }

    @Test
    public void twoPickedImagesAreUploadedAndPinCreationOpens() {
        pick(R.id.btnPickAadhar, "aadhar.jpg", new byte[] {1, 2, 3});
        pick(R.id.btnPickPan, "pan.jpg", new byte[] {4, 5});
        upload();
        // The upload is asynchronous; finishing marks that its reply was handled.
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreatePinActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("aadhar.jpg", backend.kycFileNames("51").get("aadhar_card"));
        assertEquals("pan.jpg", backend.kycFileNames("51").get("pan_card"));
        assertArrayEquals(new byte[] {1, 2, 3}, backend.kycFile("51", "aadhar_card"));
        assertArrayEquals(new byte[] {4, 5}, backend.kycFile("51", "pan_card"));
        // The upload also sets the user's process_status to "3".
        assertEquals("3", backend.user("51").get("process_status"));
    }

    @Test
    public void missingOrEmptyDocumentsAreRefused() {
        // Checks run in order, Aadhaar first and then PAN, and each missing document stops the
        // upload with its own toast.
        upload();
        assertEquals("Please Choose Aadhar Card", ShadowToast.getTextOfLatestToast());
        pick(R.id.btnPickAadhar, "aadhar.jpg", new byte[] {1, 2, 3});
        upload();
        assertEquals("Please Choose PAN Card", ShadowToast.getTextOfLatestToast());
        // A zero-byte PAN passes the local choice check; its refusal comes later.
        pick(R.id.btnPickPan, "pan.jpg", new byte[0]);
        upload();
        View button = activity.findViewById(R.id.btnKycUpload);
        // The refusal arrives asynchronously, so the test waits for the upload button to return
        // before reading the toast.
        waitUntil(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("Please upload your PAN card", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Nothing is stored, not even the valid Aadhaar file, when the PAN is refused.
        assertTrue(backend.kycFileNames("51").isEmpty());
    }

    @Test
    public void aServerErrorShowsTheUploadButtonAgain() {
        backend.failWith("upload_kyc", 500);
        pick(R.id.btnPickAadhar, "aadhar.jpg", new byte[] {1, 2, 3});
        pick(R.id.btnPickPan, "pan.jpg", new byte[] {4, 5});
        upload();
        assertEquals(SERVER_ERROR, nextToast(0));
        // After the error the button is visible again, so the user can retry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnKycUpload).getVisibility());
    }
}
