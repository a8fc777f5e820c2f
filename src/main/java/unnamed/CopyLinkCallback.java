/*
 * Receives the share link produced by requestLink and hands it to the UI thread, because
 * SetLinkRunnable updates the promo view.
 */
package unnamed;

final class CopyLinkCallback implements TaskCallback {
    final FolderCreateCallback callback;

    CopyLinkCallback(FolderCreateCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onComplete(TaskState state, Object data) {
        // The data is taken as the link whatever state is reported.
        String link = ((String)data);
        this.callback.delegate.fragment.getActivity().runOnUiThread(new SetLinkRunnable(this, link));
    }
}
