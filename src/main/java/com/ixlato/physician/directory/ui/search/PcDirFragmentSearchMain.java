/*
 * Shows a scrollable, searchable list of directory items for one directory type and reports taps
 * to the hosting activity. The type's value and display name arrive as arguments: the value picks
 * the presenter's data and tags analytics and click callbacks, and the name fills the search hint.
 * Typing is watched only between onResume and onPause, debounced, and turned into presenter
 * searches, while an endless scroll listener asks the presenter for further pages. The presenter
 * answers through setItems, showProgress and displayError, and the host must implement
 * DirectorySearchViewListener or attaching throws.
 */
package com.ixlato.physician.directory.ui.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhBaseRecyclerAdapter;
import com.ixlato.lib.component.recycler.DhEndlessRecyclerScrollListener;
import com.ixlato.lib.component.recycler.DhRecyclerUtils;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.physician.directory.R;
import com.ixlato.physician.directory.analytics.directory.DirectoryAnalyticSearch;
import com.ixlato.physician.directory.models.IDirectoryItem;
import com.ixlato.physician.directory.models.IDirectoryType;

import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Main Search Fragment, will display a list and search of a particular directory type.
 */
public class PcDirFragmentSearchMain extends MvpFragment<PcDirSearchContract.View, PcDirSearchContract.Presenter> implements PcDirSearchContract.View,
    RecyclerItemClickSupport.OnItemClickListener{

    public static final String TAG = "PcDirFragmentSearchTypes";
    private static final String EXTRA_SEARCH_TYPE = "extra_search_type";
    private static final String EXTRA_SEARCH_HINT = "extra_search_hint";

    /**
     * Debounce window in milliseconds: keystrokes at 0, 150 and 300 ms yield a single search at
     * about 700 ms, using the text as it stood after the last keystroke.
     */
    private static final int SEARCH_DELAY = 400;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so every use checks it for null
     * first.
     */
    protected DirectorySearchViewListener mListener;
    protected String mSearchType;
    protected String mSearchHint;
    protected DhBaseRecyclerAdapter<IDirectoryItem, ?> mAdapter;

    protected RecyclerView mRecyclerView;
    private DhSearchView mSearchView;
    private Disposable mQuerySubscription;
    private SmoothProgressBar mProgressBar;
    private DhEndlessRecyclerScrollListener endlessRecyclerScrollListener;

    /**
     * The type's value becomes the search type that drives the presenter and the click callback,
     * and its name is the text later inserted into the search hint.
     */
    public static PcDirFragmentSearchMain newInstance(IDirectoryType dirType) {
        PcDirFragmentSearchMain fragment = new PcDirFragmentSearchMain();
        Bundle args = new Bundle();
        args.putString(EXTRA_SEARCH_TYPE, dirType.getValue());
        args.putString(EXTRA_SEARCH_HINT, dirType.getName());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void displayError(String message) {
        // Errors that arrive after detach are dropped, because the listener is null by then.
        if (mListener != null) {
            mListener.displayError(message);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the view exists, so the presenter either re-sends the items it already holds
        // or fetches the first page into an adapter that is ready.
        getPresenter().getItems();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the listener throws IllegalStateException here.
        if (context instanceof DirectorySearchViewListener) {
            mListener = (DirectorySearchViewListener) context;

        } else {
            throw new IllegalStateException("ERROR context: " + context
                + " not a DirectorySearchViewListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so mSearchType is set before the presenter is
        // built from it; a bundle without a type throws, but with no bundle at all both fields
        // stay null.
        Bundle args = getArguments();
        if (args != null) {
            mSearchType = args.getString(EXTRA_SEARCH_TYPE);
            if (mSearchType == null) {
                throw new IllegalStateException("Need to pass in a mSearchType");
            }
            mSearchHint = args.getString(EXTRA_SEARCH_HINT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pc_dir_search_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.pc_dir_search_recycler_view);
        mProgressBar = view.findViewById(R.id.pc_dir_toolbar_progress);
        mSearchView = view.findViewById(R.id.pc_dir_search_view);
        mAdapter = new PcDirSearchAdapter(getActivity());
        DhRecyclerUtils.bindRecycler(mRecyclerView, mAdapter, this);
        // The directory type's name is formatted into the pc_dir_hint_search string.
        mSearchView.setHint(getString(R.string.pc_dir_hint_search, mSearchHint));
        // The layout manager is cast to LinearLayoutManager, so the recycler must use one; each
        // load-more trigger asks for the next page, which does nothing once no next page remains.
        endlessRecyclerScrollListener = new DhEndlessRecyclerScrollListener((LinearLayoutManager)mRecyclerView.getLayoutManager()) {
            @Override
            public void onLoadMore(int page) {
                getPresenter().getNextPage();
            }
        };

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The tapped position is mapped to its adapter item and reported together with this
        // fragment's search type.
        IDirectoryItem item = mAdapter.getItem(position);
        if (mListener != null) {
            mListener.onDirectoryItemClicked(item, mSearchType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposing on pause keeps debounced searches from reaching the presenter while the screen
        // is in the background; nulling the field lets onResume build a new subscription.
        if (mQuerySubscription != null) {
            mQuerySubscription.dispose();
        }

        mQuerySubscription = null;
    }

    @Override
    public void onResume() {
        // Each resume subscribes anew, and skipInitialValue drops the text already in the box at
        // that moment, so returning to the screen does not run the same search again.
        super.onResume();

        //listens to user as they are typing
        mQuerySubscription = RxTextView.textChanges(mSearchView.getEditText())
                .skipInitialValue()
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Function<CharSequence, String>() {
                    @Override
                    public String apply(CharSequence charSequence) throws Exception {
                        return charSequence.toString();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String textQuery) throws Exception {
                        // Cleared text returns the presenter to its default list without an
                        // analytics event; non-empty text logs a search event, starts the new
                        // query and resets the endless scroll listener for the new result list.
                        if (DhUtils.isEmpty(textQuery)) {
                            getPresenter().getSearchResults(null);
                        } else {
                            DhTrackerSingleton.INSTANCE.sendEvent(new DirectoryAnalyticSearch(mSearchType, textQuery));
                            getPresenter().getSearchResults(textQuery);
                            endlessRecyclerScrollListener.invalidateScrollListener();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // An error ends the stream, so after it is logged no more searches run
                        // until the next resume subscribes again.
                        Timber.e(throwable, "Error searching");
                    }
                });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // View
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void setItems(List<IDirectoryItem> items) {
        // The scroll listener is detached while rows are added and re-attached 50 ms later, so
        // scroll events caused by the inserted rows do not reach the load-more callback.
        mRecyclerView.removeOnScrollListener(endlessRecyclerScrollListener);
        mAdapter.addItems(items);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.addOnScrollListener(endlessRecyclerScrollListener);
            }
        }, 50);
    }

    @Override
    public void showProgress(boolean visible) {
        // The bar is null until onCreateView, so earlier calls are ignored; hiding uses INVISIBLE,
        // which keeps the bar's space in the layout.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (visible) {
                mProgressBar.progressiveStart();
            } else {
                mProgressBar.progressiveStop();
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Create Presenter
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public PcDirSearchContract.Presenter createPresenter() {
        // The presenter is built from mSearchType, so it depends on onCreate having read the
        // arguments first.
        return PcDirSearchPresenter.newInstance(mSearchType);
    }
}
