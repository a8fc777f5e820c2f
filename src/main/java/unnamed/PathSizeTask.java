package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brinodex.sync.utils.Utils;

import java.io.File;

/**
 * Copies picked local files or directories into the shown pane's folder behind a modal progress
 * dialog. The secondary bar counts the files started. UriSizeTask copies content Uris the same way.
 */
class PathSizeTask<T> extends AsyncTask<T, Integer, Void> implements Utils.CopyProgress {
    Context context;
    String pathToCopy;
    private ProgressDialog dialog;
    private int files;
    private String currentFile;

    PathSizeTask(FolderOps fragment, String pathToCopy, ProgressDialog progress) {
        this.context = fragment.getActivity().getApplicationContext();
        this.pathToCopy = pathToCopy;
        this.dialog = progress;
    }

    @Override
    protected final void onPreExecute() {
        this.dialog.show();
    }

    @Override
    protected final Void doInBackground(T... items) {
        for (T item : items) {
            copy(item);
        }
        return null;
    }

    void copy(T path) {
        File source = new File((String) path);
        // The destination keeps the source's last name segment.
        File destFile = new File(this.pathToCopy, source.getName());
        UsageStats.logFileEvent(source, FileEvent.ADD, "Default");
        Utils.copyDirectory(this.context, source, destFile, this);
    }

    @Override
    public final void beginCopy(String name) {
        this.files++;
        this.currentFile = name;
        // -2 marks the start of a new file, not a percentage.
        publishProgress(-2);
    }

    @Override
    public final void progress(int percent) {
        publishProgress(percent);
    }

    @Override
    protected final void onProgressUpdate(Integer... percent) {
        if (percent[0] == -2) {
            this.dialog.setMessage(this.currentFile);
            this.dialog.setSecondaryProgress(this.files);
        }
        this.dialog.setProgress(percent[0]);
    }

    @Override
    protected final void onPostExecute(Void result) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
