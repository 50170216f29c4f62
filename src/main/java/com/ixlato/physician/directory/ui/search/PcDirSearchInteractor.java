package com.ixlato.physician.directory.ui.search;

import com.ixlato.physician.directory.api.PcDirApiClient;
import com.ixlato.physician.directory.api.responses.DirectoryGroupsResponse;

import io.reactivex.Observable;

/**
 * Interactor for the Search View, will perform search queries with the directory api.
 *
 */
public class PcDirSearchInteractor implements PcDirSearchContract.Interactor {

	private final PcDirApiClient client;
	private final String type;

	/**
	 * Primary constructor
	 *
	 * @param client
	 * 	The directory client
	 * @param type
	 * 	The type of search to perform
	 */
	public PcDirSearchInteractor(PcDirApiClient client, String type) {
		this.client = client;
		this.type = type;
	}

	/**
	 * Secondary constructor
	 *
	 * @param type
	 * 	The type of search to perform
	 */
	public PcDirSearchInteractor(String type) {
		// Builds its own API client when none is supplied.
		this(new PcDirApiClient(), type);
	}

	@Override
	public Observable<DirectoryGroupsResponse> getGroups(String query, int page, int perPage) {
		// The type fixed at construction is sent with every query.
		return client.getGroups(type, query, page, perPage);
	}
}
