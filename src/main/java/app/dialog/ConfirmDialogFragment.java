package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A {@link DialogFragment} showing a non-cancelable {@link AlertDialog}.
 */
public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Set in onAttach when the host context implements OnClickListener, or assigned directly by
     * the caller. It must be non-null by the time onCreateDialog first runs; a directly assigned
     * one is not kept when the host is recreated.
     */
    public DialogInterface.OnClickListener listener;

    /**
     * Creates a new {@link ConfirmDialogFragment}.
     *
     * @param title The title of the {@link AlertDialog}.
     * @param message The content of the {@link AlertDialog}.
     * @param positiveText The positive button label resource of the {@link AlertDialog}, or 0 for no button.
     * @param negativeText The negative button label resource of the {@link AlertDialog}, or 0 for no button.
     * @return A new instance of ConfirmDialogFragment.
     */
    public static ConfirmDialogFragment newInstance(String title, String message, int positiveText, int negativeText) {
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        // The back key and outside taps cannot close the dialog, so only a button can. If both
        // label resources are 0, the user has no way to close it.
        fragment.setCancelable(false);

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putInt("positive_text", positiveText);
        bundle.putInt("negative_text", negativeText);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener leaves any directly assigned listener in
        // place.
        if (context instanceof DialogInterface.OnClickListener) {
            listener = (DialogInterface.OnClickListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fails fast when neither the host nor the caller supplied a listener. A dialog restored
        // with its recreated host has lost a listener that the caller assigned, so it is closed.
        if (listener == null) {
            if (savedInstanceState == null) {
                throw new RuntimeException("DialogInterface.OnClickListener has not been set");
            }
            dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getArguments().getString("title"));
        builder.setMessage(getArguments().getString("message"));
        // A label resource of 0 omits the button.
        if (getArguments().getInt("positive_text") != 0) {
            // Both buttons share one listener, which tells them apart by the `which` argument
            // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
            builder.setPositiveButton(getArguments().getInt("positive_text"), listener);
        }
        if (getArguments().getInt("negative_text") != 0) {
            builder.setNegativeButton(getArguments().getInt("negative_text"), listener);
        }
        return builder.create();
    }
}
