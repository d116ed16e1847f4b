/*
 * Maps dotted command names to annotated handler methods and sends each incoming command to the
 * most specific one. registerCommands must run for a handler object before its commands can match;
 * it fills two maps keyed by the same lowercased name, one holding the method and one the object
 * to call it on. handleCommand builds candidate names from the label and arguments, checks the
 * matched method's permission, then invokes it with the leftover arguments wrapped in CommandArgs.
 */
package com.gartavik.framework.util;

import com.gartavik.framework.Plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Routes commands to methods annotated with @Command. A name such as "quakeadmin.arena.create" is
 * the label followed by leading arguments, joined by dots; the longest registered name wins and the
 * arguments after it are handed on.
 */
public class CommandFactory {

    private Plugin plugin;
    private HashMap<String, Method> methods = new HashMap<>();
    private HashMap<String, Object> handlers = new HashMap<>();

    public CommandFactory(Plugin plugin) {
        this.plugin = plugin;
    }

    public void registerCommands(Object object) {
        for (Method method : object.getClass().getMethods()) {
            Command command = method.getAnnotation(Command.class);
            if (command == null) continue;
            // getMethods also yields inherited public methods; a later method whose name matches
            // in any case replaces the earlier one in both maps.
            methods.put(command.name().toLowerCase(), method);
            handlers.put(command.name().toLowerCase(), object);
        }
    }

    public boolean handleCommand(CommandSender sender, String label, org.bukkit.command.Command command, String[] args) {
        // Tries the longest name first: for label quakeadmin and args arena create x X it tries
        // four, then three, then two arguments, matches quakeadmin.arena.create at i = 2 and
        // passes on x and X.
        for (int i = args.length; i >= 0; i--) {
            StringBuilder name = new StringBuilder(label.toLowerCase());
            for (int j = 0; j < i; j++) {
                name.append('.').append(args[j].toLowerCase());
            }
            Method method = methods.get(name.toString());
            if (method == null) continue;

            String permission = method.getAnnotation(Command.class).permission();
            // An empty permission, the default, lets any sender run the command; a refusal still
            // counts as handled and ends the search.
            if (!permission.isEmpty() && !sender.hasPermission(permission)) {
                sender.sendMessage(Message.ERROR.formatMessage("You do not have permission to use this command!"));
                return true;
            }
            try {
                method.invoke(handlers.get(name.toString()), new CommandArgs(sender, Arrays.copyOfRange(args, i, args.length)));
            } catch (InvocationTargetException e) {
                // An exception thrown inside the handler is rethrown unchecked, with that
                // exception as the cause.
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            return true;
        }
        return false;
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Command {
        String name();

        String description();

        String usage();

        String permission() default "";
    }

    public static class CommandArgs {
        private CommandSender sender;
        private String[] args;

        public CommandArgs(CommandSender sender, String[] args) {
            this.sender = sender;
            this.args = args;
        }

        public CommandSender getSender() {
            return sender;
        }

        public Player getPlayer() {
            // Null for the console or any other non-player sender.
            return sender instanceof Player ? (Player) sender : null;
        }

        public String[] getArgs() {
            return args;
        }
    }

}
