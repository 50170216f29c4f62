/*
 * Binds media items to grid cells and tracks a multi-selection in order. Each position gets a view
 * type from whether its item is the AddButtonItem tile, and the two layout ids serve as those type
 * ids. Selection is held as a list of items rather than positions, so its order gives each
 * selected cell its badge number; toggling updates that list and refreshes the cells whose number
 * may change. An optional fixed size makes cells square and sizes image loads; without it, each
 * ViewHolder measures its thumbnail before loading.
 */
package com.ixlato.lib.medialibrary.views.grid;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhMultiSelectionListener;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.medialibrary.R;
import com.ixlato.lib.medialibrary.models.IDhMediaLibItem;
import com.ixlato.lib.medialibrary.views.DhMediaViewItemSelected;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

public class DhMediaLibGridAdapter extends DhBaseRecyclerAdapter<IDhMediaLibItem, DhMediaLibGridAdapter.ViewHolder> implements DhMultiSelectionListener<IDhMediaLibItem>  {

    /**
     * Layout resource ids serve as view type ids, so onCreateViewHolder can compare against them
     * and inflate the matching layout.
     */
    public static final int VIEW_ITEM_TYPE_ADD_BUTTON = R.layout.dh_media_library_add_button;
    public static final int VIEW_ITEM_TYPE_MEDIA_ITEM = R.layout.dh_media_view_media_library_item;


    /**
     * Ordered selection; an item's index plus one is the badge number drawn on its cell.
     */
    private ArrayList<IDhMediaLibItem> mSelectedItems;

    /**
     * Cell edge in pixels; it stays 0 with the one-argument constructor, which leaves layout
     * params untouched and makes each ViewHolder measure its thumbnail.
     */
    private int size;

    public DhMediaLibGridAdapter(Context context) {

        super(context);

        mSelectedItems = new ArrayList<>();
    }

    public DhMediaLibGridAdapter(Context context, int size) {
        super(context);
        this.size = size;
        mSelectedItems = new ArrayList<>();
    }

