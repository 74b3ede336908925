/*
 * Tests AndroidUI's dialog helpers on a started activity. descriptionView must place its five
 * strings into the layout's five text views in argument order. buildAlert has three forms: one
 * button, one button with a cancel listener, and two buttons with a cancel listener. Each listener
 * appends a word to heard, and the order of those words shows which callbacks fired and in what
 * sequence.
 */
package com.zaldelix.ctr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.tencent.tmgp.CTRO.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialog helpers. */
@RunWith(RobolectricTestRunner.class)
public class AndroidUITest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own started activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Names of the listeners called, in the order they ran.
     */
    private final List<String> heard = new ArrayList<>();

    @Test
    public void descriptionViewShowsTheFiveTexts() {
        View view = AndroidUI.descriptionView(activity, "Boxes", "What:", "All boxes", "Price:", "4 RMB");

        assertEquals("Boxes", ((TextView) view.findViewById(R.id.item_name)).getText().toString());
        assertEquals("What:", ((TextView) view.findViewById(R.id.description)).getText().toString());
        assertEquals("All boxes", ((TextView) view.findViewById(R.id.descriptionText)).getText().toString());
        assertEquals("Price:", ((TextView) view.findViewById(R.id.price)).getText().toString());
        assertEquals("4 RMB", ((TextView) view.findViewById(R.id.priceText)).getText().toString());
    }

    @Test
    public void buildAlertsThreeFormsSetTheirButtonsAndCancelListener() {
        DialogInterface.OnClickListener ok = (dialog, which) -> heard.add("ok");
        DialogInterface.OnClickListener no = (dialog, which) -> heard.add("no");
        DialogInterface.OnCancelListener cancel = dialog -> heard.add("cancel");

        AlertDialog plain = AndroidUI.buildAlert(activity, "T", "M", "OK", ok).show();
        assertEquals("T", shadowOf(plain).getTitle().toString());
        assertEquals("M", shadowOf(plain).getMessage().toString());
        // The one-button form leaves the negative button hidden rather than showing it empty.
        assertEquals(View.GONE, plain.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        plain.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        AlertDialog cancellable = AndroidUI.buildAlert(activity, "T", "M", "OK", ok, cancel).show();
        // Only cancelling calls the cancel listener, which puts "cancel" between the two button
        // clicks in the expected order.
        cancellable.cancel();

        AlertDialog twoButtons = AndroidUI.buildAlert(activity, "T", "M", "Yes", ok, "No", no, cancel).show();
        assertEquals("Yes", twoButtons.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        twoButtons.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Android dialogs deliver clicks and cancels to their listeners through messages on the
        // main looper, so the looper runs once before heard is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();

        assertEquals(List.of("ok", "cancel", "no"), heard);
    }
}
