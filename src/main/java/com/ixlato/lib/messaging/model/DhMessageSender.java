/*
 * Collects the recipients, media, text, priority, reminder time and location for one outgoing
 * message and turns them into a JSON post body. The Builder checks the required parts in build(),
 * and afterwards the object is only read. getPostBodyNew and getPostBodyReply split the recipients
 * into numeric user ids and directory ids, add the subject, and nest a message object from
 * buildMessageJson. That object holds the text, reminder seconds, priority, media ids, the
 * optional address and the coordinates. serializeNew and serializeForwardReply delegate to those
 * two methods.
 */
package com.ixlato.lib.messaging.model;

import android.location.Location;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.MessagingType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * Utility class for hold and compile all the information required for send a message to the server.
 */
public class DhMessageSender {

    // region Keys
    public interface Keys {
        String USERS = "users";
        String DIRECTORY_USERS = "directory_users";
        String SUBJECT = "subject";
        String MESSAGE = "message";
        String REMINDER_SECONDS = "reminder_seconds";
        String PRIORITY = "notification_type";
        String MEDIA = "media";
        String LOCATION = "location";
        String LATITUDE = "lat";
        String LONGITUDE = "long";
    }
    // endregion

    // region Properties
    private List<IDhSender> recipients;
    /**
     * This list may stay null and getMediaIds checks for that, unlike recipients, which the
     * constructor never leaves null.
     */
    private List<IDhMediaLibItem> mediaItems;
    private String subject;
    private String message;
    private String priority;
    private int responseTime;
    private String userId;

    private Location location;
    // endregion

    // region Builder
    public static final class Builder {
        private List<IDhSender> recipients;
        private List<IDhMediaLibItem> mediaItems;
        private String message;
        private String subject;
        private String messageType;
        private int responseTime;
        private Location location;
        private String userId;

        public Builder() {
        }

        public DhMessageSender build() {
            // Only the PROFESSIONAL messaging type demands recipients; for other types a missing
            // or empty list is allowed and becomes an empty list in the constructor.
            if (DhMessageSingleton.getInstance().getType() == MessagingType.PROFESSIONAL) {
                if (recipients == null || recipients.isEmpty()) {
                    throw new IllegalArgumentException("ERROR need recipients");
                }
            }

            // Missing recipients throw IllegalArgumentException, while the remaining checks throw
            // IllegalStateException; message and subject may be empty strings since only null is
            // rejected, whereas userId goes through DhUtils.isEmpty.
            if (message == null) {
                throw new IllegalStateException("ERROR need a message");
            }

            if (subject == null) {
                throw new IllegalStateException("ERROR need a subject");
            }

            if (DhUtils.isEmpty(userId)) {
                throw new IllegalStateException("ERROR need the userId of the sender");
            }

            return new DhMessageSender(this);
        }

        public Builder location(Location location) {
            this.location = location;
            return this;
        }

        public Builder mediaItems(List<IDhMediaLibItem> mediaItems) {
            this.mediaItems = mediaItems;
            return this;
        }

        public Builder message(String message) {
            this.message = message;
            return this;
        }

        public Builder priority(String messageType) {
            this.messageType = messageType;
            return this;
        }

        public Builder recipients(List<IDhSender> recipients) {
            this.recipients = recipients;
            return this;
        }

        public Builder responseTime(int responseTime) {
            this.responseTime = responseTime;
            return this;
        }

        public Builder subject(String subject) {
            this.subject = subject;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }
    }
    // endregion

    private DhMessageSender(Builder builder) {
        // A null list is replaced by an immutable empty list, so the id helpers can call isEmpty
        // and size without a null check.
        recipients = builder.recipients == null ? Collections.<IDhSender>emptyList() : builder.recipients;
        mediaItems = builder.mediaItems;
        message = builder.message;
        subject = builder.subject;
        priority = builder.messageType;
        responseTime = builder.responseTime;
        location = builder.location;
        userId = builder.userId;
    }

    /**
     * Builds the message as a json object
     *
     * @param payload Gson instance used to serialize the media ids
     * @param optAddress address to add to the object
     * @return json object that represents the payload
     */
    private JsonObject buildMessageJson(Gson payload, String optAddress) {
        // This nested object is sent under the top-level message key, separate from the subject
        // and recipient arrays.
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty(Keys.MESSAGE, message);

        jsonObject.addProperty(Keys.REMINDER_SECONDS, responseTime);
        jsonObject.addProperty(Keys.PRIORITY, priority);

        JsonElement mediaElement = payload.toJsonTree(getMediaIds());
        jsonObject.add(Keys.MEDIA, mediaElement.getAsJsonArray());

        // addProperty turns a null address into JSON null, so the key is present even without an
        // address; latitude and longitude fall back to 0.0 when no Location was given.
        jsonObject.addProperty(Keys.LOCATION, optAddress);
        jsonObject.addProperty(Keys.LATITUDE, getLatitude());
        jsonObject.addProperty(Keys.LONGITUDE, getLongitude());

        return jsonObject;
    }

