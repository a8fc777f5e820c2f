package unnamed;

import android.app.ProgressDialog;
import android.net.Uri;

import com.brinodex.sync.utils.Utils;

import java.io.File;

/**
 * Copies picked content Uris into the shown pane's folder behind PathSizeTask's progress dialog,
 * naming each file from the provider's reported name.
 */
final class UriSizeTask extends PathSizeTask<Uri> {

    UriSizeTask(FolderOps fragment, String pathToCopy, ProgressDialog progress) {
        super(fragment, pathToCopy, progress);
    }

    @Override
    final void copy(Uri uri) {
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
}
