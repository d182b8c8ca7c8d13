/*
 * Shows a list of LoginState accounts in which tapping a row toggles its autoLogin flag and
 * collapses the row recorded in selectedPosition. Each bind attaches fresh listeners that capture
 * that row's account. The row click mutates flags in place and asks RecyclerView to redraw the
 * affected rows, while the two buttons forward the login and current position to the
 * SelectionListener. ManageAccountViewHolder.bind turns the remembered and autoLogin flags into
 * styling and button visibility, so each visual change reaches the screen through
 * notifyItemChanged and a rebind.
 */
package com.orange.authentication.manager.ui.accounts

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.orange.authentication.manager.R
import com.orange.authentication.manager.binding.ManageItemFragmentBaseBinding
import com.orange.authentication.manager.ui.ButtonStyles
import com.orange.authentication.manager.ui.LoginState
import com.orange.authentication.manager.ui.navigation.applyChevronStyle
import com.orange.authentication.manager.ui.navigation.applyImageTint
import com.orange.authentication.manager.ui.navigation.applyTint
import com.orange.authentication.manager.ui.navigation.setVisible

class ManageAccountsAdapter(private val manageAccountClickListener: SelectionListener) : ListAdapter<LoginState, ManageAccountsAdapter.ManageAccountViewHolder>(AccountDiffCallback()) {
    // Position of the last expanded account, or NO_POSITION when none is expanded
    var selectedPosition = RecyclerView.NO_POSITION

    override fun onBindViewHolder(holder: ManageAccountViewHolder, position: Int) {
        val account = getItem(position)
        holder.bind(account)
        // The listener reads the row's current position when clicked. Clicking the same row again toggles
        // its flag back and keeps selectedPosition on it.
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position == RecyclerView.NO_POSITION) return@setOnClickListener
            account.autoLogin = !account.autoLogin
            // The previous row is reset only when one is recorded, still lies inside the list, and
            // differs from the tapped row. For example, with row 2 expanded, tapping row 5 sets
            // row 2's autoLogin to false, redraws it, then stores 5.
            if (selectedPosition != RecyclerView.NO_POSITION && selectedPosition < itemCount && position != selectedPosition) {
                getItem(selectedPosition).autoLogin = false
                notifyItemChanged(selectedPosition)
            }
            selectedPosition = position
            notifyItemChanged(position)
        }
        // Both buttons read adapterPosition at click time rather than the bound position, because
        // the row may have moved since this bind.
        holder.binding.secondaryButton.setOnClickListener { manageAccountClickListener.onAccountSelected(account.login, holder.adapterPosition) }
        holder.binding.primaryButton.setOnClickListener {
            val position = holder.adapterPosition
            // The listener is told first, then the row at that position is redrawn from whatever
            // state the item now holds.
            manageAccountClickListener.onAccountRemoved(account.login, position)
            notifyItemChanged(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageAccountsAdapter.ManageAccountViewHolder {
        val binding = ManageItemFragmentBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ManageAccountViewHolder(binding)
    }

    inner class ManageAccountViewHolder(val binding: ManageItemFragmentBaseBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * With remembered true and autoLogin false, the row shows a bold title, a black avatar, a
         * visible subtitle and both buttons. With remembered true and autoLogin true, both buttons
         * are hidden. With remembered false and autoLogin true, only the secondary button stays.
         */
        fun bind(account: LoginState) {
            binding.setViewModel(account)

            val context = itemView.context

            ButtonStyles.styler.styleSecondaryButton(binding.primaryButton, context)
            ButtonStyles.styler.styleSecondaryButton(binding.secondaryButton, context)

            binding.closeIcon.applyChevronStyle()

            binding.backIcon.setImageResource(ButtonStyles.styler.getAvatarIcon())
            val avatarColor = if (account.remembered) R.color.was_sdk_black  else ButtonStyles.styler.getGrey4Color()
            binding.titleText.typeface = if (account.remembered) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            binding.titleText.applyTint(account.autoLogin, R.color.was_sdk_black)
            binding.subtitleText.applyTint(account.autoLogin, ButtonStyles.styler.getGrey3Color())
            binding.closeIcon.applyImageTint(account.autoLogin)
            binding.backIcon.applyTint(account.autoLogin, avatarColor)
            binding.titleText.text = account.login

            binding.subtitleText.setVisible(account.remembered)
            binding.primaryButton.setVisible(!account.autoLogin)
            binding.secondaryButton.setVisible(!account.autoLogin || !account.remembered)
        }
    }
}
