/*
 * Supplies message threads to a RecyclerView by inflating one thread row per item. Each holder
 * receives the thread, the current user id, three date formats, a reference day and the localized
 * today and yesterday labels. The formats and the day are built once in the constructor and shared
 * by every bind. The diff listener tells the base adapter how to match old and new threads.
 */
package com.ixlato.lib.messaging.ui.threads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhRecyclerDiffUtilCallback;
import com.ixlato.lib.messaging.DhMessageUtils;
import com.ixlato.lib.messaging.R;
import com.ixlato.lib.messaging.model.IDhThread;
import com.ixlato.lib.messaging.ui.threads.view.DhMessageThreadViewHolder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DhMessageThreadAdapter extends DhBaseRecyclerAdapter<IDhThread, DhMessageThreadViewHolder> {

    /**
     * The full pattern shows date and time; the today pattern shows only the time, so 15:05
     * formats as 3:05 PM in an English locale.
     */
    private final static String DATETIME_FORMAT = "MM/dd/yy h:mm a";
    private final static String TODAY_DATETIME_FORMAT = "h:mm a";

    private final SimpleDateFormat mDateFormat;
    private final SimpleDateFormat mDateFormatToday;
    private final SimpleDateFormat mDateFormatYesterday;
    private final Calendar mCalToday;

    private String mCurrentUserId;

    public DhMessageThreadAdapter(Context context, String currentUserId) {
        super(context);
        mDateFormat = new SimpleDateFormat(DATETIME_FORMAT, Locale.getDefault());
        mDateFormatToday = new SimpleDateFormat(TODAY_DATETIME_FORMAT, Locale.getDefault());
        // Yesterday uses the same time-only pattern as today; the separate yesterday label is
        // passed in onBindViewHolder.
        mDateFormatYesterday = new SimpleDateFormat(TODAY_DATETIME_FORMAT, Locale.getDefault());

        // Computed once when the adapter is created, so rows bound later still compare against
        // that same day.
        mCalToday = DhMessageUtils.getToday();

        mCurrentUserId = currentUserId;

        setDiffListener(new DhRecyclerDiffUtilCallback.DiffListener<IDhThread>() {
            @Override
            public boolean areTheItemsTheSame(IDhThread oldItem, IDhThread newItem) {
                return oldItem.getId().equals(newItem.getId());
            }

            @Override
            public boolean areTheContentsTheSame(IDhThread oldItem, IDhThread newItem) {
                return oldItem.equals(newItem);
            }
        });
    }

    @Override
    public void onBindViewHolder(DhMessageThreadViewHolder holder, int position) {
        holder.bindThread(getItem(position),
                mDateFormat,
                mDateFormatToday,
                mDateFormatYesterday,
                mCurrentUserId,
                mCalToday,
                context.getString(R.string.dh_mes_send_today),
                context.getString(R.string.dh_mes_send_yesterday));
    }

    @Override
    public DhMessageThreadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DhMessageThreadViewHolder(LayoutInflater.from(context).inflate(R.layout.dh_mes_view_thread_list_item, parent, false));
    }
}
