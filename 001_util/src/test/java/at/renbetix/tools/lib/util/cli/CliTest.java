/*
 * Tests the cli package: cli() defines options a, b/bee with a required Integer argument num and
 * exclusive o, plus the commands copy, cat and sum, and parse runs a new CliParser over a fresh
 * definition. Each withOption, withCommand or withArgument opens a nested definition that done()
 * closes, returning to the enclosing builder, so "done().done()" ends an argument and then its
 * option or command. The tests cover conversion of values, one exception type per parse error and
 * the usage text.
 */
package at.renbetix.tools.lib.util.cli;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

class CliTest {

    private Cli cli() {
        return Cli.builder("prg")
                .withOption('a').done()
                .withOption('b', "bee").withDescription("takes a number").withArgument("num", Integer.class).withRequired().done().done()
                .withOption('o').withExclusive().done()
                .withCommand("copy").withDescription("copies")
                .withOption('f', "force").done()
                .withArgument("src").withRequired().done()
                .withArgument("dst").withRequired().done()
                .withArgument("mode").done().done()
                .withCommand("cat").withArgument("files").withRequired().withInfinite().done().done()
                .withCommand("sum").withArgument("nums", Integer.class).withInfinite().done().done()
                .build();
    }

    /**
     * A fresh Cli per call matters because parsing marks definitions through _Settable.set, which
     * has no reset.
     */
    private Cli parse(String... args) throws Exception {
        Cli cli = cli();
        new CliParser(cli).parse(args);
        return cli;
    }

    @Test
    void parsesBundledShortAndLongOptionsWithTheirArguments() throws Exception {
        // "-ab" bundles two short options; b's required argument takes the next token "42", which
        // getValue converts to Integer, and options are looked up by short or long name.
        Cli cli = parse("-ab", "42");
        assertTrue(cli.getOption("a").isSet());
        assertEquals(Integer.valueOf(42), cli.getOption("bee").getArgument("num").getValue());
        assertFalse(cli.getOption("o").isSet());

        cli = parse("--bee", "7");
        assertFalse(cli.getOption("a").isSet());
        assertEquals(Integer.valueOf(7), cli.getOption("bee").getArgument("num").getValue());
    }

    @Test
    void parsesCommandWithItsOptionsAndRequiredOptionalAndInfiniteArguments() throws Exception {
        // After "copy" the command's own option -f is accepted, and the positional tokens fill
        // src, dst and the optional mode in declaration order.
        Cli cli = parse("copy", "-f", "from", "to", "fast");
        CliCommand cmd = cli.getCommand();
        assertEquals("copy", cmd.getName());
        assertTrue(cmd.getOption("force").isSet());
        assertEquals("from", cmd.getArgument("src").getValue());
        assertEquals("to", cmd.getArgument("dst").getValue());
        assertEquals("fast", cmd.getArgument("mode").getValue());

        // An omitted optional argument has a null value and is not marked as set.
        cmd = parse("copy", "from", "to").getCommand();
        assertFalse(cmd.getOption("force").isSet());
        assertNull(cmd.getArgument("mode").getValue());
        assertFalse(cmd.getArgument("mode").isSet());

        // Once an infinite argument starts, every later token is a value, even "-y", which is not
        // parsed as an option.
        List<String> files = parse("cat", "x", "-y", "z").getCommand().getArgument("files").getValues();
        assertEquals(List.of("x", "-y", "z"), files);
        assertEquals(List.of(1, 2, 3), parse("sum", "1", "2", "3").getCommand().getArgument("nums").getValues());
        // An infinite argument that is not required accepts zero tokens and yields an empty list.
        assertEquals(List.of(), parse("sum").getCommand().getArgument("nums").getValues());

        // top-level arguments after a command
        Cli top = Cli.builder("prg").withArgument("out").withRequired().done().withCommand("go").done().build();
        new CliParser(top).parse(new String[] {"go", "x"});
        assertEquals("go", top.getCommand().getName());
        assertEquals("x", top.getArgument("out").getValue());
    }

    @Test
    void illegalValueThrowsOnGetValue() throws Exception {
        // Conversion happens on access: parse accepts "many", and only getValue throws, with the
        // program name as prefix of the message.
        Cli cli = parse("-b", "many");
        CliArgument num = cli.getOption("bee").getArgument("num");
        IllegalArgumentValueException ex = assertThrows(IllegalArgumentValueException.class, num::getValue);
        assertTrue(ex.getMessage().startsWith("prg: Illegal value to argument 'num'."));
        CliArgument nums = parse("sum", "1", "x").getCommand().getArgument("nums");
        assertThrows(IllegalArgumentValueException.class, nums::getValues);
    }

    @Test
    void eachParseErrorHasItsException() {
        assertThrows(UnknownOptionException.class, () -> parse("-x"));
        assertThrows(UnknownCommandException.class, () -> parse("move"));
        // An empty command line is rejected as too few arguments.
        assertThrows(TooFewArgumentsException.class, () -> parse());
        assertThrows(TooFewArgumentsException.class, () -> parse("copy", "a"));
        // "-b" with no token after it fails, and the message names the option by its long name.
        TooFewArgumentsException few = assertThrows(TooFewArgumentsException.class, () -> parse("-b"));
        assertTrue(few.getMessage().startsWith("prg: Too few arguments to option 'bee'."));
        // an option's arguments leave the tokens after them to the command
        assertThrows(TooFewArgumentsException.class, () -> parse("-b", "1", "copy", "x"));
        // copy declares three arguments, so a fourth token is too many.
        assertThrows(TooManyArgumentsException.class, () -> parse("copy", "a", "b", "c", "d"));
        // A required option that is absent from the command line is reported as
        // TooFewArgumentsException as well.
        Cli req = Cli.builder("prg").withOption('r').withRequired().done().withOption('a').done().build();
        assertThrows(TooFewArgumentsException.class, () -> new CliParser(req).parse(new String[] {"-a"}));
        // An exclusive option together with any other option fails with this exact two-line
        // message.
        ExclusiveOptionException ex = assertThrows(ExclusiveOptionException.class, () -> parse("-o", "-a"));
        assertEquals("prg: Option 'o' cannot be combined with other options.\nTry 'prg --help' for more information.",
                ex.getMessage());
    }

    @Test
    void printsUsage() {
        // printUsage writes to System.out, so the test swaps it for a buffer and restores it in
        // finally even if printing throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer));
        try {
            cli().printUsage();
        } finally {
            System.setOut(out);
        }
        // Expected layout: required arguments in angle brackets and optional ones in square
        // brackets, each description on its own indented line, and command options listed below
        // the command's description; line separators are normalised to "\n" before comparing.
        assertEquals("usage: prg [option] <command> [arguments]\n\n"
                + "  [-a]\n\n"
                + "  [-b|--bee] <num>\n        takes a number\n\n"
                + "  [-o]\n\n"
                + "  commands:\n"
                + "      copy <src> <dst> [mode]\n            copies\n"
                + "            [-f|--force]\n\n"
                + "      cat <files>\n\n"
                + "      sum [nums]\n\n\n", buffer.toString().replace(System.lineSeparator(), "\n"));
    }
}
