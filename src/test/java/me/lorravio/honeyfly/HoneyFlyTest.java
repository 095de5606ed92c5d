/*
 * Runs the built plug-in jar on the stub server, a new one per test over a fresh temporary plugins
 * folder, and drives it with console lines. Through expect, each test types its lines, captures
 * what they print and looks for the expected pieces in order. FLYING is the usual opening, where
 * bob joins with honeyfly.fly and drinks honey.
 */
package me.lorravio.honeyfly;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HoneyFlyTest {
    static final String FLYING = "join bob honeyfly.fly;drink bob HONEY_BOTTLE;";
    /**
     * The bar title as printed, with its color code already in the § form.
     */
    static final String BAR = "bar '\u00a76Honey magic' ";
    @TempDir
    File plugins;
    Server server;

    @BeforeEach
    void start() throws Exception {
        // Needs target/HoneyFly.jar built beforehand.
        server = new Server(new File("target/HoneyFly.jar"), plugins);
    }

    // Types the lines, split at ';', and checks that the output holds the parts in order.
    void expect(String lines, String... parts) throws Exception {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stub server's look output and command replies go to System.out, which is read while
        // each line runs, so they land in this buffer.
        System.setOut(new PrintStream(out));
        try {
            for (String line : lines.split(";")) {
                server.console(line);
            }
        } finally {
            // Restored in finally so a failing line does not leave later tests printing into this
            // buffer.
            System.setOut(console);
        }
        int at = 0;
        for (String part : parts) {
            // Each search starts at the previous match, so parts must appear in order, though two
            // equal parts may match the same spot.
            at = out.toString().indexOf(part, at);
            assertTrue(at >= 0, part + " missing from\n" + out);
        }
    }

    @Test
    void enableWritesTheDefaultConfigAndKeepsAnEditedOne() throws Exception {
        // Writing here needs the HoneyFly folder, which the server started before this test must
        // already have made.
        Files.writeString(plugins.toPath().resolve("HoneyFly/config.yml"), "flytime: [{permission: p, ticks: 100}]\nbartext: '&cEdited'\n");
        // A second server over the same folder must keep the edited file.
        start();
        expect("join bob p;drink bob HONEY_BOTTLE;look bob", "bar '\u00a7cEdited' 0.94");
    }

    @Test
    void honeyGivesFlightUntilTheTimeRunsOut() throws Exception {
        // The ticks add up to 595 before the last look, which must find flight gone and slow
        // falling given.
        expect(FLYING + "look bob;tick 5;look bob;tick 585;look bob;tick 5;look bob;honeyfly all",
                "Sound ENTITY_BEE_LOOP", "bob: allowFlight true, flying true, flySpeed 0.05", BAR + "0.991",
                BAR + "0.983", "Sound", "flying true", BAR, "allowFlight false, flying false, flySpeed 0.05, effects "
                + "[PotionEffect[type=SLOW_FALLING, duration=200, amplifier=0]]\n[HoneyFly] There are currently no users");
    }

    @Test
    void flyTimeIsTheLargestPermittedTierAndOnlyFromHoney() throws Exception {
        expect("join bob honeyfly.fly honeyfly.fly.long;join amy;join eve honeyfly.fly;drink bob HONEY_BOTTLE;"
                + "drink amy HONEY_BOTTLE;drink eve MILK_BUCKET;honeyfly bob;honeyfly amy;honeyfly eve",
                "bob has 59 seconds", "amy is not using", "eve is not using");
    }

    @Test
    void drinkingAgainResetsTheTime() throws Exception {
        expect(FLYING + "tick 100;drink bob HONEY_BOTTLE;honeyfly bob", "bob has 30 seconds");
    }

    @Test
    void quittingEndsTheFlight() throws Exception {
        expect(FLYING + "quit bob;honeyfly all", "currently no users");
    }

    @Test
    void flightComesBackATickAfterAGameModeChange() throws Exception {
        // The stub server drops flight after the event for any mode but CREATIVE, so flight is off
        // at first and must return a tick later.
        expect(FLYING + "gamemode bob SURVIVAL;look bob;tick 1;look bob", "allowFlight false, flying false",
                "allowFlight true, flying true");
    }

    @Test
    void disablingEndsEveryFlight() throws Exception {
        expect(FLYING + "stop;look bob;honeyfly all", "flying false, flySpeed 0.05, effects [PotionEffect[type=SLOW_FALLING",
                "currently no users");
    }

    @Test
    void allListsEveryFlyer() throws Exception {
        expect(FLYING + "join amy honeyfly.fly;honeyfly all;drink amy HONEY_BOTTLE;honeyfly all",
                "There is currently 1 user on honey magic.\n  bob has 29 seconds of flying time remaining.",
                "There are currently 2 users", "amy has 29");
    }

    @Test
    void nameShowsTheTimeLeftOrWhyNot() throws Exception {
        // BOB must find bob regardless of case, and a bare honeyfly gets the usage line the stub
        // prints when onCommand returns false.
        expect(FLYING + "tick 575;honeyfly BOB;honeyfly joe;honeyfly", "bob has 1 second of flying",
                "Unable to locate a player named 'joe'", "/honeyfly <all|player>");
    }
}
