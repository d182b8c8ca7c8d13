/*
 * Lists SSO accounts whose rows switch between a normal chevron state and a delete state, held in
 * each LoginState's passwordSaved flag. A long press on a remembered account logs an analytics
 * event, flips that flag and redraws the row. A plain click then asks the ItemClickListener to act
 * on the login at the current position when the flag is set, or hands it the whole account
 * otherwise. SsoAccountViewHolder.bind reads the flags on every rebind and picks one of two helper
 * methods that set the background, chevron and trash icon together.
 */
package com.orange.authentication.manager.ui.accounts

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.orange.authentication.manager.R
import com.orange.authentication.manager.binding.SsoFragmentBinding
import com.orange.authentication.manager.highLevelApi.client.api.ClientAuthenticationApiAnalyticsEvent
import com.orange.authentication.manager.ui.AnalyticsEvent
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.LoginState
import com.orange.authentication.manager.ui.navigation.applyChevronStyle
import com.orange.authentication.manager.ui.navigation.applyTint
import com.orange.authentication.manager.ui.navigation.setVisible

class SsoAccountsAdapter(private val clickListener: ItemClickListener) : ListAdapter<LoginState, SsoAccountsAdapter.SsoAccountViewHolder>(AccountDiffCallback()) {
    override fun onBindViewHolder(holder: SsoAccountViewHolder, position: Int) {
        val account = getItem(position)
        holder.bind(account)
        holder.itemView.setOnLongClickListener {
            val currentPosition = holder.adapterPosition
            if (account.remembered && currentPosition != RecyclerView.NO_POSITION) {
                it.context?.let { context -> AnalyticsEvent.helper.notifyListener(ClientAuthenticationApiAnalyticsEvent.EventName.was_appuilong_compte, context) }
                account.passwordSaved = !account.passwordSaved
                notifyItemChanged(currentPosition)
            }
            // Returning true consumes the long press, so the same gesture does not also fire the
            // click listener below. It is returned even when nothing was toggled.
            true
        }
        holder.itemView.setOnClickListener {
            if (account.passwordSaved) {
                val currentPosition = holder.adapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                clickListener.onAccountAction(account.login, currentPosition)
            } else {
                clickListener.onAccountClicked(account)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SsoAccountViewHolder {
        val binding = SsoFragmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SsoAccountViewHolder(binding)
    }

    inner class SsoAccountViewHolder(val binding: SsoFragmentBinding): RecyclerView.ViewHolder(binding.root) {
        /**
         * Captured once when the holder is built, before showDeleteState can recolor the root, so
         * showChevronState can restore the layout's own background. If the layout has none, this
         * stays null and the restore clears the background.
         */
        private val defaultBackground = binding.root.background?.constantState

        fun bind(account: LoginState) {
            binding.setViewModel(account)
            binding.chevron.applyChevronStyle()
            binding.trash.setImageResource(ButtonStyles.styler.getTrashIcon())
            binding.logoAccount.setImageResource(ButtonStyles.styler.getAvatarIcon())

            val avatarColor = if (account.remembered) R.color.was_sdk_black  else ButtonStyles.styler.getGrey4Color()
            binding.accountText.typeface = if (account.remembered) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            binding.ssoState.applyTint(false, ButtonStyles.styler.getGrey3Color())
            binding.logoAccount.applyTint(false, avatarColor)
            binding.ssoState.setVisible(account.remembered)

            // Recycled holders keep their last look, so bind calls one of the two state methods on
            // every pass to overwrite a delete background left by another account.
            if (account.passwordSaved) {
                showDeleteState()
            } else {
                showChevronState()
            }
        }

        fun showDeleteState() {
            binding.root.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.was_sdk_colorDelete))
            // INVISIBLE rather than GONE keeps the chevron's space, so the row's layout does not
            // shift when the two icons are swapped.
            binding.chevron.visibility = View.INVISIBLE
            binding.trash.visibility = View.VISIBLE
        }

        fun showChevronState() {
            binding.root.background = defaultBackground?.newDrawable()
            binding.chevron.visibility = View.VISIBLE
            binding.trash.visibility = View.INVISIBLE
        }
    }
}
