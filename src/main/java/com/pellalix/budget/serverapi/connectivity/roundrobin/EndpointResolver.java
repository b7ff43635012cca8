/*
 * Groups endpoint addresses by priority and returns one that last tested as working. addEndpoint
 * puts each address into the group for its priority, creating a group when none exists and
 * re-sorting so the groups stay ordered by priority. testEndpoints only starts asynchronous probes
 * and returns at once, so getEndpoint sees results only as the probes finish. getEndpoint walks
 * the groups in sorted order and returns a random working address from the first group that has
 * any. If no group has one, it throws NoEndpointFoundException.
 */
package com.pellalix.budget.serverapi.connectivity.roundrobin;

import com.pellalix.budget.common.base.Log;
import com.pellalix.budget.common.util.CompareUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class EndpointResolver {

    private final Random random = new Random();
    private List<EndpointList> lists = new ArrayList<EndpointList>();

    public void addEndpoint(String endpointAddress, int priorityToo) {
        EndpointList endpointList = null;
        // A new group is created only when no match is found, so each priority has exactly one
        // group.
        for (EndpointList listIter : lists) {
            if (listIter.priority == priorityToo) {
                endpointList = listIter;
            }
        }
        if (endpointList == null) {
            endpointList = new EndpointList(priorityToo);
            lists.add(endpointList);
            Collections.sort(lists);
        }
        // Addresses are not deduplicated, so adding one twice doubles its chance in the random
        // pick.
        endpointList.addEndpoint(endpointAddress);
    }

    public void testEndpoints() {
        for (EndpointList list : lists) {
            list.testAll();
        }
    }

    public String getEndpoint() throws NoEndpointFoundException {
        for (EndpointList list : lists) {
            List<String> availableEndpoints = list.getAvailableEndpoints();
            if (!availableEndpoints.isEmpty()) {
                // A single entry skips the random call, which gives the same result as nextInt(1).
                if (availableEndpoints.size() == 1) {
                    return availableEndpoints.get(0);
                } else {
                    return availableEndpoints.get(this.random.nextInt(availableEndpoints.size()));
                }
            }
        }
        throw new NoEndpointFoundException();
    }

    private class EndpointList implements Comparable<EndpointList> {
        private final List<Endpoint> endpoints = new LinkedList<Endpoint>();
        private final int priority;

        private EndpointList(int priority) {
            this.priority = priority;
        }

        void addEndpoint(String address) {
            endpoints.add(new WorkerEndpoint(address));
        }

        private void testAll() {
            for (Endpoint endpoint : endpoints) {
                endpoint.testAsync();
            }
        }

        @Override
        public int compareTo(EndpointList another) {
            return CompareUtils.compareInts(priority, another.priority);
        }

        /**
         * Reads each flag at call time, so an endpoint whose probe is still running keeps its
         * previous value.
         */
        List<String> getAvailableEndpoints() {
            List<String> strings = new LinkedList<String>();
            for (Endpoint endpoint : endpoints) {
                if (endpoint.isWorking()) {
                    strings.add(endpoint.getAddress());
                }
            }
            return strings;
        }
    }

    /**
     * Sends probe failures to the app log instead of standard error.
     */
    private class WorkerEndpoint extends Endpoint {
        WorkerEndpoint(String address) {
            super(address);
        }

        @Override
        protected void log(Throwable e) {
            Log.getInstance().message(e.toString());
        }
    }
}
