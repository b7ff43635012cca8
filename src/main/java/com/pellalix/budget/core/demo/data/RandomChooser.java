/*
 * Picks IDs at random with weights: addId adds an ID count times to one list, so with A added
 * three times and B once, randomId returns A three times in four on average.
 */
package com.pellalix.budget.core.demo.data;

import com.pellalix.budget.core.id.ID;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

class RandomChooser {
    private final Random random = new Random();
    private final List<ID> ids = new ArrayList<ID>();

    RandomChooser addId(ID id, int count) {
        for (int i = 0; i < count; i++) {
            ids.add(id);
        }
        return this;
    }

    /**
     * An empty list makes nextInt(0) throw IllegalArgumentException, so at least one ID must be
     * added first.
     */
    ID randomId() {
        int i = random.nextInt(ids.size());
        return ids.get(i);
    }
}
