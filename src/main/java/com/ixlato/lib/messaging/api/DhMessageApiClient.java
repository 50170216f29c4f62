package com.ixlato.lib.messaging.api;

import com.ixlato.lib.api2.model.DhBaseApi2Response;
import com.ixlato.lib.api2.rx.DhBaseApiClient2Rx2;
import com.ixlato.lib.messaging.api.responses.DhAddRecipientTabResponse;
import com.ixlato.lib.messaging.api.responses.DhGroupsApiResponse;
import com.ixlato.lib.messaging.api.responses.DhMessagesApiResponse;
import com.ixlato.lib.messaging.api.responses.DhReplyAllApiResponse;
import com.ixlato.lib.messaging.api.responses.DhThreadsApiResponse;
import com.ixlato.lib.messaging.api.responses.DhUsersApiResponse;
import com.ixlato.lib.messaging.model.DhGroup;
import com.ixlato.lib.messaging.model.DhMessagePatientTerms;
import com.ixlato.lib.messaging.model.DhSender;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.model.IDhThread;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import io.reactivex.Observable;

/**
 * Messaging API client: threads, messages, recipients, user groups and the messaging terms. Like
 * the other clients it looks the service up on every call.
 */
public class DhMessageApiClient extends DhBaseApiClient2Rx2 {

    private DhMessageApiService service() {
        return getService(DhMessageApiService.class);
    }

    /**
     * filter is one of all, received, sent and unread; an empty query searches nothing.
     */
    public Observable<List<IDhThread>> getThreads(int page, String query, String filter) {
        return service().getThreads(page, query, filter).map(DhThreadsApiResponse::getThreads);
    }

    public Observable<DhMessagesApiResponse> getThread(String threadId, int page) {
        return service().getThread(threadId, page);
    }

    public Observable<DhBaseApi2Response> deleteThread(String threadId) {
        return service().deleteThread(threadId);
    }

    public Observable<DhReplyAllApiResponse> getReplyAllRecipients(String threadId) {
        return service().getReplyAllRecipients(threadId);
    }

    public Observable<DhBaseApi2Response> newThread(JsonObject body) {
        return service().newThread(body);
    }

    public Observable<DhBaseApi2Response> replyThread(String threadId, JsonObject body) {
        return service().replyThread(threadId, body);
    }

    public Observable<DhBaseApi2Response> forwardThread(String threadId, JsonObject body) {
        return service().forwardThread(threadId, body);
    }

    public Observable<DhMessagePatientTerms> getPatientMessagingTerms() {
        return service().getPatientMessagingTerms();
    }

    /**
     * Recipient autocomplete: the first page of users matching the query.
     */
    public Observable<List<IDhSender>> searchUser(String query) {
        return service().searchUsers(query, null).map(DhUsersApiResponse::getUsers);
    }

    public Observable<List<IDhSender>> searchUser(String query, int page) {
        return service().searchUsers(query, page).map(DhUsersApiResponse::getUsers);
    }

    public Observable<DhAddRecipientTabResponse> getTabs() {
        return service().getTabs();
    }

    public Observable<DhGroupsApiResponse> getGroups() {
        return service().getGroups(null);
    }

    public Observable<DhGroupsApiResponse> getGroupsSearch(String query) {
        return service().getGroups(query);
    }

    public Observable<DhGroupsApiResponse> getOnCallGroups() {
        return service().getOnCallGroups(null);
    }

    public Observable<DhGroupsApiResponse> getOnCallGroupsSearch(String query) {
        return service().getOnCallGroups(query);
    }

    public Observable<DhBaseApi2Response> createUserGroup(JsonObject group) {
        return service().createGroup(group);
    }

    public Observable<DhBaseApi2Response> modifyUserGroup(String groupId, JsonObject group) {
        return service().modifyGroup(groupId, group);
    }

    public Observable<DhBaseApi2Response> deleteUserGroup(String groupId) {
        return service().deleteGroup(groupId);
    }

    /**
     * The body of a group save: its name and the ids of its users, as {"name": "...", "users": [1, 2]}.
     */
    public JsonObject jsonFromGroup(DhGroup group) {
        JsonObject json = new JsonObject();
        json.addProperty(DhGroup.Keys.NAME, group.getName());
        JsonArray users = new JsonArray();
        if (group.getUsers() != null) {
            for (DhSender user : group.getUsers()) {
                users.add(user.getId());
            }
        }
        json.add(DhGroup.Keys.USERS, users);
        return json;
    }
}
