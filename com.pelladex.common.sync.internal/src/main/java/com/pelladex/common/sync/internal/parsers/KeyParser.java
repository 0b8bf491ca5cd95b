/*
 * Builds a key value from input text by delegating to a number or text parser chosen by the
 * field's precision, and returns null for null or blank input.
 */
package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

import java.text.MessageFormat;

/**
 * Gestisce la creazione delle KEY.
 */
public class KeyParser extends AbstractParser {

    /**
     * Costruttore con il campo della mappa di origine.
     * 
     * @param field
     * @param payload
     */
    KeyParser(MappingField field, SyncParams payload) {
        super(field, payload);
    }

    protected AbstractParser connectedParser = null;

    /** {@inheritDoc} */
    @Override
    public Object parse(String input, Class<?> clazz) {
        if ((input == null) || input.trim().isEmpty()) {
            return null;
        }
        try {
            // The delegate is created on first use and kept for later calls.
            if (connectedParser == null) {
                if (field.getPrecision() > 0) {
                    connectedParser = new NumberParser(field, payload);
                } else {
                    connectedParser = new TextParser(field, payload);
                }
            }
            // The clazz argument is not used; the target type always comes from the field's
            // foreign class.
            return connectedParser.parse(input, field.getForeignClass());
        } catch (Exception e) {
            // Delegate failures are logged with the field's mapped method and rethrown wrapped.
            payload.LOGGER.addError(MessageFormat.format("Errore in fase creazione della chiave {0} per il campo {1}", input,
                            field.getMappedMethod()));
            throw new RuntimeException(MessageFormat.format("Errore in fase creazione della chiave {0} per il campo {1}", input,
                            field.getMappedMethod()), e);
        }
    }
}
