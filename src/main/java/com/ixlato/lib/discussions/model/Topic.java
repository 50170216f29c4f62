package com.ixlato.lib.discussions.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The Topic object represents key identifying information about a topic: the parent topic, the subject, the poster's user id, the number of views, when it was posted, and the time of the last post.
 *
 * <h5>Properties</h5>
 * <ul>
 * <li>content              :   the content of the Topic</li>
 * <li>id                   :   the id of the Topic</li>
 * <li>lastPostTime         :   the time stamp of the most recent post, in UNIX seconds</li>
 * <li>lastPostTimeSeconds      : get lastPostTime in seconds</li>
 * <li>lastPostTimeMilliseconds : get lastPostTime in milliseconds</li>
 * <li>media                :   a List of IDhMediaLibItems associated with the Topic's content</li>
 * <li>messageCount         :   the number of responses to this Topic</li>
 * <li>parentId             :   the parent thread id</li>
 * <li>subject              :   the subject of this Topic</li>
 * <li>time                 :   the time at which this Topic was posted, in UNIX seconds</li>
 * <li>timeSeconds      : get time in seconds</li>
 * <li>timeMilliseconds     : get time in milliseconds</li>
 * <li>userId               :   the id of the user who created this Topic</li>
 * <li>views                :   how many times the Topic has been viewed</li>
 * </ul>
 */
public class Topic implements ITopic {

    // Class Variables:
    public static final Parcelable.Creator<Topic> CREATOR
            = new Parcelable.Creator<Topic>() {
        // Rebuilds a Topic through the Parcel constructor, which must read fields in the same
        // order writeToParcel writes them.
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    //<editor-fold desc="Interface Keys">
    public interface Keys {
        /**
         * JSON keys used by Gson; renaming one changes which server field fills the matching
         * variable.
         */
        String CONTENT = "content",
                ID = "id",
                LAST_POST_TIME = "last_post_time",
                MEDIA = "media",
                MESSAGE_COUNT = "message_count",
                PARENT_ID = "parent_id",
                SUBJECT = "subject",
                TIME = "time",
                USER_ID = "user_id",
                VIEWS = "views";
    }
//</editor-fold>

    //<editor-fold desc="Variables">
    @SerializedName(Keys.CONTENT)
    @Expose
    private String content;
    /**
     * The two time fields below are Gson longs in UNIX seconds and stay 0 when the key is absent.
     */
    @SerializedName(Keys.ID)
    @Expose
    private String id;
    @SerializedName(Keys.LAST_POST_TIME)
    @Expose
    private long lastPostTime;
    /**
     * Stored as the concrete DhMediaLibItemImpl type so Gson can build the items; getMedia exposes
     * them as IDhMediaLibItem.
     */
    @SerializedName(Keys.MEDIA)
    @Expose
    private List<DhMediaLibItemImpl> media;
    @SerializedName(Keys.MESSAGE_COUNT)
    @Expose
    private String messageCount;
    @SerializedName(Keys.PARENT_ID)
    @Expose
    private String parentId;
    @SerializedName(Keys.SUBJECT)
    @Expose
    private String subject;
    @SerializedName(Keys.TIME)
    @Expose
    private long time;
    @SerializedName(Keys.USER_ID)
    @Expose
    private String userId;
    @SerializedName(Keys.VIEWS)
    @Expose
    private String views;
//</editor-fold>

    public Topic() {}

    //<editor-fold desc="Deserialization Parcelable Constructor">
    protected Topic(Parcel in) {
        // The read order must match writeToParcel exactly: id, parentId, subject, content, userId,
        // views, time, lastPostTime, messageCount, media. Any mismatch shifts every later field.
        id = in.readString();
        parentId = in.readString();
        subject = in.readString();
        content = in.readString();
        userId = in.readString();
        views = in.readString();
        time = in.readLong();
        lastPostTime = in.readLong();
        messageCount = in.readString();
        media = new ArrayList<DhMediaLibItemImpl>();
        in.readList(media, DhMediaLibItemImpl.class.getClassLoader());
    }
//</editor-fold>

    //<editor-fold desc="Getters and Setters">
    public String getId() {
        return id;
    }

    /**
     * The time stamp of the most recent post, in UNIX seconds
     */
    public long getLastPostTimeSeconds() {
        return lastPostTime;
    }

    @Override
    public long getLastPostTimeMilliseconds() {
        // Seconds to milliseconds, for example 1500000000 becomes 1500000000000. The
        // multiplication is done in long, so real timestamps do not overflow.
        return  lastPostTime * 1000;
    }

    public List<IDhMediaLibItem> getMedia() {
        // Never null. A null field gives an empty list, and otherwise callers get a copy they can
        // change freely.
        return media == null ? new ArrayList<IDhMediaLibItem>() : new ArrayList<IDhMediaLibItem>(media);
    }

    /**
     * The number of responses to this Topic
     */
    public String getMessageCount() {
        return messageCount;
    }

    public String getParentId() {
        return parentId;
    }

    /**
     * The subject of this Topic
    */
    public String getSubject() {
        return subject;
    }

    /**
    * The time at which this Topic was posted, in UNIX seconds
    */
    public long getTimeSeconds() {
        return time;
    }

    @Override
    public long getTimeMilliseconds() {
        return time * 1000;
    }

    /**
     * The id of the user who created this Topic
     */
    public String getUserId() {
        return userId;
    }

    /**
     * The number of views this topic has had
     */
    public String getViews() {
        return views;
    }

    public String getContent() {
        return content;
    }
//</editor-fold>

    //<editor-fold desc="Parcelable Implementation">
    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    /**
     * Keep this order in step with the Parcel constructor; adding a field means adding it at the
     * same position in both.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(parentId);
        parcel.writeString(subject);
        parcel.writeString(content);
        parcel.writeString(userId);
        parcel.writeString(views);
        parcel.writeLong(time);
        parcel.writeLong(lastPostTime);
        parcel.writeString(messageCount);
        parcel.writeList(media);
    }
//</editor-fold>
}
