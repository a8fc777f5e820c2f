/*
 * Sorts a file name into a category and maps that category to a drawable icon. It first uses the
 * MIME type Android maps to the name's extension. If that gives no answer, it matches the
 * extension against each category's own list, in declaration order. Unknown and Hidden carry no
 * extensions, so the list pass never returns them.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import com.brinodex.sync.utils.Utils;

public enum FileCategory {
    Unknown,
    Photo("jpeg", "jpe", "jpg", "gif", "tiff", "tif", "png", "bmp", "wdp", "jxr", "hdp", "ico"),
    Video("mkv", "wm", "m4v", "wmv", "asf", "mov", "mp4", "3g2", "3gp", "mp4v", "avi", "pyv", "3gpp", "3gp2"),
    Music("qcp", "wav", "mp3", "m4r", "m4a", "aac", "amr", "wma", "3g2", "3gp", "mp4", "wm", "asf", "3gpp", "3gp2",
            "mpa", "adt", "adts", "pya"),
    Text("txt"),
    PDF("pdf"),
    Archive("zip", "rar", "7z", "gz", "tar", "pak", "zipx", "cab", "cfx", "sfx", "z", "bz2", "a", "ar", "tar"),
    Documents("doc", "docx", "dot", "dotx", "xls", "xlsx"),
    Book("epub", "mobi"),
    Hidden;

    private final String[] extensions;

    private FileCategory(final String... extensions) {
        this.extensions = extensions;
    }

    /**
     * Text and Documents share the document icon. Unknown, Hidden and any other unlisted category
     * fall through to the text icon.
     */
    public static int getIconResource(final String s) {
        switch (fromFileName(s)) {
            case Photo: {
                return R.drawable.ic_sprite_finder_image;
            }
            case Video: {
                return R.drawable.ic_sprite_finder_video;
            }
            case Music: {
                return R.drawable.ic_sprite_finder_audio;
            }
            case PDF: {
                return R.drawable.ic_sprite_finder_pdf;
            }
            case Archive: {
                return R.drawable.ic_sprite_finder_archive;
            }
            case Text:
            case Documents: {
                return R.drawable.ic_sprite_finder_document;
            }
            case Book: {
                return R.drawable.ic_sprite_finder_book;
            }
            default: {
                return R.drawable.ic_sprite_finder_text;
            }
        }
    }

    public static FileCategory fromFileName(final String s) {
        final String s2 = MimeTypeMap.getSingleton().getMimeTypeFromExtension(Utils.fileExt(s));
        String substring = s2;
        if (s2 != null) {
            // Keeps only the top-level type before '/' (char 47), so "audio/mpeg" becomes "audio".
            // A type with no slash is compared whole.
            final int index = substring.indexOf(47);
            if (index >= 0)
                substring = substring.substring(0, index);
            if (substring.equalsIgnoreCase("audio"))
                return Music;
            if (substring.equalsIgnoreCase("video"))
                return Video;
            if (substring.equalsIgnoreCase("image"))
                return Photo;
            if (substring.equalsIgnoreCase("text"))
                return Text;
        }
        // Runs when the MIME lookup fails or gives a top-level type other than the four above; for
        // example "application/pdf" reaches the lists and matches PDF. Categories are tried in
        // declaration order, so an extension listed under both Video and Music, such as 3gp,
        // yields Video here.
        for (final FileCategory fileCategory : values()) {
            if (s != null && fileCategory.extensions != null && fileCategory.extensions.length != 0) {
                boolean b = false;
                final String fileExt = Utils.fileExt(s);
                if (fileExt != "") {
                    for (final String s3 : fileCategory.extensions) {
                        // The match ignores case, so "PDF" matches "pdf".
                        if (s3.equalsIgnoreCase(fileExt)) {
                            b = true;
                            break;
                        }
                    }
                }
                if (b) {
                    return fileCategory;
                }
                continue;
            }
        }

        // An extension that no list contains ends here.
        return Unknown;
    }
}
