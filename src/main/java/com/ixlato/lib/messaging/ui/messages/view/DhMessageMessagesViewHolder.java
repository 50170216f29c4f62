/*
 * Binds one message of a conversation to a list row: the sender, subject, send date, recipients,
 * read status, location, attached media and the HTML body shown in an embedded WebView. The
 * constructor looks up the views once and wires link handling and clicks. bindToMessage then fills
 * the views for each message, and it may run again on the same holder for a different message. The
 * collapsed state of the header is kept on the message itself, so bindToMessage restores it
 * without animation and onClick flips it with animation. The current sender and the messaging type
 * are read from the shared singleton when the holder is built.
 */
package com.ixlato.lib.messaging.ui.messages.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.component.utils.DhExtensionUtilsKt;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.messaging.DhMessageSingleton;
import com.ixlato.lib.messaging.DhMessageUtils;
import com.ixlato.lib.messaging.MessagingType;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhMessage;
import com.ixlato.lib.messaging.model.IDhSender;
import com.ixlato.lib.messaging.ui.widget.MediaViewHelper;
import com.ixlato.lib.messaging.ui.widget.ViewMediaListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class DhMessageMessagesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Duration given to the header collapse and expand animations, in milliseconds.
     */
    private final static long MAX_ANIMATION_DURATION = 100;  //ms
    /**
     * Angles for the collapse arrow: it rests at 0 while the header is shown and at 180 while the
     * header is hidden, and the expand animation is handed -180.
     */
    private final static float NOT_ROTATED = 0;
    private final static float COLLAPSE_ROTATION = 180;
    private final static float EXPAND_ROTATION = -180;

    private TextView fromTextView;
    private TextView subjectTextView;
    private TextView sentDateTextView;
    private TextView locationTextView;
    private TextView readOnTextView;
    private TextView tvTo;
    private Spinner toSpinner;
    private ImageView btnCollapse;
    private WebView messageWebView;
    private MediaViewHelper mediaHelper;
    private View headerView;
    private TextView toLabelTv;
    private TextView fromLabelTv;

    /**
     * The last message bound; onClick reads and changes its collapsed flag, and clicks are ignored
     * while this is still null before the first bind.
     */
    private IDhMessage message;
    private Context context;

    /**
     * Read once per holder from the singleton and used to build the recipient strings and the To
     * text relative to the current user.
     */
    private final IDhSender currentSender = DhMessageSingleton.getInstance().getSenderProvider().getMessageSender();
    /**
     * Checked at the end of bindToMessage; only PROFESSIONAL makes the location line visible.
     */
    private final MessagingType type = DhMessageSingleton.getInstance().getType();

    public DhMessageMessagesViewHolder(View itemView, ViewMediaListener mediaListener) {
        super(itemView);

        context = itemView.getContext();

        toSpinner = itemView.findViewById(R.id.message_list_item_to_spinner);
        tvTo = itemView.findViewById(R.id.message_list_item_to_tv);
        fromTextView = itemView.findViewById(R.id.message_list_item_from);
        subjectTextView = itemView.findViewById(R.id.message_list_item_subject);
        sentDateTextView = itemView.findViewById(R.id.message_list_item_sent_date);
        messageWebView = itemView.findViewById(R.id.message_list_item_message);
        locationTextView = itemView.findViewById(R.id.message_list_item_location);
        readOnTextView = itemView.findViewById(R.id.message_list_item_read_on);
        btnCollapse = itemView.findViewById(R.id.message_list_item_btn_collapse);
        headerView = itemView.findViewById(R.id.message_list_item_header_view);
        // Clickable area over the From line; onClick matches its id to toggle the header.
        View dummyView = itemView.findViewById(R.id.message_list_item_from_view);
        toLabelTv = itemView.findViewById(R.id.message_list_item_to_label);
        fromLabelTv = itemView.findViewById(R.id.message_list_item_from_label);

        // Handles the media attachments of the row; bindToMessage passes it each message's media
        // list.
        mediaHelper = new MediaViewHelper(context, itemView, mediaListener);
        DhMessageUtils.setupMessageWebView(context, messageWebView);

        // Every link tapped in the message body is sent out as an ACTION_VIEW intent instead of
        // loading inside the row.
        messageWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // When no installed app can handle the URI, a short toast is shown instead of
                // calling startActivity.
                if (DhUtils.isIntentAvailable(context, intent)) {
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, R.string.dh_mes_message_url_error, Toast.LENGTH_SHORT).show();
                }
                // Returning true tells the WebView the load is handled, so it never navigates away
                // from the message HTML, even when no app opened the link.
                return true;
            }
        });

        // Tapping the To text opens the recipient spinner and tapping the From area toggles the
        // header; both go through onClick.
        tvTo.setOnClickListener(this);
        dummyView.setOnClickListener(this);

    }

    /**
     * showList receives the message's collapsed flag: true hides the header view and turns the
     * arrow to 180 degrees, false shows the header and brings the arrow back to 0. With animation
     * the header collapse or expand runs for MAX_ANIMATION_DURATION and its result is passed to
     * rotate along with the arrow angles. Without animation the end state is set at once, which
     * bindToMessage relies on when a reused row shows a different message.
     */
    private void toggleHeader(boolean showList, boolean showAnimation) {
        if (showAnimation) {
            if (showList) {
                DhExtensionUtilsKt.rotate(btnCollapse, COLLAPSE_ROTATION, COLLAPSE_ROTATION, DhExtensionUtilsKt.collapse(headerView, MAX_ANIMATION_DURATION));
            } else {
                DhExtensionUtilsKt.rotate(btnCollapse, EXPAND_ROTATION, NOT_ROTATED, DhExtensionUtilsKt.expand(headerView, MAX_ANIMATION_DURATION));
            }
        } else {
            btnCollapse.setRotation(showList ? COLLAPSE_ROTATION : NOT_ROTATED);
            DhUtils.setViewVisibility(headerView, !showList);
        }
    }

    /**
     * messageText fills the subject line, while the body comes from the message itself. The same
     * formatter is used for the send date and for every read date, so its pattern decides how all
     * of them look.
     */
    public void bindToMessage(Context context, IDhMessage message, String messageText, SimpleDateFormat formatter) {
        this.message = message; //store the message may need this for click state

        List<IDhSender> recipients = message.getRecipients();

        subjectTextView.setText(messageText);

        // set the to part of the message
        DhBaseAdapter<String> spinnerAdapter = new DhMessageToSpinnerAdapter(context);
        // The spinner lists the recipients as strings built relative to the current sender; a
        // fresh adapter is created on each bind.
        spinnerAdapter.addAll(message.getRecipientStringArry(this.currentSender), true, true);

        tvTo.setText(message.getTo(context, this.currentSender));
        toSpinner.setAdapter(spinnerAdapter);

        // set the who it is from part on the message
        fromTextView.setText(message.getFrom());
        // set the date sent on the message
        sentDateTextView.setText(formatter.format(message.getDateSendMillis()));
        // The body is trimmed and rendered as HTML in the WebView, coloured with the message text
        // colour taken from the context.
        final String text = message.getMessageText().trim();
        DhMessageUtils.loadMessageHtml(messageWebView, text, DhMessageUtils.getMesTextColorHex(context));

        // Disabled here, then set again from isSecondary near the end of the method.
        readOnTextView.setEnabled(false);
        if (recipients != null) {
            final int size = recipients.size();
            // With several recipients the line shows how many have read the message and one read
            // date. The text is rewritten on every pass, so the final text carries the total read
            // count and the date of the last read recipient in list order. Example: with three
            // recipients where only the second and third have read, read ends at 2 and the date is
            // the third recipient's.
            if (size > 1) {
                IDhSender recipient;
                int read = 0;
                String readOnDate = "";
                for (int i = 0; i < size; i++) {
                    recipient = recipients.get(i);

                    if (recipient.isRead()) {
                        read++;
                    }

                    if (recipient.isRead()) {
                        readOnDate = formatter.format(recipient.getReadOnMillis());
                    }

                    // getQuantityString picks the plural form for the count, and String.format
                    // then puts the count into that form.
                    String pluralText = context.getResources().getQuantityString(R.plurals.dh_mes_message_list_read_by, read);
                    readOnTextView.setText(String.format("%s: %s", String.format(pluralText, read), readOnDate));
                }
                // No recipient has read the message, so the count text is replaced by the unread
                // label.
                if (read <= 0) {
                    readOnTextView.setText(context.getResources().getString(R.string.dh_mes_message_list_item_un_read));
                }
            } else if (!DhUtils.isEmpty(recipients)) {
                final IDhSender sender = recipients.get(0);
                if (sender.isRead()) {
                    readOnTextView.setText(context.getString(R.string.dh_mes_message_list_item_read_on, formatter.format(sender.getReadOnMillis())));
                } else {
                    readOnTextView.setText(context.getResources().getString(R.string.dh_mes_message_list_item_un_read));
                }
            } else {
                // An empty recipient list shows the no-recipients text.
                readOnTextView.setText(R.string.dh_mes_no_recipients);
            }
        }

        String location = message.getLocation();

        // A null or empty location falls back to the default location label.
        locationTextView.setText(TextUtils.isEmpty(location) ? context.getString(R.string.dh_mes_message_list_item_location) : location);

        mediaHelper.setup(message.getMedia());
        // Restores the stored collapsed state without animation.
        toggleHeader(message.isCollapsed(), false);

        // A secondary message has its text views and labels disabled; the To text and the spinner
        // keep their state.
        boolean isItemEnabled = !message.isSecondary();

        fromTextView.setEnabled(isItemEnabled);
        subjectTextView.setEnabled(isItemEnabled);
        sentDateTextView.setEnabled(isItemEnabled);
        locationTextView.setEnabled(isItemEnabled);
        readOnTextView.setEnabled(isItemEnabled);
        toLabelTv.setEnabled(isItemEnabled);
        fromLabelTv.setEnabled(isItemEnabled);

        if (type == MessagingType.PROFESSIONAL) {
            DhUtils.setViewVisibility(locationTextView, true);
        } else {
            DhUtils.setViewVisibility(locationTextView, false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // Clicks that arrive before any message is bound are ignored. The From area flips the
        // collapsed flag on the message and then animates the header to match. The To text passes
        // the tap to the spinner so its dropdown opens.
        if (message != null) {
            if (id == R.id.message_list_item_from_view) {
                message.setCollapsed(!message.isCollapsed());
                toggleHeader(message.isCollapsed(), true);
            } else if (id == R.id.message_list_item_to_tv) {
                toSpinner.performClick();
            }
        }
    }
}
