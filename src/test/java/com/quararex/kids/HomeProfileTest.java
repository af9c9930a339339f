/*
 * Checks that choosing a gender and a birth month on the home screen shows the child's age and
 * reports the profile. Clicking R.id.a3 opens a gender list. Picking an item opens a date picker,
 * and confirming it updates R.id.a8 and sends the user-info report the stub records.
 */
package com.quararex.kids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quararex.kids.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeProfileTest extends AppWithStubs {

    @Test
    public void genderAndBirthMonthGiveTheAgeAndAreReported() throws Exception {
        MainActivity activity = AppRun.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        TextView age = activity.findViewById(R.id.a8);
        // Before any choice, the age label shows its placeholder text.
        assertEquals("年龄", age.getText().toString());

        activity.findViewById(R.id.a3).performClick();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 1 is reported as gender=2, as the final assertion requires.
        genders.getListView().performItemClick(null, 1, 1);
        DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // born two years and three months ago
        Calendar born = Calendar.getInstance();
        // Going back 27 months gives two years and three months. Day 1 of that month keeps the age
        // at whole months, so the label reads "2岁3个月".
        born.add(Calendar.MONTH, -27);
        birthday.updateDate(born.get(Calendar.YEAR), born.get(Calendar.MONTH), 1);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle(20);

        assertEquals("2岁3个月", age.getText().toString());
        String reports = AppRun.stub.reports.toString();
        // The report must name the user-info path, the gender and the birth year taken from the
        // same Calendar.
        assertTrue(reports, reports.contains("/api/report/user/info") && reports.contains("gender=2")
                && reports.contains("year=" + born.get(Calendar.YEAR)));
    }
}
