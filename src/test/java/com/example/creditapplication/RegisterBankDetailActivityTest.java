/*
 * Drives RegisterBankDetailActivity as seeded user 41. Typing an IFSC looks up the bank and fills
 * name, branch, MICR, city and state. The register button checks the fields in a fixed order,
 * sends them and, on success, opens KYC upload and moves the stored process_status on. open()
 * builds a new activity before each test, and small helpers read field text and errors, run a
 * lookup or click register.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterBankDetailActivityTest extends BackendTest {

    /**
     * Rebuilt by open() before every test, so field text and errors from one test never reach the
     * next.
     */
    private RegisterBankDetailActivity activity;

    @Override
    protected String seed() {
        return "seeds/register_bank.json";
    }

    @Before
    public void open() {
        signIn("41", "Farah");
        activity = Robolectric.buildActivity(RegisterBankDetailActivity.class).setup().get();
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return field(id).getText().toString();
    }

    private String error(int id) {
        // getError is null when the field passed, so null is returned as is; other errors become a
        // String that assertEquals can compare with a literal.
        CharSequence e = field(id).getError();
        return e == null ? null : e.toString();
    }

    /**
     * Typing the code starts the lookup; the latest dialog is taken as its loader, and once it
     * closes the reply has been applied to the fields.
     */
    private void lookUp(String ifsc) {
        field(R.id.register_bank_ifsc).setText(ifsc);
        Dialog loader = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loader.isShowing());
    }

    private void register() {
        activity.findViewById(R.id.btnRegisterBankDetail).performClick();
    }

    @Test
    public void knownIfscFillsTheBankAndRegisterOpensKyc() {
        field(R.id.register_bank_number).setText("001234567890");
        field(R.id.register_bank_holderName).setText("Farah Khan");
        lookUp("KBNK0000101");
        // Keys are view ids, so forEach can compare each filled field with its expected text in
        // one pass.
        Map<Integer, String> filled = Map.of(R.id.register_bank_name, "Kestrel Bank", R.id.register_bank_branch, "Fort",
                R.id.register_bank_micr, "400241001", R.id.register_bank_city, "Mumbai",
                R.id.register_bank_state, "Maharashtra");
        filled.forEach((id, v) -> assertEquals(v, text(id)));
        register();
        waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(KYCDocUploadActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> user = backend.user("41");
        // The key is passed as the assertion message, so a failure names the column;
        // process_status becomes "2" here, while a rejected IFSC leaves it at "1".
        Map.of("account_no", "001234567890", "account_holder_name", "Farah Khan", "ifsc_code", "KBNK0000101",
                "bank_name", "Kestrel Bank", "branch", "Fort", "micr_code", "400241001", "city", "Mumbai",
                "state", "Maharashtra", "process_status", "2").forEach((k, v) -> assertEquals(k, v, user.get(k)));
    }

    @Test
    public void unknownOrShortIfscClearsTheBank() {
        // The first, known code fills the fields, so the second, unknown code has something to
        // clear.
        lookUp("KBNK0000101");
        lookUp("KBNK0009999");
        assertEquals("Please Enter Valid IFSC Code", ShadowToast.getTextOfLatestToast());
        for (int id : new int[] {R.id.register_bank_name, R.id.register_bank_branch, R.id.register_bank_micr,
                R.id.register_bank_city, R.id.register_bank_state}) {
            assertEquals("", text(id));
        }
        lookUp("ORCB0001001");
        assertEquals("Bengaluru", text(R.id.register_bank_city));
        // ORCB000100 is 10 characters, one short of a full code; the fields are asserted at once
        // without waiting, so clearing them on a short code happens without a lookup.
        field(R.id.register_bank_ifsc).setText("ORCB000100");
        assertEquals("", text(R.id.register_bank_name));
        assertEquals("", text(R.id.register_bank_city));
    }

    @Test
    public void fieldsAreCheckedInOrderThenTheServerJudgesTheIfsc() {
        String required = "This field is required";
        // steps and values are parallel arrays in the order the activity checks fields (state
        // before city). Each round clicks register, expects the required error on steps[i], then
        // fills that field so the next click reaches the next one.
        int[] steps = {R.id.register_bank_number, R.id.register_bank_holderName, R.id.register_bank_ifsc,
                R.id.register_bank_name, R.id.register_bank_branch, R.id.register_bank_micr, R.id.register_bank_state,
                R.id.register_bank_city};
        // "KBNK000010" has only 10 characters but still passes the local checks, so the final
        // click reaches the server, which rejects it.
        String[] values = {"001234567890", "Farah Khan", "KBNK000010", "Kestrel Bank", "Fort", "400241001",
                "Maharashtra", "Mumbai"};
        // An 8-digit number gets the validity message instead of the required one; the field is
        // then cleared so the loop starts from an empty account number.
        field(R.id.register_bank_number).setText("12345678");
        register();
        assertEquals("Please Enter Valid Account Number", error(R.id.register_bank_number));
        field(R.id.register_bank_number).setText("");
        for (int i = 0; i < steps.length; i++) {
            register();
            assertEquals(required, error(steps[i]));
            field(steps[i]).setText(values[i]);
        }
        register();
        View button = activity.findViewById(R.id.btnRegisterBankDetail);
        // The button coming back together with a toast marks the end of the rejected request.
        waitUntil(() -> button.getVisibility() == View.VISIBLE && ShadowToast.getLatestToast() != null);
        assertEquals("Please enter a valid IFSC code", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // No activity was started and the stored status is still "1", so nothing was saved.
        assertEquals("1", backend.user("41").get("process_status"));
    }

    @Test
    public void aServerErrorBringsTheRegisterButtonBack() {
        backend.failWith("register_bank_info", 500);
        field(R.id.register_bank_number).setText("001234567890");
        field(R.id.register_bank_holderName).setText("Farah Khan");
        lookUp("KBNK0000101");
        register();
        // The number of toasts already shown is used as the index, so the assertion waits for the
        // first toast after them, which is the register failure.
        assertEquals(SERVER_ERROR, nextToast(ShadowToast.shownToastCount()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRegisterBankDetail).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.registerBank_progressPanel).getVisibility());
    }
}
