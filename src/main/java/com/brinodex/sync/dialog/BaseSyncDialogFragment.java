/*
 * Shows a BaseSyncFragment subclass, named by class name in the arguments, inside a frameless
 * dialog that has a toolbar and image buttons. onCreateView inflates the layout and keeps the
 * toolbar and buttons. onViewCreated then loads the class by reflection and creates an instance.
 * It sizes the window, adds popup sizing flags to the caller's params and commits the child into
 * the content area. The child talks back through IRightFragmentListener and IDialogWithOptionsMenu
 * to set the title, closability, closing, the toolbar menu and the first action button. Those
 * callbacks depend on the toolbar fields set in onCreateView.
 */
package com.brinodex.sync.dialog;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;

import com.brinodex.sync.R;
import com.brinodex.sync.controllers.AlertManager;
import com.brinodex.sync.ui.activity.IRightFragmentListener;
import com.brinodex.sync.ui.common.FragmentParams;
import com.brinodex.sync.ui.fragment.BaseSyncFragment;
import com.brinodex.sync.utils.Savable;
import com.brinodex.sync.utils.Utils;

import java.security.InvalidParameterException;

public class BaseSyncDialogFragment extends DialogFragment implements IRightFragmentListener, IDialogWithOptionsMenu {

    private String fragmentClassName;
    private BaseSyncFragment fragment;

    private Toolbar toolbar;
    private ImageButton actionButton1;
    private ImageButton actionButton2;

    public BaseSyncDialogFragment() {
        // Called in the constructor so the no-frame style and theme are in place before the
        // framework builds the Dialog.
        setStyle(STYLE_NO_FRAME, R.style.alert_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar and buttons found here are the ones later child callbacks modify.
        final View view = inflater.inflate(R.layout.dialog_fragment, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_popup);
        actionButton1 = (ImageButton) view.findViewById(R.id.action_button_1);
        actionButton2 = (ImageButton) view.findViewById(R.id.action_button_2);
        return view;
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getDialog().setContentView(R.layout.dialog_fragment);
        // A dialog rebuilt from saved state still attaches a new child, but closes itself as soon
        // as it is shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getDialog().findViewById(android.R.id.content).postInvalidate();
                if (savedInstanceState != null) {
                    dismiss();
                }
            }
        });

        Bundle args = getArguments();
        // Arguments are required: with no argument Bundle this line throws NullPointerException.
        fragmentClassName = args.getString("EXTRA_FRAGMENT_CLASS_NAME");
        Class fragmentClass;
        try {
            // A missing name gives InvalidParameterException and an unknown class gives
            // IllegalStateException. Each shows its own toast and closes the dialog before any
            // child is attached.
            fragmentClass = getClassByName(fragmentClassName);
        } catch (InvalidParameterException e) {
            AlertManager.showShortToast(getActivity(), "for start Container specify fragment class param");
            dismiss();
            return;
        } catch (IllegalStateException e) {
            AlertManager.showShortToast(getActivity(), fragmentClassName + " not found");
            dismiss();
            return;
        }

        try {
            // Fails when the class has no public no-arg constructor or is not a BaseSyncFragment.
            fragment = createFragment(fragmentClass);
        } catch (IllegalStateException e) {
            AlertManager.showShortToast(getActivity(), "error while creating fragment " + fragmentClassName);
            dismiss();
            return;
        }

        final Point displaySize = Utils.getDisplaySize();
        int dialogWidth = getResources().getDimensionPixelSize(R.dimen.default_dialog_width);
        int dialogHeight = getResources().getDimensionPixelSize(R.dimen.default_dialog_height);
        Window window = getDialog().getWindow();
        // The height is capped at display height minus 50 px. For example, a dimension of 800 on a
        // 700 px display gives 650.
        window.setLayout(dialogWidth, Math.min(dialogHeight, displaySize.y - 50));

        // Caller params are extended, not replaced. custom_height is always the default height
        // minus 50, so 600 gives 550, with no display cap.
        FragmentParams fp = new FragmentParams(args.getParcelableArray("EXTRA_PARAMS"));
        fp.addParam(new Savable<Integer>("custom_width",getResources().getDimensionPixelSize(R.dimen.default_dialog_width)));
        fp.addParam(new Savable<Integer>("custom_height", getResources().getDimensionPixelSize(R.dimen.default_dialog_height) - 50));
        fp.addParam(new Savable<Boolean>("is_popup", true));

        // Only EXTRA_PARAMS is forwarded; any other argument of this dialog does not reach the
        // child.
        Bundle arguments = new Bundle();
        arguments.putParcelableArray("EXTRA_PARAMS", fp.getParcelableArray());
        fragment.setArguments(arguments);
        // Set before the commit so the child can call setTitleFromFragment, setClosable and
        // onClose on this dialog from its own lifecycle.
        fragment.setRightFragmentListener(this);

        // The child receives this dialog as IDialogWithOptionsMenu to fill the toolbar menu and
        // the action button.
        if(fragment!=null) fragment.onCreateDialogOptionsMenu(this);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // The child fragment manager ties the hosted fragment's lifecycle to this dialog.
        ft.replace(R.id.content, fragment);
        ft.commit();

        setTitle(fragment.getTitle());
    }

    @Override
    public void setTitleFromFragment(int resId) {
        setTitle(resId);
    }

    public void setTitle(int resId) {
        // Needs the toolbar from onCreateView; the toolbar is null before the view exists.
        toolbar.setTitle(resId);
    }


    @Override
    public void setClosable(boolean cancelable) {
        // Controls whether back press and outside touches cancel the dialog.
        setCancelable(cancelable);
    }

    @Override
    public void onClose() {
        dismiss();
    }

    /**
     * Turns both failure cases into distinct unchecked exceptions so onViewCreated can choose the
     * toast text.
     */
    private Class getClassByName(String fragmentClassName) {
        if(fragmentClassName == null) {
            throw new InvalidParameterException("Fragment class name param not specified");
        }
        Class fragmentClass = null;
        try {
            fragmentClass = Class.forName(fragmentClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Fragment class " + fragmentClassName + " not found");
        }
        return fragmentClass;
    }

    private BaseSyncFragment createFragment(Class clazz) {
        BaseSyncFragment fragment = null;
        try {
            // Any reflection failure, including a failed cast, is rethrown as
            // IllegalStateException without its cause.
            fragment = (BaseSyncFragment) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Error corrupted while creating "+ clazz.getName() +" instance");
        }
        return fragment;
    }

    private void setActionButton(int buttonNum, int iconId, View.OnClickListener onClickListener) {
        ImageButton button = null;
        // A buttonNum other than 1 or 2 leaves button null, so the call does nothing. A button
        // becomes visible only when configured here.
        switch (buttonNum) {
            case 1 :
                button = actionButton1;
                break;
            case 2 :
                button = actionButton2;
                break;
        }
        if(button != null) {
           button.setVisibility(View.VISIBLE);
           button.setImageResource(iconId);
           button.setOnClickListener(onClickListener);
        }
    }

    @Override
    public void setActionButton1(int iconId, View.OnClickListener onClickListener) {
        setActionButton(1, iconId, onClickListener);
    }

    @Override
    public void createDialogOptionsMenu(@MenuRes int menu, Toolbar.OnMenuItemClickListener listener) {
        // Inflates into the toolbar's current menu. The listener replaces any earlier one.
        toolbar.inflateMenu(menu);
        toolbar.setOnMenuItemClickListener(listener);
    }

}
