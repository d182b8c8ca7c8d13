package ruler.item;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.diag.ota.DeviceUtils;
import app.network.tiles.NetworkUtils;

import com.orange.labs.mrusagequality.model.Usage;
import com.orange.monreseau.ruler.ui.RulerActivity;
import com.orange.wifiorange.R;

/**
 * View for one row of rulerActivity.
 */
public class RulerItemView extends RelativeLayout implements
		View.OnClickListener {
	public Context context;
	public interface RulerListener {

	}

	public Button moreButton = null;
	public Button lessButton = null;
	public TextView totalView = null;

	public float totalInKo = 0;

	public Usage usage = null;
	public Float currentValue;
	public RulerListener listener;
	public boolean longPressRunning;

	/**
	 * 
	 * @param context
	 *            : context
	 * @param usage
	 *            : instance
	 * @param listener
	 *            : Un listener
	 */
	public RulerItemView(Context context, Usage usage,
			RulerListener listener
	) {
		// usage and usage.mRuler must be non-null; both are read throughout this view.
		super(context);
		this.longPressRunning = false;
		this.listener = listener;
		this.context = context;

		this.usage = usage;

		currentValue = Float.valueOf(usage.mRuler.mValeurMin);

		// On charge le layout associé
		View view = LayoutInflater.from(context)
				.inflate(R.layout.ruler_item, this);

		TextView titleView = (TextView) view
				.findViewById(R.id.ruler_item_tv_title);
		titleView.setText(this.usage.mName);

		TextView descriptionView = (TextView) view
				.findViewById(R.id.ruler_item_tv_description);
		descriptionView.setText(this.usage.mRuler.mValeurLabel);

		// setting of the icon
		ImageView iconView = (ImageView) view
				.findViewById(R.id.ruler_list_item_iv_icon);
		iconView.setImageDrawable(DeviceUtils.decodeBase64Drawable(
				getResources(), this.usage.mIcon));

		// accessibility content description
		iconView.setContentDescription("Image " + this.usage.mName);

		// The step is spoken in button descriptions. 2.0 becomes "2", 0.5 becomes "0 virgule 5".
		String pas;
		// récuperer la valeur de pas sans la virgule
		Float pas_entier = Float.valueOf(usage.mRuler.mValeurPas);
		int pas_valeur_entier = pas_entier.intValue();

		// verifier si le pas est une valeur entière ou à virgule si il n'est
		// pas entier on leur affect ça représentation textuel en remplaçant le
		// .
		// par virgule avec des espaces avant et après (pour que TalkBack
		// puisse le lire)
		if (pas_entier - pas_valeur_entier == 0) {
			pas = String.valueOf(pas_valeur_entier);
		} else {
			pas = pas_entier.toString().replace(".", " virgule ")
					.replace(",", " virgule ");
		}
		
		lessButton = (Button) view.findViewById(R.id.ruler_item_bt_less);
		lessButton.setContentDescription(context
				.getString(R.string.a11y_btn_moins)
				+ " "
				+ pas
				+ " "
				+ usage.mRuler.mValeurUniteLabel + " " + usage.mName);
		moreButton = (Button) view.findViewById(R.id.ruler_item_bt_more);
		moreButton.setContentDescription(context
				.getString(R.string.a11y_btn_plus) + " " + pas + " "
				+ usage.mRuler.mValeurUniteLabel + " " + usage.mName);

		totalView = (TextView) view.findViewById(R.id.ruler_item_tv_total);

		// Must run after totalView and both buttons are found, since it writes to them. It resets
		// the value to the minimum and sets the initial enabled state.
		adjustValue(0);

		lessButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		// The touch listeners run the long-press repeat, and the click listeners handle single
		// taps.
		lessButton.setOnTouchListener(new LessTouchListener(this));
		moreButton.setOnTouchListener(new MoreTouchListener(this));
	}

	private void setLongPressRunningFlag(boolean longPressFlag) {
		longPressRunning = longPressFlag;
	}

	/**
	 * touch listener pour cliquer ou effectuer une operation du longClick sur le
	 * bouton moins
	 */
	public static class LessTouchListener implements OnTouchListener {

		public final RulerItemView itemView;
		public Handler handler;
		public Runnable repeater;

		public LessTouchListener(RulerItemView itemView) {
			this.itemView = itemView;
			this.repeater = new LessRepeater(this);
		}

		/**
		 * Returns false so the button still handles the touch itself and fires onClick on release.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				// A repeat chain is already pending, so no second one is started.
				if (handler != null)
					return false;
				handler = new Handler();
				handler.postDelayed(repeater, 350);
				break;

			// The long-press flag is left set, so the onClick that follows the release is consumed
			// instead of adjusting again.
			case MotionEvent.ACTION_UP:
				if (handler == null)
					return false;
				handler.removeCallbacks(repeater);
				handler = null;
				break;
			// No click follows a cancel, so the flag is cleared here.
			case MotionEvent.ACTION_CANCEL:
				if (handler != null) {
					handler.removeCallbacks(repeater);
					handler = null;
				}
				RulerItemView.setLongPressFlag(itemView, false);
				break;
			}
			return false;

		}

		public static class LessRepeater implements Runnable {
			public final LessTouchListener touchListener;

			public LessRepeater(LessTouchListener touchListener) {
				this.touchListener = touchListener;
			}

			/**
			 * First runs 350 ms after the press, then every 250 ms while the button is held and
			 * the value still moves. Once the limit is reached or the button is released, the
			 * chain stops.
			 */
			@Override
			public void run() {
				if (touchListener.itemView.lessButton.isPressed()
						&& touchListener.itemView.adjustValue(-1)) {
					touchListener.handler.postDelayed(this, 250);
					RulerItemView.setLongPressFlag(touchListener.itemView, true);
					// The total follows each step: held up to the limit, the button is disabled and no click follows.
					((RulerActivity) touchListener.itemView.listener).totalVolumeCompute();

				} else {
					touchListener.handler = null;
					RulerItemView.setLongPressFlag(touchListener.itemView, false);
				}

			}
		}
	}

	/**
	 * touch listener pour cliquer ou effectuer une operation du longClick sur le
	 * bouton plus
	 */
	public static class MoreTouchListener implements OnTouchListener {

		public final RulerItemView itemView;
		public Handler handler;
		public Runnable repeater;

		public MoreTouchListener(RulerItemView itemView) {
			this.itemView = itemView;
			this.repeater = new MoreRepeater(this);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				if (handler != null)
					return false;
				handler = new Handler();
				handler.postDelayed(repeater, 350);
				break;

			case MotionEvent.ACTION_UP:
				if (handler == null)
					return false;
				handler.removeCallbacks(repeater);
				handler = null;
				break;
			// The flag is cleared only when a repeat chain was pending.
			case MotionEvent.ACTION_CANCEL:
				if (handler != null) {
					handler.removeCallbacks(repeater);
					handler = null;
					RulerItemView.setLongPressFlag(itemView, false);
				}
				break;
			}
			return false;

		}

		public static class MoreRepeater implements Runnable {
			public final MoreTouchListener touchListener;

			public MoreRepeater(MoreTouchListener touchListener) {
				this.touchListener = touchListener;
			}

			@Override
			public void run() {
				if (touchListener.itemView.moreButton.isPressed()
						&& touchListener.itemView.adjustValue(1)) {
					touchListener.handler.postDelayed(this, 250);
					RulerItemView.setLongPressFlag(touchListener.itemView, true);
					((RulerActivity) touchListener.itemView.listener).totalVolumeCompute();
				} else {
					touchListener.handler = null;
					RulerItemView.setLongPressFlag(touchListener.itemView, false);
				}

			}
		}
	}


	public static void setLongPressFlag(RulerItemView view, boolean flag) {
		view.setLongPressRunningFlag(flag);
	}

	/**
	 * Uses an absolute tolerance of 0.000001 to absorb float rounding from repeated steps.
	 */
	public static boolean nearlyEqual(float a, float b) {
		final float epsilon = 0.000001f;
		return (Math.abs(a - b) < epsilon);
	}

	/**
	 *
	 * @param delta
	 *            : Augmentation de la valeur
	 * @return true si la valeur a été mise à jour.
	 */
	public final boolean adjustValue(int delta) {

		float total = currentValue, totalMin = Float.valueOf(usage.mRuler.mValeurMin);

		switch (delta) {

		// bouton plus
		case 1:
			float totalMax = Float.valueOf(usage.mRuler.mValeurMax);
			if (total < totalMax) {
				float valeurapres = total
						+ Float.valueOf(usage.mRuler.mValeurPas);
				currentValue = ((valeurapres > totalMax) ? totalMax
						: valeurapres);
			} else {
				return false;
			}
			break;

		// bouton Moins
		case -1:
			if (total > totalMin) {
				float valeuravant = total
						- Float.valueOf(usage.mRuler.mValeurPas);
				currentValue = ((valeuravant < totalMin) ? totalMin
						: valeuravant);
			} else {
				return false;
			}
			break;
		case 0:

			total = currentValue = Float.valueOf(usage.mRuler.mValeurMin);
			break;
		default:
			return false;

		}

		String tempchaine;

		// A whole step shows the integer part, e.g. "2h". Otherwise at most one fraction digit is
		// shown, e.g. "2,5h".
		if (nearlyEqual(Float.valueOf(usage.mRuler.mValeurPas),
				((float) Math.floor(Float
						.valueOf(usage.mRuler.mValeurPas))))) {
			tempchaine = currentValue.intValue() + usage.mRuler.mValeurUniteLabel;
		} else {
			// This changes the shared NetworkUtils formatter for all its users.
			NetworkUtils.numberFormat.setMaximumFractionDigits(1);
			tempchaine = NetworkUtils.numberFormat.format(currentValue) + usage.mRuler.mValeurUniteLabel;

		}

		totalView.setText(tempchaine);

		// For TalkBack, "2,5h" is read as "2 virgule 5 heure". Every "h" in the unit label is
		// replaced.
		tempchaine = tempchaine.replace(".", " virgule ");
		tempchaine = tempchaine.replace(",", " virgule ");
		tempchaine = tempchaine.replace("h", " heure");

		totalView.setContentDescription(context
				.getString(R.string.a11y_estimated_item)
				+ " "
				+ tempchaine);

		// Example: value 3 with mValeurUnite 500 gives 1500.
		totalInKo = currentValue * Float.valueOf(usage.mRuler.mValeurUnite);

		//si le total est égal au minimum alors le bouton "-" est desactivé
		if (nearlyEqual(currentValue, Float.valueOf(usage.mRuler.mValeurMin))) {
			lessButton.setEnabled(false);
		} else {
			lessButton.setEnabled(true);
		}

		//si le total est égal au maximum alors le bouton "+" est desactivé
		if (nearlyEqual(currentValue, Float.valueOf(usage.mRuler.mValeurMax))) {

			moreButton.setEnabled(false);
		} else {
			moreButton.setEnabled(true);
		}

		return true;
	}

	/*
	 * val usage : Usage où est stockée la méthode utilisée pour calculer le
	 * coût estimé
	 * 
	 * @return Coût estimé en ko. Utile dans la classe de l'écran qui englobe la
	 * vue.
	 */
	public float getTotalInKo() {
		return totalInKo;
	}

	/**
	 * Clic sur un bouton.
	 */
	@Override
	public void onClick(View v) {

		if (v == null)
			return;

		switch (v.getId()) {

		// When a long press just ran, this click clears the flag and recomputes the total instead
		// of adjusting again. listener must be a RulerActivity, and its total is recomputed after
		// the adjustment so the announcement carries the new total.
		case R.id.ruler_item_bt_less:
			if (longPressRunning) {
				setLongPressRunningFlag(false);
				RulerActivity rulerActivity = (RulerActivity) listener;
				rulerActivity.totalVolumeCompute();
				rulerActivity.totalVolumeView.announceForAccessibility(rulerActivity.totalVolumeView
						.getContentDescription());
			} else {
				adjustValue(-1);
				totalView.announceForAccessibility(usage.mName + " "
						+ totalView.getContentDescription());
				// accessibility support
				RulerActivity rulerActivity = (RulerActivity) listener;
				rulerActivity.totalVolumeCompute();
				rulerActivity.totalVolumeView.announceForAccessibility(rulerActivity.totalVolumeView
						.getContentDescription());
			}
			break;
		case R.id.ruler_item_bt_more:
			if (longPressRunning) {
				setLongPressRunningFlag(false);
				RulerActivity rulerActivity = (RulerActivity) listener;
				rulerActivity.totalVolumeCompute();
				rulerActivity.totalVolumeView.announceForAccessibility(rulerActivity.totalVolumeView
						.getContentDescription());
			} else {
				adjustValue(1);

				totalView.announceForAccessibility(usage.mName + " "
						+ totalView.getContentDescription());
				// accessibility support
				RulerActivity rulerActivity = (RulerActivity) listener;
				rulerActivity.totalVolumeCompute();
				rulerActivity.totalVolumeView.announceForAccessibility(rulerActivity.totalVolumeView
						.getContentDescription());
			}
			break;

		}
	}
}
