/*
 * Callback receiving log messages, split into system and operational events, each tagged with a
 * severity Level.
 */
package com.pelladex.ftelettronica.data.pub;

public interface ILogListener {

    enum Level {
        VERBOSE("Messaggio di debug"),
        INFO("Messaggio informativo"),
        WARNING("Messaggio di segnalazione"),
        ERROR("Messaggio di errore");

        private final String description;

        Level(String description) {
            this.description = description;
        }

        /**
         * Concatenation or printing shows the Italian description, not the constant name.
         */
        @Override
        public String toString() {return description;}

    }

    void logSysEvent(String sysMessage, Level level);
    void logOpEvent(String opMessage, Level level);

}
