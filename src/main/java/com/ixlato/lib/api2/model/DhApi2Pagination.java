/*
 * Pagination block of an API response, filled by Gson or Moshi from snake_case keys and passed
 * between Android components as a Parcelable. The next and previous page numbers and sizes are not
 * stored. Each getter parses them on demand from the "page" or "page_size" query parameter of the
 * stored next or previous url, and throws when that parameter is missing or is not an integer.
 * Equality, hashing and parceling all cover the same six fields.
 */
package com.ixlato.lib.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlato.lib.api2.DhApi2Utils;
import com.ixlato.lib.component.utils.DhUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.squareup.moshi.Json;

public class DhApi2Pagination implements Parcelable {

    public interface Keys {
        String TOTAL = "total";
        String PER_PAGE = "per_page";
        String CURRENT_PAGE = "current_page";
        String LAST_PAGE = "last_page";
        String NEXT_PAGE_URL = "next_page_url";
        String PREV_PAGE_URL = "prev_page_url";
        String FROM = "from";
        String TO = "to";
    }

    /**
     * Name of the page query parameter, read by {@link #getNextPage()} and {@link #getPrevPage()}.
     */
    public static final String QUERY_PAGE = "page";

    /**
     * Name of the page size query parameter, read by {@link #getNextPageSize()} and {@link #getPrevPageSize()}.
     */
    public static final String QUERY_PAGE_SIZE = "page_size";

    @SerializedName(Keys.TOTAL)
    @Json(name = Keys.TOTAL)
    @Expose
    private int totalEntries;

    /**
     * Held as a String, unlike the other counts, so callers that need a number must parse it.
     */
    @SerializedName(Keys.PER_PAGE)
    @Json(name = Keys.PER_PAGE)
    @Expose
    private String entriesPerPage;

    @SerializedName(Keys.CURRENT_PAGE)
    @Json(name = Keys.CURRENT_PAGE)
    @Expose
    private int currentPage;

    @SerializedName(Keys.LAST_PAGE)
    @Json(name = Keys.LAST_PAGE)
    @Expose
    private int lastPage;

    @SerializedName(Keys.NEXT_PAGE_URL)
    @Json(name = Keys.NEXT_PAGE_URL)
    @Expose
    private String nextPageUrl;

    @SerializedName(Keys.PREV_PAGE_URL)
    @Json(name = Keys.PREV_PAGE_URL)
    @Expose
    private String prevPageUrl;

    public DhApi2Pagination() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        // Uses instanceof, so a subclass instance can compare equal when all six fields match.
        if (!(o instanceof DhApi2Pagination)) return false;

        DhApi2Pagination that = (DhApi2Pagination) o;

        if (totalEntries != that.totalEntries) return false;
        if (currentPage != that.currentPage) return false;
        if (lastPage != that.lastPage) return false;
        if (entriesPerPage != null ? !entriesPerPage.equals(that.entriesPerPage) : that.entriesPerPage != null)
            return false;
        if (nextPageUrl != null ? !nextPageUrl.equals(that.nextPageUrl) : that.nextPageUrl != null) return false;
        return prevPageUrl != null ? prevPageUrl.equals(that.prevPageUrl) : that.prevPageUrl == null;

    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getEntriesPerPage() {
        return entriesPerPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    /**
     * Call only when hasNextUrl is true, since a null url fails inside getQueryParams. For a next
     * url of "items?page=3&page_size=20" this returns 3, and getNextPageSize returns 20.
     */
    public int getNextPage() {
        return getQueryParam(nextPageUrl, QUERY_PAGE);
    }

    public int getNextPageSize() {
        return getQueryParam(nextPageUrl, QUERY_PAGE_SIZE);
    }

    public String getNextPageUrl() {
        return nextPageUrl;
    }

    public int getPrevPage() {
        return getQueryParam(prevPageUrl, QUERY_PAGE);
    }

    public int getPrevPageSize() {
        return getQueryParam(prevPageUrl, QUERY_PAGE_SIZE);
    }

    public String getPrevPageUrl() {
        return prevPageUrl;
    }

    public int getTotalEntries() {
        return totalEntries;
    }

    /**
     * An empty string counts as no url, just as null does.
     */
    public boolean hasNextUrl() {
        return nextPageUrl != null && !nextPageUrl.isEmpty();
    }

    public boolean hasPreviousUrl() {
        return prevPageUrl != null && !prevPageUrl.isEmpty();
    }

    @Override
    public int hashCode() {
        int result = totalEntries;
        result = 31 * result + (entriesPerPage != null ? entriesPerPage.hashCode() : 0);
        result = 31 * result + currentPage;
        result = 31 * result + lastPage;
        result = 31 * result + (nextPageUrl != null ? nextPageUrl.hashCode() : 0);
        result = 31 * result + (prevPageUrl != null ? prevPageUrl.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order of the Parcel constructor below, or fields are
     * restored into the wrong slots.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalEntries);
        dest.writeString(this.entriesPerPage);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.lastPage);
        dest.writeString(this.nextPageUrl);
        dest.writeString(this.prevPageUrl);
    }

    /**
     * Method iterate the url query params and get the param for <code>query</code>.
     *
     * @throws IllegalArgumentException if query does not exists or the value is not an integer
     */
    private int getQueryParam(String url, String query) {
        // getQueryParams already drops empty values and keeps the last of any repeated key, so a
        // missing parameter arrives here as null.
        String param = DhApi2Utils.getQueryParams(url).get(query);
        if (!DhUtils.isEmpty(param)) {
            try {
                // A non-numeric value such as "abc", or one past the int range such as
                // "3000000000", falls through to the exception below.
                return Integer.parseInt(param);
            } catch (Exception ex) {
                // Do not handle nothing to do
            }
        }
        throw new IllegalArgumentException("Error url: " + url + " does not have a int param for: " + query);
    }

    /**
     * Reads in exactly the order writeToParcel wrote.
     */
    protected DhApi2Pagination(Parcel in) {
        this.totalEntries = in.readInt();
        this.entriesPerPage = in.readString();
        this.currentPage = in.readInt();
        this.lastPage = in.readInt();
        this.nextPageUrl = in.readString();
        this.prevPageUrl = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<DhApi2Pagination> CREATOR = new Creator<DhApi2Pagination>() {
        @Override
        public DhApi2Pagination createFromParcel(Parcel source) {
            return new DhApi2Pagination(source);
        }

        @Override
        public DhApi2Pagination[] newArray(int size) {
            return new DhApi2Pagination[size];
        }
    };

}