    /**
     * Collects the directory ids of recipients that have no user id, so a recipient holding both
     * kinds of id lands only in the users array. Ids are parsed as integers and kept once in
     * first-seen order: directory ids "7", "7", "x" give [7], and the unparsable one is logged and
     * skipped.
     */
    private List<Integer> getDirectoryIds() {
        List<Integer> ids = new ArrayList<>();
        if (!recipients.isEmpty()) {
            for (int i = 0; i < recipients.size(); i++) {
                try {
                    IDhSender user = recipients.get(i);

                    if (!user.hasUserId() && user.hasDirectoryId()) {
                        Integer id = Integer.valueOf(user.getDirectoryId());
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                } catch (NumberFormatException e) {
                    Timber.e(e, "");
                }
            }
        }
        return ids;
    }

    private double getLatitude() {
        return location == null ? 0D : location.getLatitude();
    }

    private double getLongitude() {
        return location == null ? 0D : location.getLongitude();
    }

    /**
     * Parses each media item's remote id the same way: duplicates are dropped, and values that
     * Integer.valueOf cannot parse are logged and left out.
     */
    private List<Integer> getMediaIds() {
        List<Integer> ids = new ArrayList<>();
        if (mediaItems != null && !mediaItems.isEmpty()) {
            for (int i = 0; i < mediaItems.size(); i++) {
                try {
                    Integer id = Integer.valueOf(mediaItems.get(i).getRemoteId());
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                } catch (NumberFormatException e) {
                    Timber.e(e, "");
                }
            }
        }
        return ids;
    }

    // region Private Methods
    private List<Integer> getMessagingIds() {
        // Gathers the user ids of recipients that have one, parsed to integers and deduplicated in
        // first-seen order.
        List<Integer> ids = new ArrayList<>();
        if (!recipients.isEmpty()) {
            for (int i = 0; i < recipients.size(); i++) {
                try {
                    IDhSender user = recipients.get(i);

                    if (user.hasUserId()) {
                        Integer id = Integer.valueOf(user.getId());
                        if (!ids.contains(id)) {
                            ids.add(id);
                        }
                    }
                } catch (NumberFormatException e) {
                    Timber.e(e, "");
                }
            }
        }
        return ids;
    }
    // endregion

    public Location getLocation() {
        return location;
    }

    // region Public Methods
    public JsonObject getPostBodyNew(String optAddress) {
        GsonBuilder builder = new GsonBuilder();
        // This Gson only writes @Expose fields, but here it serializes lists of Integer, which
        // come out as plain JSON arrays of numbers.
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson payload = builder.create();

        // build the object
        JsonObject postBody = new JsonObject();

        JsonElement user = payload.toJsonTree(getMessagingIds());
        // The top-level body holds the users and directory_users id arrays, then the subject, then
        // the nested message object.
        postBody.add(Keys.USERS, user.getAsJsonArray());

        JsonElement directory = payload.toJsonTree(getDirectoryIds());
        postBody.add(Keys.DIRECTORY_USERS, directory.getAsJsonArray());

        postBody.addProperty(Keys.SUBJECT, subject);
        postBody.add(Keys.MESSAGE, buildMessageJson(payload, optAddress));

        return postBody;
    }
    // endregion

    public JsonObject getPostBodyReply(String optAddress) {
        // Builds the same body shape as getPostBodyNew, field for field.
        GsonBuilder builder = new GsonBuilder();
        builder.excludeFieldsWithoutExposeAnnotation();

        Gson payload = builder.create();

        // build the object
        JsonObject postBody = new JsonObject();

        JsonElement user = payload.toJsonTree(getMessagingIds());
        postBody.add(Keys.USERS, user.getAsJsonArray());

        JsonElement directory = payload.toJsonTree(getDirectoryIds());
        postBody.add(Keys.DIRECTORY_USERS, directory.getAsJsonArray());

        postBody.addProperty(Keys.SUBJECT, subject);
        postBody.add(Keys.MESSAGE, buildMessageJson(payload, optAddress));

        return postBody;
    }

    public JsonObject serializeForwardReply(String optAddress) {
        return getPostBodyReply(optAddress);
    }

    public JsonObject serializeNew(String optAddress) {
        return getPostBodyNew(optAddress);
    }
}
