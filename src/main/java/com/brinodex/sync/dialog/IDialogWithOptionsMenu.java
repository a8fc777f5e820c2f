/*
 * Lets a hosted fragment put an action button and a toolbar menu on the dialog that contains it.
 */
package com.brinodex.sync.dialog;

import android.support.annotation.MenuRes;
import android.support.v7.widget.Toolbar;
import android.view.View;

public interface IDialogWithOptionsMenu {

    void setActionButton1(int iconId, View.OnClickListener onClickListener);

    void createDialogOptionsMenu(@MenuRes int menu, Toolbar.OnMenuItemClickListener listener);

}
