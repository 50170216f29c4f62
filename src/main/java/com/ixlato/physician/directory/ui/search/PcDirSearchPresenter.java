/*
 * Holds the search query, the items loaded so far and the paging info of the last response, and
 * loads pages through the interactor, appending each page to one list that is pushed whole to the
 * view. A new non-empty query disposes the request in flight and restarts from page one, an empty
 * query returns to the default list, and saved state keeps the items, paging and query across
 * recreation.
 */
package com.ixlato.physician.directory.ui.search;

import android.os.Bundle;

import com.ixlato.lib.api2.error.DhApi2RxErrorHandler;
import com.ixlato.lib.api2.model.DhApi2Pagination;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.Mvp;
import com.ixlato.lib.mvp2.presenter.rx2.BasePresenterRx2;
import com.ixlato.lib.rxscheduler.IObservableSchedulerRx2;
import com.ixlato.physician.directory.api.responses.DirectoryGroupsResponse;
import com.ixlato.physician.directory.models.IDirectoryItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PcDirSearchPresenter extends BasePresenterRx2<PcDirSearchContract.View> implements PcDirSearchContract.Presenter {

	private static final String OUT_STATE_ITEMS = "out_state_items";
	private static final String OUT_STATE_PAGINATION = "out_state_pagination";
	private static final String OUT_STATE_QUERY = "out_state_query";

	private final PcDirSearchContract.Interactor interactor;

	/**
	 * Paging info of the last applied response; null means no page has been loaded yet, so
	 * getNextPage does nothing.
	 */
	private DhApi2Pagination currentPagination;
	private List<IDirectoryItem> items;
	private String query;
	/**
	 * Latest request, kept so that a new search can dispose it before results for the old query
	 * get appended.
	 */
	private Disposable currentRequest;

	public PcDirSearchPresenter(PcDirSearchContract.Interactor interactor, Mvp.ErrorHandler errorHandler,
								IObservableSchedulerRx2 scheduler) {
		super(scheduler, errorHandler);
		this.interactor = interactor;
	}

	/**
	 * Fetches items to add to the recycler view and updates the pagination variable
	 *
	 * @param query the query used to get the groups from the server
	 */
	private void fetchItems(String query, int currentPage, int perPage) {
		// Progress is shown before the request and hidden again on the success, duplicate and
		// error paths.
		getView().showProgress(true);
		addDisposable(currentRequest = interactor.getGroups(query, currentPage, perPage)
			.compose(getScheduler().<DirectoryGroupsResponse>schedule())
			.subscribe(new Consumer<DirectoryGroupsResponse>() {
				@Override
				public void accept(DirectoryGroupsResponse response) throws Exception {
					List<IDirectoryItem> newItems = response.getItems();
					// A response whose pagination equals the last applied one counts as already
					// shown, so nothing is appended.
					if (DhUtils.equals(response.getPagination(), currentPagination)) {
						getView().showProgress(false);
						return;
					}
					// Pages accumulate in one list, so the view always gets every item loaded so
					// far: two pages of 20 give a list of 40.
					if (items != null) {
						items.addAll(newItems);
					} else {
						items = new ArrayList<>(newItems);
					}

					currentPagination = response.getPagination();
					getView().setItems(items);
					getView().showProgress(false);
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(Throwable throwable) throws Exception {
					getView().displayError(getErrorHandler().onError(throwable));
					getView().showProgress(false);
				}
			}));
	}

	public static PcDirSearchPresenter newInstance(String type) {
		return new PcDirSearchPresenter(new PcDirSearchInteractor(type), new DhApi2RxErrorHandler(),
			IObservableSchedulerRx2.subscribeIoObserveAndroidMain());
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Presenter
	////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void getItems() {
		// With no items held, the first page is fetched (page 1, 20 items) for the current query,
		// which is null after a reset.
		if (DhUtils.isEmpty(items)) {
			fetchItems(query, START_PAGE, PAGE_SIZE);
		} else {
			getView().setItems(items);
		}
	}

	@Override
	public void getNextPage() {
		if (currentPagination == null || !currentPagination.hasNextUrl()) {
			// No more pages
			return;
		}

		// The next request uses the page number and page size reported by the last response.
		fetchItems(query, currentPagination.getNextPage(), currentPagination.getNextPageSize());
	}

	@Override
	public void getSearchResults(String query) {
		// Repeating "smith" while items are held re-sends the cached list without a request; going
		// from "smit" to "smith" disposes the old request, clears items and paging, and fetches
		// page 1 of 20.
		if (DhUtils.isEmpty(query)) {
			if (currentRequest != null) {
				currentRequest.dispose();
			}
			currentPagination = null;
			items = null;
			this.query = null;
			getItems();
		} else if (DhUtils.equals(query, this.query) && !DhUtils.isEmpty(items)) {
			getView().setItems(items);
		} else {
			if (currentRequest != null) {
				currentRequest.dispose();
			}
			currentPagination = null;
			items = null;
			this.query = query;
			fetchItems(query, START_PAGE, PAGE_SIZE);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Restore and Save State
	////////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void restoreState(Bundle savedState) {
		super.restoreState(savedState);

		items = savedState.getParcelableArrayList(OUT_STATE_ITEMS);
		currentPagination = savedState.<DhApi2Pagination>getParcelable(OUT_STATE_PAGINATION);
		query = savedState.getString(OUT_STATE_QUERY);
	}

	@Override
	public void saveState(Bundle outState) {
		super.saveState(outState);

		if (items != null) {
			// putParcelableArrayList needs an ArrayList, so the items are copied into one; when
			// items is null the key is left out and restoreState reads null.
			outState.putParcelableArrayList(OUT_STATE_ITEMS, new ArrayList<>(items));
		}

		outState.putParcelable(OUT_STATE_PAGINATION, currentPagination);
		outState.putString(OUT_STATE_QUERY, query);
	}
}
