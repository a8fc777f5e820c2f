package unnamed;

import android.view.View;

import com.brinodex.sync.ui.common.PathView;

public final class PathClickListener implements View.OnClickListener {
  private PathView pathView;

  public PathClickListener(PathView pathView) {
    this.pathView = pathView;
  }

  public final void onClick(View v) {
    if (PathView.getDelegate(pathView) != null) {
      // Each segment view must carry its Integer index as its tag.
      int ind = (Integer) v.getTag();
      String path = "";

      // Join the path parts up to the clicked one
      for (int i = 0; i <= ind; ++i) {
        if (i != 0) {
          path = path + "/";
        }

        path = path + PathView.getPathParts(this.pathView)[i];
      }

      SourceHolder h = PathView.getDelegate(pathView);
      // Source type 1 opens through the local actions. Any other type goes to the remote ones.
      if (FolderOps.getSourceType(h.source) == 1) {
        FolderOps.getLocalActions(h.source).openPath(path);
      } else {
        FolderOps.getRemoteActions(h.source).openPath(path);
      }
    }

  }
}
