/*
 * Sets up a horizontal media strip inside a given view. The constructor gives the RecyclerView
 * found by id a horizontal LinearLayoutManager and a DhMediaLibGridAdapter whose item size comes
 * from a dimension resource, and setup hands items to that adapter. When a listener is supplied,
 * taps reach onItemClick, which looks up the adapter item at the tapped position and forwards it.
 */
package com.ixlato.lib.messaging.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.grid.DhMediaLibGridAdapter;
import com.ixlato.lib.messaging.R;

import java.util.List;

public class MediaViewHelper implements RecyclerItemClickSupport.OnItemClickListener {
    private ViewMediaListener listener;
    private DhMediaLibGridAdapter adapter;

    public MediaViewHelper(Context context, View view, ViewMediaListener listener) {
        this.listener = listener;
        RecyclerView mediaRecycler = view.findViewById(R.id.message_list_media_recycler);
        mediaRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        adapter = new DhMediaLibGridAdapter(
                context,
                context.getResources().getDimensionPixelOffset(R.dimen.dh_mes_media_item_height)
        );
        mediaRecycler.setAdapter(adapter);

        // Click support is registered only for a non-null listener, so without one taps on media
        // items are not tracked at all.
        if (listener != null) {
            RecyclerItemClickSupport.addTo(mediaRecycler).setOnItemClickListener(this);
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        if (listener != null) {
            listener.onMediaClicked(adapter.getItem(position));
        }
    }

    public void setup(List<IDhMediaLibItem> items) {
        adapter.addItems(items);
    }
}
