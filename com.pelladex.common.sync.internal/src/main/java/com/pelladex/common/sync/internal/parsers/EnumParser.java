/*
 * Converts raw text to an enum constant by calling the target enum's static fromRaw(String) method
 * through reflection. Null input gives null, while a non-enum target or an enum without fromRaw is
 * logged and thrown as a RuntimeException.
 */
package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser per gli enum.
 */
public class EnumParser extends AbstractParser {

    /**
     * Costruttore con il campo della mappa di origine.
     *
     * @param field
     * @param payload
     */
    EnumParser(MappingField field, SyncParams payload) {
        super(field, payload);
    }

    private Method parserMethod = null;

    /** {@inheritDoc} */
    @Override
    public Object parse(String input, Class<?> clazz) {
        if (input == null) {
            return null;
        }
        // Checked before the reflective lookup, so a wrong mapping fails with its own message.
        if (!clazz.isEnum()) {
        	payload.LOGGER.addError("Tentativo di gestire una enumeration con una classe che non è una enumeartion " + clazz.toString());
            throw new RuntimeException("Tentativo di gestire una enumeration con una classe che non è una enumeartion " +
                    clazz.toString());
        }
        try {
            if (parserMethod == null) {
                synchronized (this) {
                    // The method is looked up once per parser instance and reused on later calls.
                    parserMethod = clazz.getMethod("fromRaw", new Class[] {String.class});
                }
            }
            // fromRaw is static, so the receiver is null; trailing whitespace is stripped first,
            // so "AB  " is passed as "AB".
            return parserMethod.invoke(null, new Object[] {StringUtils.stripEnd(input, null)});
        } catch (NoSuchMethodException e) {
            payload.LOGGER.addError(MessageFormat.format("Per la enumeration {0} non esiste il metodo fromRaw necessario alla conversione",
                          clazz));
            throw new RuntimeException(MessageFormat.format("Per la enumeration {0} non esiste il metodo fromRaw necessario alla conversione",
                            clazz));
        } catch (SecurityException|IllegalAccessException|IllegalArgumentException|InvocationTargetException e) {
            // Other reflection failures, including an exception thrown inside fromRaw, are logged
            // and wrapped.
            payload.LOGGER.addError(e.toString());
            throw new RuntimeException(e);
        }
    }
}
