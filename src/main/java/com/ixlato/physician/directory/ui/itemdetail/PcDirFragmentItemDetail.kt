/*
 * Shows the detail screen for one item: a header with name, titles, picture and bookmark icon,
 * above a list of fields. The DirDetailType from the arguments is read in onAttach, before the
 * presenter or the view use it. On each resume the presenter fetches the item and calls back
 * setFields, showProgress or displayError. Bookmark clicks, field clicks, errors and progress are
 * passed to the host, which must implement DirectoryItemDetailListener. When the view model allows
 * editing, an edit menu opens the edit screen for phonebook items.
 */
package com.ixlato.physician.directory.ui.itemdetail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton
import com.ixlato.lib.api2.picasso.loadWithPlaceholderAndDefault
import com.ixlato.lib.component.recycler.DhDividerItemDecoration
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport
import com.ixlato.lib.component.ui.ActivityUtils
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.mvp2.view.MvpFragment
import com.ixlato.physician.directory.R
import com.ixlato.physician.directory.analytics.DirPhonebookAnalyticDetailScreenViewed
import com.ixlato.physician.directory.analytics.manualEntry.PhonebookAnalyticManualEdit
import com.ixlato.physician.directory.models.fields.IDirectoryField
import com.ixlato.physician.directory.ui.edit.DirEditActivity
import com.ixlato.physician.directory.ui.edit.DirEditType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class PcDirFragmentItemDetail : MvpFragment<PcDirItemContract.View, PcDirItemContract.Presenter>(), PcDirItemContract.View, RecyclerItemClickSupport.OnItemClickListener {

    companion object {
        const val TAG = "PcDirFragmentItemDetail"
        /**
         * Request code used when the edit screen is started for a result.
         */
        private const val REQUEST_CODE_EDIT: Int = 4512
        private const val EXTRA_DIR_TYPE = "extra_dir_type"

        @JvmStatic
        fun newInstance(detailType: DirDetailType): PcDirFragmentItemDetail {
            val fragment = PcDirFragmentItemDetail()
            val extras = Bundle()
            extras.putParcelable(EXTRA_DIR_TYPE, detailType)
            fragment.arguments = extras
            return fragment
        }
    }

    /**
     * Set in onAttach; reading it earlier, as createPresenter or onCreateView do, would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var dirType: DirDetailType
    private var listener: DirectoryItemDetailListener? = null
    private var adapter: PcDirDetailItemAdapter? = null

    private var bookmarkClickSubscription: Disposable? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = DhUtils.castActionListener<DirectoryItemDetailListener>(context, DirectoryItemDetailListener::class.java)

        val extras = arguments
        val extraDirType = extras?.getParcelable<DirDetailType>(EXTRA_DIR_TYPE)

        if (extraDirType != null) {
            dirType = extraDirType
            //track screen
            DhTrackerSingleton.startTrackingScreen(activity!!, DirPhonebookAnalyticDetailScreenViewed(dirType))
        } else {
            // A fragment created without newInstance has no argument and fails as soon as it is
            // attached.
            throw IllegalArgumentException("Error need to pass in a directory type")
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Disposes any earlier subscription first, so calling this again does not leave two click
        // handlers on the icon.
        unsubscribeSubscriptions()
        // Matches onCreateView, which shows the icon only for types with bookmarking enabled, so
        // hidden icons get no handler.
        if (dirType.isBookmarkingEnabled()) {
            bookmarkClickSubscription = com.jakewharton.rxbinding2.view.RxView.clicks(requireView().findViewById<ImageView>(R.id.pc_dir_header_iv_bookmark))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        listener?.onBookmarkClicked()

                        //update the bookmark icon until the listener performing all actions
                        val bookmarkIcon = requireView().findViewById<ImageView>(R.id.pc_dir_header_iv_bookmark)!!
                        // Refreshes the icon from the listener's drawable after the listener has
                        // handled the click; with no listener the drawable becomes null.
                        bookmarkIcon.setImageDrawable(listener?.isItemBookmarked())
                    }, {
                        // An error ends the RxJava stream, so later clicks are ignored until
                        // onActivityCreated subscribes again.
                        timber.log.Timber.e(it, "Error clicking on the bookmark icon...")
                    })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.pc_dir_item_fragment, container, false)!!

        val recyclerView = view.findViewById<RecyclerView>(R.id.pc_dir_item_recycler_view)
        recyclerView.animation = null
        val context = requireContext()
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DhDividerItemDecoration(context, 1))
        // Row taps go to onItemClick through this click support rather than through the adapter.
        RecyclerItemClickSupport.addTo(recyclerView).setOnItemClickListener(this)

        adapter = PcDirDetailItemAdapter(context)
        recyclerView.adapter = adapter

        val bookmarkIcon = view.findViewById<ImageView>(R.id.pc_dir_header_iv_bookmark)
        // The icon stays hidden for phonebook items, whose type disables bookmarking.
        DhUtils.setViewVisibility(bookmarkIcon, dirType.isBookmarkingEnabled())
        return view
    }

    override fun displayError(error: String) {
        listener?.displayError(error)
    }

    override fun setFields(viewModel: PcDirItemContract.ViewModel) {
        adapter?.addItems(viewModel.fields)
        viewModel.header?.let {
            requireView().findViewById<TextView>(R.id.pc_dir_header_tv_name).text = it.name
            val data = it.data
            val titles = data.getFormattedTitles()
            val title = requireView().findViewById<TextView>(R.id.pc_dir_header_tv_titles)
            // The titles row is hidden when the formatted titles are empty, so no blank line takes
            // up space.
            DhUtils.setViewVisibility(title, !DhUtils.isEmpty(titles))
            requireView().findViewById<TextView>(R.id.pc_dir_header_tv_titles).text = titles

            val image = data.picture
            val imageView = requireView().findViewById<ImageView>(R.id.pc_dir_header_iv_image)
            // The placeholder drawable is shown while the picture loads and is the default when
            // there is no picture.
            imageView.loadWithPlaceholderAndDefault(image, R.drawable.pc_dir_default_placeholder_image)

            val bookmarkIcon = requireView().findViewById<ImageView>(R.id.pc_dir_header_iv_bookmark)
            bookmarkIcon.setImageDrawable(listener?.isItemBookmarked())
        }

        // The edit menu is added only for editable items; setHasOptionsMenu(true) makes the system
        // call onCreateOptionsMenu.
        setHasOptionsMenu(viewModel.isEditable)
    }

    override fun onItemClick(recyclerView: RecyclerView, view: View, position: Int, id: Long) {
        // The clicked position is mapped to its adapter item, which must be an IDirectoryField, or
        // the cast throws ClassCastException.
        listener?.onFieldItemClicked(adapter!!.getItem(position) as IDirectoryField)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.pc_dir_itemdetail_edit_menu, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.itemDetailEdit) {
            when (val extraDirType = dirType) {
                is DirDetailType.PhonebookItemType -> {
                    // The manual-edit analytics event is sent only when the phonebook item is
                    // editable, but the edit screen opens either way.
                    if (extraDirType.editable) DhTrackerSingleton.sendEvent(PhonebookAnalyticManualEdit(dirType))
                    // The edit screen gets only the phonebook id and loads the rest itself.
                    val launchOutlookProfileEditor = DirEditActivity.getLaunchIntent(requireContext(), DirEditType.PhoneBook(extraDirType.id))
                    ActivityUtils.startActivityForResult(activity, view, launchOutlookProfileEditor, REQUEST_CODE_EDIT)
                }
                is DirDetailType.DirectoryItemType -> {
                }
            }

            // Returns true for the edit item for both types, so the event is marked as handled.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun showProgress(show: Boolean) {
        listener?.showProgressIndicator(show)
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the listener makes later callbacks no-ops instead of reaching a detached host.
        listener = null
        DhTrackerSingleton.stopTrackingScreen()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the item on every resume, so data changed on the edit screen shows when the user
        // returns.
        presenter.getItem()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the bookmark click subscription with the fragment so it does not keep the view
        // alive.
        unsubscribeSubscriptions()
    }

    private fun unsubscribeSubscriptions() {
        bookmarkClickSubscription?.apply {
            if (!isDisposed) dispose()
        }
        bookmarkClickSubscription = null
    }

    /**
     * Public so the host can refresh the icon after the bookmark state changes; it needs a created
     * view, or requireView throws.
     */
    fun updateBookmarkStatus() {
        val bookmarkIcon = requireView().findViewById<ImageView>(R.id.pc_dir_header_iv_bookmark)
        bookmarkIcon.setImageDrawable(listener?.isItemBookmarked())
    }

    /**
     * Depends on dirType, so the presenter must be created after onAttach has set it.
     */
    override fun createPresenter(): PcDirItemContract.Presenter = PcDirItemPresenter.newInstance(requireContext(), dirType)
}
