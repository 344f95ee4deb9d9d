// Stand-in for Luban (top.zibin.luban), an image compressor that no registry serves in a support-library version.
package top.zibin.luban;

public interface OnRenameListener {
    /** Returns the file name for the compressed copy of the file at filePath. */
    String rename(String filePath);
}
