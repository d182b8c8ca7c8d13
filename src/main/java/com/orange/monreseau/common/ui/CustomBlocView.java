package com.orange.monreseau.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.wifiorange.R;

/**
 * Tappable bloc of the home and assistance screens: an icon, a title, a subtitle and an optional
 * action arrow. Title, subtitle and icon can be given in XML (blocTitle, blocSubTitle, blocIcon).
 */
public class CustomBlocView extends RelativeLayout {

    public ImageView icon;
    public TextView title;
    public TextView subTitle;
    public ImageView action;

    public CustomBlocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_bloc_view, this, true);
        icon = findViewById(R.id.custom_bloc_view_icon);
        title = findViewById(R.id.custom_bloc_view_title);
        subTitle = findViewById(R.id.custom_bloc_view_subtitle);
        action = findViewById(R.id.custom_bloc_view_action);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomBlocView);
        setTitle(a.getString(R.styleable.CustomBlocView_blocTitle));
        setSubTitle(a.getString(R.styleable.CustomBlocView_blocSubTitle));
        int iconRes = a.getResourceId(R.styleable.CustomBlocView_blocIcon, 0);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        }
        a.recycle();
    }

    /** A null text hides the line. */
    public void setTitle(String text) {
        title.setText(text);
        title.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
        subTitle.setVisibility(text == null ? GONE : VISIBLE);
    }

    public void setIcon(int resId, Context context) {
        icon.setImageDrawable(resId > 0 ? ContextCompat.getDrawable(context, resId) : null);
    }

    /** Makes the bloc clickable; a positive resource id replaces the action arrow, -1 keeps it. */
    public void setAction(int resId, View.OnClickListener listener) {
        if (resId > 0) {
            action.setImageResource(resId);
        }
        action.setVisibility(VISIBLE);
        setClickable(true);
        setOnClickListener(listener);
    }
}
