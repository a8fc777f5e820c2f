/*
 * Hosts another BaseSyncFragment inside a frameless dialog. onViewCreated reads the class name
 * from EXTRA_FRAGMENT_CLASS_NAME, then loads and builds that class by reflection. It passes on
 * EXTRA_PARAMS with the popup size and flag added and commits the fragment into the container; any
 * failure along the way shows a short toast and dismisses. As TaskListener, onProgress sets the
 * toolbar title and onComplete dismisses; as ToolbarMenuListenerSetter, it inflates the help menu
 * into the toolbar.
 */
package unnamed;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

import java.security.InvalidParameterException;

public final class FragmentContainerDialog extends DialogFragment implements ToolbarMenuListenerSetter, TaskListener{

    private String fragmentClassName;
    private BaseSyncFragment innerFragment;
    private Toolbar toolbar;

    public FragmentContainerDialog(){
        super();
        // No dialog frame and a theme without an action bar, so the layout's own toolbar carries
        // the title.
        setStyle(STYLE_NO_FRAME, R.style.Theme_AppCompat_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.container_activity, container, false);
        // Kept for onViewCreated and the listener callbacks, which all assume onCreateView has
        // run.
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        root.findViewById(R.id.container_toolbar_top_divider);
        root.findViewById(R.id.container_toolbar_bottom_divider);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setContentView(R.layout.container_activity);

        getDialog().setOnShowListener(new ContainerShowListener(this, savedInstanceState));

        // Arguments must be set before showing; a null bundle fails at the next line.
        Bundle args = getArguments();

        fragmentClassName = args.getString("EXTRA_FRAGMENT_CLASS_NAME");
        Class<?> fragmentClass;
        try {
            // The two exception types keep the two messages apart: no name given versus class not
            // found.
            fragmentClass = loadFragmentClass(fragmentClassName);
        } catch (InvalidParameterException exc) {
            Dialogs.showShort(getActivity(), "for start Container specify fragment class param");
            dismiss();
            return;
        } catch (IllegalStateException exc) {
            Dialogs.showShort(getActivity(), fragmentClassName + " not found");
            dismiss();
            return;
        }

        try {
            innerFragment = createFragment(fragmentClass);
        } catch (IllegalStateException exc) {
            Dialogs.showShort(getActivity(), "error while creating fragment " + fragmentClassName);
            dismiss();
            return;
        }
        Point displaySize = Utils.getDisplaySize();
        // The width is the screen_width dimension. The height is the smaller of screen_height and
        // the display height minus 50 px; for example, screen_height 1200 px on a 1000 px display
        // gives 950.
        getDialog().getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.screen_width), Math.min(getResources().getDimensionPixelSize(R.dimen.screen_height), displaySize.y - 50));
        ParamBundle paramBundle = new ParamBundle(args.getParcelableArray("EXTRA_PARAMS"));
        paramBundle.putParam(new SerializedPair("custom_width", getResources().getDimensionPixelSize(R.dimen.screen_width)));
        // Unlike the window height, this is always screen_height minus 50, whatever the display
        // size.
        paramBundle.putParam(new SerializedPair("custom_height", getResources().getDimensionPixelSize(R.dimen.screen_height) - 50));
        paramBundle.putParam(new SerializedPair("is_popup", true));
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("EXTRA_PARAMS", paramBundle.toParcelables());
        innerFragment.setArguments(bundle);

        innerFragment.rightListener = this;

        if(innerFragment != null) {
            innerFragment.handleEvent(this);
        }


        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_activity_fragment_container, innerFragment);
        // commit is asynchronous, so the inner fragment attaches on a later pass of the main
        // thread, after this method returns.
        fragmentTransaction.commit();

        setToolbarTitle(innerFragment.getLayoutId());

        // An absent flag reads as false, so the toolbar shows by default.
        if (args.getBoolean("EXTRA_HIDE_TOOLBAR")) {
            toolbar.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onProgress(int progress) {
        setToolbarTitle(progress);
    }

    private void setToolbarTitle(final int titleRes){
        // Toolbar.setTitle(int) treats the value as a string resource id.
        toolbar.setTitle(titleRes);
    }
    @Override
    public final void onComplete() {
        dismiss();
    }

    /**
     * A null name throws InvalidParameterException; a name that Class.forName cannot resolve
     * throws IllegalStateException.
     */
    private static Class loadFragmentClass(final String fragmentClassName) {
        if (fragmentClassName == null) {
            throw new InvalidParameterException("Fragment class name param not specified");
        }

        try {
            return Class.forName(fragmentClassName);
        } catch (ClassNotFoundException exc) {
            throw new IllegalStateException("Fragment class " + fragmentClassName + " not found");
        }
    }


    private static BaseSyncFragment createFragment(final Class fragmentClass) {
        try {
            // Needs a public no-argument constructor and a BaseSyncFragment subtype. Any failure,
            // including a failed cast, becomes IllegalStateException.
            return (BaseSyncFragment)fragmentClass.getConstructor().newInstance();
        } catch (Exception exc) {
            throw new IllegalStateException("Error corrupted while creating " + fragmentClass.getName() + " instance");
        }
    }


    @Override
    public final void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.inflateMenu(R.menu.help_menu);
        toolbar.setOnMenuItemClickListener(listener);
    }
}
