/*
 * Binds the messages of one thread to list rows, each of which shares the adapter's subject, date
 * formatter and media listener. The diff callback treats rows as the same message when their ids
 * match, and as unchanged when equals holds.
 */
package com.ixlato.lib.messaging.ui.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhRecyclerDiffUtilCallback;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhMessage;
import com.ixlato.lib.messaging.ui.messages.view.DhMessageMessagesViewHolder;
import com.ixlato.lib.messaging.ui.widget.ViewMediaListener;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DhMessageMessagesAdapter extends DhBaseRecyclerAdapter<IDhMessage, DhMessageMessagesViewHolder> {

    private String mSubject;
    /**
     * One formatter is shared by every row: two-digit month, day and year, then 12-hour time with
     * an AM/PM marker, in the device locale.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM/dd/yy h:mm a", Locale.getDefault());
    private final ViewMediaListener mListener;

    public DhMessageMessagesAdapter(Context context, ViewMediaListener listener) {
        super(context);
        this.mListener = listener;

        // Matching by id keeps a refreshed message in its existing row, and equals then decides
        // whether that row must be rebound.
        setDiffListener(new DhRecyclerDiffUtilCallback.DiffListener<IDhMessage>() {
            @Override
            public boolean areTheContentsTheSame(IDhMessage oldItem, IDhMessage newItem) {
                // Compare the items for their entire contents
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areTheItemsTheSame(IDhMessage oldItem, IDhMessage newItem) {
                // Compare the items for their identifier
                return oldItem.getId().equals(newItem.getId());
            }
        });
    }

    /**
     * Affects only rows bound after this call; the fragment sets the subject before adding each
     * fetched batch.
     */
    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    @Override
    public void onBindViewHolder(DhMessageMessagesViewHolder holder, int position) {
        final IDhMessage message = getItem(position);
        holder.bindToMessage(context, message, mSubject, mDateFormat);
    }

    @Override
    public DhMessageMessagesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.dh_mes_view_message_list_item, parent, false);
        // Each holder gets the listener so that media taps in a row reach the fragment.
        return new DhMessageMessagesViewHolder(view, mListener);
    }
}
