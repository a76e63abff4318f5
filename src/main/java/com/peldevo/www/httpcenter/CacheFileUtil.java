/*
 * Static helpers for a directory of cached files. A URL is flattened into a file name, and a
 * download stream is written to a .temp file that is then renamed to that name. A cached entry
 * counts as present only when it has content. When the directory reaches a file limit, files are
 * sorted oldest first by modification time and the oldest are deleted down to a target count.
 */
package com.peldevo.www.httpcenter;

import android.text.TextUtils;
import android.util.Log;

import com.peldevo.www.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class CacheFileUtil {
    private static String TAG = "CacheFileUtil";

    /**
     * 清除缓存数据
     */
    public static void clearCacheFiles(String cacheDirPath, int maxSize, int afterClearListSize) {
        LogUtil.print("clearCacheFiles :\n"
                + "cacheDirPath=" + cacheDirPath + "\n"
                + "maxSize=" + maxSize + "\n"
                + "afterClearListSize=" + afterClearListSize);
        File file = new File(cacheDirPath);
        if (!file.exists()) {
            return;
        }
        // list().length > maxSize - 1 means at least maxSize entries. For example, with maxSize
        // 10, afterClearListSize 5 and 12 files, the 7 oldest are deleted and the 5 newest remain.
        // If afterClearListSize is at least the file count the loop never runs, and failed
        // deletions are not reported.
        if (file.isDirectory() && file.exists() && file.list().length > maxSize - 1) {
            File[] fileList = orderByDate(file.getAbsolutePath());
            for (int i = 0; i < fileList.length - afterClearListSize; i++) {
                fileList[i].delete();
            }
        }
    }

    /**
     * 文件是否存在
     */
    public static boolean urlFileIsExists(String cacheDirPath, String fileName) {
        LogUtil.i(TAG, "fileIsExists fileName = " + fileName);
        File f = new File(cacheDirPath, fileName);
        LogUtil.i(TAG, "fileIsExists getAbsolutePath = " + f.getAbsolutePath());
        LogUtil.i(TAG, "fileIsExists getName = " + f.getName());
        // File.length() is 0 for a missing file, so a missing file and an empty one both give
        // false.
        return f.length() > 0;
    }

    public static boolean fileIsExists(String cacheDirPath, String fileName) {
        File f = new File(cacheDirPath, fileName);
        return f.length() > 0;
    }

    /**
     * 把缓存的文件根据完整的文件名重命名
     */
    public static String cacheFile(String cacheDirPath, String fileName, InputStream inputStream) {
        FileOutputStream os = null;
        try {
            File cacheDir = new File(cacheDirPath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            Log.i(TAG, "cache dir：" + cacheDir.getAbsolutePath());
            if (cacheDir.list() != null) {
                Log.i(TAG, "cache dir 文件数：" + cacheDir.list().length);
            }
            File oldFile = new File(cacheDir, fileName + ".temp");
            // Data is written to fileName.temp first, so a file under the final name only appears
            // after the whole stream has been copied.
            os = new FileOutputStream(oldFile);

            byte[] buffer = new byte[1024];
            int ch = 0;
            while ((ch = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, ch);
            }

            // The streams are closed here before the rename and again in finally, which also
            // covers the error path; the caller's input stream is closed by this method, so it
            // must not be reused.
            os.close();
            if (inputStream != null) {
                inputStream.close();
            }

            LogUtil.i(TAG, "oldFilePath = " + oldFile.getAbsolutePath());
            // renameTo does not change the oldFile object, so the path returned is the final name's
            // once the rename succeeds. If fileName already exists, the data stays under .temp.
            if (rename(oldFile, fileName)) {
                oldFile = new File(oldFile.getParent(), fileName);
            }
            LogUtil.i(TAG, "newFilePath = " + oldFile.getParent() + File.separator + fileName);
            LogUtil.i(TAG, "缓存成功");
            // Returns the absolute path on success; an IOException leads to the null return below.
            return oldFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LogUtil.i(TAG, "缓存失败");
        return null;
    }

    /**
     * 当前文件重命名，新老文件路径相同，只在文件名上修改
     */
    public static boolean rename(File oldFile, String newFileName) {

        boolean isOk = false;
        //文件不能为空
        if (oldFile == null) {
            return isOk;
        }
        //文件在系统中必须真实存在
        if (!oldFile.exists()) {
            return isOk;
        }
        //重命名后的文件名不能为空
        if (TextUtils.isEmpty(newFileName)) {
            return isOk;
        }
        //如果是同一个文件名，就不需要重命名了
        if (newFileName.equals(oldFile.getName())) {
            return true;
        }
        //通过文件名生成一个文件File的实例
        File newFile = new File(oldFile.getParent() + File.separator + newFileName);
        //新文件名不存在时才重命名
        if (!newFile.exists()) {
            //修改文件名称为新的名称，rename方法返回boolean值表示成功或是失败
            isOk = oldFile.renameTo(newFile);
        }
        return isOk;
    }

    /**
     * 对缓存的文件排序，按时间最旧 -》 最新
     */
    public static File[] orderByDate(String cachePath) {
        File fileDir = new File(cachePath);
        File[] fileList = fileDir.listFiles();
        // The comparator returns the sign of the long difference instead of casting it to int, so
        // timestamps far apart cannot overflow into the wrong order; equal times compare as 0.
        Arrays.sort(fileList, new Comparator<File>() {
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

        for (int i = 0; i < fileList.length; i++) {
            LogUtil.print(fileList[i].getName() + " || " + new Date(fileList[i].lastModified()));
        }
        return fileList;
    }

    public static String getCacheFileNameFromUrl(String urlPath) {
        StringBuilder sBuilder = new StringBuilder();
        String[] urlArray = urlPath.split("\\/");
        for (String str : urlArray) {
            sBuilder.append(str);
        }
        String fileName = sBuilder.toString().replace(":", "");
        LogUtil.i("getURLPathFileName", "文件名：" + fileName);
        return fileName;
    }


    public static File getCacheFile(String dirPath, String url) {
        // The second argument is used unchanged as the child name; it is not passed through
        // getCacheFileNameFromUrl here.
        return new File(dirPath, url);
    }
}
