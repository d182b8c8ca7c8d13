package com.orange.authentication.manager.ui.navigation

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.orange.authentication.manager.ui.ButtonStyles

/** Chevrons and tints of the account lists, the forgotten-password buttons and the collapsible sections. */
object ChevronStyler {
    /** The chevron icon of the current design, in its accent colour. */
    fun style(view: AppCompatImageView) = ButtonStyles.styleChevron(view)

    /**
     * A section header on click; isHidden is the section's state before the click. The chevron turns
     * down while the section opens (and back when it closes), a title turns bold; onComplete runs after.
     */
    fun style(view: View, isHidden: Boolean, onComplete: (() -> Unit)? = null) {
        if (view is TextView) {
            view.setTypeface(null, if (isHidden) Typeface.BOLD else Typeface.NORMAL)
            onComplete?.invoke()
        } else {
            view.animate().rotation(if (isHidden) 90f else 0f).withEndAction { onComplete?.invoke() }.start()
        }
    }

    /** A link-like button gets the design's chevron after its text. */
    fun styleButton(button: AppCompatButton) =
        button.setCompoundDrawablesWithIntrinsicBounds(0, 0, ButtonStyles.getChevronIcon(), 0)

    fun applyTint(view: ImageView, colorId: Int) =
        ImageViewCompat.setImageTintList(view, ContextCompat.getColorStateList(view.context, colorId))
}

fun AppCompatImageView.applyChevronStyle() = ChevronStyler.style(this)

/** Text or image in the given colour, or greyed out when the flag (the account signs in by itself) is set. */
fun View.applyTint(greyed: Boolean, colorId: Int) {
    val color = ContextCompat.getColor(context, if (greyed) ButtonStyles.getGrey3Color() else colorId)
    when (this) {
        is TextView -> setTextColor(color)
        is ImageView -> ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(color))
    }
}

/** The chevron greyed out like the rest of the row when the flag is set. */
fun AppCompatImageView.applyImageTint(greyed: Boolean) {
    if (greyed) applyTint(true, ButtonStyles.getGrey3Color())
}

fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
