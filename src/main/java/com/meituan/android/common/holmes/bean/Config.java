/*
 * Holds a configuration made of an enabled flag and a list of commands. Each command has an id, a
 * name and a string-to-string argument map, and can be built from values or copied from another
 * Command.
 */
package com.meituan.android.common.holmes.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Config {
    private List<Command> commands;
    private boolean enabled;

    public List<Command> getCommands() {
        return commands;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setCommands(List<Command> commands) {
        this.commands = commands;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class Command {
        private String id;
        private String name;
        private Map<String, String> args;

        /**
         * The copy gets its own HashMap of args, so putting into the copy's args leaves the
         * source's map untouched. Null args stay null, and a null command throws.
         */
        public Command(Command command) {
            this.id = command.getId();
            this.name = command.getName();
            this.args = command.getArgs() == null ? null : new HashMap<>(command.getArgs());
        }

        public Command(String id, String name, Map<String, String> args) {
            this.id = id;
            this.name = name;
            this.args = args;
        }

        public Map<String, String> getArgs() {
            return args;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
