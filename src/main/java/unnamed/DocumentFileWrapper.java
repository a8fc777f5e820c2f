/*
 * Adapts Storage Access Framework documents under a tree content URI to the FsFile interface. A
 * wrapper is built from an existing DocumentFile, from a content URI string that refresh resolves
 * into a document (recording the parent and name when the document is missing), or privately by
 * listChildren with only URI, name and a directory flag. Most operations call refresh first when
 * no document is held, so listed children resolve on first use. New files and folders are made
 * through DocumentsContract.createDocument under the resolved parent document, and
 * createDirectories walks a path one segment at a time to create missing folders.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.support.v4.provider.DocumentFile;
import android.util.Log;

import com.brinodex.sync.BtsyncApplication;
import com.brinodex.sync.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@TargetApi(21)

public final class DocumentFileWrapper extends FsFile {
   private static final String TAG = Utils.getTag("DocumentFileWrapper");
   /**
    * Parent document, set by refresh when the document is missing or later by getParent; create
    * clears it so it is derived again.
    */
   private DocumentFile parentFile;
   private String name;
   private Uri uri;
   /**
    * MIME-derived folder flag from a listing row, read only while document is still unresolved.
    */
   private boolean directory;
   /**
    * Null for wrappers made by listChildren; the lazy refresh calls fill it before use.
    */
   private DocumentFile document;

   public DocumentFileWrapper(DocumentFile doc) {
      this.document = doc;
      this.uri = doc.getUri();
      this.flags = FileKind.DOCUMENT;
   }

   public DocumentFileWrapper(String path) {
      this(path, false);
   }

   /**
    * path must be a content URI string; createParents reaches refresh, which then creates missing
    * parent folders.
    */
   public DocumentFileWrapper(String path, boolean createParents) {
      this.uri = Uri.parse(path);
      this.refresh(createParents);
      this.flags = FileKind.DOCUMENT;
   }

   /**
    * Makes no provider calls, so listing many children stays cheap; flags is left unset here.
    */
   private DocumentFileWrapper(Uri uri, String name, boolean directory) {
      this.name = name;
      this.uri = uri;
      this.directory = directory;
   }

   /**
    * Resolves this.uri against its tree root: the URI string past the root's URI is decoded into a
    * plain subpath and looked up as a child document of the root.
    */
   private void refresh(boolean createPath) {
      Context ctx = BtsyncApplication.getAppContext();
      
      DocumentFile root = DocumentFile.fromTreeUri(ctx, this.uri);
      // If the root URI string is R and this URI is R followed by the encoded form of "/a/b.txt",
      // subpath becomes "/a/b.txt".
      String subpath = Uri.decode(this.uri.toString().substring(root.getUri().toString().length()));
      File f = new File(subpath);
      this.document = childFile(root, f.getPath());
      // Replaces the given URI with the one the provider resolved, so getPath afterwards returns
      // the tree-built form.
      this.uri = this.document.getUri();
      if(!this.document.exists()) {
         String parent = f.getParent();
         if(parent != null) {
            // A parent of "/" means the file sits directly in the tree root, so no lookup is
            // needed.
            if (parent.equals("/")) {
               this.parentFile = root;
            } else {
               if(createPath) {
                  // The plain parent path is appended to the root URI string; createDirectories
                  // splits it back into segments.
                  createDirectories(root.getUri().toString() + parent);
               }
               this.parentFile = childFile(root, parent);
            }
         }

         // The document does not exist yet, so the name comes from the path's last segment, e.g.
         // "b.txt" for "/a/b.txt"; create uses it.
         this.name = f.getName();
      } else {
         this.name = this.document.getName();
      }

   }

   /**
    * Creates every missing folder between the tree root and path, returning false as soon as one
    * creation fails or the result does not exist.
    */
   public static boolean createDirectories(String path) {
      Context ctx = BtsyncApplication.getAppContext();
      DocumentFile root = DocumentFile.fromTreeUri(ctx, Uri.parse(path));
      // Encoded slashes become real ones so the remainder splits into segments; a leading slash is
      // then dropped to avoid an empty first chunk.
      String subpath = path.substring(root.getUri().toString().length()).replace("%2F", "/");
      if(subpath.startsWith("/")) {
         subpath = subpath.substring(1);
      }

      String[] chunks = subpath.split("/");
      DocumentFile doc = root;
      String cpath = "";
      int count = chunks.length;

      for(int index = 0; index < count; ++index) {
         String chunk = chunks[index];
         cpath = cpath + "/" + chunk;
         // Each step checks the cumulative prefix from the root, e.g. "/a" then "/a/b" for "a/b",
         // while doc tracks the last folder found or made.
         DocumentFile sub = childFile(root, cpath);
         if(!sub.exists()) {
            Uri u;
            try {
               // A missing segment is created inside the previous level's document, so the loop
               // order is what nests the folders.
               u = DocumentsContract.createDocument(BtsyncApplication.getAppContext().getContentResolver(), doc.getUri(), "vnd.android.document/directory", chunk);
            } catch(FileNotFoundException e) {
               u = null;
            }
            if(u == null) {
               return false;
            }

            doc = DocumentFile.fromSingleUri(BtsyncApplication.getAppContext(), u);
         } else {
            doc = sub;
         }

         if(doc == null || !doc.exists()) {
            return false;
         }
      }

      return true;
   }

   /**
    * Tree root ids end with a colon, so no slash follows them: base ending "%3A" plus "x" gives
    * "...%3Ax", otherwise "base/x".
    */
   public static String joinDocumentPath(String base, String path) {
      return !base.endsWith(":") && !base.endsWith("%3A")?base + "/" + path:base + path;
   }

   /**
    * Builds the child's document id by appending the slash-prefixed subpath to the tree's document
    * id, e.g. "/a/b" after the root id; an empty subpath yields the root id itself.
    */
   private static DocumentFile childFile(DocumentFile parent, String subpath) {
      Context ctx = BtsyncApplication.getAppContext();
      if(subpath.length() > 0 && subpath.charAt(0) != '/') {
         subpath = "/" + subpath;
      }

      String docid = DocumentsContract.getTreeDocumentId(parent.getUri()) + subpath;
      return DocumentFile.fromSingleUri(ctx, DocumentsContract.buildDocumentUriUsingTree(parent.getUri(), docid));
   }

   @Override
   public FsFile[] listFiles() {
      return this.listFiles((FileSelector)null);
   }

   private static FsFile[] listChildren(DocumentFile self) {
      ContentResolver resolver = BtsyncApplication.getAppContext().getContentResolver();
      // Lists direct children of self through a single provider query instead of resolving each
      // child as a DocumentFile.
      Uri docsUri = DocumentsContract.buildChildDocumentsUriUsingTree(self.getUri(), DocumentsContract.getDocumentId(self.getUri()));
      ArrayList results = new ArrayList();
      Cursor cursor1 = null;

      try {
         // Column order fixes the indexes read below: 0 is the id, 1 the display name, 2 the MIME
         // type.
         cursor1 = resolver.query(docsUri, new String[]{"document_id", "_display_name", "mime_type"}, (String)null, (String[])null, (String)null);

         while(true) {
            if(!cursor1.moveToNext()) {
               break;
            }

            String docid = cursor1.getString(0);
            String name = cursor1.getString(1);
            // every child's URI is built through the tree from its document id
            Uri docuri = DocumentsContract.buildDocumentUriUsingTree(self.getUri(), docid);

            boolean directory = "vnd.android.document/directory".equals(cursor1.getString(2));
            DocumentFileWrapper file = new DocumentFileWrapper(docuri, name, directory);
            results.add(file);
         }
      } catch (Exception e) {
         // A failed query is logged, and the children collected so far, possibly none, are still
         // returned.
         Log.w(TAG, "Failed query: " + e);
         Logger.log(e);
      } finally {
         closeQuietly(cursor1);
      }

      return (FsFile[]) results.toArray(new FsFile[results.size()]);
   }

   /**
    * Runtime exceptions from close propagate, while checked ones are ignored.
    */
   private static void closeQuietly(AutoCloseable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
         }
      }

   }

   @Override
   public FsFile[] listFiles(FileSelector selector) {
      if(this.document == null) {
         this.refresh(false);
      }

      FsFile[] all;
      // Null here means the path could not be resolved, which differs from an empty folder
      // returning an empty array.
      if(this.document == null) {
         all = null;
      } else {
         all = listChildren(this.document);
         // With a selector, only accepted children are kept, in listing order.
         if(selector != null) {
            List selected = new ArrayList(all.length);
            int count = all.length;

            for(int index = 0; index < count; ++index) {
               FsFile file = all[index];
               if(selector.accept(file)) {
                  selected.add(file);
               }
            }

            all = (FsFile[]) selected.toArray(new FsFile[selected.size()]);
         }
      }

      return all;
   }

   @Override
   public boolean isDirectory() {
      // Does not call refresh, so a listed child answers from its MIME type without a provider
      // lookup.
      return this.document != null ? this.document.isDirectory() : this.directory;
   }

   @Override
   public boolean canRead() {
      if(this.document == null) {
         this.refresh(false);
      }

      return this.document.canRead();
   }

   @Override
   public boolean canWrite() {
      if(this.document == null) {
         this.refresh(false);
      }

      return this.document.canWrite();
   }

   @Override
   public boolean isHidden() {
      String name = this.getName();
      // A missing name counts as hidden, as do dot-prefixed names.
      return name == null || name.startsWith(".");
   }

   @Override
   public FsFile getParent() {
      if(this.document == null) {
         this.refresh(false);
      }

      // Recomputes the parent from the URI the same way refresh does, with "/" again meaning the
      // tree root.
      if(this.parentFile == null) {
         DocumentFile root = DocumentFile.fromTreeUri(BtsyncApplication.getAppContext(), this.uri);
         String subpath = Uri.decode(this.uri.toString().substring(root.getUri().toString().length()));
         File f = new File(subpath);
         String parent = f.getParent();
         if(parent != null) {
            this.parentFile = parent.equals("/") ? root : childFile(root, parent);
         }
      }

      // Returns a new wrapper on each call, or null when no parent path exists.
      return fromDocument(this.parentFile);
   }

   @Override
   public String getName() {
      // Falls back to the last segment of the whole decoded URI string when no name is known.
      if(this.name == null || "".equals(this.name)) {
         this.name = (new File(Uri.decode(this.uri.toString()))).getName();
      }

      return this.name;
   }

   @Override
   public String getPath() {
      // The content URI string, which fromPath and joinPath accept back.
      return this.uri.toString();
   }

   @Override
   public long getLength() {
      if(this.document == null) {
         this.refresh(false);
      }

      return this.document.length();
   }

   @Override
   public long lastModified() {
      if(this.document == null) {
         this.refresh(false);
      }

      return this.document.lastModified();
   }

   @Override
   public boolean exists() {
      if(this.document == null) {
         this.refresh(false);
      }

      return this.document.exists();
   }

   @Override
   public boolean delete() throws FileNotFoundException {
      if(this.document == null) {
         this.refresh(false);
      }

      // A missing document is reported as false rather than passed to delete.
      return this.document.exists()?this.document.delete():false;
   }

   @Override
   public boolean hasParent() {
      // Unlike the other lazy calls, this one resolves with folder creation enabled, so an
      // unresolved wrapper gets its missing parent folders created.
      if(this.document == null) {
         this.refresh(true);
      }

      if(this.parentFile == null) {
         this.getParent();
      }

      return this.parentFile != null;
   }

   @Override
   public FsFile createDirectory(String pathname) {
      FsFile out = null;
      if(this.document == null) {
         this.refresh(false);
      }

      try {
         // Nothing is created when this document does not exist, and null is returned.
         if(this.document.exists()) {
            // Probes the joined path first, with parent creation on, so an existing folder of that
            // name is returned instead of a duplicate.
            DocumentFileWrapper child = new DocumentFileWrapper(joinDocumentPath(this.document.getUri().toString(), pathname), true);
            if(child.exists()) {
               out = child;
            } else {
               Uri uri = DocumentsContract.createDocument(BtsyncApplication.getAppContext().getContentResolver(), this.document.getUri(), "vnd.android.document/directory", pathname);
               if(uri != null) {
                  out = new DocumentFileWrapper(DocumentFile.fromSingleUri(BtsyncApplication.getAppContext(), uri));
               }
            }
         }
      } catch (Exception e) {
         // Any failure is logged, leaving out as null.
         Logger.log(TAG, "createDirectory exception: " + e.getMessage());
      }

      return out;
   }

   @Override
   public FsFile createFile(String displayName) throws IOException {
      // Always creates a new document, never reusing one with the same name.
      return this.createChild(displayName, false);
   }

   @Override
   public FsFile createChild(String displayName, boolean mayExist) throws IOException {
      FsFile result = null;
      if(this.document == null) {
         this.refresh(false);
      }

      // Returns null unless this is an existing folder.
      if(this.document.exists() && this.document.isDirectory()) {
         if(mayExist) {
            // With mayExist, the first listed child whose display name matches is returned instead
            // of creating another.
            if(displayName != null) {
               FsFile[] children = this.listFiles((FileSelector)null);

               for(int index = 0; index < children.length; ++index) {
                  FsFile f = children[index];
                  if(displayName.equals(f.getName())) {
                     result = f;
                     break;
                  }
               }
            }

            if(result != null) {
               return result;
            }
         }

         // New files are created with a generic binary MIME type.
         Uri newUri = DocumentsContract.createDocument(BtsyncApplication.getAppContext().getContentResolver(), this.document.getUri(), "application/octet-stream", displayName);
         if(newUri == null) {
            throw new IOException("Can't create document " + displayName);
         }

         // The string constructor resolves the new URI through refresh, so the result already
         // holds its document.
         result = new DocumentFileWrapper(newUri.toString());
      }

      return result;
   }

   @Override
   public boolean create() {
      if(this.document == null) {
         this.refresh(false);
      }

      boolean out = false;
      // Creation only proceeds when the document is absent and an existing parent is found; it
      // uses the name refresh took from the path.
      if(this.document.exists()) {
         return false;
      } else {
         FsFile parent = this.getParent();
         if(parent != null && parent.exists()) {
            try {
               // The parent comes from fromDocument and createFile returns a wrapper from
               // createChild, so the cast holds.
               DocumentFileWrapper created = (DocumentFileWrapper)parent.createFile(this.name);
               if(created.document == null) {
                  created.refresh(false);
               }

               this.document = created.document;
            } catch (IOException e) {
               Logger.log(TAG, "createFile exception: " + e.getMessage());
               return false;
            }

            // Cached parent and name are cleared so later calls derive them again.
            this.parentFile = null;
            this.name = null;
            out = true;
         }

         return out;
      }
   }

   @Override
   public boolean renameTo(String newName) {
      if(this.document == null) {
         this.refresh(false);
      }

      boolean out = false;
      if(this.document.exists()) {
         try {
            // Success is a non-null URI from the provider; failures are logged and reported as
            // false.
            out = DocumentsContract.renameDocument(BtsyncApplication.getAppContext().getContentResolver(), this.document.getUri(), newName) != null;
         } catch (Exception e) {
            Logger.log(TAG, "renameTo exception: " + e.getMessage());
         }
      }

      return out;
   }

   @Override
   public FileOutputStream openOutputStream(Context context) throws FileNotFoundException {
      if(this.document == null) {
         this.refresh(false);
      }

      // A missing document is created first so the write has a target.
      if(!this.exists()) {
         this.create();
      }

      if(this.document != null) {
         // Opens in "w" mode; a null stream or unresolved document ends in FileNotFoundException.
         FileOutputStream fos = (FileOutputStream)context.getContentResolver().openOutputStream(this.document.getUri(), "w");
         if(fos != null) {
            return fos;
         }
      }

      throw new FileNotFoundException();
   }
}
