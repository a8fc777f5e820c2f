package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.brinodex.sync.utils.Utils;

import java.io.File;

/**
 * Copies picked content Uris into the shown pane's folder behind a modal progress dialog, naming
 * each file from the provider's reported name.
 */
final class UriSizeTask extends AsyncTask<Uri, Integer, Void> implements Utils.CopyProgress {
    private Context context;
    private String pathToCopy;
    private ProgressDialog dialog;
    private int files;
    private String currentFile;

    UriSizeTask(FolderOps fragment, String pathToCopy, ProgressDialog progress) {
        this.context = fragment.getActivity().getApplicationContext();
        this.pathToCopy = pathToCopy;
        this.dialog = progress;
    }

    @Override
    protected final void onPreExecute() {
        this.dialog.show();
    }

    @Override
    protected final Void doInBackground(Uri... uris) {
        for (Uri uri : uris) {
            try {
                FileInfo info = Utils.getInfoFromURI(this.context, uri);
                String fileName = info.name;
                // A reported name like "a/b/c.txt" becomes "c.txt", and a name that cannot name a
                // file gets a generated one.
                if (!Utils.isEmptyOrNull(fileName)) {
                    fileName = new File(fileName).getName();
                }
                if (Utils.isEmptyOrNull(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
                    fileName = Utils.generateFileName();
                }
                info.name = fileName;
                UsageStats.logFileEvent(info, FileEvent.ADD, "Default");
                Utils.copyFromUri(this.context, info, uri, FsFile.joinPath(this.pathToCopy, fileName), this);
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }
        return null;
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
