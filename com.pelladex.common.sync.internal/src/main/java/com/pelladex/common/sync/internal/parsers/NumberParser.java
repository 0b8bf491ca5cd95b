/*
 * Converts digit strings into numbers of a requested type, inserting a decimal point according to
 * the field's scale. The text is parsed as a Long or a BigDecimal and then narrowed to the target
 * class; any failure, including null input, is logged and rethrown.
 */
package com.pelladex.common.sync.internal.parsers;

import com.pelladex.common.sync.internal.SyncParams;
import com.pelladex.common.sync.internal.db.MappingField;

import java.math.BigDecimal;
import java.text.MessageFormat;

/**
 * Gestisce i numeri.
 */
class NumberParser extends AbstractParser {

    /**
     * Istanzia il parser di tipo numerico.
     * 
     * @param field
     * @param payload
     */
    NumberParser(MappingField field, SyncParams payload) {
        super(field, payload);
    }

    /**
     * Converte il testo nel tipo numerico richiesto, inserendo il punto
     * decimale secondo la scala del campo.
     */
    @Override
    public Object parse(String input, Class<?> clazz) {
        String inputStr;
        try {
            inputStr = input;
            int scale = field.getScale();
            // Implied decimals: with scale 2, "12345" becomes "123.45"; input shorter than the
            // scale throws.
            if (scale > 0) {
                inputStr = input.substring(0, input.length() - scale) + "." + input.substring(input.length() - scale);
            }

            // Long is used only when the scale is zero or less and the target is not BigDecimal;
            // otherwise BigDecimal keeps the inserted decimals.
            Number n = scale <= 0 && !clazz.equals(BigDecimal.class) ? Long.parseLong(inputStr.trim())
                            : new BigDecimal(inputStr.trim());

            // Primitive targets use the Number narrowing methods, which drop decimals, so 123.45
            // as int gives 123.
            if (clazz.equals(byte.class)) {
                return n.byteValue();
            } else if (clazz.equals(short.class)) {
                return n.shortValue();
            } else if (clazz.equals(int.class)) {
                return n.intValue();
            } else if (clazz.equals(long.class)) {
                return n.longValue();
            } else if (clazz.equals(float.class)) {
                return n.floatValue();
            } else if (clazz.equals(double.class)) {
                return n.doubleValue();
            } else if (clazz.equals(Integer.class)) {
                // Integer goes through the text form, so a BigDecimal with decimals such as 123.45
                // fails here and is reported below.
                return Integer.parseInt(n.toString());
            } else {
                // Other targets get the parsed Long or BigDecimal unchanged, whatever their
                // declared class.
                return n;
            }
        } catch (Exception e) {
            payload.LOGGER.addError(MessageFormat.format("Errore in fase di parsing del numero {0} per il campo {1}", input,
                            field.getMappedMethod()));
            throw new RuntimeException(MessageFormat.format("Errore in fase di parsing del numero {0} per il campo {1}", input,
                            field.getMappedMethod()), e);
        }
    }
}
