/*
 * Draws a circular track, a progress arc over part of it and a thumb drawable at the end of the
 * progress. The constructor reads defaults and styled attributes, clamps progress and angles, and
 * builds two stroke paints. onMeasure fits a square arc rectangle centered in the view and places
 * the thumb. setProgress turns progress into a sweep angle and a thumb offset, and onDraw draws
 * from these cached values.
 */
package com.orange.evdalor.speedtest.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.orange.wifiorange.R;


import androidx.core.content.ContextCompat;

public class SeekArc extends View
{
  public static final String TAG = SeekArc.class.getSimpleName();

  public int max = 100;
  public int progress = 0;
  public int strokeWidth = 4;
  public int arcMargin = 2;
  public int startAngle = 0;
  public int sweepAngle = 360;
  public int rotation = 0;
  public boolean roundedEdges = false;
  public boolean touchInside = true;
  public boolean clockwise = true;
  public Paint progressPaint;
  public Paint arcPaint;

  /**
   * Zero until onMeasure runs, so a thumb offset computed before that is (0, 0).
   */
  public int arcRadius = 0;
  /**
   * Degrees of the sweep covered by progress: progress / max * sweepAngle.
   */
  public float progressAngle = 0;
  public RectF arcRect = new RectF();
  public Drawable thumb;
  public int thumbX = 0;
  public int thumbY = 0;

  public int centerX;
  public int centerY;

  public SeekArc(Context context, AttributeSet attrs)
  {
    super(context, attrs);


    // Defaults
    int arcColor = ContextCompat.getColor(context, R.color.progress_gray);
    int progressColor = context.getColor(android.R.color.holo_blue_light);

    thumb = context.getDrawable(R.drawable.speedtest_seek_arc_control_selector);

    getResources();
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();
    float density = metrics.density;
    // Converts the 4 dp default to pixels, e.g. 8 px at density 2, before it is used as the
    // attribute fallback.
    strokeWidth = (int) (strokeWidth * density);

    if (attrs != null)
    {
      // Attribute initialization
      final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, R.attr.seekArcStyle, 0);

      // Attributes are read by position in the SeekArc styleable array, so these indices must
      // follow that array's order.
      Drawable thumbDrawable = a.getDrawable(11);
      if (thumbDrawable != null)
      {
	thumb = thumbDrawable;
      }
      int thumbHalfheight = thumb.getIntrinsicHeight() / 2;
      int thumbHalfWidth = thumb.getIntrinsicWidth() / 2;
      // Bounds centered on the origin let the translate in onDraw put the thumb's center on the
      // arc.
      thumb.setBounds(-thumbHalfWidth, -thumbHalfheight, thumbHalfWidth,
		      thumbHalfheight);

      max = a.getInteger(3, max);
      progress = a.getInteger(4, progress);
      strokeWidth = (int) a.getDimension(6, strokeWidth);
      arcMargin = (int)a.getDimension(1, arcMargin);
      startAngle = a.getInt(9, startAngle);
      sweepAngle = a.getInt(10, sweepAngle);
      rotation = a.getInt(7, rotation);
      roundedEdges = a.getBoolean(8, roundedEdges);
      touchInside = a.getBoolean(13, touchInside);
      clockwise = a.getBoolean(2, clockwise);

      progressColor = a.getColor(5, progressColor);
      arcColor = a.getColor(0, arcColor);

      a.recycle();
    }

    progress = (progress > max) ? max : progress;
    progress = (progress < 0) ? 0 : progress;

    sweepAngle = (sweepAngle > 360) ? 360 : sweepAngle;
    sweepAngle = (sweepAngle < 0) ? 0 : sweepAngle;

    // Out-of-range start angles reset to 0 instead of being clamped, e.g. 400 becomes 0, while a
    // sweep of 400 becomes 360.
    startAngle = (startAngle > 360) ? 0 : startAngle;
    startAngle = (startAngle < 0) ? 0 : startAngle;

    progressPaint = new Paint();
    // progressPaint carries the track color and draws the full sweep; arcPaint carries the
    // progress color and draws the filled part.
    progressPaint.setColor(arcColor);
    progressPaint.setAntiAlias(true);
    progressPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStrokeWidth(strokeWidth);

