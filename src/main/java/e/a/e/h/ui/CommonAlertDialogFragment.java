package e.a.e.h.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.orange.wifiorange.R;

import androidx.appcompat.app.AlertDialog;

/**
 * Fragment for create CommonAlertDialog.
 *
 */
public class CommonAlertDialogFragment extends androidx.fragment.app.DialogFragment {
    /**
     * Id dialog.
     */
    public int dialogId;
    /**
     * Listener for register on listener change.
     */
    public DialogListener listener = null;
    /**
     * Title Dialog.
     */
    public String title = null;
    /**
     * Image dialog.
     */
    public int iconResId = 0;
    /**
     * Message Dialog.
     */
    public String message = null;
    /**
     * Text of negative dialog button.
     */
    public String negativeButtonText = null;
    /**
     * Text of positive dialog button.
     */
    public String positiveButtonText = null;
    /**
     * colorBackgroud of panel.
     */
    public int color = 0;

    /**
     * Id title dialog
     */
    private static final String KEY_TITLE = "key_title";

    /**
     * Id message dialog
     */
    private static final String KEY_MESSAGE = "message";

    /**
     * Id image dialog
     */
    private static final String KEY_IMAGE = "drawable_id";

    /**
     * Id negative dialog
     */
    private static final String KEY_NEGATIVE = "negative_button";

    /**
     * Id positive dialog
     */
    private static final String KEY_POSITIVE = "positiver_button";

    /**
     * Id progressdialog
     */
    private static final String KEY_PROGRESS = "progress";

    /**
     * Id value color dialog
     */
    private static final String KEY_COLOR = "color";

    /**
     * Id value of key id dialog
     */
    private static final String LISTENER_KEY_ID = "key_dialog_id";

    /**
     * Boolean to show progress dialog.
     */
    public boolean showProgress = false;

    /**
     * Interface to listen to dialog button.
     *
     */
    public interface DialogListener {
        /**
         * Callback on negative button click of dialog.
         * @param dialogId dialog id
         */
        void onDialogNegativeClick(int dialogId);

        /**
         * Callback on positive button click of dialog.
         * @param dialogId dialog id
         */
        void onDialogPositiveClick(int dialogId);
    }

