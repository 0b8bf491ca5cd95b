/*
 * Resolves a foreign key read from input into the entity it refers to. The raw text is first
 * converted by a number or text parser, then looked up through the entity manager, either with a
 * configured query or by primary key. Blank input gives null, a missing row gives null with a
 * warning, and any other failure is logged and rethrown.
 */
package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

import jakarta.persistence.NoResultException;
import jakarta.persistence.Query;

/**
 * Gestisce le chiavi esterne. Il parser della chiave dipende dalla precisione del campo.
 */
public class ForeignParser extends AbstractParser {

    /**
     * Costruttore con il campo della mappa di origine.
     * 
     * @param field
     * @param payload
     */
    ForeignParser(MappingField field, SyncParams payload) {
        super(field, payload);
    }

    protected AbstractParser connectedParser = null;

    private Class<?> modelClass = null;

    /**
     * Cerca l'entità collegata alla chiave letta.
     * Ritorna null per valori nulli o vuoti.
     */
    @Override
    public Object parse(String input, Class<?> clazz) {
        if ((input == null) || input.trim().isEmpty()) {
            return null;
        }
        try {
            if (modelClass == null) {
                // Loaded and initialized through the payload's class loader on the first call,
                // then cached.
                modelClass = Class.forName(field.getForeignTableClass(), true, payload.getClassLoader());
            }

            if (connectedParser == null) {
                // A positive precision means a numeric key; otherwise the text parser strips
                // trailing whitespace and the text is used as is.
                if (field.getPrecision() > 0) {
                    connectedParser = new NumberParser(field, payload);
                } else {
                    connectedParser = new TextParser(field, payload);
                }
            }
            Object p = connectedParser.parse(input, field.getForeignClass());
            Object o = null;
            // The configured query must bind a parameter named key; no row gives null, while more
            // than one row makes getSingleResult throw, which the outer catch reports.
            if (field.getForeignTableSql() != null) {
                Query q = payload.getEm().createQuery(field.getForeignTableSql());
                q.setParameter("key", p);
                try {
                    o = q.getSingleResult();
                } catch (NoResultException e) {
                	o=null;
                }
            } else {
                o = payload.getEm().find(modelClass, p);
            }
            if (o == null) {
                payload.LOGGER.addWarning("Non trovata chiave relativa a " + input + " per la tabella " + field.getForeignTableClass());
            }
            return o;
        } catch (Exception e) {
            payload.LOGGER.addError("Errore durante la connessione con la tabella esterna " + field.getForeignTableClass());
            throw new RuntimeException("Errore durante la connessione con la tabella esterna " + field.getForeignTableClass(), e);
        }
    }

}
