/*
 * Manages a directory of cached files. cacheFile copies an InputStream into "<name>.temp" and then
 * moves it to its final name through rename. fileIsExists and urlFileIsExists count a file as
 * present only when its length is nonzero. clearCacheFiles trims the directory by deleting its
 * oldest entries, using the oldest-first order from orderByDate. getCacheFileNameFromUrl flattens
 * a URL into one file name. All methods are static and share no state beyond the log tag.
 */
package com.calrono.www.httpcenter;

import android.text.TextUtils;
import android.util.Log;

import com.calrono.www.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * 文件处理类
 */
public class CacheFileUtil {

    private static String TAG = "CacheFileUtil";

    /***
     *
     * @param cacheDirPath 缓存文件夹地址
     * @param maxSize      文件集合不超过的大小
     * @param afterClearListSize  大于maxSize后，列表清除后要剩下的文件大小
     */
    public static void clearCacheFiles(String cacheDirPath, int maxSize,int afterClearListSize) {
        LogUtil.print("clearCacheFiles :"
                + "\ncacheDirPath="+cacheDirPath
        +"\nmaxSize="+maxSize
        +"\nafterClearListSize="+afterClearListSize);
        File files = new File(cacheDirPath);
        if (!files.exists()) {
            return;
        }
        if (files.isDirectory()) {
            if (files.exists()) {
                // list() counts subdirectories as well as files, and orderByDate sorts both, so
                // either kind can be chosen for deletion; File.delete fails on a non-empty
                // subdirectory, which then stays in place.
                int count = files.list().length;
                // The trim starts once the entry count reaches maxSize, since count > maxSize - 1
                // is the same as count >= maxSize. With maxSize 10 and afterClearListSize 6, a
                // directory of 10 entries loses its 4 oldest.
                if (count > maxSize - 1) {
                    File[] sortFiles = orderByDate(files.getAbsolutePath());
                    // Index 0 is the oldest entry. When afterClearListSize is at least the entry
                    // count, the bound is zero or negative and nothing is deleted.
                    for (int i = 0; i < sortFiles.length - afterClearListSize; i++) {
                        sortFiles[i].delete();
                    }
                }
            }
        }
    }

    /**
     * Reports whether dirPath/fileName has content, logging the path and name it checks.
     */
    public static boolean urlFileIsExists(String dirPath, String fileName) {
        LogUtil.i(TAG, "fileIsExists fileName = " + fileName);
        File file = new File(dirPath, fileName);
        LogUtil.i(TAG, "fileIsExists getAbsolutePath = " + file.getAbsolutePath());
        LogUtil.i(TAG, "fileIsExists getName = " + file.getName());
        // length() returns 0 both for a missing file and for an empty one, so both cases give
        // false.
        if (file.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same nonzero-length test as urlFileIsExists, without the logging.
     */
    public static boolean fileIsExists(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        if (file.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 缓存文件
     *
     * @param cacheFileName 缓存文件名
     * @param cacheDirPath  缓存文件夹路径
     * @param is            缓存的文件流
     * @return
     */
    public static String cacheFile(String cacheDirPath, String cacheFileName, InputStream is) {
        try {
            File cache = new File(cacheDirPath);
            if (!cache.exists()) {
                cache.mkdirs();
            }
            Log.i(TAG, "cache dir：" + cache.getAbsolutePath());
            if (cache.list() != null) {
                Log.i(TAG, "cache dir 文件数：" + cache.list().length);
            }
            // Data goes to the .temp name first, so the final name appears only after the whole
            // stream has been copied.
            File file = new File(cache, cacheFileName + ".temp");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[1024];
                int len;
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
            } finally {
                // The nested finally blocks close fos first and then the input stream, even if the
                // copy or fos.close throws, so the caller's stream is closed whenever this block
                // is reached.
                try {
                    fos.close();
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
            LogUtil.i(TAG, "oldFilePath = " + file.getAbsolutePath());
            // If cacheFileName already exists, rename returns false and the
            // data stays under the .temp name.
            if (rename(file, cacheFileName)) {
                file = new File(cache, cacheFileName);
            }
            LogUtil.i(TAG, "newFilePath = " + file.getParent() + File.separator + cacheFileName);
            LogUtil.i(TAG, "缓存成功");
            // This path still ends in ".temp" only when the rename failed.
            return file.getAbsolutePath();
        } catch (IOException e) {
            // Any IOException, from opening the file, copying or closing, ends in a null return
            // instead of a path.
            e.printStackTrace();
            LogUtil.i(TAG, "缓存失败");
        }

        return null;
    }

    /**
     * 文件重命名
     *
     * @param cacheFile
     * @param desName
     * @return
     */
    public static boolean rename(File cacheFile, String desName) {
        // 文件夹或者文件不存在
        if (null == cacheFile) {
            return false;
        }
        if (!cacheFile.exists()) {
            return false;
        }
        if (TextUtils.isEmpty(desName)) {
            return false;
        }
        // Renaming a file to its current name counts as success without touching the disk.
        if (desName.equals(cacheFile.getName())) {
            return true;
        }
        // The target always stays in the same directory as cacheFile.
        File dest = new File(cacheFile.getParent() + File.separator + desName);
        // An existing target is never overwritten.
        if (dest.exists()) {
            return false;
        }
        if (cacheFile.renameTo(dest)) {
            return true;
        }
        return false;
    }

    /***
     * 获取文件夹下所有文件，根据文件修改时间顺序排序
     */
    public static File[] orderByDate(String filePath) {
        File file = new File(filePath);
        // listFiles returns null for a path that is not a directory, and the sort then throws a
        // NullPointerException; clearCacheFiles checks isDirectory before calling this.
        File[] fs = file.listFiles();
        // Sorts oldest first by last-modified time. The comparator returns the sign of the long
        // difference rather than casting it to int, which could overflow and flip the order.
        Arrays.sort(fs, new Comparator<File>() {
            public int compare(File f1, File f2) {
                long diff = f1.lastModified() - f2.lastModified();
                if (diff > 0)
                    return 1;
                else if (diff == 0)
                    return 0;
                else
                    return -1;
            }

            public boolean equals(Object obj) {
                return true;
            }

        });
        for (int i = 0; i < fs.length; i++) {
            LogUtil.print(fs[i].getName() + " || " + new Date(fs[i].lastModified()));
        }
        return fs;
    }


    //根据url构建出规范的文件名
    public static String getCacheFileNameFromUrl(String url) {
        //去掉url里面的非法的文件字符
        StringBuilder buf = new StringBuilder();
        String[] split = url.split("\\/");
        for (String s : split) {
            buf.append(s);
        }

        String filename = buf.toString().replace(":", "");

        LogUtil.i("getURLPathFileName", "文件名：" + filename);
        return filename;
    }

    /**
     * Only builds the File object and does not check that the file exists.
     */
    public static File getCacheFile(String filePath, String targetCacheFileName) {
        return new File(filePath, targetCacheFileName);
    }

}
