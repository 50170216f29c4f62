/*
 * Single reply inside a topic thread, filled by Gson from the keys in Keys and rebuilt across
 * Android components through Parcelable. Fields are set only by Gson or by the Parcel constructor.
 * The getters expose them through ITopicThreadResponse, parsing the string lastPostTime into
 * seconds, scaling both timestamps to milliseconds and mapping deleted through Utils.isTrue.
 * equals and hashCode cover all eleven fields, so two replies with the same content compare equal
 * whatever their source. writeToParcel and the Parcel constructor share one field order that must
 * change together.
 */
package com.ixlato.lib.discussions.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.discussions.util.Utils;
import com.ixlato.lib.medialibrary.models.DhMediaLibItemImpl;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A response within a topic thread
 *
 * Properties:
 * id           : id of the response
 * lastPostTime : time of last post in UNIX seconds
 * parentId     : id of parent topic/response
 * subject      : the topic of the response
 * time         : time response created in UNIX seconds
 * user         : instance of User object
 * userId       : id of the user
 * views        : number of times response has been viewed
*/
public class TopicResponse implements ITopicThreadResponse {

    // Class Variables:
    public static final Parcelable.Creator<TopicResponse> CREATOR
            = new Parcelable.Creator<TopicResponse>() {
        // Called by Android when unmarshalling; delegates to the protected constructor.
        public TopicResponse createFromParcel(Parcel in) {
            return new TopicResponse(in);
        }

        public TopicResponse[] newArray(int size) {
            return new TopicResponse[size];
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
    @SerializedName(Keys.DELETED)
    @Expose
    private String deleted;
    @SerializedName(Keys.ID)
    @Expose
    private String id;
    /**
     * Unlike time, held as a String; getLastPostTimeSeconds parses it on every call.
     */
    @SerializedName(Keys.LAST_POST_TIME)
    @Expose
    private String lastPostTime;
    @SerializedName(Keys.MEDIA)
    @Expose
    private List<DhMediaLibItemImpl> media;
    @SerializedName(Keys.PARENT_ID)
    @Expose
    private String parentId;
    @SerializedName(Keys.SUBJECT)
    @Expose
    private String subject;
    /**
     * Gson reads this as a number; a missing key leaves it 0.
     */
    @SerializedName(Keys.TIME)
    @Expose
    private long time;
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

    public TopicResponse() {}

    //<editor-fold desc="Deserialization Parcelable Constructor">
    protected TopicResponse(Parcel in) {
        // Order mirrors writeToParcel: id, parentId, subject, content, deleted, lastPostTime as a
        // string, time, userId, views, media, user. With no responses list, this layout differs
        // from TopicDetail's.
        id = in.readString();
        parentId = in.readString();
        subject = in.readString();
        content = in.readString();
        deleted = in.readString();
        lastPostTime = in.readString();
        time = in.readLong();
        userId = in.readString();
        views = in.readString();
        // Returns null if writeTypedList was given null; getMedia turns that into an empty list.
        media = in.createTypedArrayList(DhMediaLibItemImpl.CREATOR);
        user = in.readParcelable(User.class.getClassLoader());
    }
    //</editor-fold>
    //<editor-fold desc="Object Methods">

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a TopicResponse.
        if (o == null || TopicResponse.class != o.getClass()) return false;

        TopicResponse that = (TopicResponse) o;

        // The primitive time is compared first; each object field then uses a null-safe check in
        // which two nulls match.
        if (time != that.time) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (parentId != null ? !parentId.equals(that.parentId) : that.parentId != null)
            return false;
        if (subject != null ? !subject.equals(that.subject) : that.subject != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (deleted != null ? !deleted.equals(that.deleted) : that.deleted != null) return false;
        if (lastPostTime != null ? !lastPostTime.equals(that.lastPostTime) : that.lastPostTime != null)
            return false;
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (views != null ? !views.equals(that.views) : that.views != null) return false;
        // List equality compares media items in order, using each item's own equals.
        if (media != null ? !media.equals(that.media) : that.media != null) return false;
        // The double negation returns true only when the users also match, null matching null.
        return !(user != null ? !user.equals(that.user) : that.user != null);

    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields that equals compares, so equal replies hash alike; a null
        // field adds 0.
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (parentId != null ? parentId.hashCode() : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (deleted != null ? deleted.hashCode() : 0);
        result = 31 * result + (lastPostTime != null ? lastPostTime.hashCode() : 0);
        // Folds the 64-bit time into an int by XORing its high and low halves; a time of 5
        // contributes 5.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (views != null ? views.hashCode() : 0);
        result = 31 * result + (media != null ? media.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }
    //</editor-fold>
    //<editor-fold desc="abstract implementation">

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
        // Goes through the parsed seconds, so an empty lastPostTime gives 0 ms and text that is
        // not a number throws.
        return getLastPostTimeSeconds() * 1000;
    }

    @Override
    public long getLastPostTimeSeconds() {
        // Parses the stored string: "1500000000" gives 1500000000, a string DhUtils.isEmpty
        // reports empty gives 0, and anything that is not a valid long makes Long.valueOf throw
        // NumberFormatException.
        return DhUtils.isEmpty(lastPostTime) ? 0 : Long.valueOf(lastPostTime);
    }

    @Override
    public List<IDhMediaLibItem> getMedia() {
        // A new list each call: never null, with the items shared but not the stored list.
        return media == null ? new ArrayList<IDhMediaLibItem>() : new ArrayList<IDhMediaLibItem>(media);
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public long getTimeMilliseconds() {
        // Built on getTimeSeconds so both time getters agree; 1500000000 seconds becomes
        // 1500000000000 ms.
        return getTimeSeconds() * 1000;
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
        // Utils.isTrue decides which strings mean deleted; a missing "deleted" key passes it null.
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
        // Written as the raw string, so null or unparsed text survives the round trip unchanged.
        parcel.writeString(lastPostTime);
        parcel.writeLong(time);
        parcel.writeString(userId);
        parcel.writeString(views);
        // Pairs with createTypedArrayList in the constructor; changing one without the other
        // breaks unparcelling.
        parcel.writeTypedList(media);
        // Last in the layout, matching the constructor's final readParcelable; a null user is read
        // back as null.
        parcel.writeParcelable(user, i);
    }
    //</editor-fold>
}
