package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

import org.apache.commons.lang3.StringUtils;

/**
 * Parser di stringhe. Usato anche per creare le chiavi.
 */
public class TextParser extends AbstractParser {

    /**
     * Costruttore di base.
     * 
     * @param field
     * @param payload
     */
    public TextParser(MappingField field, SyncParams payload) {
        super(field, payload);
    }

    /** {@inheritDoc} */
    @Override
    public Object parse(String input, Class<?> clazz) {
        // Only trailing whitespace is removed, so "  AB  " becomes "  AB". Null passes through
        // unchanged.
        return input != null ? StringUtils.stripEnd(input, null) : input;
    }

}
