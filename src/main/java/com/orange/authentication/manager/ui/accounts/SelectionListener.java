/*
 * Reports that an account was selected or removed, by its login and list position.
 */
package com.orange.authentication.manager.ui.accounts;

public interface SelectionListener {

    void onAccountSelected(String loginSelected, int position);
    void onAccountRemoved(String loginSelected, int position);

}
