/*
 * Abstract file handle over two backends chosen by path prefix: strings starting "content:/"
 * become DocumentFileWrapper, and other paths become LocalFile around java.io.File. The static
 * factories, joinPath and openDescriptor all dispatch on that prefix, so callers can pass either
 * kind of path without checking it. Subclasses set flags to tell backends apart.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.v4.provider.DocumentFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class FsFile {
   
   protected int flags;

   public final int getFlags() {
      return this.flags;
   }

   public abstract FsFile[] listFiles();

   public abstract FsFile[] listFiles(FileSelector selector);

   public abstract boolean isDirectory();

   public abstract boolean canRead();

   public abstract boolean canWrite();

   public abstract boolean isHidden();

   public abstract FsFile getParent();

   /**
    * Null gives null; content paths are rejected with IllegalArgumentException because they cannot
    * be read as plain files.
    */
   public static FsFile fromFile(File file) {
      FsFile out;
      if(file == null) {
         out = null;
      } else {
         if(file.getPath().startsWith("content:/")) {
            throw new IllegalArgumentException();
         }

         out = new LocalFile(file);
      }

      return out;
   }

   public static FsFile fromDocument(DocumentFile doc) {
      return doc == null?null:new DocumentFileWrapper(doc);
   }

   public static FsFile fromPath(String path, boolean createParents) {
      FsFile out;
      if(path.startsWith("content:/")) {
         out = new DocumentFileWrapper(path, createParents);
      } else {
         LocalFile local = new LocalFile(new File(path));
         out = local;
         if(createParents) {
            // For local paths, parent creation goes through hasParent on the parent wrapper; its
            // result is ignored.
            local.getParent().hasParent();
         }
      }

      return out;
   }

   /**
    * Content paths join by the document-id rule in joinDocumentPath, other paths by File's
    * separator rules.
    */
   public static String joinPath(String path1, String path2) {
      String result;
      if(path1.startsWith("content:/")) {
         result = DocumentFileWrapper.joinDocumentPath(path1, path2);
      } else {
         File f = new File(path1, path2);
         result = f.getPath();
      }

      return result;
   }

   public abstract String getName();

   public abstract String getPath();

   public abstract long getLength();

   public abstract long lastModified();

   public abstract boolean exists();

   public abstract FsFile createDirectory(String pathname);

   public abstract FsFile createFile(String displayName) throws IOException;

   public abstract FsFile createChild(String displayName, boolean mayExist) throws IOException;

   public abstract boolean delete() throws FileNotFoundException;

   public abstract boolean hasParent();

   public abstract boolean create();

   public abstract boolean renameTo(String newName);

   public abstract FileOutputStream openOutputStream(Context context) throws FileNotFoundException;

   public static ParcelFileDescriptor openDescriptor(Context context, String folder, int mode) throws FileNotFoundException {
      ParcelFileDescriptor out;
      if(folder.startsWith("content:/")) {
         // Only exact mode values map: read-write gives "rw", write-only gives "w", and anything
         // else, including combined flags, opens as "r".
         String modeStr = mode == ParcelFileDescriptor.MODE_READ_WRITE ? "rw" : (mode == ParcelFileDescriptor.MODE_WRITE_ONLY ? "w" : "r");
         out = context.getContentResolver().openFileDescriptor(Uri.parse(folder), modeStr);
      } else {
         File f = new File(folder);
         int fmode = mode;
         // fall back to read-only access when the file cannot be written
         if(!f.canWrite() && (mode == ParcelFileDescriptor.MODE_WRITE_ONLY || mode == ParcelFileDescriptor.MODE_READ_WRITE)) {
            fmode = ParcelFileDescriptor.MODE_READ_ONLY;
         }

         out = ParcelFileDescriptor.open(f, fmode);
      }

      return out;
   }
}
