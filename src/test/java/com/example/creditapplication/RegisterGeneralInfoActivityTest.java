/*
 * Drives the two-page RegisterGeneralInfoActivity as seeded user 31. Page one takes name, email,
 * state and city spinners fed by state_list and city_list, address, a birth date from a date
 * picker, and gender. Next reveals page two, with employment type, salary, Aadhar and PAN, plus
 * company name and mode of salary for salaried users. open() builds the activity and waits for the
 * state list. The fill helpers and submitted() drive a full submission, and submitted() returns
 * the stored user row so its columns can be compared.
 */
package com.example.creditapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RegisterGeneralInfoActivityTest extends BackendTest {

    /**
     * The one message used for every empty-field error, on both pages.
     */
    private static final String REQUIRED = "This field is required";
    private RegisterGeneralInfoActivity activity;

    @Override
    protected String seed() {
        return "seeds/register_general.json";
    }

    @Before
    public void open() {
        signIn("31", "Esha");
        activity = Robolectric.buildActivity(RegisterGeneralInfoActivity.class).setup().get();
        Spinner states = activity.findViewById(R.id.stateSpinner);
        // The state spinner gets its adapter only after state_list answers; a selection made
        // before that would select nothing.
        waitUntil(() -> states.getAdapter() != null);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the button and returns the error the field then shows. */
    private String errorAfter(int button, int field) {
        // The error is read right after the click, so it reflects the checks that run at once on
        // the click, before any backend reply.
        activity.findViewById(button).performClick();
        CharSequence e = ((EditText) activity.findViewById(field)).getError();
        return e == null ? null : e.toString();
    }

    /**
     * getTextOfLatestToast returns the most recent toast overall, so a click that shows no toast
     * would return an older text.
     */
    private String toastAfter(int button) {
        activity.findViewById(button).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Always returns the city spinner. Picking a state loads its cities, so the wait covers that
     * load; for other spinners the city adapter is already set and the wait passes at once.
     */
    private Spinner pick(int spinner, int position) {
        Spinner cities = activity.findViewById(R.id.citySpinner);
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        waitUntil(() -> cities.getAdapter() != null);
        return cities;
    }

    /**
     * Month is zero-based as in Calendar, so (1990, 2, 5) is 5 March 1990, stored as "05-03-1990",
     * and (2001, 11, 25) shows as "25-12-2001".
     */
    private DatePickerDialog pickBirthDate(int year, int month, int day) {
        activity.findViewById(R.id.register_dob).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the queued main-looper work lets the date-set callback write the birth date
        // field before the dialog is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void fillPageOne() {
        type(R.id.register_name, "Esha Rao");
        type(R.id.register_email, "esha@mail.example");
        // State position 2 is Karnataka, which is saved as state_id "2"; city position 1 of its
        // list is saved as city_id "4" from the seed, so list positions are not ids.
        pick(R.id.stateSpinner, 2);
        pick(R.id.citySpinner, 1);
        type(R.id.register_address, "4 MG Road");
        pickBirthDate(1990, 2, 5);
        activity.findViewById(R.id.radioFemale).performClick();
        // If every page-one check passes, this click shows page two; the tests rely on that before
        // they touch page-two views.
        activity.findViewById(R.id.btnGeneralDetailNext).performClick();
    }

    private void fillPageTwo() {
        type(R.id.register_salary, "45000");
        type(R.id.register_aadharNumber, "123412341234");
        type(R.id.register_PANNumber, "ABCDE1234F");
    }

    /**
     * Checks that the bank-details screen was started before it reads the stored row, so a failed
     * submit never returns stale data.
     */
    private Map<String, String> submitted() {
        activity.findViewById(R.id.btnRegisterGeneralDetail).performClick();
        waitUntil(activity::isFinishing);
        assertEquals(RegisterBankDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return backend.user("31");
    }

    @Test
    public void selfEmployedRegistrationIsSavedAndOpensBankDetails() {
        fillPageOne();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.registerGeneralSecondLayout).getVisibility());
        // The employment type must be picked before the page-two fields; without it, register only
        // toasts "Please Select Employment Type".
        activity.findViewById(R.id.employmentTypeSelf).performClick();
        fillPageTwo();
        Map<String, String> user = submitted();
        Map.of("name", "Esha Rao", "email", "esha@mail.example", "dob", "05-03-1990", "gender", "Female",
                "address", "4 MG Road", "employment_type", "SELF-EMPLOYED", "salary", "45000",
                "aadhar_no", "123412341234", "pan_card", "ABCDE1234F", "state_id", "2")
                .forEach((k, v) -> assertEquals(k, v, user.get(k)));
        // city_id "4" and process_status "1" are checked apart from the map above.
        assertEquals("4", user.get("city_id"));
        assertEquals("1", user.get("process_status"));
    }

    @Test
    public void pageOneChecksItsFieldsInOrder() {
        int next = R.id.btnGeneralDetailNext;
        assertEquals(REQUIRED, errorAfter(next, R.id.register_name));
        type(R.id.register_name, "Esha Rao");
        assertEquals(REQUIRED, errorAfter(next, R.id.register_email));
        type(R.id.register_email, "esha@mail");
        assertEquals("Please enter valid email", errorAfter(next, R.id.register_email));
        type(R.id.register_email, "esha@mail.example");
        // State and city problems are shown as toasts, not as field errors, so toastAfter is used
        // for them.
        assertEquals("Please Select State", toastAfter(next));
        Spinner states = activity.findViewById(R.id.stateSpinner);
        // Five entries, where position 0 is the no-choice entry that later yields "Please Select
        // State".
        assertEquals(5, states.getAdapter().getCount());
        assertEquals("Karnataka", states.getAdapter().getItem(2));
        Spinner cities = pick(R.id.stateSpinner, 2);
        assertEquals("Mysuru", cities.getAdapter().getItem(2));
        assertEquals("Please Select City", toastAfter(next));
        pick(R.id.citySpinner, 1);
        assertEquals(REQUIRED, errorAfter(next, R.id.register_address));
        type(R.id.register_address, "4 MG Road");
        assertEquals(REQUIRED, errorAfter(next, R.id.register_dob));
        assertEquals(View.GONE, activity.findViewById(R.id.registerGeneralSecondLayout).getVisibility());

        DatePickerDialog dialog = pickBirthDate(2001, 11, 25);
        Calendar latest = Calendar.getInstance();
        latest.add(Calendar.YEAR, -18);
        // The picker's maximum is today minus 18 years; the 60000 ms tolerance covers the time
        // between the activity setting it and this test computing it.
        assertEquals(latest.getTimeInMillis(), dialog.getDatePicker().getMaxDate(), 60000);
        assertEquals("25-12-2001", ((EditText) activity.findViewById(R.id.register_dob)).getText().toString());
    }

    @Test
    public void pageTwoChecksEmploymentSalaryAadharAndPan() {
        int register = R.id.btnRegisterGeneralDetail;
        fillPageOne();
        assertEquals("Please Select Employment Type", toastAfter(register));
        activity.findViewById(R.id.employmentTypeSelf).performClick();
        assertEquals(REQUIRED, errorAfter(register, R.id.register_salary));
        type(R.id.register_salary, "45000");
        assertEquals(REQUIRED, errorAfter(register, R.id.register_aadharNumber));
        type(R.id.register_aadharNumber, "12341234123");
        assertEquals("Please enter valid Aadhar Number", errorAfter(register, R.id.register_aadharNumber));
        type(R.id.register_aadharNumber, "123412341234");
        assertEquals(REQUIRED, errorAfter(register, R.id.register_PANNumber));
        type(R.id.register_PANNumber, "ABCD12345F");
        assertEquals("Please enter valid PAN No", errorAfter(register, R.id.register_PANNumber));
        // The PAN error is left in place, salaried is picked, and a valid PAN is typed, so the
        // company name is the next failing check and comes after the three shared fields.
        activity.findViewById(R.id.employmentTypeSalary).performClick();
        type(R.id.register_PANNumber, "ABCDE1234F");
        assertEquals(REQUIRED, errorAfter(register, R.id.register_coName));
        waitUntil(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The seeded name is still "" and no activity was started, so failed checks send nothing
        // to the server.
        assertEquals("", backend.user("31").get("name"));
    }

    @Test
    public void salariedSendsCompanyAndTheModeOfSalaryPicked() {
        fillPageOne();
        activity.findViewById(R.id.employmentTypeSalary).performClick();
        // Choosing salaried shows the mode-of-salary section that is hidden for self-employed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutModeSalary).getVisibility());
        type(R.id.register_coName, "Acme Ltd");
        // Mode position 1 is saved as the text "Through Cheque", not as an index.
        pick(R.id.spinner_modeOfSalary, 1);
        fillPageTwo();
        Map<String, String> user = submitted();
        assertEquals("SALARIED", user.get("employment_type"));
        assertEquals("Acme Ltd", user.get("company_name"));
        assertEquals("Through Cheque", user.get("mode_of_salary"));
    }

    @Test
    public void anotherStateOrNoneAsksForTheCityOrStateAgain() {
        type(R.id.register_name, "Esha Rao");
        type(R.id.register_email, "esha@mail.example");
        pick(R.id.stateSpinner, 2);
        Spinner cities = pick(R.id.citySpinner, 1);
        ((Spinner) activity.findViewById(R.id.stateSpinner)).setSelection(1);
        waitUntil(() -> cities.getAdapter().getItem(1).equals("Mumbai"));
        assertEquals("Please Select City", toastAfter(R.id.btnGeneralDetailNext));
        // Position 0 of the states counts as no state, so Next toasts the state message again.
        pick(R.id.stateSpinner, 0);
        assertEquals("Please Select State", toastAfter(R.id.btnGeneralDetailNext));
    }

    @Test
    public void serverErrorsOnTheListsLeaveTheSpinnersEmpty() {
        // The states already loaded in open(); only the cities request fails here, so the city
        // spinner keeps no adapter.
        backend.failWith("city_list", 500);
        ((Spinner) activity.findViewById(R.id.stateSpinner)).setSelection(2);
        waitForFailureLogs(2);
        assertNull(((Spinner) activity.findViewById(R.id.citySpinner)).getAdapter());
        backend.failWith("state_list", 500);
        // The state list is fetched when an activity opens, so a new activity is needed to make
        // that request fail.
        RegisterGeneralInfoActivity again = Robolectric.buildActivity(RegisterGeneralInfoActivity.class).setup().get();
        waitForFailureLogs(4);
        assertNull(((Spinner) again.findViewById(R.id.stateSpinner)).getAdapter());
    }

    @Test
    public void registerHidesUntilTheServerAnswersAndComesBackOnAnError() {
        // The failure is set before any input, so both submits below get a 500 reply.
        backend.failWith("register_general_info", 500);
        fillPageOne();
        activity.findViewById(R.id.employmentTypeSelf).performClick();
        fillPageTwo();
        View register = activity.findViewById(R.id.btnRegisterGeneralDetail);
        register.performClick();
        assertEquals(SERVER_ERROR, nextToast(0));
        assertEquals(View.VISIBLE, register.getVisibility());
        // Salaried also needs a company name and a mode of salary before the second submit passes
        // the local checks.
        activity.findViewById(R.id.employmentTypeSalary).performClick();
        type(R.id.register_coName, "Acme Ltd");
        pick(R.id.spinner_modeOfSalary, 1);
        register.performClick();
        // The button is hidden as soon as the request is sent, before the failure toast is awaited
        // on the next line.
        assertEquals(View.GONE, register.getVisibility());
        assertEquals(SERVER_ERROR, nextToast(1));
        assertEquals(View.VISIBLE, register.getVisibility());
    }
}
