/*
 * Static slots sharing two animations; listeners restart views with the default one.
 */
package app.diag.ota;

import android.view.animation.Animation;

public class AnimationHolder {

	public static Animation alternateAnimation;
	public static Animation defaultAnimation;

}
