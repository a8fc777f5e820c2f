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
      // Filter mode 0 opens through the local pane. Any other mode goes to the transfer one.
      if (FolderOps.getFilterMode(h.source) == 0) {
        FolderOps.getLocalFragment(h.source).navigateTo(path);
      } else {
        FolderOps.getRemoteFragment(h.source).navigateTo(path);
      }
    }

  }
}
