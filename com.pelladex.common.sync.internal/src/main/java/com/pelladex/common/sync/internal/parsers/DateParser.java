/*
 * Turns a fixed-position date string into a Date or Calendar, finding where year, month and day
 * sit from the field's edit mask. The mask is scanned once by loadPos into a position table, which
 * is cached in parsePos and reused on later calls to the same instance. Input made only of zeros
 * or only of nines maps straight to 1900-01-01 or 9999-12-31 before any part is read. Every
 * failure is logged through the payload's logger and rethrown as a RuntimeException.
 */
package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Gestisce la decodifica delle date. Il formato è dal campo editMask.
 */
class DateParser extends AbstractParser {

    /**
     * Costruttore con il campo della mappa di origine.
     * 
     * @param field
     */
    DateParser(MappingField field, SyncParams payload) {
        super(field, payload);
    }

    //Contiene la maschera per l'interpretazione: posizione, lunghezza e tipo
    //dell'anno (0 generico, 1 XX)
    private int[][] parsePos = null;

    private static final String LONG_YEAR = "YYYY";
    private static final String SHORT_YEAR = "YY";
    private static final String XCONDA_YEAR = "XX";
    private static final String MONTH = "MM";
    private static final String DAY = "DD";
    /**
     * Added to a two-digit YY year, so 24 becomes 2024; an XX year gets 1940 added instead, so 55
     * becomes 1995.
     */
    private static final int YEAR_MAGIC_NBR = 2000;
    private static final int XCONDA_MAGIC_NBR = 1940;

    /** {@inheritDoc} */
    @Override
    public Object parse(String input, Class<?> clazz) {
        // Only Date and Calendar targets are accepted; each return below gives getTime() for Date
        // and the calendar itself otherwise.
        if (!clazz.equals(Date.class) && !clazz.equals(Calendar.class)) {
            payload.LOGGER.addError("Vi sono mappature non corrette per i tipi di dato");
            throw new RuntimeException("Vi sono mappature non corrette per i tipi di dato");
        }

        //Istanziazione del motore di parsing
        if (parsePos == null) {
            //Lettura dati dalla maschera
            if (field.getEdtMask() == null) {
                payload.LOGGER.addError("E' stato fornito un pattern non valido per la conversione del campo");
                throw new RuntimeException("E' stato fornito un pattern non valido per la conversione del campo");
            }
            // Mask positions are read on the first call only; a missing mask fails before any
            // input is looked at.
            parsePos = loadPos();
        }

        //Analisi valori nulli
        boolean loval = true;
        // Both flags start true, so an empty input counts as all zeros and yields 1900-01-01.
        boolean hival = true;
        for (int i = 0; i < input.length(); i++) {
            // Stops scanning once the input is known to be neither all zeros nor all nines.
            if (!(loval | hival)) {
                break;
            }
            if (loval) {
                if (!input.substring(i, i + 1).equals("0")) {
                    loval = false;
                }
            }
            if (hival) {
                if (!input.substring(i, i + 1).equals("9")) {
                    hival = false;
                }
            }
        }
        if (loval) {
            return clazz.equals(Date.class) ? new GregorianCalendar(1900, 0, 1).getTime() : new GregorianCalendar(1900, 0, 1);
        }
        if (hival) {
            return clazz.equals(Date.class) ? new GregorianCalendar(9999, 11, 31).getTime() : new GregorianCalendar(9999, 11, 31);
        }

        // A mask without month or day gives January 1, and one without any year form leaves year
        // 0.
        int year = 0;
        int month = 0;
        int day = 1;

        try {
            int val = 0;
            for (int i = 0; i < parsePos.length; i++) {
                if (parsePos[i][0] != -1) {
                    // Each part is cut by position and length; input shorter than the mask, or
                    // with non-digits, throws and lands in the catch below.
                    val = Integer.parseInt(input.substring(parsePos[i][0], parsePos[i][0] + parsePos[i][1]));
                    switch (i) {
                        case 0:
                            if (parsePos[i][1] == 2) {
                                year = val + (parsePos[i][2] == 1 ? XCONDA_MAGIC_NBR : YEAR_MAGIC_NBR);
                            } else {
                                year = val;
                            }
                            break;
                        case 1:
                            // Calendar months are zero-based, so MM 03 becomes 2, which is March.
                            month = val - 1;
                            break;
                        case 2:
                            day = val;
                            break;
                    }
                }
            }
            return clazz.equals(Date.class) ? new GregorianCalendar(year, month, day).getTime() : new GregorianCalendar(
                            year, month, day);
        } catch (Exception e) {
            payload.LOGGER.addError(MessageFormat.format("Errore in fase di parsing della data {0} per il campo {1}", input,
                            field.getMappedMethod()));
            throw new RuntimeException(MessageFormat.format("Errore in fase di parsing della data {0} per il campo {1}", input,
                            field.getMappedMethod()), e);
        }
    }

    /**
     * Builds one row each for year, month and day, holding position, length and year kind; mask
     * DDMMYYYY yields {4,4,0}, {2,2,0}, {0,2,0}, and -1 marks an absent part.
     */
    private int[][] loadPos() {
        //0 posizione, 1 length, 2 type
        int[][] pos = new int[3][3];
        String pattern = field.getEdtMask();
        int j = 2;
        int z = 0;
        // YYYY is searched first because YY would also match inside it and give the wrong length.
        int i = pattern.indexOf(LONG_YEAR);
        if (i > -1) {
            j = 4;
        }
        if (i == -1) {
            i = pattern.indexOf(SHORT_YEAR);
        }
        if (i == -1) {
            // XX is tried only when neither Y form is present, and it sets kind 1 so parse adds
            // 1940.
            i = pattern.indexOf(XCONDA_YEAR);
            if (i > -1) {
                z = 1;
            }
        }
        pos[0][0] = i;
        pos[0][1] = j;
        pos[0][2] = z;
        i = pattern.indexOf(MONTH);
        pos[1][0] = i;
        pos[1][1] = 2;
        pos[1][2] = 0;
        i = pattern.indexOf(DAY);
        pos[2][0] = i;
        pos[2][1] = 2;
        pos[2][2] = 0;

        return pos;
    }

}
