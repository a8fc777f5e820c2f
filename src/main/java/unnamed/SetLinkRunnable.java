/*
 * Runs on the UI thread with the new share link. It stores the link on the fragment first, so
 * onSaveInstanceState saves it, then shows it in the promo and moves to the second step.
 */
package unnamed;

final class SetLinkRunnable implements Runnable {
    private CopyLinkCallback callback;
    private String link;

    SetLinkRunnable(CopyLinkCallback callback, String link) {
        super();
        this.callback = callback;
        this.link = link;
    }

    @Override
    public void run() {
        this.callback.callback.delegate.fragment.link = this.link;
        this.callback.callback.delegate.promo.setLink(this.callback.callback.delegate.fragment.link);
        this.callback.callback.delegate.promo.showSecondStep(true);
    }
}
