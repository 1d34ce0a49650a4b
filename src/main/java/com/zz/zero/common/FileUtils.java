/*
 * Appends text lines to a file. It logs and gives up when the folder cannot be made or the write
 * fails, so callers never see an exception.
 */
package com.zz.zero.common;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Appends content as one line to dirPath/fileName, creating the folder and the file when
     * missing.
     */
    public static void writeTxtToFile(String content, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // mkdirs runs only when the folder is missing, and a false result ends the call.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "创建文件夹失败: " + dirPath);
            return;
        }
        FileWriter writer = null;
        try {
            // The true flag opens the file for appending, so earlier lines stay.
            writer = new FileWriter(new File(dir, fileName), true);
            writer.write(content + "\r\n");
        } catch (IOException e) {
            Log.e(TAG, "写入文件失败: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
