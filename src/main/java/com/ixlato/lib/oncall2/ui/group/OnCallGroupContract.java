/*
 * Defines the MVP pieces of the group screen. The Interactor yields Observables of a ViewModel and
 * of the users to message, the Presenter exposes the two matching requests, and the View receives
 * their results through setGroup and setUsersToMessage. getFormattedMessageSubject builds the
 * subject line used whenever the screen starts a message.
 */
package com.ixlato.lib.oncall2.ui.group;

import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.oncall2.models.OnCallItem;
import com.ixlato.lib.oncall2.models.OnCallUser;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class OnCallGroupContract {

    public static String getFormattedMessageSubject(String groupName, long timestamp) {
        StringBuilder sb = new StringBuilder();
        // The quoted '@' is printed literally, h is the unpadded 12-hour hour and a is the AM/PM
        // marker in the default locale; the timestamp is boxed to a Long, which format treats as
        // epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yy '@' h:mm a", Locale.getDefault());
        sb.append(groupName).append(", ").append(format.format(timestamp));
        return sb.toString();
    }

    public static class ViewModel {

        /**
         * Chooses the fragment's message-button text, and the interactor lists admins only when
         * this is false.
         */
        private boolean hasUsersAvailable;
        private List<OnCallItem> items;
        private String name;

        public ViewModel(List<OnCallItem> items, String name, boolean hasUsersAvailable) {
            this.items = items;
            this.name = name;
            this.hasUsersAvailable = hasUsersAvailable;
        }

        public List<OnCallItem> getItems() {
            return items;
        }

        public String getName() {
            return name;
        }

        public boolean hasUsersAvailable() {
            return hasUsersAvailable;
        }
    }

    public interface Interactor {

        Observable<ViewModel> getGroup();

        Observable<List<OnCallUser>> getUsersToMessage();
    }

    public interface Presenter extends Mvp.Presenter<View> {
        void getGroup();

        void getUsersToMessage();
    }

    public interface View extends Mvp.View {

        void setGroup(List<OnCallItem> items, String name, boolean hasUsersAvailable);

        void setUsersToMessage(List<OnCallUser> users);
    }
}
