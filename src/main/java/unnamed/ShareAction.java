package unnamed;

/**
 * Share actions reported through FolderNameDialogFragment.reportShare. The values count from 1,
 * as ShareActionSwitch reads them with an offset of one; NONE stands for no share.
 */
final class ShareAction {
    static final int NONE = 0;
    static final int EMAIL = 1;
    static final int COPY_LINK = 2;
    static final int COPY_KEY = 3;
    private static final int[] VALUES = new int[]{EMAIL, COPY_LINK, COPY_KEY};

    static int[] values() {
        return (int[]) VALUES.clone();
    }
}
