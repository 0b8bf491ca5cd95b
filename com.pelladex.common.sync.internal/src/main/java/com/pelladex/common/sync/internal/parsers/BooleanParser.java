package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

/**
 * Gestisce i valori binari del campo.
 */
public class BooleanParser extends AbstractParser {

    /**
     * Costruttore con il campo della mappa di origine.
     * 
     * @param field
     * @param payload
     */
    BooleanParser(MappingField field, SyncParams payload) {
        super(field, payload);
    }

    /** {@inheritDoc} */
    @Override
    public Object parse(String input, Class<?> clazz) {
        // Null reads as false, not null. Only "1" or "true" in any letter case count as true; "
        // 1", "yes" or "Y" all read as false.
        if (input == null) {
            return false;
        }
        if (input.equals("1") || input.equalsIgnoreCase("true")) {
            return true;
        }
        return false;
    }
}
