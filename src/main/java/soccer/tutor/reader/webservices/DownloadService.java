/*
 * Builds the download URL for one item of content and either probes it with an authorized HEAD
 * request or downloads it for a given range. Both methods use the original-content endpoint when
 * contentClass equals CONTENT_CLASS_ORIGINAL and the demo endpoint for any other value.
 */
package soccer.tutor.reader.webservices;

import soccer.tutor.reader.network.ApiUtils;
import soccer.tutor.reader.network.NetworkMgr;
import soccer.tutor.reader.network.NetworkResponse;
import soccer.tutor.reader.utilities.Constants;

public class DownloadService {

    public static NetworkResponse getDownloadInfo(long contentId, int contentClass, int downloadContent) {
        String downloadUrl;
        // For example, contentId 42 and downloadContent 1 give ContentId=42&DownloadContent=1,
        // which is appended to the chosen endpoint.
        String params = "ContentId=" + contentId + "&DownloadContent=" + downloadContent;
        String demoPdfUrl = ApiUtils.DOWNLOAD_DEMO + params;
        if (contentClass == Constants.CONTENT_CLASS_ORIGINAL) {
            downloadUrl = ApiUtils.DOWNLOAD_ORIGINAL + params;
        } else {
            downloadUrl = demoPdfUrl;
        }

        String credentials = ApiUtils.getAuthorization();
        return NetworkMgr.httpHead(downloadUrl, credentials);
    }

    public static NetworkResponse doDownload(long contentId, int contentClass, int downloadContent, String range) {
        String downloadUrl;
        String params = "ContentId=" + contentId + "&DownloadContent=" + downloadContent;
        String demoPdfUrl = ApiUtils.DOWNLOAD_DEMO + params;
        if (contentClass == Constants.CONTENT_CLASS_ORIGINAL) {
            downloadUrl = ApiUtils.DOWNLOAD_ORIGINAL + params;
        } else {
            downloadUrl = demoPdfUrl;
        }

        // Unlike getDownloadInfo, no authorization value is passed; range goes to NetworkMgr as
        // given.
        return NetworkMgr.sendHttpDownloadRequest(downloadUrl,range);
    }
}
