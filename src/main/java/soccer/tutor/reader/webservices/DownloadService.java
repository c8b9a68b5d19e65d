package soccer.tutor.reader.webservices;

import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.network.NetworkMgr;
import soccer.tutor.reader.network.NetworkResponse;

public class DownloadService {

    public static NetworkResponse getDownloadInfo(long contentId, int pdfType, int downloadContent) {
        String downloadUrl;
        String params = "ContentId=" + contentId + "&DownloadContent=" + downloadContent;
        String demoPdfUrl = ApiUtils.DOWNLOAD_DEMO + params;
        if (pdfType == 0) {
            downloadUrl = ApiUtils.DOWNLOAD_ORIGINAL + params;
        } else {
            downloadUrl = demoPdfUrl;
        }

        String credentials = ApiUtils.getAuthorization();
        return NetworkMgr.httpHead(downloadUrl, credentials);
    }

    public static NetworkResponse doDownload(long contentId, int pdfType, int downloadContent, String range) {
        String downloadUrl;
        String params = "ContentId=" + contentId + "&DownloadContent=" + downloadContent;
        String demoPdfUrl = ApiUtils.DOWNLOAD_DEMO + params;
        if (pdfType == 0) {
            downloadUrl = ApiUtils.DOWNLOAD_ORIGINAL + params;
        } else {
            downloadUrl = demoPdfUrl;
        }

        return NetworkMgr.sendHttpDownloadRequest(downloadUrl,range);
    }
}
