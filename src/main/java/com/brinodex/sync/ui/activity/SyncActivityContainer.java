/*
 * Hosts one BaseSyncFragment whose class is named by a string parameter, loading it by reflection
 * and placing it in R.id.container under a tag equal to that class name. onCreate reads the name
 * from the activity's params, and startFragment takes it as an argument and records it with
 * addParam. Both first look for a fragment already attached under that tag and reuse it if found.
 * A failure to load or construct the class shows a short message and finishes the activity. The
 * hosted fragment supplies the drawer's closeable flag, the title layout, the log tag and the back
 * handling.
 */
package com.brinodex.sync.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import java.security.InvalidParameterException;

import unnamed.Dialogs;
import unnamed.BaseDrawerActivity;
import unnamed.BaseSyncFragment;
import unnamed.SerializedPair;

/**
 * Активность-контейнер для запуска типовых фрагментов
 */
public class SyncActivityContainer extends BaseDrawerActivity {

    /**
     * Prefix for getTag; the hosted fragment's log tag is appended each time getTag is called.
     */
    private static String tag = Utils.getTag("SyncActivityContainer");

    private String fragmentClassName;

    /**
     * The fragment now shown; in this class setupDefaultDrawer is called only after this has been
     * assigned, because it dereferences it.
     */
    private BaseSyncFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);

        fragmentClassName = (String) getParam("EXTRA_FRAGMENT_CLASS_NAME");
        // After recreation the FragmentManager restores the fragment under its class-name tag;
        // reusing it here keeps a second copy from being added, and the early return leaves its
        // arguments as they were.
        fragment = (BaseSyncFragment) getSupportFragmentManager().findFragmentByTag(fragmentClassName);

        if (fragment != null) {
            setupDefaultDrawer();
            return;
        }

        Class fragmentClass;

        // loadFragmentClass reports a null name as InvalidParameterException and an unknown name
        // as IllegalStateException, so the two catches show different messages.
        try {
            fragmentClass = loadFragmentClass(fragmentClassName);
        } catch (InvalidParameterException e) {
            Dialogs.showShort(this, "for start Container specify fragment class param");
            finish();
            return;
        } catch (IllegalStateException e) {
            Dialogs.showShort(this, fragmentClassName + " not found");
            finish();
            return;
        }

        try {
            fragment = createFragment(fragmentClass);
        } catch (InvalidParameterException | IllegalStateException e) {
            Dialogs.showShort(this, "error while creating fragment " + fragmentClassName);
            finish();
            return;
        }

        // Drawer setup has to follow the assignment of fragment because it reads
        // fragment.isCloseable().
        setupDefaultDrawer();

        Bundle args = new Bundle();
        // The activity's own extra params go to the fragment as a parcelable array under
        // "EXTRA_PARAMS".
        args.putParcelableArray("EXTRA_PARAMS", extraParams.toParcelables());
        fragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // replace removes whatever the container held, and the class-name tag lets the lookup
        // above find this fragment again.
        fragmentManager.beginTransaction().replace(R.id.container, fragment, fragmentClassName).commit();
    }

    /**
     * Заменяет фрагмент из контейнера
     *
     * @param fragmentClassName
     *            - имя класса фрагмента
     * @param params
     *            - доп. параметры
     */
    public final void startFragment(String fragmentClassName, SerializedPair... params) {
        // The name is stored under the same key that onCreate reads, so a recreated activity looks
        // up this fragment.
        addParam(new SerializedPair("EXTRA_FRAGMENT_CLASS_NAME", fragmentClassName));

        Class fragmentClass;
        // If a fragment with this tag is already attached, it becomes the current one and the
        // params given here are not applied to it.
        fragment = (BaseSyncFragment) getSupportFragmentManager().findFragmentByTag(fragmentClassName);
        if (fragment != null) {
            setupDefaultDrawer();
            return;
        }

        try {
            fragmentClass = loadFragmentClass(fragmentClassName);
        } catch (InvalidParameterException e) {
            Dialogs.showShort(this, "for start Container specify fragment class param");
            finish();
            return;
        } catch (IllegalStateException e) {
            Dialogs.showShort(this, fragmentClassName + " not found");
            finish();
            return;
        }

        try {
            fragment = createFragment(fragmentClass);
        } catch (InvalidParameterException | IllegalStateException e) {
            Dialogs.showShort(this, "error while creating fragment " + fragmentClassName);
            finish();
            return;
        }

        setupDefaultDrawer();

        Bundle args = new Bundle();
        // Unlike onCreate, the fragment receives the params passed to this call, not the
        // activity's extra params.
        args.putParcelableArray("EXTRA_PARAMS", params);
        fragment.setArguments(args);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.container, fragment, fragmentClassName).commit();
    }

    /**
     * For example, null throws InvalidParameterException, and a name Class.forName cannot resolve
     * throws IllegalStateException.
     */
    private static Class loadFragmentClass(String fragmentClassName) {
        if (fragmentClassName == null) {
            throw new InvalidParameterException("Fragment class name param not specified");
        }

        Class fragmentClass;

        try {
            fragmentClass = Class.forName(fragmentClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Fragment class " + fragmentClassName + " not found");
        }

        return fragmentClass;
    }

    /**
     * getConstructor requires a public no-argument constructor; any exception, including the
     * failed cast to BaseSyncFragment, is rethrown as IllegalStateException.
     */
    private static BaseSyncFragment createFragment(Class fragmentClass) {
        try {
            return (BaseSyncFragment) fragmentClass.getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("Error corrupted while creating " +
                    fragmentClass.getName() + " instance");
        }
    }

    @Override
    public final void setupDefaultDrawer() {
        // The first argument is always false; the second comes from the hosted fragment.
        setupDrawer(false, fragment.isCloseable());
    }

    @Override
    public final String getTag() {
        // Before any fragment is set, the tag ends in " - empty".
        return tag + " - " + (fragment != null ? fragment.getLogTag() : "empty");
    }

    @Override
    public final void setDefaultTitle() {
        setTitleOrDefault(fragment.getLayoutId());
    }

    @Override
    public void onBackPressed() {
        // When canGoBack returns true, the press stops there and the activity stays open; with no
        // fragment, or false, the default back behaviour runs.
        if (fragment == null || !fragment.canGoBack()) {
            super.onBackPressed();
        }
    }
}
