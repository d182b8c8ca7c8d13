package app.map.ui;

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

import app.cache2.IdRes;
import app.main.core.LayoutRes;

/**
 * A generic {@link DialogFragment} to show an alert to the user. The Activity must
 * implement {@link AlertDialogFragment.AlertDialogListener} to receive events.
 * <p/>
 */
public class AlertDialogFragment extends androidx.fragment.app.DialogFragment {

    public int dialogId;
    public String title = null;
    public int drawableId = 0;
    public String message = null;
    public boolean showProgress = false;
    public String negativeButtonText = null;
    public String positiveButtonText = null;
    public boolean paddingImage = false;
    public int color = 0;

    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each click method receives the dialog id.
     */
    public interface AlertDialogListener {
        void onDialogNegativeClick(int pDialogId);
        void onDialogPositiveClick(int pDialogId);
        void onDialogDismissed();
    }

    // Use this instance of the interface to deliver action events
    public AlertDialogListener listener = null;

    /**
     * Android recreates fragments through this constructor, so every setting travels in the
     * arguments Bundle.
     */
    public AlertDialogFragment() {
        // Required empty public constructor
    }

    /**
     * New instance of the fragment. Use it if you need to set a background colour or paddings for the image.
     * @param pDialogId a integer referencing the dialogId
     * @param pDrawableId a integer referencing the image Id
     * @param pTitle a String with the dialog's title
     * @param pMessage a String with the dialog's message
     * @param pNegativeButtonText a String with the text of the negative button (currently not used)
     * @param pPositiveButtonText a String with the text of the positive button
     * @param pShowProgress shows a progress bar if true
     * @param pColor a integer referencing a color resource: give a background colour to the title bar
     * @param pPaddingImage if true adds a bottom padding of 8dp to the image
     * @return a reference to the AlertDialogFragment
     */
    public static AlertDialogFragment newInstance(int pDialogId, boolean pCancelable,
                                                  String pTitle, int pDrawableId, String pMessage,
                                                  String pNegativeButtonText, String pPositiveButtonText,
                                                  boolean pShowProgress, int pColor, boolean pPaddingImage) {

        // The negative text is always stored as null, so dialogs built here never show a negative
        // button. Cancelability is set on the fragment directly and not put in the Bundle.
        AlertDialogFragment frag = new AlertDialogFragment();
        frag.setCancelable(pCancelable);
        Bundle args = new Bundle();
        args.putInt("key_dialog_id", pDialogId);
        args.putString("key_title", pTitle);
        args.putInt("drawable_id", pDrawableId);
        args.putString("message", pMessage);
        args.putString("negative_button", null);
        // The key spelling "positiver_button" must match the read in onCreateDialog.
        args.putString("positiver_button", pPositiveButtonText);
        args.putBoolean("progress", pShowProgress);
        args.putInt("color",pColor);
        args.putBoolean("padding_image",pPaddingImage);
        frag.setArguments(args);
        return frag;
    }

    /**
     * A target fragment that implements the listener takes priority over the host context. If
     * neither implements it, listener stays null and the buttons only dismiss.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        if (getTargetFragment()!= null && getTargetFragment() instanceof AlertDialogListener) {
            // requesting fragment
            listener = (AlertDialogListener) getTargetFragment();
        }
        else if (context instanceof AlertDialogListener) {
            // requesting activity
            listener = (AlertDialogListener) context;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Without arguments, the fields keep their current values: null, 0 or false after the
        // no-argument constructor.
        if (getArguments() != null) {
            dialogId = getArguments().getInt("key_dialog_id");
            title = getArguments().getString("key_title");
            drawableId = getArguments().getInt("drawable_id");
            message = getArguments().getString("message");
            negativeButtonText = getArguments().getString("negative_button");
            positiveButtonText = getArguments().getString("positiver_button");
            showProgress = getArguments().getBoolean("progress");
            color = getArguments().getInt("color");
            paddingImage = getArguments().getBoolean("padding_image");
        }

        // get access to the custom layout
        View rootView = LayoutInflater.from(getActivity()).inflate(
                LayoutRes.common_alert_dialog_fragment, null);
        TextView mTextViewTitle = (TextView) rootView.findViewById(IdRes.common_alert_dialog_fragment_title);
        ImageView mImageView = (ImageView) rootView.findViewById(IdRes.common_alert_dialog_fragment_image);
        TextView mTextViewMessage = (TextView) rootView.findViewById(IdRes.common_alert_dialog_fragment_message);
        Button mButtonNegative = (Button) rootView.findViewById(IdRes.common_alert_dialog_fragment_bt_negavtive);
        Button mButtonPositive = (Button) rootView.findViewById(IdRes.common_alert_dialog_fragment_bt_positive);
        ProgressBar mProgress = (ProgressBar) rootView.findViewById(IdRes.common_alert_dialog_fragment_progress);
        LinearLayout mLinearLayout = (LinearLayout) rootView.findViewById(IdRes.common_alert_dialog_fragment_bt_layout);

        // Sets labels and functionality for title, image, messages, buttons and progress wheel
        if (title != null) {
            mTextViewTitle.setText(title);
            if ("".equals(title)){
                mTextViewTitle.setVisibility(View.GONE);
            }
        }
        // 0 means no image.
        if (drawableId != 0) {
            mImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getActivity(), drawableId));
        }
        if (message != null) {
            // The message is parsed as HTML, so tags render and literal "<" or "&" must be
            // escaped.
            mTextViewMessage.setText(Html.fromHtml(message));
        }
        // The button row and each button become visible only when that button has text.
        if (negativeButtonText != null) {
            mLinearLayout.setVisibility(View.VISIBLE);
            mButtonNegative.setVisibility(View.VISIBLE);
            mButtonNegative.setText(negativeButtonText);
            mButtonNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before dialogId is reported, so the listener sees
                    // the dialog already closing.
                    dismiss();
                    if (listener != null) {
                        listener.onDialogNegativeClick(dialogId);
                    }
                }
            });
        }
        if (positiveButtonText != null) {
            mLinearLayout.setVisibility(View.VISIBLE);
            mButtonPositive.setVisibility(View.VISIBLE);
            mButtonPositive.setText(positiveButtonText);
            mButtonPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onDialogPositiveClick(dialogId);
                    }
                }
            });
        }
        if (showProgress) {
            mProgress.setVisibility(View.VISIBLE);
        }
        // add backgroundColor if necessary
        if (color != 0){
            mTextViewTitle.setBackgroundColor(androidx.core.content.ContextCompat.getColor(getContext(),color));
            mImageView.setBackgroundColor(getContext().getColor(color));
        }
        // add bottom padding (8dp) to imageView if necessary
        if (paddingImage){
            // Rounds to the nearest pixel. Example: density 2.0 gives 8 × 2 + 0.5 = 16.5, so 16
            // px; density 1.5 gives 12 px.
            int dp8 = (int) ((8 * getResources().getDisplayMetrics().density) + 0.5F);
            mImageView.setPadding(0, 0, 0, dp8);
        }

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // Set the dialog rootView
        builder.setView(rootView);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    /**
     * Reported on detach rather than on button clicks, so it also fires when the host is
     * recreated. The listener is then cleared so a detached host gets no further calls.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.onDialogDismissed();
        }
        listener=null;
    }

}
