/*
 * Tells RecyclerView's diffing how two LoginState rows relate. Two items are the same row when
 * their logins are equal, and that row's content is unchanged only when its fingerprint flag also
 * matches.
 */
package com.orange.authentication.manager.ui.accounts;

import com.orange.authentication.manager.ui.LoginState;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

public final class AccountDiffCallback extends DiffUtil.ItemCallback<LoginState> {

        @Override
        public boolean areItemsTheSame(LoginState oldItem, LoginState newItem) {
            // A null oldItem or newItem raises an exception instead of being compared.
            if (oldItem == null) {
                Intrinsics.checkNotNullParameter(null, "oldItem");
                throw null;
            }
            if (newItem == null) {
                Intrinsics.checkNotNullParameter(null, "newItem");
                throw null;
            }
            // Identity is the login alone, so a changed fingerprint flag on the same login counts
            // as an update to that row, not a removal and an insertion.
            return Intrinsics.areEqual(oldItem.getLogin(), newItem.getLogin());
        }

        @Override
        public boolean areContentsTheSame(LoginState oldItem, LoginState newItem) {
            if (oldItem == null) {
                Intrinsics.checkNotNullParameter(null, "oldItem");
                throw null;
            }
            if (newItem == null) {
                Intrinsics.checkNotNullParameter(null, "newItem");
                throw null;
            }
            return Intrinsics.areEqual(oldItem.getLogin(), newItem.getLogin()) && oldItem.getFingerprintFlag() == newItem.getFingerprintFlag();
        }
    }
