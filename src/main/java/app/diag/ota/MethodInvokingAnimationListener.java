/*
 * Animation listener that, when an animation ends, reflectively calls a no-argument method on a
 * target, then starts the shared default animation on a view. Reflection failures are swallowed,
 * so the default animation still starts.
 */
package app.diag.ota;

import android.view.View;
import android.view.animation.Animation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class MethodInvokingAnimationListener implements Animation.AnimationListener {

    public final Object target;
	public final Method method;
	public final View view;

	public MethodInvokingAnimationListener(Object target, Method method, View view) {
        this.target = target;
        this.method = method;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        try {
        	// The method must take no parameters; an exception thrown inside it arrives wrapped as
        	// InvocationTargetException.
        	this.method.invoke(this.target);
        }
        catch (IllegalAccessException e) {
            // ignore
        }
        catch (IllegalArgumentException e) {
            // ignore
        }
        catch (InvocationTargetException e) {
            // ignore
        }
        // AnimationHolder.defaultAnimation must be set before any animation ends.
        this.view.startAnimation(AnimationHolder.defaultAnimation); 
    }

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
