/*
 * Checks the Spanish day and month lookups in Constants. Days follow Calendar.DAY_OF_WEEK
 * numbering, 1 to 7, and a number out of that range gives an empty string. Months run from 1 to
 * 12, and the name-to-number map matches only upper-case keys.
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ConstantsTest {

    @Test
    public void dayAndMonthNamesFollowCalendarNumbering() {
        Constants constants = new Constants();
        assertEquals("DOM", constants.getShortDay(1));
        assertEquals("SAB", constants.getShortDay(7));
        assertEquals("", constants.getShortDay(8));
        assertEquals("MIÉRCOLES", constants.getDay(4));
        assertEquals("", constants.getDay(0));
        assertEquals(Integer.valueOf(3), constants.monthToNumberDictionary.get("MARZO"));
        assertNull(constants.monthToNumberDictionary.get("Marzo"));
        assertEquals("DICIEMBRE", constants.numberToMonthDictionary.get(12));
        assertEquals("ENE", constants.numberToShortMonthDictionary.get(1));
    }
}
