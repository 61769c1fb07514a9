// Stand-in for BluetoothKit's com.inuker.bluetooth.library.search.SearchRequest (not served): the
// scan rounds to run one after another, each LE (BluetoothLeScanner) or classic (discovery).
package com.inuker.bluetooth.library.search;

import java.util.ArrayList;
import java.util.List;

public class SearchRequest {

    /**
     * One round: LE or classic, and how long it runs.
     */
    public static class Task {
        public final boolean le;
        public final int duration;

        Task(boolean le, int duration) {
            this.le = le;
            this.duration = duration;
        }
    }

    public final List<Task> tasks;

    private SearchRequest(List<Task> tasks) {
        this.tasks = tasks;
    }

    public static class Builder {
        private final List<Task> tasks = new ArrayList<>();

        /**
         * times rounds of LE scanning, duration ms each
         */
        public Builder searchBluetoothLeDevice(int duration, int times) {
            for (int i = 0; i < times; i++) {
                tasks.add(new Task(true, duration));
            }
            return this;
        }

        public Builder searchBluetoothClassicDevice(int duration) {
            tasks.add(new Task(false, duration));
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(new ArrayList<>(tasks));
        }
    }
}
