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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogFragmentTest {

    public static class Host extends FragmentActivity implements DialogInterface.OnClickListener {
        Integer clicked;
        @Override public void onClick(DialogInterface d, int which) { clicked = which; }
    }

    public static class PlainHost extends FragmentActivity {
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

    /** A dialog whose caller gave the listener directly is closed, not crashed on, when its host is recreated. */
    @Test
    public void recreatedHostClosesDialogThatLostItsListener() {
        ActivityController<PlainHost> host = Robolectric.buildActivity(PlainHost.class).setup();
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance(null, "?", R.string.st_yes, R.string.st_no);
        fragment.listener = (d, which) -> { };
        fragment.show(host.get().getSupportFragmentManager(), "AlertDialogFragment");
        ShadowLooper.idleMainLooper();
        host.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("AlertDialogFragment"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
