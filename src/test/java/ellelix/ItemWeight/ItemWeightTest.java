/*
 * Plays scripted console lines through ConsoleServer against the ItemWeight plug-in and checks the
 * exact text printed, which holds player messages and the results of move, portal and sprint
 * lines. Each test gets a fresh server whose plug-in data folder sits in a JUnit temporary folder.
 * Ann joins holding 20 iron ingots and Bob joins empty. Permission nodes are granted only through
 * perm lines, so every command is tried both with and without its node.
 */
package ellelix.ItemWeight;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.bukkit.ConsoleServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemWeightTest {
  private static final String RED = ": \u00a7c[ItemWeight] ";
  private static final String REFUSED = RED + "You aren't allowed access to this command.\n";
  @TempDir
  File plugins;
  private ConsoleServer server;

  @BeforeEach
  void start() throws Exception {
    // A new server per test enables the plug-in afresh, with its data folder inside the temporary
    // folder.
    server = new ConsoleServer(plugins);
    // Ann's 20 ingots at 5 each weigh 100, above the max of 80 that the portal and sprint messages
    // show.
    run("join Ann", "join Bob", "give Ann IRON_INGOT 20");
  }

  private String run(String... lines) {
    // System.out is swapped for a buffer because the server and its players report only by
    // printing; tasks queued by a line run inside console, so their output is captured too.
    PrintStream console = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out));
    for (String line : lines) {
      server.console(line);
    }
    // Restored before returning, so failing assertions and later tests print to the real console.
    System.setOut(console);
    return out.toString();
  }

  @Test
  void savesTheBundledDefaultsOnStop() throws Exception {
    // No config.yml was written before this, so the saved IRON_INGOT: 5 can only come from the
    // bundled defaults.
    server.plugin.onDisable();
    assertTrue(Files.readAllLines(new File(plugins, "ItemWeight/config.yml").toPath()).contains("IRON_INGOT: 5"));
  }

  @Test
  void carryWeight() {
    // Two feathers raise Ann from 100 to 106, so each weighs 3; the command label matches in
    // either case.
    run("perm Bob ItemWeight.check", "give Ann FEATHER 2");
    assertEquals("to Ann: You have: 106.0\n", run("Bob /carryweight Ann"));
    assertEquals("to Bob: You have: 0.0\n", run("Bob /CarryWeight"));
    // Cid never joined the server.
    assertEquals("to Bob" + RED + "Specified player is not online.\n", run("Bob /CarryWeight Cid"));
    // Ann holds no ItemWeight.check node, so even checking herself is refused.
    assertEquals("to Ann" + REFUSED, run("Ann /CarryWeight"));
  }

  @Test
  void iwReloadAppliesAnEditedConfig() throws Exception {
    assertEquals("to Bob" + REFUSED, run("Bob /IWreload"));
    new File(plugins, "ItemWeight").mkdirs();
    // File values win over the bundled defaults, so MAX, the TOOMANY text and STONE's weight all
    // change on reload.
    Files.write(new File(plugins, "ItemWeight/config.yml").toPath(), "MAX: 10\nTOOMANY: Heavy\nSTONE: 4\n".getBytes());
    run("perm Bob ItemWeight.reload");
    assertEquals("to Bob: ItemWeight configuration file reloaded.\n", run("Bob /IWreload"));
    // Three stones at 4 each make 12, over the new max of 10, so the Heavy text comes with
    // 10.0/12.0.
    assertEquals("to Bob: Heavy: 10.0/12.0\n", run("give Bob STONE 3"));
  }

  @Test
  void itemWeightNamesTheHeldMaterial() {
    run("perm Bob ItemWeight.iw");
    // ConsoleServer treats slot 0 as the hand, and Bob's inventory is still empty.
    assertEquals("to Bob" + RED + "You don't have item in your hand.\n", run("Bob /ItemWeight"));
    run("give Bob DIAMOND_SWORD 1");
    assertEquals("to Bob: [ItemWeight] diamond sword's weight: 10.0\n", run("Bob /ItemWeight"));
    assertEquals("to Ann" + REFUSED, run("Ann /ItemWeight"));
  }

  @Test
  void weightFollowsTheInventory() {
    // The same warning follows adding dirt and closing the inventory, while 40 stone alone prints
    // nothing.
    String warning = "to Bob: You have too many block. Max/You have: 80.0/85.0\n";
    assertEquals("", run("give Bob STONE 40"));
    assertEquals(warning, run("give Bob DIRT 5"));
    assertEquals(warning, run("close Bob"));
    // With only the 40 stone left, nothing is printed.
    assertEquals("", run("drop Bob DIRT"));
  }

  @Test
  void movementIsSlowedOrHeldOverMax() {
    // Ann, at 100 over the max, has her level step cut from 0.5 to 0.35 in x and from 0.12 to 0 in
    // z velocity, while her falling step and Bob's step pass unchanged.
    assertEquals("Ann at 0.5000 64.0000 0.1200 velocity 0.3500 0.0000 0.0000\n"
        + "Ann at 1.0000 63.5000 0.6200 velocity 0.5000 -0.5000 0.5000\n"
        + "Bob at 0.5000 64.0000 0.0000 velocity 0.5000 0.0000 0.0000\n",
        run("move Ann 0.5 0 0.12", "move Ann 0.5 -0.5 0.5", "move Bob 0.5 0 0"));
    // ItemWeight.ignore frees Ann, and 80 more stone puts Bob over the max, so he stays at 0.5 64
    // 0 while the velocity he was given is kept.
    run("perm Ann ItemWeight.ignore", "give Bob STONE 80");
    assertEquals("Ann at 1.5000 63.5000 1.1200 velocity 0.5000 0.0000 0.5000\n"
        + "Bob at 0.5000 64.0000 0.0000 velocity 1.0000 -0.0784 0.0000\n",
        run("move Ann 0.5 0 0.5", "move Bob 1 -0.0784000015258789 0"));
  }

  @Test
  void portalIsRefusedOverMax() {
    // Ann's 100 against 80 cancels the portal event; Bob's 0 lets it through.
    assertEquals("to Ann: You cannot use portal while over encumbered! Max/You have: 80.0/100.0\nportal: cancelled\n", run("portal Ann"));
    assertEquals("portal: allowed\n", run("portal Bob"));
  }

  @Test
  void sprintIsRefusedOverMax() {
    // A sprint line with no third word fires a start-sprinting event; Ann is refused and Bob
    // allowed.
    assertEquals("to Ann: You cannot sprint while over encumbered! Max/You have: 80.0 /100.0\nsprint: cancelled\n", run("sprint Ann"));
    assertEquals("sprint: allowed\n", run("sprint Bob"));
  }
}
