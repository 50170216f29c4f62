/*
 * Shows a category's items in a list, turns taps into launches through the host activity, and
 * turns typing in the search field into search requests. The presenter is chosen by whether an id
 * was passed. Views and the adapter are built in onPostCreateView, before the presenter's
 * callbacks use them. onAttach binds the action listener and asks for items, and the presenter
 * answers through setItems, showSearch and setContentName. onDetach clears the listener and
 * disposes the search stream. searchSubscription is rebuilt on each showSearch call, and the old
 * one is disposed first.
 */
package com.ixlato.lib.content3.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.recycler.DhDividerItemDecoration;
import com.ixlato.lib.component.recycler.RecyclerItemClickSupport;
import com.ixlato.lib.component.ui.ActivityUtils;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.component.widget.DhSearchView;
import com.ixlato.lib.content3.R;
import com.ixlato.lib.content3.analytics.CategorySearched;
import com.ixlato.lib.content3.analytics.CategoryViewed;
import com.ixlato.lib.content3.models.DhCategory3;
import com.ixlato.lib.content3.view.DhContentActivityLauncher;
import com.ixlato.lib.content3.view.DhContentWebViewClient;
import com.ixlato.lib.mvp2.view.MvpDhBaseController;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DhCategory3Controller extends MvpDhBaseController<DhCategory3Contract.View, DhCategory3Contract.Presenter> implements DhCategory3Contract.View, DhContentActivityLauncher, RecyclerItemClickSupport.OnItemClickListener {

    /**
     * Stores both id and name, so createPresenter later builds a presenter that loads this one
     * category by id.
     */
    public static DhCategory3Controller newInstance(String id, String name) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        args.putString(EXTRA_NAME, name);
        return new DhCategory3Controller(args);
    }

    /**
     * Stores only the name, so args.getString(EXTRA_ID) yields null for categoryId and
     * createPresenter takes the top-level branch.
     */
    public static DhCategory3Controller newInstance(String name) {
        Bundle args = new Bundle();
        args.putString(EXTRA_NAME, name);
        return new DhCategory3Controller(args);
    }

    public static final String TAG = "DhCategory3Controller";

    private static final String EXTRA_ID = "extra_id";
    private static final String EXTRA_NAME = "extra_name";

    /**
     * Milliseconds of quiet typing required before a search is sent; see the debounce in
     * showSearch.
     */
    private static final int SEARCH_DELAY = 500;

    private DhCategory3Adapter adapter;
    private DhCategory3ActionListener actionListener;
    private DhSearchView searchView;
    private RecyclerView recycler;
    private View loading;

    /**
     * Null when the controller was made without an id; it is also what CategoryViewed and
     * CategorySearched report.
     */
    private String categoryId;
    private String name;
    /**
     * Null whenever no search stream is live; unsubscribe resets it so repeated calls stay
     * harmless.
     */
    @Nullable private Disposable searchSubscription;

    public DhCategory3Controller(Bundle args) {
        super(args);

        // super(args) has already run by this point, so a null bundle still reaches the base class
        // before this check throws.
        if (args == null) {
            throw new IllegalArgumentException("Error need to have args to pass in the id and name");
        }

        this.categoryId = args.getString(EXTRA_ID);
        this.name = args.getString(EXTRA_NAME);
    }

    @Override
    protected View inflateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.dh_content3_category_controller, container, false);
    }

    @Override
    protected void onAttach(View view) {
        super.onAttach(view);

        // Each attach starts screen tracking, and onDetach stops it, so the two calls stay paired.
        DhTrackerSingleton.INSTANCE.startTrackingScreen(getActivity(), new CategoryViewed(categoryId));

        // The host activity supplies the listener; all launches, progress and error display go
        // through it.
        actionListener = DhUtils.castActionListener(getActivity(), DhCategory3ActionListener.class);
        actionListener.setCategoryName(name);
        // Runs on every attach; the presenter reuses its cached category when that category has
        // items, so reattaching does not always refetch.
        getPresenter().getItems();
    }

    @Override
    protected void onDetach(View view) {
        super.onDetach(view);

        DhTrackerSingleton.INSTANCE.stopTrackingScreen();

        this.actionListener = null;
        // Disposing here stops debounced text from reaching the presenter after the view is gone.
        unsubscribe();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {

        // The item is read before the listener check, so a tap after detach still looks up the
        // position but then does nothing.
        DhCategory3 item = adapter.getItem(position);
        if (actionListener == null) {
            return;
        }

        // Order of checks: "content" without an external URL opens detail, "topic" opens a topic,
        // and "content" with a URL opens the URL. An item that matches none of these is ignored.
        if (DhCategory3TypeChecker.isContent(item)) {
            actionListener.launchContentDetail(view, item.getId(), item.getName());
        } else if (DhCategory3TypeChecker.isTopic(item)) {
            actionListener.launchContentTopic(view, item.getId(), item.getName());
        } else if (DhCategory3TypeChecker.isExternalUrl(item)) {
            actionListener.launchContentExternalUrl(view, item.getId(), item.getExternalUrl());
        }
    }


    @Override
    protected void onPostCreateView(View view, ViewGroup container) {
        super.onPostCreateView(view, container);

        searchView = view.findViewById(R.id.dh_content3_category_search_view);
        recycler = view.findViewById(R.id.dh_content3_category_recycler);
        loading = view.findViewById(R.id.dh_include_loading);

        Context context = getContext();
        // The controller itself is handed over as the DhContentActivityLauncher, so activities
        // started from HTML rows go through startContentActivity and
        // startContentActivityForResult.
        adapter = new DhCategory3Adapter(getContext(), new DhContentWebViewClient(null, this));
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.addItemDecoration(new DhDividerItemDecoration(context, DhDividerItemDecoration.VERTICAL_LIST));

        RecyclerItemClickSupport.addTo(recycler).setOnItemClickListener(this);

        searchView.setHint(getString(R.string.dh_content3_category_search_hint));
    }

    @Override
    public void displayError(String error) {
        actionListener.displayError(error);
    }

    @Override
    public DhCategory3Contract.Presenter createPresenter() {
        // A null or empty id selects the top-level presenter; any other id loads that category.
        if(DhUtils.isEmpty(categoryId)) {
            return DhCategory3Presenter.newInstanceTop();
        } else {
            return DhCategory3Presenter.newInstance(categoryId);
        }
    }

    @Override
    public void setContentName(String name) {
        this.name = name;
        // Also pushes the name to the host, replacing the one sent in onAttach.
        actionListener.setCategoryName(this.name);
    }

    @Override
    public void setItems(List<DhCategory3> items) {
        adapter.addItems(items);
    }

    @Override
    public void showProgress(boolean show) {
        actionListener.showProgressIndicator(show);
    }

    @Override
    public void showSearch(boolean showSearch) {
        DhUtils.setViewVisibility(searchView, showSearch);
        // The top padding comes from dh_searchview_recycler_top_padding only while the search view
        // is visible; it is zero otherwise.
        recycler.setPadding(0, showSearch ? getResources().getDimensionPixelOffset(R.dimen.dh_searchview_recycler_top_padding) : 0, 0, 0);
        // showSearch runs each time the presenter sets up items, so the previous stream is
        // disposed first. Without this, each setup would add another stream that also calls
        // searchItems.
        unsubscribe();

        // Text is trimmed, and empty values are dropped only until the first non-empty one; after
        // that an emptied field still passes through. Example: typing "abc" quickly then pausing
        // emits "abc" once, 500 ms after the last key. Clearing the field later emits "", which
        // the presenter treats as a reload. The stream is built even when showSearch is false.
        searchSubscription = RxTextView.afterTextChangeEvents(searchView.getEditText())
                .map(new Function<TextViewAfterTextChangeEvent, String>() {
                    @Override
                    public String apply(TextViewAfterTextChangeEvent event) {
                        return event.editable().toString().trim();
                    }
                })
                .skipWhile(new Predicate<String>() {
                    @Override
                    public boolean test(String text) {
                        return text.length() == 0;
                    }
                })
                .debounce(SEARCH_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String text) {

                        // Only non-empty queries are tracked, but empty ones are still forwarded
                        // so the presenter can restore the full list.
                        if(!DhUtils.isEmpty(text)) {
                            DhTrackerSingleton.INSTANCE.sendEvent(new CategorySearched(categoryId, text));
                        }

                        getPresenter().searchItems(text);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An error ends the Rx stream, so search stays inactive until showSearch
                        // builds a new one.
                        Timber.e(throwable, "Error searching");
                    }
                });
    }

    @Override
    public void startContentActivity(View view, Intent intent) {
        ActivityUtils.startActivity(getActivity(), view, intent);
    }

    @Override
    public void startContentActivityForResult(View view, Intent intent, int code) {
        ActivityUtils.startActivityForResult(getActivity(), view, intent, code);
    }

    private void unsubscribe() {
        if (searchSubscription != null) {
            searchSubscription.dispose();
            searchSubscription = null;
        }
    }
}
