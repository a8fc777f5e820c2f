/*
 * Implements the FsFile operations over a java.io.File on the device, tagged as FileKind.LOCAL.
 * Each method forwards to the wrapped File, and children and the parent are wrapped again through
 * fromFile.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LocalFile extends FsFile {

    public File file;

    public LocalFile(File file){
        this.file = file;
        flags = FileKind.LOCAL;
    }

    @Override
    public final FsFile[] listFiles(){
        return listFiles((FileSelector)null);
    }

    @Override
    public final FsFile[] listFiles(FileSelector selector){
        // File.listFiles yields null when this is not a directory or cannot be read, and that null
        // is returned instead of an empty array.
        File[] files = file.listFiles();
        if (files == null) {
            return null;
        }

        List<FsFile> array = new ArrayList<FsFile>(files.length);
        for (File file : files) {
            FsFile fsf = fromFile(file);
            // A null selector accepts every child.
            if (selector == null || selector.accept(fsf)) {
                array.add(fsf);
            }
        }
        return array.toArray(new FsFile[array.size()]);
    }

    @Override
    public final boolean isDirectory(){
        return file.isDirectory();
    }

    @Override
    public final boolean canRead() {
        return file.canRead();
    }

    @Override
    public final boolean canWrite() {
        return file.canWrite();
    }

    @Override
    public final boolean isHidden() {
        return file.isHidden();
    }

    @Override
    public final FsFile getParent(){
        return fromFile(file.getParentFile());
    }

    @Override
    public final String getName() {
        return file.getName();
    }

    @Override
    public final String getPath(){
        // The absolute path, so a File made from a relative path still reports a full one.
        return file.getAbsolutePath();
    }

    @Override
    public final long getLength(){
        return file.length();
    }

    @Override
    public final long lastModified(){
        return file.lastModified();
    }

    @Override
    public final boolean exists(){
        return file.exists();
    }

    @Override
    public final boolean delete(){
        return file.delete();
    }

    @Override
    public final boolean hasParent(){
        return file.mkdirs();
    }

    @Override
    public final FsFile createDirectory(String name) {
        File directory = new File(file, name);
        // Returns a wrapper when the directory was made or something of that name already exists,
        // and null otherwise.
        return directory.mkdirs() || directory.exists() ? new LocalFile(directory) : null;
    }

    @Override
    public final FsFile createFile(String name) throws IOException {
        return createChild(name, false);
    }

    @Override
    public final FsFile createChild(String name, boolean ignoreExisting) throws IOException {
        if (file.isDirectory()) {
            File childFile = new File(file, name);
            // createNewFile is false for an existing file; ignoreExisting still returns a wrapper
            // then, while createFile passes false and gets null. A parent that is not a directory
            // always gives null.
            if (childFile.createNewFile() || ignoreExisting) {
                return new LocalFile(childFile);
            }
        }

        return null;
    }

    @Override
    public final boolean create(){
        boolean result = false;
        try {
            // An IOException is reported as false, the same as a file that already existed.
            result = file.createNewFile();
        } catch (IOException e) {
            // creation failed, report false
            result = false;
        }
        return result;
    }

    @Override
    public final boolean renameTo(String newPath) {
        // newPath is a full path, not a name inside the current directory.
        File newFile = new File(newPath);
        return file.renameTo(newFile);
    }

    @Override
    public final FileOutputStream openOutputStream(Context context) throws FileNotFoundException {
        // FileOutputStream opens for overwrite, truncating any existing content.
        return new FileOutputStream(file);
    }
}
