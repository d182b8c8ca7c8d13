/*
 * Keeps at most one direct RadioButton child of a LinearLayout checked and reports the checked id,
 * with -1 meaning none. A hierarchy listener installed in the constructor gives each directly
 * added RadioButton an id if it lacks one, attaches a shared check listener, and forwards every
 * event to the caller's listener. When a button becomes checked, the previous one is unchecked
 * while suppressCallbacks is raised, then the new id is stored and reported. addView also handles
 * buttons that arrive already checked and records child ids in order for index lookups.
 */
package com.orange.evdalor.speedtest.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class ToggleGroup extends LinearLayout
{
  /**
   * Id of the checked button, or -1, which equals the View.NO_ID that addView compares against.
   */
  public int checkedId = -1;
  /**
   * Raised only while the group changes a button itself, so the resulting callback returns before
   * it touches checkedId.
   */
  public boolean suppressCallbacks = false;
  /**
   * Ids of every child passed to addView, RadioButton or not, in add order; entries are only
   * appended.
   */
  public List<Integer> childIds = new ArrayList<Integer>();
  public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener();
  public HierarchyListener hierarchyListener;
  public CheckedIdChangeListener listener;

  public ToggleGroup(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Calls the superclass setter, because this class's override only stores a delegate.
    super.setOnHierarchyChangeListener( hierarchyListener = new HierarchyListener());
  }

  public class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener
  {
    /**
     * Example: A (id 1) is checked and the user checks B (id 2); A is unchecked with callbacks
     * suppressed, so A's callback returns early, then 2 is stored and reported. Unchecking a
     * button that is not the checked one changes nothing.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
      int id = buttonView.getId();
      if (suppressCallbacks)
	return;
      if (!isChecked)
      {
	if (checkedId == id)
	{
	  applyCheckedId(ToggleGroup.this, -1);
	}
	return;
      }
      suppressCallbacks = true;
      if (checkedId != -1 && checkedId != id)
      {
	setRadioChecked(checkedId, false);
      }
      suppressCallbacks = false;
      applyCheckedId(ToggleGroup.this, id);
    }
  }

  public static void applyCheckedId(ToggleGroup toggleGroup, int id)
  {
    toggleGroup.setCheckedId(id);
  }

  public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener
  {
    public ViewGroup.OnHierarchyChangeListener delegate;

    public void onChildViewAdded(View parent, View child)
    {
      // Only direct RadioButton children get the check listener; deeper buttons are not tracked.
      if (parent == ToggleGroup.this && child instanceof RadioButton)
      {
	int id = child.getId();
	// generates an id if it's missing
	if (id == View.NO_ID)
	{
	  id = child.hashCode();
	  child.setId(id);
	}
	((RadioButton) child).setOnCheckedChangeListener(checkedChangeListener);
      }
      if (this.delegate != null)
      {
	this.delegate.onChildViewAdded(parent, child);
      }
    }

    public void onChildViewRemoved(View parent, View child)
    {
      if (parent == ToggleGroup.this && child instanceof RadioButton)
      {
	((RadioButton) child).setOnCheckedChangeListener(null);
      }

      if (this.delegate != null)
      {
	this.delegate.onChildViewRemoved(parent, child);
      }
    }
  }

  /**
   * Inflation's addView calls end here; a button that is already checked takes over the selection
   * before super.addView triggers onChildViewAdded.
   */
  public void addView(View child, int index, ViewGroup.LayoutParams params)
  {
    if (child instanceof RadioButton && ((RadioButton) child).isChecked())
    {
      // The id is set here so that checkedId and childIds see the same value, and onChildViewAdded
      // keeps it.
      if (child.getId() == View.NO_ID)
      {
	child.setId(child.hashCode());
      }
      this.suppressCallbacks = true;
      if (this.checkedId != View.NO_ID)
      {
	setRadioChecked(this.checkedId, false);
      }
      this.suppressCallbacks = false;
      setCheckedId(((RadioButton) child).getId());
    }
    super.addView(child, index, params);
    this.childIds.add(child.getId());
  }

  /**
   * <p>Clears the selection. When the selection is cleared, no radio button in this group
   * is selected and {@link #getCheckedRadioButtonId()} returns -1.</p>
   */
  public void clearChecked()
  {
    // Unchecking fires the check listener, which already resets checkedId to -1 and notifies;
    // setCheckedId(-1) also covers an id with no matching button.
    if (checkedId != -1)
    {
      setRadioChecked(checkedId, false);
    }
    setCheckedId(-1);
  }

  public final void setRadioChecked(int id, boolean checked)
  {
    // findViewById searches this group and its descendants; a missing id or a view that is not a
    // RadioButton is ignored.
    View target = findViewById(id);
    if (target != null && target instanceof RadioButton)
    {
      ((RadioButton)target).setChecked(checked);
    }
  }

  public boolean checkLayoutParams(ViewGroup.LayoutParams p)
  {
    return p instanceof LinearLayout.LayoutParams;
  }

  public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs)
  {
    return new LinearLayout.LayoutParams(getContext(), attrs);
  }

  public LinearLayout.LayoutParams generateDefaultLayoutParams()
  {
    return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Example: ids [5, 9, 12] with 9 checked give 1; the result is -1 when nothing is checked or the
   * id was never recorded.
   */
  public int getCheckedIndex()
  {
    return this.childIds.indexOf(getCheckedRadioButtonId());
  }

  public int getCheckedRadioButtonId()
  {
    return this.checkedId;
  }

  @Override
  public void onFinishInflate()
  {
    super.onFinishInflate();
    // addView may already have set checkedId during inflation; the button is checked again with
    // callbacks suppressed, and the id is reported.
    if (this.checkedId != -1)
    {
      this.suppressCallbacks = true;
      setRadioChecked(checkedId, true);
      this.suppressCallbacks = false;
      setCheckedId(checkedId);
    }
  }

  private void setCheckedId(int checkedId)
  {
    this.checkedId = checkedId;
    if (this.listener != null)
    {
      listener.onCheckedIdChanged(this, checkedId);
    }
  }

  public void setOnCheckedChangeListener(CheckedIdChangeListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener)
  {
    // the internal listener installed in the constructor forwards to this one
    hierarchyListener.delegate = listener;
  }

  public interface CheckedIdChangeListener
  {
    void onCheckedIdChanged(ToggleGroup group, int checkedId);
  }
}
