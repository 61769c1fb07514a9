// Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.response.SearchResponse (not
// served): what a search reports, on the main thread.
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {

    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    /**
     * The search ended: all rounds ran, or stopSearch was called.
     */
    void onSearchStopped();

    void onSearchCanceled();
}
