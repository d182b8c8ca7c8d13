/*
 * Switches SDK widgets and resource ids between a default design and an alternative design. The
 * choice comes from isAlternativeDesign, which reads the configuration held by
 * ClientAuthenticationApiImplTwoScreen. The style methods change a passed button or image view in
 * place. The getters return a drawable, color or style id picked by chooseResource. The design is
 * checked again on every call, so a configuration change affects only views styled or resources
 * fetched afterwards; views styled earlier keep their look.
 */
package com.orange.authentication.manager.ui

import android.content.Context
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.orange.authentication.manager.R
import com.orange.authentication.manager.highLevelApi.client.impl.ClientAuthenticationApiImplTwoScreen
import com.orange.authentication.manager.ui.navigation.ChevronStyler

class ButtonStyles {

    /**
     * A named companion holds every member, so callers use ButtonStyles.x or
     * ButtonStyles.styler.x, and the class itself keeps no state.
     */
    companion object styler {
        fun stylePrimaryButton(button: AppCompatButton, context: Context) {
            // In the default design nothing is changed, so the button keeps the background and
            // text colors its layout gave it.
            if (isAlternativeDesign()) {
                ViewCompat.setBackground(button, ContextCompat.getDrawable(context, R.drawable.was_sdk_alternative_primary_btn_selector))
                // button text color state list
                button.setTextColor(context.getColorStateList(R.color.was_sdk_alternative_primary_button_selector))
            }
        }

        fun styleSecondaryButton(button: Button, context: Context) {
            if (isAlternativeDesign()) {
                applyTextStyle(button, context, R.style.was_sdk_textstyle_button_secondary_alternative)
                ViewCompat.setBackground(button, ContextCompat.getDrawable(context, R.drawable.was_sdk_alternative_secondary_btn_selector))
                // Zero ids clear all four compound drawables, so the alternative secondary button
                // shows text only; the default branch leaves existing drawables in place.
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                val textStyle = R.style.was_sdk_textstyle_button_secondary
                applyTextStyle(button, context, textStyle)
                ViewCompat.setBackground(button, ContextCompat.getDrawable(context, R.drawable.was_sdk_orange_secondary_btn_selector))
            }
        }

        fun styleForgottenButton(button: AppCompatButton, context: Context) {
            if (isAlternativeDesign()) {
                // The tint is set only in the alternative design; the default branch keeps the
                // button's own background tint.
                button.supportBackgroundTintList = ContextCompat.getColorStateList(context, R.color.was_sdk_sosh_main1)
                applyTextStyle(button, context, R.style.was_sdk_textstyle_forgottenTitle_alternative)
                ChevronStyler.styleButton(button)
                // In the alternative design the underline is set once and stays, unlike the
                // default branch where the touch listener adds and removes it.
                button.paintFlags = button.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            } else {
                // default design: underline only while touched
                ChevronStyler.styleButton(button)
                button.setOnTouchListener(createStrikeThroughListener())
            }
        }

        fun styleChevron(view: AppCompatImageView) {
            view.setImageResource(getChevronIcon())
            // The tint follows the same design switch as the icon set just above, so icon and
            // color always belong to the same design.
            val colorId = if (isAlternativeDesign()) {
                R.color.was_sdk_sosh_main1
            } else {
                R.color.was_sdk_colorAccent
            }
            ChevronStyler.applyTint(view, colorId)
        }

        fun getAvatarIcon(): Int {
            return chooseResource(R.drawable.was_sdk_picto_avatar, R.drawable.was_sdk_picto_avatar_alternative)
        }

        fun getAddAccountIcon(): Int {
            return chooseResource(R.drawable.was_sdk_picto_add_account, R.drawable.was_sdk_picto_other_add_alternative)
        }

        fun getOtherAccountIcon(): Int {
            return chooseResource(R.drawable.was_sdk_picto_other_account, R.drawable.was_sdk_picto_other_account_alternative)
        }

        fun getChevronIcon(): Int {
            return chooseResource(R.drawable.was_sdk_chevron_right_orange, R.drawable.was_sdk_alternative_chevron)
        }

        fun getDialogTheme(): Int {
            return chooseResource(R.style.was_sdk_AppTheme_Dialog, R.style.was_sdk_AppTheme_Dialog_Alternative)
        }

        fun getLogoIcon(): Int {
            return chooseResource(R.drawable.was_sdk_logo_orange, R.drawable.was_sdk_alternative_logo)
        }

        fun getGrey4Color(): Int {
            return chooseResource(R.color.was_sdk_orange_grey4, R.color.was_sdk_sosh_grey4)
        }

        fun getGrey3Color(): Int {
            return chooseResource(R.color.was_sdk_orange_grey3, R.color.was_sdk_sosh_grey3)
        }

        fun getBlockedIcon(): Int {
            return chooseResource(R.drawable.was_sdk_picto_blocked, R.drawable.was_sdk_alternative_picto_blocked)
        }

        fun getAlertIcon(): Int {
            return chooseResource(R.drawable.was_sdk_picto_alerte, R.drawable.was_sdk_alternative_picto_alerte)
        }

        fun getInfoIcon(): Int {
            return chooseResource(R.drawable.was_sdk_ic_info_blue, R.drawable.was_sdk_alternative_ic_info)
        }

        fun getTrashIcon(): Int {
            // Both arguments are the same drawable, so this result does not depend on the design.
            return chooseResource(R.drawable.was_sdk_ic_trash, R.drawable.was_sdk_ic_trash)
        }

        /**
         * Example: with the alternative design active, getLogoIcon returns
         * was_sdk_alternative_logo, and otherwise was_sdk_logo_orange.
         */
        private fun chooseResource(standard: Int, alternative: Int): Int {
            return if (isAlternativeDesign()) {
                alternative
            } else {
                standard
            }
        }

        // without a configuration the default design is used
        fun isAlternativeDesign(): Boolean {
            val configuration = ClientAuthenticationApiImplTwoScreen.getConfiguration()
            // Example: a configuration whose hasOrangeDesign is true gives false, a null
            // configuration gives false, and any other configuration gives true.
            return !(configuration == null || configuration.hasOrangeDesign())
        }

        @Suppress("DEPRECATION")
        private fun applyTextStyle(button: Button, context: Context, style: Int) {
            // Only the text-appearance attributes of the style are applied, so the background set
            // by the caller is left as it is.
            button.setTextAppearance(style)
        }

        private fun createStrikeThroughListener(): View.OnTouchListener {
            return object : View.OnTouchListener {
                override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                    // A null event matches no branch and falls to else, so it is ignored without
                    // touching the flags.
                    return when (event?.action) {
                        MotionEvent.ACTION_DOWN -> {
                            (view as Button).paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
                            false
                        }
                        // CANCEL is handled like UP so the underline does not stay on when the
                        // gesture is taken away, for example by a scrolling parent. The and-inv
                        // clears only the underline bit and keeps the other paint flags.
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                            (view as Button).paintFlags = view.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()
                            false
                        }
                        else -> false
                    }
                }
            }
        }

    }

}