    arcPaint = new Paint();
    arcPaint.setColor(progressColor);
    arcPaint.setAntiAlias(true);
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setStrokeWidth(strokeWidth);

    if (roundedEdges)
    {
      progressPaint.setStrokeCap(Paint.Cap.ROUND);
      arcPaint.setStrokeCap(Paint.Cap.ROUND);
    }
  }

  /**
   * Fill progress with maximum value
   */
  public void fillProgress(){
    setProgress(getMax());
  }

  @Override
  public void drawableStateChanged()
  {
    super.drawableStateChanged();

    if (thumb != null && thumb.isStateful())
    {
      int[] state = getDrawableState();
      thumb.setState(state);
    }
    invalidate();
  }

  public int getMax()
  {
    return max;
  }

  @Override
  public void onDraw(Canvas canvas)
  {
    // Draw the arcs
    if (!clockwise)
    {
      // Mirrors around the arc center so that both arcs and the thumb run counter-clockwise.
      canvas.scale(-1, 1, arcRect.centerX(), arcRect.centerY());
    }

    // Canvas angle 0 points right, so subtracting 90 starts at the top; with start and rotation 0
    // the result is -90.
    final int arcStart = startAngle + -90 + rotation;
    final int arcSweep = sweepAngle;
    canvas.drawArc(arcRect, arcStart, arcSweep, false, progressPaint);
    if (progress != 0)
    {
      canvas.drawArc(arcRect, arcStart, progressAngle, false, arcPaint);
    }

    // Draw the thumb nail
    canvas.translate(centerX - thumbX, centerY - thumbY);
    // The translate negates the offset, which turns the +90 used for thumbX/thumbY into -90 and
    // matches arcStart, so the thumb sits at the progress end. With progress, start and rotation
    // all 0, thumbX is 0 and thumbY is the radius, which puts the thumb at the top.
    thumb.draw(canvas);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    final int minimumHeight = getSuggestedMinimumHeight();
    int height = getDefaultSize(minimumHeight, heightMeasureSpec);

    final int minimumWidth = getSuggestedMinimumWidth();
    int width = getDefaultSize(minimumWidth, widthMeasureSpec);

    // Example: 300x400 with a left padding of 20 gives a diameter of 280, a radius of 140, and a
    // rectangle at left 10, top 60.
    final int min = Math.min(width, height);
    float top = 0;
    float left = 0;
    int arcDiameter = 0;

    centerX = (int) (width * .5f);
    centerY = (int) (height * .5f);
    arcDiameter = min - getPaddingLeft();
    arcRadius = arcDiameter / 2;
    top = height / 2 - arcRadius;
    left = width / 2 - arcRadius;
    arcRect.set(left, top, left + arcDiameter, top + arcDiameter);

    // Recomputes the thumb for the new radius with the same angle formula that setProgress uses.
    int arcStart = (int) progressAngle + startAngle + rotation + 90;
    thumbX = (int) (arcRadius * Math.cos(Math.toRadians(arcStart)));
    thumbY = (int) (arcRadius * Math.sin(Math.toRadians(arcStart)));

    setTouchInSide(touchInside);

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Does not recompute progressAngle or the thumb; the new maximum applies from the next
   * setProgress.
   */
  public void setMax(int max)
  {
    this.max = max;
  }

  public void setProgress(int i)
  {
    // -1 is ignored, and other values are clamped to 0..max; e.g. max 100, sweep 270 and progress
    // 50 give a progressAngle of 135.
    if (i != -1)
    {
      progress = (i > max ? max : i);
      progress = (progress < 0 ? 0 : progress);

      progressAngle = progress / (float) max * sweepAngle;

      int arcStart = (int) (startAngle + progressAngle + rotation + 90.0F);

      thumbX = (int) (arcRadius * Math.cos(Math.toRadians(arcStart)));
      thumbY = (int) (arcRadius * Math.sin(Math.toRadians(arcStart)));
      invalidate();
    }
  }

  public void setTouchInSide(boolean isEnabled)
  {
    touchInside = isEnabled;
  }

}
