/*
 * Screen that shows the master folder's key one character per cell in five rows, and copies the
 * key when the view is tapped. onCreateView leaves at once if folders are not loaded. Otherwise it
 * renders right away when the sync service reports isRefreshing, or registers
 * MasterCreatedListener and calls setSecret(null). On success that listener registers a
 * KeyReadyListener, whose message calls renderKey; renderKey reads the key from
 * syncService.masterFolder.secret. onStop removes both listeners.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brinodex.sync.R;
import com.brinodex.sync.utils.Utils;

public class ShowMasterKeyFragment extends BaseFragment {
	public static final String TAG = Utils.getTag("ShowMasterKeyFragment");
	
    private LinearLayout row0;
    private LinearLayout row1;
    private LinearLayout row2;
    private LinearLayout row3;
    private LinearLayout row4;

    private View keyView;

    private TextView masterKeyText;

    private ProgressBar progressBar;

    private boolean keyReady = false;

    String masterKey;

    /**
     * Created with the fragment and reused, so the same object that onCreateView adds is the one
     * onStop removes.
     */
    private MessageListener keyCreatedListener = new MasterCreatedListener(this, Integer.valueOf(142));

    /**
     * Set by keyCreatedListener once the folder is created; it renders the key when the folders arrive.
     */
    MessageListener keyReadyListener;

    /**
     * Attached to the root view only by renderKey, so taps copy the key only after it is shown.
     */
    private View.OnClickListener copyClickListener = new CopyKeyClickListener(this);

    @Override
    public final int getLayoutId()
    {
        return 2131099975;
    }

    @Override
    public final String getLogTag()
    {
        return TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(2130903159, container, false);

        // Without loaded folders the screen shows a short toast, finishes its activity and returns
        // a null view, leaving every view field below unset.
        if (!syncService.foldersLoaded)
        {
            Toast.makeText(getActivity(), 2131099985, Toast.LENGTH_SHORT).show();
            finishActivity();
            return null;
        }

        masterKeyText = (TextView)rootView.findViewById(R.id.tv_on_id_done_bottom_text);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progress_bar);

        row0 = (LinearLayout)rootView.findViewById(R.id.key_row_0);
        row1 = (LinearLayout)rootView.findViewById(R.id.key_row_1);
        row2 = (LinearLayout)rootView.findViewById(R.id.key_row_2);
        row3 = (LinearLayout)rootView.findViewById(R.id.key_row_3);
        row4 = (LinearLayout)rootView.findViewById(R.id.key_row_4);

        keyView = rootView;

        // When isRefreshing is true the key is rendered at once; otherwise it is rendered later
        // through the listener chain.
        keyReady = syncService.isRefreshing;

        if (keyReady)
            renderKey();
        else
        {
            // The listener is added first, so it is already registered when setSecret(null) runs.
            syncService.addCallback(keyCreatedListener, false);
            syncService.setSecret(null);
        }

        return rootView;
    }

    // The key is shown in five rows: three of 7 characters, then two of 6.
    private static int charIndex(int row, int col)
    {
        int index = 0;

        for (int i = 0; i < row; i++)
        {
            if (i < 3)
            {
                index += 7; 
            } else
            {
                index += 6;
            }
        }

        // Offsets add 7 for each of rows 0 to 2 and 6 for row 3. So row 3, col 0 is 21, and row 4,
        // col 5 is 21 + 6 + 5 = 32, the last index used.
        return index + col;
    }

    final void renderKey()
    {
        // The key is kept in the field so that CopyKeyRunnable copies the same text shown here.
        masterKey = syncService.masterFolder.secret;
        String localKey = masterKey; 

        for (int row = 0; row < 5; row++)
        {
            // Rows 0 to 2 hold 7 cells and rows 3 to 4 hold 6, matching charIndex.
            int len = 7;
            if (row < 3)
                len = 7;
            else
                len = 6;

            for (int col = 0; col < len; col++)
            {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Equal weights give every cell in a row the same share of its width.
                param.weight = 1.0f / len;

                int charIndex = charIndex(row, col);
                LinearLayout layout = null;

                switch(row) {
                  case 0: layout = row0;
                    break;
                  case 1: layout = row1;
                    break;
                  case 2: layout = row2;
                    break;
                  case 3: layout = row3;
                    break;
                  case 4: layout = row4;
                    break;
                }

                // The key must have at least 33 characters (3×7 + 2×6), or substring throws.
                String chunk = localKey.substring(charIndex, charIndex + 1);
                
                TextView view = new TextView(getActivity()); 
                view.setTypeface(Typeface.create("sans-serif-black", Typeface.BOLD));
                
                // setTextAlignment exists only from API 17, so older devices rely on the
                // setGravity call alone.
                if (Build.VERSION.SDK_INT >= 17) {
                	view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                view.setGravity(1);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32.0f);
                view.setTextColor(getResources().getColor(2131558413));
                view.setText(chunk);
                
                // Cells are appended to the rows rather than replacing earlier ones, so renderKey
                // must run once per created view.
                layout.addView(view, param);
            }
        }

        keyView.setOnClickListener(copyClickListener);

        progressBar.setVisibility(View.GONE);
        masterKeyText.setVisibility(View.VISIBLE);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(2131689485, menu);
		// This screen always hides the master key, help and show items.
		menu.findItem(R.id.menu_item_master_key).setVisible(false);
		// BaseFragment handles the menu_master_key_* items: itemCopy shows the key, itemShare pastes one.
		menu.findItem(R.id.menu_master_key_scan);
		menu.findItem(R.id.menu_master_key_show_qr);
		MenuItem itemShare = menu.findItem(R.id.menu_master_key_paste);
		MenuItem itemCopy = menu.findItem(R.id.menu_master_key_show);
		MenuItem itemHelp = menu.findItem(R.id.menu_item_new_help);
		itemHelp.setVisible(false);
		itemCopy.setVisible(false);
		// Paste (itemShare) is shown when not opened to add a folder, or when opened on the first run;
		// otherwise it keeps the menu resource default.
		if (what != AppConfig.DEFAULT) {
			itemShare.setVisible(true);
		}
		if (firstTime) {
			itemShare.setVisible(true);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onStop()
	{
		// Removing both listeners here keeps a reply that arrives after the screen stops from
		// rendering into it.
		syncService.removeCallback(keyCreatedListener);
		syncService.removeCallback(keyReadyListener);
		super.onStop();
	}
}
