/*
 * Full topic, filled by Gson from the JSON keys in Keys, holding its replies as TopicResponse
 * objects and its poster as a User, and passed between Android components as a Parcelable. Gson
 * sets the fields directly, and the getters expose them through ITopicDetail. On the way out they
 * convert second timestamps to milliseconds, copy the lists and map the deleted string through
 * Utils.isTrue. writeToParcel and the Parcel constructor share one field order, and CREATOR is the
 * entry point Android uses to rebuild an instance.
 */
package com.ixlato.lib.discussions.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.discussions.util.Utils;
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TopicDetail implements ITopicDetail {

    // Class Variables:
    public static final Parcelable.Creator<TopicDetail> CREATOR
            = new Parcelable.Creator<TopicDetail>() {
        // Android calls this when unmarshalling; the protected constructor reads fields in
        // writeToParcel's order.
        public TopicDetail createFromParcel(Parcel in) {
            return new TopicDetail(in);
        }

        public TopicDetail[] newArray(int size) {
            return new TopicDetail[size];
        }
    };

    //<editor-fold desc="Interface Keys">
    public interface Keys {
        String CONTENT = "content",
                DELETED = "deleted",
                ID = "id",
                LAST_POST_TIME = "last_post_time",
                MEDIA = "media",
                PARENT_ID = "parent_id",
                RESPONSES = "responses",
                SUBJECT = "subject",
                TIME = "time",
                USER = "user",
                USER_ID = "user_id",
                VIEWS = "views";
    }
//</editor-fold>

    //<editor-fold desc="Variables">
    @SerializedName(Keys.CONTENT)
    @Expose
    private String content;
    /**
     * Kept as the raw JSON string; isDeleted turns it into a boolean.
     */
    @SerializedName(Keys.DELETED)
    @Expose
    private String deleted;
    @SerializedName(Keys.ID)
    @Expose
    private String id;
    @SerializedName(Keys.LAST_POST_TIME)
    @Expose
    private long lastPostTime;
    @SerializedName(Keys.MEDIA)
    @Expose
    private List<DhMediaLibItemImpl> media;
    @SerializedName(Keys.PARENT_ID)
    @Expose
    private String parentId;
    /**
     * Each JSON reply must carry TopicResponse's keys; getResponses widens the elements to
     * ITopicThreadResponse.
     */
    @SerializedName(Keys.RESPONSES)
    @Expose
    private List<TopicResponse> responses;
    @SerializedName(Keys.SUBJECT)
    @Expose
    private String subject;
    @SerializedName(Keys.TIME)
    @Expose
    private long time;
    /**
     * Full poster object, parsed separately from userId; nothing here checks that the two agree.
     */
    @SerializedName(Keys.USER)
    @Expose
    private User user;
    @SerializedName(Keys.USER_ID)
    @Expose
    private String userId;
    @SerializedName(Keys.VIEWS)
    @Expose
    private String views;
//</editor-fold>

    public TopicDetail() {}

    //<editor-fold desc="Deserialization Parcelable Constructor">
    protected TopicDetail(Parcel in) {
        // The read order must match writeToParcel: id, parentId, subject, content, deleted,
        // lastPostTime, time, responses, userId, views, media, user.
        id = in.readString();
        parentId = in.readString();
        subject = in.readString();
        content = in.readString();
        deleted = in.readString();
        lastPostTime = in.readLong();
        time = in.readLong();
        // The list must exist before readList, which appends into it; a list written as null comes
        // back empty rather than null.
        responses = new ArrayList<TopicResponse>();
        in.readList(responses, TopicResponse.class.getClassLoader());
        userId = in.readString();
        views = in.readString();
        // createTypedArrayList returns null when writeTypedList was given null, so media can be
        // null after unparcelling; getMedia covers that.
        media = in.createTypedArrayList(DhMediaLibItemImpl.CREATOR);
        // Uses User's class loader so the concrete class named in the parcel can be loaded.
        user = in.readParcelable(User.class.getClassLoader());
    }
//</editor-fold>

    //<editor-fold desc="Quasi Abstract">
    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public long getLastPostTimeMilliseconds() {
        // Seconds times 1000, so a lastPostTime of 1500000000 becomes 1500000000000; values above
        // about 9.2e15 seconds overflow the long.
        return lastPostTime * 1000;
    }

    @Override
    public long getLastPostTimeSeconds() {
        return lastPostTime;
    }

    @Override
    public List<IDhMediaLibItem> getMedia() {
        // A new list on each call: never null, and callers cannot change the stored list, though
        // the items themselves are shared.
        return media == null ? new ArrayList<IDhMediaLibItem>() : new ArrayList<IDhMediaLibItem>(media);
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public List<ITopicThreadResponse> getResponses() {
        // Same copy-and-widen rule as getMedia, which also turns a missing "responses" key into an
        // empty list.
        return responses == null ? new ArrayList<ITopicThreadResponse>() : new ArrayList<ITopicThreadResponse>(responses);
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public long getTimeMilliseconds() {
        // Same scaling by 1000 as getLastPostTimeMilliseconds.
        return time * 1000;
    }

    @Override
    public long getTimeSeconds() {
        return time;
    }

    @Override
    public IUser getUser() {
        return user;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getViewCount() {
        return views;
    }

    @Override
    public boolean isDeleted() {
        // Utils.isTrue decides which strings count as deleted; when the JSON has no "deleted" key,
        // it receives null.
        return Utils.isTrue(deleted);
    }
//</editor-fold>

    //<editor-fold desc="Parcelable Implementation">
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(parentId);
        parcel.writeString(subject);
        parcel.writeString(content);
        parcel.writeString(deleted);
        parcel.writeLong(lastPostTime);
        parcel.writeLong(time);
        // responses use writeList/readList while media uses writeTypedList/createTypedArrayList;
        // each writer must stay paired with its reader in the constructor.
        parcel.writeList(responses);
        parcel.writeString(userId);
        parcel.writeString(views);
        parcel.writeTypedList(media);
        // Written last to match the constructor's final readParcelable; a null user is read back
        // as null.
        parcel.writeParcelable(user, i);
    }
//</editor-fold>
}
