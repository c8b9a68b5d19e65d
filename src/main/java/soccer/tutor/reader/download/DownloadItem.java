/*
 * Carries the state of one download between the UI and the download service: which content it is,
 * where the file goes, and the latest progress and message. getDownloadItem builds it from a
 * Content, getDownloadId turns its three identifying numbers into a key, and the Parcelable
 * members let it travel inside intents as an extra. The private parcel constructor must read the
 * fields in exactly the order writeToParcel writes them.
 */
package soccer.tutor.reader.download;

import android.os.Parcel;
import android.os.Parcelable;

import soccer.tutor.reader.models.Content;
import soccer.tutor.reader.models.Product;
import soccer.tutor.reader.models.SubsContent;

public class DownloadItem implements Parcelable {

    private String message;
    private int progress;
    /**
     * contentId, contentClass and downloadContent together identify a download; they start at 0
     * and stay there unless set.
     */
    private int contentId = 0;
    private int contentClass = 0;
    private int downloadContent = 0;
    private String filePath;
    /**
     * Row position of the content; the download service starts no task for an item whose position
     * is -1.
     */
    private int position;
    private int contentType;
    private String filename;

    public DownloadItem() {

    }

    /**
     * Reads in the order writeToParcel writes: message, progress, contentId, position,
     * contentClass, downloadContent, filePath, contentType, filename; position comes before
     * contentClass here, unlike the field order.
     */
    private DownloadItem(Parcel parcel) {
        this.message = parcel.readString();
        this.progress = parcel.readInt();
        this.contentId = parcel.readInt();
        this.position = parcel.readInt();
        this.contentClass = parcel.readInt();
        this.downloadContent = parcel.readInt();
        this.filePath = parcel.readString();
        this.contentType = parcel.readInt();
        this.filename = parcel.readString();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Key used to find a running task, formed as class_id_content; for example class 0, id 42 and
     * content 1 give "0_42_1".
     */
    public String getDownloadId() {
        return getContentClass() + "_" + getContentId() + "_" + getDownloadContent();
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }


    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getContentClass() {
        return contentClass;
    }

    public void setContentClass(int contentClass) {
        this.contentClass = contentClass;
    }

    public int getDownloadContent() {
        return downloadContent;
    }

    public void setDownloadContent(int downloadContent) {
        this.downloadContent = downloadContent;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must stay in step with the parcel constructor, or values land in the wrong fields
     * when read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.message);
        dest.writeInt(this.progress);
        dest.writeInt(this.contentId);
        dest.writeInt(this.position);
        dest.writeInt(this.contentClass);
        dest.writeInt(this.downloadContent);
        dest.writeString(this.filePath);
        dest.writeInt(this.contentType);
        dest.writeString(this.filename);
    }

    public static final Creator<DownloadItem> CREATOR = new Creator<DownloadItem>() {

        public DownloadItem createFromParcel(Parcel parcel) {
            return new DownloadItem(parcel);
        }

        public DownloadItem[] newArray(int size) {
            return new DownloadItem[size];
        }
    };

    /**
     * Copies the shared Content fields, then the id and content type from whichever subclass the
     * content is; for any other Content type, contentId and contentType stay 0.
     */
    public static DownloadItem getDownloadItem(Content content) {

        DownloadItem downloadItem = new DownloadItem();

        downloadItem.setContentClass(content.getContentClass());
        downloadItem.setDownloadContent(content.getDownloadContent());
        downloadItem.setFilePath(content.getFilePath());
        downloadItem.setPosition(content.getPosition());
        downloadItem.setFilename(content.getFilename());

        if (content instanceof Product) {
            downloadItem.setContentId(((Product) content).getId());
            downloadItem.setContentType(((Product) content).getContentType());
        }

        if (content instanceof SubsContent) {
            downloadItem.setContentId(((SubsContent) content).getId());
            downloadItem.setContentType(((SubsContent) content).getContentType());
        }

        return downloadItem;
    }
}
