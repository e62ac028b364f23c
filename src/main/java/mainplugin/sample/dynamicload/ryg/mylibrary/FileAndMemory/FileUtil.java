/*
 * Checks whether a path exists, for files and directories alike.
 */
package mainplugin.sample.dynamicload.ryg.mylibrary.FileAndMemory;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /** 文件是否存在 */
    public static boolean isCreate(String path) {
        return new File(path).exists();
    }
}
