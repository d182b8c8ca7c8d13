package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.orange.wifiorange.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogFragmentTest {

    public static class Host extends FragmentActivity implements DialogInterface.OnClickListener {
        Integer clicked;
        @Override public void onClick(DialogInterface d, int which) { clicked = which; }
    }

    /** The failed-test notice shows its message with only the given button, cannot be dismissed otherwise, and tells the host the button. */
    @Test
    public void showsMessageAndReportsButtonToHost() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ConfirmDialogFragment.newInstance(null, "Le test a échoué", R.string.st_yes, 0)
                .show(host.getSupportFragmentManager(), "AlertDialogFragment");
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Le test a échoué", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertNull(host.clicked);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) host.clicked);
    }
}