    @Override
    public void clearSelection() {

        mSelectedItems.clear();
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {

        IDhMediaLibItem item = getItem(position);
        return item instanceof AddButtonItem ? VIEW_ITEM_TYPE_ADD_BUTTON : VIEW_ITEM_TYPE_MEDIA_ITEM;
    }

    @Override
    public int getSelectedItemCount() {

        return mSelectedItems.size();
    }

    /**
     * Returns a copy, so callers can't change the selection behind the adapter.
     */
    @Override
    public ArrayList<IDhMediaLibItem> getSelectedItems() {

        return new ArrayList<>(mSelectedItems);
    }

    /**
     * Replaces the selection without notifying, so only cells bound afterwards show it.
     */
    public void setSelectedItems(List<IDhMediaLibItem> objects) {

        mSelectedItems = new ArrayList<>(objects);
    }

    @Override
    public void toggleSelection(int position) {

        IDhMediaLibItem item = getItem(position);

        if (mSelectedItems.contains(item)) {

            // Removing shifts later entries down by one: with A, B, C selected and A removed, B
            // goes from badge 2 to 1 and C from 3 to 2, so every still-selected cell is refreshed
            // below.
            mSelectedItems.remove(item);

            // check to see if we need to update any other items

            List<IDhMediaLibItem> items = getItems();

            if (items == null) {
                return;
            }

            // Scans every position, because the cells whose badge shifted can be anywhere in the
            // grid.
            for (int i = 0, n = items.size(); i < n; i++) {

                if (mSelectedItems.contains(getItem(i))) {

                    notifyItemChanged(i);
                }
            }
        }
        else {

            // Appended at the end, so a new selection always gets the highest badge number.
            mSelectedItems.add(item);
        }
        // Refreshes the toggled cell itself, which the loop above skips once it has been removed.
        notifyItemChanged(position);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        IDhMediaLibItem item = getItem(position);

        // The add tile has a static layout, so it needs no item data.
        if (!(item instanceof AddButtonItem)) {
            holder.setup(item, mSelectedItems);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        if (viewType == VIEW_ITEM_TYPE_ADD_BUTTON) {
            view = inflater.inflate(R.layout.dh_media_library_add_button, parent, false);
        }
        else if (viewType == VIEW_ITEM_TYPE_MEDIA_ITEM) {
            view = inflater.inflate(R.layout.dh_media_view_media_library_item, parent, false);
        }
        else {
            throw new IllegalStateException("Error unsupported view type");
        }

        // Equal width and height make both tile and media cells square when a size was given.
        if (size > 0) {
            view.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        }

        return new ViewHolder(view, size);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private Context mContext;

        private SmoothProgressBar mProgressBar;
        private ImageView mThumbnail;
        private TextView mTextOverlay;
        private ImageView mOverlay;
        private DhMediaViewItemSelected mSelectedView;


        private int mImageSize;

        private ViewHolder(View itemView, int size) {

            super(itemView);

            mContext = itemView.getContext();

            mImageSize = size;
            mProgressBar = itemView.findViewById(R.id.media_library_item_progress_bar);
            mThumbnail = itemView.findViewById(R.id.media_library_item_thumbnail);
            mTextOverlay = itemView.findViewById(R.id.media_library_item_text_overlay);
            mOverlay = itemView.findViewById(R.id.media_library_item_video_overlay);
            mSelectedView = itemView.findViewById(R.id.media_library_selected_view);
        }

        /**
         * The loading drawable serves as both placeholder and error image.
         */
        private void loadImage(final RequestCreator requestCreator) {

            requestCreator.placeholder(R.drawable.dh_media_grid_image_loading);
            requestCreator.error(R.drawable.dh_media_grid_image_loading);

            // With no size known the thumbnail may not be laid out yet, so measuring is posted to
            // run after pending layout; width is tried first, then height, and if both are still 0
            // no image is loaded.
            if (mImageSize == 0) {

                // delayed size checking
                mThumbnail.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // The measured size is kept in mImageSize, so later binds of this holder
                        // load at once without posting.
                        mImageSize = mThumbnail.getWidth();

                        if (mImageSize == 0) {

                            mImageSize = mThumbnail.getHeight();
                        }
                        if (mImageSize > 0) {

                            requestCreator.resize(mImageSize, mImageSize);
                            requestCreator.centerCrop();
                            requestCreator.into(mThumbnail);
                        }
                    }
                }, 0);
            }
            else {

                requestCreator.resize(mImageSize, mImageSize);
                requestCreator.centerCrop();
                requestCreator.into(mThumbnail);
            }

        }

        /**
         * Source choice: no remote id means the item isn't uploaded, so the local image is loaded
         * as a uri; uploaded images use the thumbnail url, or the full url when the thumbnail is
         * empty; other uploaded types always use the thumbnail url.
         */
        public void setup(IDhMediaLibItem item, ArrayList<IDhMediaLibItem> selectedItems) {

            loadImage(TextUtils.isEmpty(item.getRemoteId()) ? Picasso.with(mContext).load(Uri.parse(item.getLocalImage()))
                    : item.isImage() ? DhUtils.isEmpty(item.getThumbnailUrl())
                    ? Picasso.with(mContext).load(item.getUrl()) : Picasso.with(mContext).load(item.getThumbnailUrl())
                    : Picasso.with(mContext).load(item.getThumbnailUrl()));

            // Items without a remote id show a progress bar, the same test the fragment uses to
            // reject picking them while uploading.
            boolean visible = TextUtils.isEmpty(item.getRemoteId());
            DhUtils.setViewVisibility(mProgressBar, visible);

            // Show the video overlay only for videos
            DhUtils.setViewVisibility(mOverlay, item.isVideo());

            visible = selectedItems.contains(item);
            DhUtils.setViewVisibility(mSelectedView, visible);

            // indexOf gives -1 for unselected items, so the value is 0 while the view is hidden;
            // selected indexes 0, 1, 2 show 1, 2, 3.
            mSelectedView.setValue(selectedItems.indexOf(item) + 1);

            // Notes show as a text overlay only when present.
            DhUtils.setViewVisibility(mTextOverlay, !DhUtils.isEmpty(item.getNotes()));
            mTextOverlay.setText(item.getNotes());
        }


    }


}
