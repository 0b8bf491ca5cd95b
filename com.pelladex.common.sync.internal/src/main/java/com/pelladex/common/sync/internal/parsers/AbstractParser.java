package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

/**
 * Superclasse per il parsing dei valori.
 */
public abstract class AbstractParser {

    /**
     * Campo della mappa associata della tabella in immissione.
     */
    protected final MappingField field;

    /**
     * Dati di configurazione.
     */
    protected final SyncParams payload;

    /**
     * Costruttore con il campo della mappa di origine.
     * 
     * @param field
     * @param payload
     */
    protected AbstractParser(MappingField field, SyncParams payload) {
    	this.field = field;
    	this.payload = payload;
    }

    /**
     * Da ricevuto testuale ad oggetto prescelto.
     *
     * @param input stringa in input
     * @param clazz classe di destinazione
     * @return oggetto con probabile conversione
     */
    public abstract Object parse(String input, Class<?> clazz);

    /**
     * Ritorna il parser per un dato tipo.
     * 
     * @param field
     * @param payload
     * @return
     */
    public static AbstractParser getParser(MappingField field, SyncParams payload) {
        // A new parser is built on every call. Field types not listed here yield null, so callers
        // must check the result. A null type makes the switch throw NullPointerException.
        switch (field.getType()) {
            case TEXT: return new TextParser(field, payload);
            case NUMBER: return new NumberParser(field, payload);
            case DATE: return new DateParser(field, payload);
            case BOOLEAN: return new BooleanParser(field, payload);
            case FOREIGN: return new ForeignParser(field, payload);
            case KEY: return new KeyParser(field, payload);
            case ENUM: return new EnumParser(field, payload);
            default:
                return null;
        }
    }

}
