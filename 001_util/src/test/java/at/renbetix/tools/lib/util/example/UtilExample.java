/*
 * Command-line tool that declares an exclusive help option and the commands find and unzip, parses
 * args, then prints usage, lists the files below dir matching a glob, or asks for confirmation and
 * unpacks a zip with a progress display. Any exception from parsing or from the work is printed
 * through Console.error and ends the process with status 1.
 */
package at.renbetix.tools.lib.util.example;

import at.renbetix.tools.lib.util.Console;
import at.renbetix.tools.lib.util.FileUtil;
import at.renbetix.tools.lib.util.ZipUtil;
import at.renbetix.tools.lib.util.cli.Cli;
import at.renbetix.tools.lib.util.cli.CliCommand;
import at.renbetix.tools.lib.util.cli.CliParser;

import java.io.File;

/**
 * Example: a small command-line tool built on the library.
 */
public final class UtilExample {

    public static void main(String[] args) {
        Cli cli = Cli.builder("utilexample")
                .withOption('h', "help").withDescription("prints this usage").withExclusive().done()
                .withCommand("find").withDescription("lists the files below dir matching a glob pattern")
                .withArgument("dir").withRequired().done()
                .withArgument("pattern").withRequired().done().done()
                .withCommand("unzip").withDescription("unpacks a zip file into dir")
                .withArgument("zip").withRequired().done()
                .withArgument("dir").withRequired().done().done()
                .build();
        try {
            new CliParser(cli).parse(args);
            CliCommand cmd = cli.getCommand();
            // Usage is also printed when no command was given, so running without arguments does
            // not fail.
            if (cli.getOption("help").isSet() || cmd == null) {
                cli.printUsage();
            } else if (cmd.getName().equals("find")) {
                for (File file : FileUtil.find(new File((String) cmd.getArgument("dir").getValue()),
                        cmd.getArgument("pattern").getValue()).getMatchedFiles()) {
                    Console.outln(file.getPath());
                }
            } else {
                File zip = new File((String) cmd.getArgument("zip").getValue());
                File dir = new File((String) cmd.getArgument("dir").getValue());
                // Only YES unpacks; per ConsoleTest, Enter alone also counts as yes.
                if (Console.input(Console.InputType.CONFIRM, "Unpack %s into %s? [Y/n]", zip, dir) == Console.Confirm.YES) {
                    Console.Progress progress = Console.Progress.start("Unpacking %s ", zip.getName());
                    try {
                        ZipUtil.unzip(zip, dir);
                        progress.done();
                    } catch (Exception ex) {
                        progress.failed();
                        throw ex;
                    }
                }
            }
        } catch (Exception ex) {
            Console.error(ex);
            System.exit(1);
        }
    }

    private UtilExample() {
    }
}
