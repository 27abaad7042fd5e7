// Stand-in game server: loads the plug-in, plays console lines as players' actions
package org.bukkit;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Scanner;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.util.Vector;
import org.getspout.spoutapi.event.inventory.InventoryCloseEvent;

public class ConsoleServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
  private final Map<String, OnlinePlayer> players = new LinkedHashMap<>();
  private final Map<Method, Listener> handlers = new LinkedHashMap<>();
  private final List<Runnable> tasks = new ArrayList<>();
  private final Permission permission = new Permission();
  public final JavaPlugin plugin;

  public ConsoleServer(File pluginsFolder) throws ReflectiveOperationException {
    Bukkit.server = this;
    PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
    plugin = (JavaPlugin) Class.forName(description.getMain()).getConstructor().newInstance();
    plugin.init(description, new File(pluginsFolder, description.getName()));
    plugin.onEnable();
  }
  public static void main(String[] args) throws Exception {
    ConsoleServer server = new ConsoleServer(new File("plugins"));
    Scanner console = new Scanner(System.in);
    String line;
    while (console.hasNextLine() && !(line = console.nextLine()).trim().equals("stop")) {
      server.console(line);
    }
    server.plugin.onDisable();
  }
  public void console(String line) {
    try {
      execute(line.trim().split("\\s+"));
      // Tasks run right after the line that queued them; Bukkit runs a sync delayed task on a
      // later tick.
      while (!tasks.isEmpty()) {
        tasks.remove(0).run();
      }
    } catch (RuntimeException e) {
      System.out.println("error: " + e);
    }
  }
  private void execute(String[] words) {
    boolean typed = words.length > 1 && words[1].startsWith("/");
    String name = typed ? words[0] : words[1];
    if (words[0].equals("join")) {
      players.put(name, new OnlinePlayer(name));
    }
    OnlinePlayer player = Objects.requireNonNull(players.get(name), name + " has not joined");
    if (typed) {
      plugin.onCommand(player, new Command(), words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
      return;
    }
    switch (words[0]) {
      case "join":
        callEvent(new PlayerJoinEvent(player));
        break;
      case "perm":
        permission.playerAdd(player, words[2]);
        break;
      case "give":
        callEvent(new PlayerPickupItemEvent(player));
        player.contents[Arrays.asList(player.contents).indexOf(null)] =
            new ItemStack(Material.valueOf(words[2]), Integer.parseInt(words[3]));
        break;
      case "drop":
        Material material = Material.valueOf(words[2]);
        Arrays.asList(player.contents).replaceAll(item -> item != null && item.getType() == material ? null : item);
        callEvent(new PlayerDropItemEvent(player));
        break;
      case "close":
        callEvent(new InventoryCloseEvent(player));
        break;
      case "move":
        Vector v = new Vector(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        Location at = player.location;
        player.velocity = v;
        // A cancelled move event is not undone here, unlike Bukkit, which sends the player back to
        // from.
        at = player.location = callEvent(new PlayerMoveEvent(player, at, new Location(at.getX() + v.getX(), at.getY() + v.getY(), at.getZ() + v.getZ()))).getTo();
        v = player.velocity;
        System.out.printf(Locale.ROOT, "%s at %.4f %.4f %.4f velocity %.4f %.4f %.4f%n", name, at.getX(), at.getY(), at.getZ(), v.getX(), v.getY(), v.getZ());
        break;
      case "portal":
      case "sprint":
        PlayerEvent event = words[0].equals("portal") ? new PlayerPortalEvent(player) : new PlayerToggleSprintEvent(player, words.length < 3);
        System.out.println(words[0] + ": " + (callEvent(event).isCancelled() ? "cancelled" : "allowed"));
        break;
      default:
        throw new IllegalArgumentException(words[0]);
    }
  }
  private <E extends PlayerEvent> E callEvent(E event) {
    // Handlers run in registration order whatever their priority, whereas Bukkit calls them from
    // lowest to highest priority.
    for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
      if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
        try {
          handler.getKey().invoke(handler.getValue(), event);
        } catch (ReflectiveOperationException e) {
          e.printStackTrace();
        }
      }
    }
    return event;
  }
  /**
   * Exact, case-sensitive lookup; Bukkit's getPlayer also accepts a name prefix.
   */
  public Player getPlayer(String name) { return players.get(name); }
  public PluginManager getPluginManager() { return this; }
  public ServicesManager getServicesManager() { return this; }
  public BukkitScheduler getScheduler() { return this; }
  public void registerEvents(Listener listener, Plugin plugin) {
    for (Method method : listener.getClass().getMethods()) {
      if (method.isAnnotationPresent(EventHandler.class)) {
        handlers.put(method, listener);
      }
    }
  }
  public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
    return service.isInstance(permission) ? new RegisteredServiceProvider<>(service.cast(permission)) : null;
  }
  public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
    tasks.add(task);
    // The queue length, not a lasting task id as in Bukkit.
    return tasks.size();
  }

  private static class OnlinePlayer implements Player, PlayerInventory {
    private final String name;
    private final ItemStack[] contents = new ItemStack[36];
    private Location location = new Location(0, 64, 0);
    private Vector velocity = new Vector(0, 0, 0);
    OnlinePlayer(String name) { this.name = name; }
    public String getName() { return name; }
    public void sendMessage(String message) { System.out.println("to " + name + ": " + message); }
    /**
     * Fixed false; Bukkit reports the player's op status.
     */
    public boolean isOp() { return false; }
    public PlayerInventory getInventory() { return this; }
    public ItemStack[] getContents() { return contents; }
    /**
     * Slot 0 always counts as the hand; Bukkit uses the selected hotbar slot.
     */
    public ItemStack getItemInHand() { return contents[0] != null ? contents[0] : new ItemStack(Material.AIR, 0); }
    public Vector getVelocity() { return velocity; }
    public void setVelocity(Vector velocity) { this.velocity = velocity; }
    public boolean teleport(Location location) { this.location = location; return true; }
  }
}
