/*
 * Builds lists of UserCurrency with ids from 100 and given sort orders, and checks Rearranger's
 * moves on them. Each move reorders the list in place and returns the rows whose sort order
 * changed.
 */
package com.pellalix.budget.common.util.rearrange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pellalix.budget.databaseservices.db.orm.tables.UserCurrency;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Moving my currencies up and down: a move swaps neighbours and only the rows whose order changed are
 * saved; the first can't go up nor the last down; an order left with gaps is renumbered.
 */
public class RearrangerRulesTest {

    /**
     * The id records each row's starting position (100 + index); sort orders are taken as given,
     * so gaps can be set up.
     */
    private static List<UserCurrency> currencies(int... sortOrders) {
        List<UserCurrency> list = new ArrayList<>();
        for (int i = 0; i < sortOrders.length; i++) {
            UserCurrency c = new UserCurrency();
            c.currencyId = 100 + i;
            c.sortOrder = sortOrders[i];
            list.add(c);
        }
        return list;
    }

    private static List<Integer> ids(List<UserCurrency> list) {
        List<Integer> ids = new ArrayList<>();
        for (UserCurrency c : list) ids.add(c.currencyId);
        return ids;
    }

    @Test
    public void movesSwapNeighboursAndReturnOnlyTheChangedRows() {
        List<UserCurrency> list = currencies(0, 1, 2);
        // Moving index 1 down swaps it with index 2, giving 100, 102, 101. Only 102 and 101
        // changed, and they come back in their new order with sort orders 1 and 2.
        List<UserCurrency> changed = Rearranger.rearrangeDown(list, 1);
        assertEquals(List.of(100, 102, 101), ids(list));
        assertEquals(List.of(102, 101), ids(changed));
        assertEquals(1, list.get(1).getSortOrder());
        assertEquals(2, list.get(2).getSortOrder());

        // Index 1 now holds 102; moving it up swaps it with 100.
        changed = Rearranger.rearrangeUp(list, 1);
        assertEquals(List.of(102, 100, 101), ids(list));
        assertEquals(List.of(102, 100), ids(changed));
    }

    @Test
    public void theEndsStayAndGapsAreClosed() {
        List<UserCurrency> list = currencies(0, 1);
        assertTrue(Rearranger.rearrangeUp(list, 0).isEmpty());
        assertTrue(Rearranger.rearrangeDown(list, 1).isEmpty());
        // An index of -1 is out of range; nothing is returned and the list stays as it was.
        assertTrue(Rearranger.rearrangeDown(list, -1).isEmpty());
        assertEquals(List.of(100, 101), ids(list));

        list = currencies(0, 5, 7);
        // Orders 0, 5, 7: the first row can't move up, but the gaps are closed to 0, 1, 2. That
        // changes 101 (5 to 1) and 102 (7 to 2), while 100 keeps 0.
        List<UserCurrency> changed = Rearranger.rearrangeUp(list, 0);
        assertEquals(List.of(101, 102), ids(changed));
        assertEquals(2, list.get(2).getSortOrder());
    }
}
