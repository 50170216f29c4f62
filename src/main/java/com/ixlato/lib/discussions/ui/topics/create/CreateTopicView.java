/*
 * Binds the create-topic layout to a presenter-side listener. Title and body edits are trimmed and
 * forwarded on every change, taps on the attachments container request the picker, and taps on a
 * media preview are relayed. Errors and loading state go straight to the host activity listener.
 * showMediaItems refreshes the attachment button, its count and the preview views.
 */
package com.ixlato.lib.discussions.ui.topics.create;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlato.lib.discussions.R;
import com.ixlato.lib.discussions.ui.DhDisMediaButtonBinder;
import com.ixlato.lib.discussions.ui.DhDisMediaViewHelper;
import com.ixlato.lib.discussions.ui.DhDisViewMediaListener;
import com.ixlato.lib.discussions.ui.base.BaseMvpView;
import com.ixlato.lib.discussions.ui.base.IMvpActivityListener;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;

import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class CreateTopicView extends BaseMvpView
        implements ICreateTopicView {

    public interface ActionListener extends DhDisViewMediaListener {
        void onAttachMediaClicked();
        void onContentChanged(String s);
        void onTitleChanged(String s);
    }

    private final ActionListener actionListener;
    private final IMvpActivityListener activityListener;

    private final DhDisMediaViewHelper mediaViewHelper;

    private final EditText title;
    private final EditText content;
    private final ImageView attachments;
    private final TextView attachmentsCount;

    public CreateTopicView(IMvpActivityListener activityListener,
                           View view,
                           final ActionListener actionListener) {
        super(view);
        this.actionListener = actionListener;
        this.activityListener = activityListener;
        // The helper gets this view as its media click listener, so preview taps arrive at
        // onMediaClicked below and are passed on to the action listener.
        this.mediaViewHelper = new DhDisMediaViewHelper(view.getContext(), view, this);

        title = view.findViewById(R.id.topic_title);
        // textChanges emits the current text as soon as it is subscribed, so the listener gets the
        // title's initial value here in the constructor and then one call per edit.
        RxTextView.textChanges(title)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        // Trimming means, for example, that "  hi " arrives as "hi" and "   "
                        // arrives as an empty string, which the presenter's empty checks treat as
                        // missing.
                        actionListener.onTitleChanged(charSequence.toString().trim());
                    }
                });


        content = view.findViewById(R.id.topic_content);
        RxTextView.textChanges(content)
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        actionListener.onContentChanged(charSequence.toString().trim());
                    }
                });


        final View attachmentsContainer = view.findViewById(R.id.attachments_container);
        // Clicks anywhere in the container, not just on the icon, open the picker.
        RxView.clicks(attachmentsContainer)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        actionListener.onAttachMediaClicked();
                    }
                });

        attachments = view.findViewById(R.id.attachments);
        attachmentsCount = view.findViewById(R.id.attachments_count);
    }

    @Override
    public void onMediaClicked(IDhMediaLibItem item) {
        actionListener.onMediaClicked(item);
    }

    @Override
    public void showError(String msg) {
        activityListener.showError(msg);
    }

    @Override
    public void showLoading(boolean loading) {
        activityListener.showLoading(loading);
    }


    @Override
    public void showMediaItems(List<IDhMediaLibItem> items) {
        // The binder receives whether any items exist and their count, e.g. three items give true
        // and 3. items must not be null because isEmpty is called on it.
        new DhDisMediaButtonBinder().bind(getContext(),
                attachments,
                attachmentsCount,
                !items.isEmpty(),
                items.size());
        mediaViewHelper.setup(items);
    }
}
