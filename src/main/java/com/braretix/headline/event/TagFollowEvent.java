/*
 * Mutable event filled through setters: a followed flag, a SearchResultData and a
 * FavoriteTagSuccessData. Only followed and searchResult can be read back; favoriteData has a
 * setter alone.
 */
package com.braretix.headline.event;

import com.braretix.headline.data.FavoriteTagSuccessData;
import com.braretix.headline.data.SearchResultData;

/** A tag was followed or unfollowed on its search page. */
public class TagFollowEvent {
    private boolean followed;
    private SearchResultData searchResult;
    private FavoriteTagSuccessData favoriteData;

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public SearchResultData getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(SearchResultData searchResult) {
        this.searchResult = searchResult;
    }

    public void setFavoriteData(FavoriteTagSuccessData favoriteData) {
        this.favoriteData = favoriteData;
    }
}
