/*
 * Runnable that hands one download (URL, target directory, file name and callback) to the shared
 * FtHttpConnection, so the transfer runs on whichever thread executes run.
 */
package com.calrono.www.httpcenter;

public class FtHttpDownloadThread implements Runnable {
    private IFtHttpCallBack mIFtHttpCallBack;
    private String downLoadUrl,cacheDirPath,cacheFileName;

    public FtHttpDownloadThread(String downLoadUrl, String cacheDirPath,String cacheFileName,IFtHttpCallBack callBack) {
        this.downLoadUrl=downLoadUrl;
        this.mIFtHttpCallBack=callBack;
        this.cacheDirPath=cacheDirPath;
        this.cacheFileName=cacheFileName;
    }

    @Override
    public void run() {
        FtHttpConnection.getConnection().downLoadFromUrl(
                new FtHttpConnection.DownloadModel(downLoadUrl,cacheDirPath,cacheFileName,mIFtHttpCallBack)
        );
    }

    public IFtHttpCallBack getmIFtHttpCallBack() {
        return mIFtHttpCallBack;
    }

    /**
     * A callback set after run has built its DownloadModel does not reach that download.
     */
    public void setmIFtHttpCallBack(IFtHttpCallBack mIFtHttpCallBack) {
        this.mIFtHttpCallBack = mIFtHttpCallBack;
    }


}
