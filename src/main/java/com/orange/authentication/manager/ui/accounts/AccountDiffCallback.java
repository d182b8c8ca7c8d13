package com.orange.authentication.manager.ui.accounts;

import com.orange.authentication.manager.ui.LoginState;

import j.y.d.p_2;

import o.k.b.Intrinsics;

/**
 * Items are the same when their logins match. Contents also compare userId, which getAccounts sets
 * to 1 when fingerprint login is available and 0 otherwise.
 */
public final class AccountDiffCallback extends p_2.d<LoginState> {

        @Override
        public boolean areItemsTheSame(LoginState oldItem, LoginState newItem) {
            if (oldItem == null) {
                Intrinsics.h("oldItem");
                throw null;
            }
            if (newItem == null) {
                Intrinsics.h("newItem");
                throw null;
            }
            return Intrinsics.a(oldItem.getLogin(), newItem.getLogin());
        }

        @Override
        public boolean areContentsTheSame(LoginState oldItem, LoginState newItem) {
            if (oldItem == null) {
                Intrinsics.h("oldItem");
                throw null;
            }
            if (newItem == null) {
                Intrinsics.h("newItem");
                throw null;
            }
            // Local connection state is not part of this comparison.
            return Intrinsics.a(oldItem.getLogin(), newItem.getLogin()) && oldItem.getUserId() == newItem.getUserId();
        }
    }
