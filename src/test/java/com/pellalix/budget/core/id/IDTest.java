/*
 * Checks that an ID parses its four dash-separated lowercase hex parts, prints them back
 * unchanged, and refuses a fifth part or uppercase digits.
 */
package com.pellalix.budget.core.id;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IDTest {

    @Test
    public void idRoundTripsThroughItsTextKeepingUnsignedHexParts() {
        ID id = ID.fromString("fffffffffffffffe-10-ab-cd");
        // All sixteen hex digits fill the long, so fffffffffffffffe reads back as the signed value
        // -2.
        assertEquals(-2L, id.getTime());
        assertEquals("10", id.getIndex());
        assertEquals("fffffffffffffffe-10-ab-cd", id.toString());
        assertEquals(id, ID.fromString(id.toString()));
    }

    @Test(expected = IllegalArgumentException.class)
    public void idWithAFifthPartIsRefused() {
        ID.fromString("1-2-3-4-5");
    }

    @Test(expected = IllegalArgumentException.class)
    public void idWithUppercaseHexIsRefused() {
        ID.fromString("A-2-3-4");
    }
}
