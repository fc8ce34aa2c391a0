/*
 * Measures the bytes in a file, or recursively in all files under a directory, and converts the
 * total to bytes, KB, MB or GB using 1024-based units. getFileSize takes the file or directory
 * branch, and any exception thrown while measuring is logged and yields 0.
 */
package meltavik.best.libfacestickercamera.state;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 简述：文件大小计算类，计算文件的大小。
 */
public class FileSizeCalculator {

    public static final int SIZETYPE_BYTE = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 获取文件大小
     * @param path 文件路径，可以是文件，也可以是文件夹
     * @param sizeType 单位：1 字节，2 KB，3 MB，4 GB
     * @return 文件大小
     */
    public static double getFileSize(String path, int sizeType) {
        File file = new File(path);
        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return convertSize(blockSize, sizeType);
    }

    private static long getFileLength(File file) throws IOException {
        long length = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(file);
            // The length comes from available() on a freshly opened stream, returned as an int.
            length = fis.available();
            fis.close();
        } else {
            // A missing path is created as an empty file and counted as 0 bytes.
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return length;
    }

    private static long getDirectorySize(File file) throws IOException {
        File[] fileList = file.listFiles();
        long size = 0;
        // Subdirectories recurse, so the result is the sum of every regular file's length at any
        // depth.
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size  += getDirectorySize(fileList[i]);
            } else {
                size += getFileLength(fileList[i]);
            }
        }
        return size;
    }

    /**
     * 单位转换
     */
    private static double convertSize(long size, int sizeType) {
        double data = 0;
        // Divides by 1024 per unit step, so 3145728 bytes as SIZETYPE_MB gives 3.0; an unknown
        // sizeType falls to default and returns 0.
        switch (sizeType) {
            case FileSizeCalculator.SIZETYPE_BYTE:
                data = size;
                break;
            case FileSizeCalculator.SIZETYPE_KB:
                data = (double) size / 1024;
                break;
            case FileSizeCalculator.SIZETYPE_MB:
                data = (double) size / 1048576;
                break;
            case FileSizeCalculator.SIZETYPE_GB:
                data = (double) size / (1024 * 1024 * 1024);
                break;
            default:
                break;
        }
        return data;
    }

}
