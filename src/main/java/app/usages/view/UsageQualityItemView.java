/*
 * Builds one expandable row for a usage: a base64-decoded icon, the usage id as title, and a
 * quality icon with a description panel. Clicking the row toggles the panel with a height
 * animation. The tag on titleLayout tracks whether the panel is open, and each click rewrites the
 * spoken announcement and content description to match. setQuality maps a Quality to the icon, the
 * texts and the loading-bar visibility, and it is public so the row can be updated later.
 */
package app.usages.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.orange.labs.mrusagequality.model.Quality;

import app.diag.ota.DeviceUtils;
import app.resource.ids.ColorIds;
import app.resource.ids.DrawableIds;
import app.resources.LayoutResources;
import app.resource.ids.ResourceIds;
import app.resource.ids.ViewIds;
import app.ui.animation.HideOnAnimationEnd;

public class UsageQualityItemView extends LinearLayout {

    public RelativeLayout titleLayout;
    public ImageView arrowIcon,qualityIcon;
    public RelativeLayout detailsLayout;
    public TextView titleText,descriptionTitle,descriptionText;
    public ProgressBar loadingBar;
    public String goodText, mediumText, badText;

    /**
     * good, fair and no are the description texts shown for the three graded qualities; they are
     * stored before setQuality runs because it reads them.
     */
    public UsageQualityItemView(Context context, String id, Quality quality, String icon, String good, String fair, String no) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutResources.usages_quality_list_item, this);

        setTag(id);

        titleLayout = (RelativeLayout) findViewById(ViewIds.usages_quality_list_item_rl_title_view);
        ImageView iconImage = (ImageView) findViewById(ViewIds.usages_quality_list_item_iv_icon);
        titleText = (TextView) findViewById(ViewIds.usages_quality_list_item_tv_text);
        qualityIcon = (ImageView) findViewById(ViewIds.usages_quality_list_item_iv_quality_level);
        arrowIcon = (ImageView) findViewById(ViewIds.usages_quality_list_item_iv_arrow);

        detailsLayout = (RelativeLayout)findViewById(ViewIds.usages_quality_list_item_rl_description_details_view);
        descriptionTitle = (TextView)findViewById(ViewIds.usages_quality_list_item_tv_content_description_title);
        descriptionText = (TextView)findViewById(ViewIds.usages_quality_list_item_tv_content_description_text);

        loadingBar = (ProgressBar)findViewById(ViewIds.usages_quality_list_item_pb_quality_loading);
        loadingBar.setContentDescription(getResources().getString(ResourceIds.usages_activity_usage_quality_unknown));
        // The tag holds the next action: expand means the next click opens the panel, and collapse
        // means it closes it.
        titleLayout.setTag("expand");

        iconImage.setImageDrawable(DeviceUtils.decodeBase64Drawable(getResources(), icon));
        titleText.setText(id);

        goodText = good;
        mediumText = fair;
        badText = no;

        setQuality(quality);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleLayout.getTag().equals("expand")) {
                    arrowIcon.setRotation(180);
                    titleLayout.setTag("collapse");

                    View target = detailsLayout;

                    // Made visible first so the panel is drawn while it grows from zero height.
                    target.setVisibility(View.VISIBLE);

                    // Width is capped at the row's inner width and height is unconstrained, so
                    // measure reports the panel's full wrapped height. For example, a 1080-pixel
                    // row with 32 pixels of padding on each side lets the panel be at most 1016
                    // wide.
                    final int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
                            MeasureSpec.AT_MOST);
                    final int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                    target.measure(widthSpec, heightSpec);
                    ValueAnimator valueAnimator = DeviceUtils.animateViewSize(target, 0, target.getMeasuredHeight());
                    valueAnimator.start();
                    
                    // The announcement reads the word label, the title, the quality title and the
                    // description text, separated by periods.
                    announceForAccessibility(getContext().getString(ResourceIds.a11y_usages_word) + titleText.getText() +"." + descriptionTitle.getText() + "." + descriptionText.getText());
                    // The description now ends with the click-to-close hint, so the next action is
                    // spoken.
                    setContentDescription(getContext().getString(ResourceIds.a11y_usages_word) + titleText.getText() +"." + descriptionTitle.getText() + getContext().getString(ResourceIds.a11y_usages_clic_to_close));

                } else {
                    // On collapse the announcement names only the title plus the close-zone text,
                    // and the description switches back to the click-to-open hint.
                    announceForAccessibility(getContext().getString(ResourceIds.a11y_usages_word) + titleText.getText() +"." +getContext().getString(ResourceIds.a11y_usages_close_zone));
                    setContentDescription(getContext().getString(ResourceIds.a11y_usages_word) + titleText.getText() +"." + descriptionTitle.getText() + getContext().getString(ResourceIds.a11y_usages_clic_to_open));
                    arrowIcon.setRotation(0);
                    titleLayout.setTag("expand");
                    final View target = detailsLayout;

                    // Shrinks from the current drawn height to zero; HideOnAnimationEnd is given
                    // the panel so it can act on it once the animation finishes.
                    ValueAnimator valueAnimator = DeviceUtils.animateViewSize(target, target.getHeight(), 0);
                    valueAnimator.addListener(new HideOnAnimationEnd(target));
                    valueAnimator.start();
                }
            }
        });

        // Built after setQuality so descriptionTitle already holds the quality title; it matches
        // the collapsed state set by the expand tag.
        this.setContentDescription(getContext().getString(ResourceIds.a11y_usages_word) + titleText.getText() + "." + descriptionTitle.getText() + getContext().getString(ResourceIds.a11y_usages_clic_to_open));
    }

    /**
     * A null quality shows the unknown text with a running loading bar and a hidden quality icon.
     */
    public void setQuality(Quality quality) {
        if (quality != null) {
            // Cases follow the declaration order of the Quality constants.
            switch (quality.ordinal()) {
                // Ordinals 2, 3 and 4 show the bad, medium and good titles with the matching
                // caller-supplied text and icon levels 1, 3 and 5, and hide the loading bar.
                case 2:
                    qualityIcon.setImageResource(DrawableIds.network_quality_level_1);
                    qualityIcon.setVisibility(View.VISIBLE);
                    descriptionTitle.setText(getResources().getString(ResourceIds.usages_activity_usage_quality_title_bad));
                    descriptionText.setText(badText);
                    loadingBar.setVisibility(GONE);
                    break;
                case 3:
                    qualityIcon.setImageResource(DrawableIds.network_quality_level_3);
                    qualityIcon.setVisibility(View.VISIBLE);
                    descriptionTitle.setText(getResources().getString(ResourceIds.usages_activity_usage_quality_title_medium));
                    descriptionText.setText(mediumText);
                    loadingBar.setVisibility(GONE);
                    break;
                case 4:
                    qualityIcon.setImageResource(DrawableIds.network_quality_level_5);
                    qualityIcon.setVisibility(View.VISIBLE);
                    descriptionTitle.setText(getResources().getString(ResourceIds.usages_activity_usage_quality_title_good));
                    descriptionText.setText(goodText);
                    loadingBar.setVisibility(GONE);
                    break;
                // Ordinal 1 shows the unknown title and text, ends with the bar hidden, and greys
                // both the title and details backgrounds; the backgrounds are set only in this
                // case.
                case 1:
                    qualityIcon.setImageResource(DrawableIds.network_quality_level_0);
                    qualityIcon.setVisibility(View.VISIBLE);
                    descriptionTitle.setText(getResources().getString(ResourceIds.usages_activity_usage_quality_title_unknown));
                    descriptionText.setText(getResources().getString(ResourceIds.usages_activity_usage_quality_unknown));
                    loadingBar.setVisibility(View.VISIBLE);
                    loadingBar.setVisibility(GONE);
                    titleLayout.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.functional_light_grey));
                    detailsLayout.setBackgroundColor(getContext().getColor(ColorIds.functional_light_grey));
                    break;
                // Any other ordinal, including 0, shows the default title with an empty
                // description, an invisible icon that still keeps its layout space, and a running
                // loading bar.
                default:
                    qualityIcon.setImageResource(DrawableIds.network_quality_level_0);
                    qualityIcon.setVisibility(View.INVISIBLE);
                    descriptionTitle.setText(getResources().getString(ResourceIds.usages_activity_usage_quality_default));
                    descriptionText.setText("");
                    loadingBar.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            qualityIcon.setImageResource(DrawableIds.network_quality_level_0);
            qualityIcon.setVisibility(View.INVISIBLE);
            descriptionTitle.setText(getResources().getString(ResourceIds.usages_activity_usage_quality_unknown));
            descriptionText.setText("");
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

}