    /**
     * Create a new instance of CommonAlertDialogFragment.
     * @param dialogId dialog id needed for callback
     * @param cancelable set dialog cancelable or not
     * @param title title of dialog
     * @param iconResId icon of dialog
     * @param message Message of dialog
     * @param negativeButtonText negative button text of dialog
     * @param positiveButtonText positive button text of dialog
     * @param progress if <TT>true</TT> display a progress bar
     * @param texColor optional Parameter, color background of dialogFragment
     * @return dialog
     */
    public static CommonAlertDialogFragment newInstance(final int dialogId, final boolean cancelable,
                                                        final String title, final int iconResId,
                                                        final String message,
                                                        final String negativeButtonText,
                                                        final String positiveButtonText,
                                                        final boolean progress,
                                                        final int texColor) {
        // Any text may be null and iconResId or texColor may be 0; each of these leaves that view
        // as the layout defines it.
        final CommonAlertDialogFragment dialog = new CommonAlertDialogFragment();
        // Set on the fragment itself, since the dialog object does not exist yet.
        dialog.setCancelable(cancelable);

        // Every value goes into the arguments, and onCreateDialog reads them back from there
        // rather than from fields. Each key must match on both the put and the get side.
        final Bundle bundle = new Bundle();
        bundle.putInt(LISTENER_KEY_ID, dialogId);
        bundle.putString(KEY_TITLE, title);
        bundle.putInt(KEY_IMAGE, iconResId);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putString(KEY_NEGATIVE, negativeButtonText);
        bundle.putString(KEY_POSITIVE, positiveButtonText);
        bundle.putBoolean(KEY_PROGRESS, progress);
        bundle.putInt(KEY_COLOR, texColor);
        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Create a new instance of CommonAlertDialogFragment that listen to a target.
     * @param target need to implement the DialogListener interface to listen button click
     * @param requestCode give request code add by fragment manager
     * @param dialogId dialog id needed for callback
     * @param cancelable set dialog cancelable or not
     * @param title title of dialog
     * @param iconResId icon of dialog
     * @param message Message of dialog
     * @param negativeButtonText negative button text of dialog
     * @param positiveButtonText positive button text of dialog
     * @param progress if <TT>true</TT> display a progress bar
     * @param texColor optional Parameter, color background of dialogFragment
     * @return dialog
     */
    public static CommonAlertDialogFragment newInstanceWithTarget(final Fragment target,
                                                                  final int requestCode,
                                                                  final int dialogId,
                                                                  final boolean cancelable,
                                                                  final String title,
                                                                  final int iconResId,
                                                                  final String message,
                                                                  final String negativeButtonText,
                                                                  final String positiveButtonText,
                                                                  final  boolean progress,
                                                                  final int texColor) {
        final CommonAlertDialogFragment dialog =
                newInstance(dialogId, cancelable, title, iconResId, message, negativeButtonText, positiveButtonText, progress, texColor);
        // Target and request code let onAttach pick the target as listener ahead of the host
        // context.
        dialog.setTargetFragment(target, requestCode);

        return dialog;
    }

    /**
     * Resolved on every attach, so a recreated dialog finds its listener again without it being
     * passed in.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The target takes priority; if neither target nor context implements DialogListener,
        // listener stays null and clicks only dismiss.
        if (getTargetFragment() != null && getTargetFragment() instanceof DialogListener) {
            listener = (DialogListener) getTargetFragment();
        } else if (context instanceof DialogListener) {
            listener = (DialogListener) context;
        }
    }

    /**
     * Rebuilds all state from the arguments each time a dialog is created.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Without arguments the fields keep their defaults: id 0, null texts, no icon, no
        // progress, no color.
        final Bundle bundle = getArguments();
        if (bundle != null) {
            dialogId = bundle.getInt(LISTENER_KEY_ID);
            title = bundle.getString(KEY_TITLE);
            iconResId = bundle.getInt(KEY_IMAGE);
            message = bundle.getString(KEY_MESSAGE);
            negativeButtonText = bundle.getString(KEY_NEGATIVE);
            positiveButtonText = bundle.getString(KEY_POSITIVE);
            showProgress = bundle.getBoolean(KEY_PROGRESS);
            color = bundle.getInt(KEY_COLOR);
        }

        final LayoutInflater inflater = LayoutInflater.from(getActivity());

        // No parent is passed; the view is handed to the builder below as the dialog content.
        @SuppressLint("InflateParams") final View view =
                inflater.inflate(R.layout.common_alert_dialog_fragment, null);

        final TextView titre = (TextView) view.findViewById(R.id.common_alert_dialog_fragment_title);
        final ImageView imageView = (ImageView) view.findViewById(R.id.common_alert_dialog_fragment_image);
        final TextView textMessage = (TextView) view.findViewById(R.id.common_alert_dialog_fragment_message);
        final Button buttonNegative = (Button) view.findViewById(R.id.common_alert_dialog_fragment_bt_negavtive);
        final Button buttonPositive = (Button) view.findViewById(R.id.common_alert_dialog_fragment_bt_positive);
        final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.common_alert_dialog_fragment_progress);
        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.common_alert_dialog_fragment_bt_layout);

        // A null title keeps the layout text; an empty string hides the title view entirely.
        if (title != null) {
            titre.setText(title);
            if ("".equals(title)) {
                titre.setVisibility(View.GONE);
            }
        }
        // 0 means no icon, so the layout's own image stays.
        if (iconResId != 0) {
            imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), iconResId));
        }
        if (message != null) {
            // The message is read as HTML: markup is rendered, and a literal '<' or '&' must be
            // escaped.
            textMessage.setText(Html.fromHtml(message));
        }
        // The button row and each button appear only when that button's text is given; with
        // neither, the row keeps its layout visibility.
        if (negativeButtonText != null) {
            linearLayout.setVisibility(View.VISIBLE);
            buttonNegative.setVisibility(View.VISIBLE);
            buttonNegative.setText(negativeButtonText);
            buttonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Dismiss comes first, so the callback runs with the dialog already closing.
                    dismiss();
                    // listener is null when no host implements DialogListener or after onDetach.
                    if (listener != null) {
                        listener.onDialogNegativeClick(dialogId);
                    }
                }
            });
        }
        if (positiveButtonText != null) {
            linearLayout.setVisibility(View.VISIBLE);
            buttonPositive.setVisibility(View.VISIBLE);
            buttonPositive.setText(positiveButtonText);
            buttonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onDialogPositiveClick(dialogId);
                    }
                }
            });
        }

        // Only ever shown here, never hidden; without the flag the layout decides.
        if (showProgress) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // color is a color resource id resolved through the context, not an ARGB value; 0 skips
        // both backgrounds.
        if (color != 0) {
            titre.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(), color));
            imageView.setBackgroundColor(getContext().getColor(color));
        }

        // The inflated layout, with its own buttons, becomes the entire dialog content.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onDetach() {
        // Drop the reference so a detached dialog keeps no host or target alive.
        super.onDetach();
        listener = null;
    }
}
