/*
 * Makes a RelativeLayout act as one Checkable whose state is copied to every Checkable view nested
 * inside it. After inflation it walks its whole subtree once and caches each Checkable it finds.
 * setChecked writes one value to all of them and notifies the listener, while toggle flips each
 * cached view and does not notify.
 */
package com.orange.evdalor.speedtest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable
{
  public boolean checked;
  /**
   * Filled once in onFinishInflate, so views added later are not in it.
   */
  public List<Checkable> checkables;
  public CheckedChangeListener listener;

  public CheckableRelativeLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize();
  }

  /**
   * Depth-first: a view that is both Checkable and a ViewGroup is added, and its children are
   * searched too.
   */
  public final void collectCheckables(View view)
  {
    if (view instanceof Checkable)
    {
      checkables.add((Checkable)view);
    }
    if (view instanceof ViewGroup)
    {
      ViewGroup viewGroup = (ViewGroup)view;
      for (int i = 0, icount = viewGroup.getChildCount(); i < icount; i++)
      {
	collectCheckables(viewGroup.getChildAt(i));
      }
    }
  }

  /**
   * Must run before onFinishInflate, because collectCheckables appends to the list created here.
   */
  public final void initialize()
  {
    this.checked = false;
    this.checkables = new ArrayList<Checkable>(5);
  }

  @Override
  public boolean isChecked()
  {
    return checked;
  }

  @Override
  public void onFinishInflate()
  {
    super.onFinishInflate();
    for (int i = 0, icount = getChildCount(); i < icount; i++)
    {
      collectCheckables(this.getChildAt(i));
    }
  }

  @Override
  public void setChecked(boolean checked)
  {
    this.checked = checked;
    for (Checkable c : this.checkables)
    {
      c.setChecked(checked);
    }
    if (this.listener != null)
    {
      this.listener.onCheckedChanged(this, checked);
    }
  }

  public void setOnCheckedChangeListener(CheckedChangeListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void toggle()
  {
    // Each child flips from its own current state, so children that differ from this layout stay
    // different; setChecked realigns them.
    this.checked = !this.checked;
    for (Checkable c : this.checkables)
    {
      c.toggle();
    }
  }

  public interface CheckedChangeListener
  {
    void onCheckedChanged(CheckableRelativeLayout relativeLayout, boolean checked);
  }
}
