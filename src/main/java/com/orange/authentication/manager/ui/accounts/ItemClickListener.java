/*
 * Receives a tap on an account row, and per-row actions identified by login and list position.
 */
package com.orange.authentication.manager.ui.accounts;

import com.orange.authentication.manager.ui.LoginState;

public interface ItemClickListener {

    void onAccountClicked(LoginState loginSelected);
    void onAccountAction(String loginSelected, int position);

}
