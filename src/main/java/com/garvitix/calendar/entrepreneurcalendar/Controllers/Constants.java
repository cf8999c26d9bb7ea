/*
 * Holds Spanish month and weekday names for turning calendar numbers into display text and back.
 * The constructor fills three instance maps, so each new Constants builds its own copies. The two
 * day methods map Calendar.DAY_OF_WEEK values to names. Callers index months as 1 to 12 and
 * weekdays as 1 (Sunday) to 7 (Saturday).
 */
package com.garvitix.calendar.entrepreneurcalendar.Controllers;

import java.util.HashMap;

public class Constants {
    public static String url = "http://app.events-site.example";

    /**
     * Keys are full upper-case Spanish month names, so a lookup must match that exact spelling and
     * case; any other key gets null from the map.
     */
    public HashMap<String, Integer> monthToNumberDictionary = new HashMap<String, Integer>();
    public HashMap<Integer, String> numberToMonthDictionary = new HashMap<Integer, String>();

    /**
     * Three-letter month abbreviations; "MAR" here means March, and getShortDay also returns
     * "MAR", for Tuesday.
     */
    public HashMap<Integer, String> numberToShortMonthDictionary = new HashMap<Integer, String>();

    public Constants() {
        monthToNumberDictionary.put("ENERO", 1);
        monthToNumberDictionary.put("FEBRERO", 2);
        monthToNumberDictionary.put("MARZO", 3);
        monthToNumberDictionary.put("ABRIL", 4);
        monthToNumberDictionary.put("MAYO", 5);
        monthToNumberDictionary.put("JUNIO", 6);
        monthToNumberDictionary.put("JULIO", 7);
        monthToNumberDictionary.put("AGOSTO", 8);
        monthToNumberDictionary.put("SEPTIEMBRE", 9);
        monthToNumberDictionary.put("OCTUBRE", 10);
        monthToNumberDictionary.put("NOVIEMBRE", 11);
        monthToNumberDictionary.put("DICIEMBRE", 12);

        numberToShortMonthDictionary.put(1, "ENE");
        numberToShortMonthDictionary.put(2, "FEB");
        numberToShortMonthDictionary.put(3, "MAR");
        numberToShortMonthDictionary.put(4, "ABR");
        numberToShortMonthDictionary.put(5, "MAY");
        numberToShortMonthDictionary.put(6, "JUN");
        numberToShortMonthDictionary.put(7, "JUL");
        numberToShortMonthDictionary.put(8, "AGO");
        numberToShortMonthDictionary.put(9, "SEP");
        numberToShortMonthDictionary.put(10, "OCT");
        numberToShortMonthDictionary.put(11, "NOV");
        numberToShortMonthDictionary.put(12, "DIC");

        numberToMonthDictionary.put(1, "ENERO");
        numberToMonthDictionary.put(2, "FEBRERO");
        numberToMonthDictionary.put(3, "MARZO");
        numberToMonthDictionary.put(4, "ABRIL");
        numberToMonthDictionary.put(5, "MAYO");
        numberToMonthDictionary.put(6, "JUNIO");
        numberToMonthDictionary.put(7, "JULIO");
        numberToMonthDictionary.put(8, "AGOSTO");
        numberToMonthDictionary.put(9, "SEPTIEMBRE");
        numberToMonthDictionary.put(10, "OCTUBRE");
        numberToMonthDictionary.put(11, "NOVIEMBRE");
        numberToMonthDictionary.put(12, "DICIEMBRE");
    }

    /**
     * Follows Calendar.DAY_OF_WEEK numbering, where 1 is Sunday; for example 5 gives "JUE". Any
     * value outside 1 to 7 falls to the default and returns an empty string.
     */
    public String getShortDay(int dayOfWeek){
        String date = "";
        switch (dayOfWeek) {
            case 1:  date = "DOM";
                break;
            case 2:  date = "LUN";
                break;
            case 3:  date = "MAR";
                break;
            case 4:  date = "MIE";
                break;
            case 5:  date = "JUE";
                break;
            case 6:  date = "VIE";
                break;
            case 7:  date = "SAB";
                break;
            default: break;
        }
        return date;
    }

    /**
     * Uses the same numbering as getShortDay but returns the full name, so 1 gives "DOMINGO";
     * values outside 1 to 7 return an empty string.
     */
    public String getDay(int dayOfWeek){
        String date = "";
        switch (dayOfWeek) {
            case 1:  date = "DOMINGO";
                break;
            case 2:  date = "LUNES";
                break;
            case 3:  date = "MARTES";
                break;
            case 4:  date = "MIÉRCOLES";
                break;
            case 5:  date = "JUEVES";
                break;
            case 6:  date = "VIERNES";
                break;
            case 7:  date = "SABADO";
                break;
            default: break;
        }
        return date;
    }
}
