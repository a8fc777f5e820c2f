/*
 * Predicate deciding which children listFiles(FileSelector) keeps.
 */
package unnamed;

public abstract class FileSelector {
   
   public FileSelector() {
   }

   public abstract boolean accept(FsFile file);
}
