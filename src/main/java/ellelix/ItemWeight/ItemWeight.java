/*
 * A Bukkit plugin that totals each player's inventory weight from per-material config values and
 * slows or stops players who carry more than a configured limit. calcWeight computes the total,
 * and the result is cached by player name in playerWeights. Join, drop, pickup, inventory-close,
 * portal and sprint-toggle events refresh that cache, while move events only read it to apply the
 * penalty. Commands report a total, report the weight of the held item, or reload messages and the
 * limit from config. A Vault permission provider found at enable gates commands; without one,
 * operator status does.
 */
package ellelix.ItemWeight;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;
import org.getspout.spoutapi.event.inventory.InventoryCloseEvent;

public class ItemWeight
  extends JavaPlugin
  implements Listener {
  Logger log = Logger.getLogger("Minecraft");
  private static PluginDescriptionFile pdfFile;
  /**
   * Assigned only by setupPermissions when a provider is registered, and read only while
   * permissionsEnabled is true.
   */
  private static Permission permission = null;
  private boolean permissionsEnabled = false;
  /**
   * Carry limit shared by every check; reload sets it, defaulting to 80.
   */
  private double MaxItemWeight;
  private String TooMany;
  private String Online;
  private String Access;
  private String Reloaded;
  private String Weight;
  private String NoItem;
  private String Portal;
  private String Sprint;
  public Integer everyTen = 0;
  /**
   * Cached weights keyed by player name; a value stays as it is until one of the refreshing
   * handlers recomputes it.
   */
  Map<String, Double> playerWeights = new HashMap<>();
 
  @Override
  public void onEnable() {
    pdfFile = getDescription();
    Bukkit.getServer().getPluginManager().registerEvents(this, this);
    getConfig().options().copyDefaults(true);
    // Loads the limit and messages; until this runs the strings are null and the limit is zero.
    reload();
    setupPermissions();
    this.log.info("[ItemWeight] ItemWeight v" + pdfFile.getVersion() + " enabled.");
  }
 
  @Override
  public void onDisable() {
    saveConfig();
    this.log.info("[ItemWeight] ItemWeight v" + pdfFile.getVersion() + " disabled.");
  }
  private void reload() {
    reloadConfig();
    // Each lookup's second argument is the fallback used when the key is absent from the config.
    this.MaxItemWeight = getConfig().getDouble("MAX", 80.0D);
    this.TooMany = getConfig().getString("TOOMANY", "You have too many block. Max/You have");
    this.Online = getConfig().getString("ONLINE", "Specified player is not online.");
    this.Access = getConfig().getString("ACCESS", "You aren't allowed access to this command.");
    this.Reloaded = getConfig().getString("RELOADED", "ItemWeight configuration file reloaded.");
    this.Weight = getConfig().getString("WEIGHT", "'s weight");
    this.NoItem = getConfig().getString("NOITEM", "You don't have item in your hand.");
    this.Portal = getConfig().getString("PORTAL", "You cannot use portal while over encumbered! Max/You have");
    this.Sprint  = getConfig().getString("SPRINT", "You cannot sprint while over encumbered! Max/You have");
  }
  /**
   * Recomputes and caches the weight, warning only when over the limit, e.g. limit 80 and weight
   * 96 sends "TooMany: 80.0/96.0".
   */
  private void newValue(Player player) {
    this.playerWeights.put(player.getName(), calcWeight(player));
    double currentWeight = this.playerWeights.get(player.getName());
    if (currentWeight > this.MaxItemWeight) {
      player.sendMessage(this.TooMany + ": " + this.MaxItemWeight + "/" + currentWeight);
    }
  }
  /**
   * Always returns true; permissionsEnabled only ever changes from false to true here.
   */
  private boolean setupPermissions() {
    RegisteredServiceProvider<Permission> permissionProvider = getServer().getServicesManager().getRegistration(Permission.class);
    if (permissionProvider != null) {
      permission = permissionProvider.getProvider();
      this.permissionsEnabled = true;
    }
    return true;
  }
 
  /**
   * Sums amount times the config value stored under the Material enum name, using 3.0 for unlisted
   * materials. For example, 10 STONE at 2.5 plus 4 unlisted items gives 25 + 12 = 37.0; empty
   * slots are null and skipped.
   */
  public double calcWeight(Player player) {
    ItemStack[] inventory;
    int i;
    double scale;
    inventory = player.getInventory().getContents();
    double weight = 0.0D;
    for (i = 0; i < inventory.length; i++) {
      if (inventory[i] != null) {
        weight += inventory[i].getAmount() * getConfig().getDouble(Material.getMaterial(inventory[i].getTypeId()).name(), 3.0D);
      }
    }
    // round to two decimal places
    scale = Math.pow(10.0D, 2.0D);
    // For example, 37.456 becomes 3745.6, rounds to 3746, and divides back to 37.46.
    return Math.round(weight*scale)/scale;
  }
 
  /**
   * Senders that are not players get false; labels are matched case-insensitively, one after
   * another.
   */
  public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    if (!(sender instanceof Player)) {
      return false;
    }
    Player player = (Player)sender;
    Player targetPlayer;
    String targetPlayerName;
    if (label.equalsIgnoreCase("CarryWeight")) {
      // A first argument selects another online player; an unknown name sends the Online message
      // and returns false.
      if (args.length >= 1) {
        targetPlayerName = args[0];
        targetPlayer = getServer().getPlayer(targetPlayerName);
        if (targetPlayer == null) {
          player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.Online);
          return false;
        }
      }
      else {
        targetPlayer = player;
      }
      if (this.permissionsEnabled) {
        // The permission is checked on the sender, but the total goes to the target player.
        if (!permission.has(player, "ItemWeight.check")) {
          sender.sendMessage(ChatColor.RED + "[ItemWeight] " + this.Access);
          return false;
        }
        double currentWeight = calcWeight(targetPlayer);
        targetPlayer.sendMessage("You have: " + currentWeight);
        return true;
      }
     
      // Without Vault only operators pass, and output is sent only with exactly one argument: the
      // TooMany warning, to the target, when over the limit. With no arguments control falls
      // through the remaining label checks and ends at false.
      if (!player.isOp()) {
        player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.Access);
        return false;
      }
      if (args.length == 1) {
        double currentWeight = calcWeight(targetPlayer);
        if (currentWeight > this.MaxItemWeight) {
          targetPlayer.sendMessage(this.TooMany + ": " + this.MaxItemWeight + "/" + currentWeight);
        }
        return true;
      }
    }
     
    // Reload takes the same path with Vault (ItemWeight.reload) or with operator status; only the
    // gate differs.
    if (label.equalsIgnoreCase("IWreload")) {
      if (this.permissionsEnabled) {
        if (!permission.has(player, "ItemWeight.reload")) {
          player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.Access);
          return false;
        }
        reload();
        player.sendMessage(this.Reloaded);
       
      } else {
        if (!player.isOp()) {
          player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.Access);
          return false;
        }
        reload();
        player.sendMessage(this.Reloaded);
      }
      return true;
    }
    Material hand;
    // Reports the configured weight of the held material, e.g. DIAMOND_SWORD with the default
    // suffix gives "[ItemWeight] diamond sword's weight: 3.0".
    if (label.equalsIgnoreCase("ItemWeight")) {
      if (this.permissionsEnabled) {
        if (!permission.has(player, "ItemWeight.iw")) {
          player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.Access);
          return false;
        }
        hand = player.getItemInHand().getType();
        if (hand == Material.AIR) {
          player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.NoItem);
          return false;
        }
        double IWeight = getConfig().getDouble(hand.name(), 3.0D);
        player.sendMessage("[ItemWeight] " + hand.name().replace("_", " ").toLowerCase() + this.Weight + ": " + IWeight);
        return true;
      }
      if (!player.isOp()) {
        player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.Access);
        return false;
      }
      hand = player.getItemInHand().getType();
      if (hand == Material.AIR) {
        player.sendMessage(ChatColor.RED + "[ItemWeight] " + this.NoItem);
        return false;
      }
      double IWeight = getConfig().getDouble(hand.name(), 3.0D);
      player.sendMessage("[ItemWeight] " + hand.name().replace("_", " ").toLowerCase() + this.Weight + ": " + IWeight);
      return true;
    }
   
    return false;
  }
  @EventHandler
  public void onPlayerMove(PlayerMoveEvent event)
  {
    Player player = event.getPlayer();
    // A player without a cached value gets one here, so the lookup below has an entry.
    if (!this.playerWeights.containsKey(player.getName())) {
      newValue(player);
    }
    if (this.playerWeights.get(player.getName()) > this.MaxItemWeight) {
      // only act while the player rests on the ground (resting gravity velocity or none)
      if ((((player.getVelocity().getY() < -0.0784D) && (player.getVelocity().getY() > -0.0785D)) || (player.getVelocity().getY() == 0.0D)) && (!this.permissionsEnabled || !permission.has(player, "ItemWeight.ignore")))
      {
        double currentWeight = this.playerWeights.get(player.getName());
 
        // The ratio of limit to weight is pushed further down by 1.5, e.g. limit 80 and weight 100
        // gives 0.8, then 1 - 0.2 * 1.5 = 0.7.
        double speed = this.MaxItemWeight / currentWeight;
 
        speed = 1.0D - (1.0D - speed) * 1.5D;
 
        // At twice the limit or more, the destination keeps its facing but takes the origin
        // coordinates, so the player can turn but not move.
        if (currentWeight >= this.MaxItemWeight * 2.0D) {
          Location newLoc = event.getTo();
          newLoc.setX(event.getFrom().getX());
          newLoc.setY(event.getFrom().getY());
          newLoc.setZ(event.getFrom().getZ());
          player.teleport(newLoc);
        }
        else {
          Vector nv = new Vector(player.getVelocity().getX(), player.getVelocity().getY(), player.getVelocity().getZ());
          nv.setX(nv.getX() * speed);
          nv.setZ(nv.getZ() * speed);
            // Scaled components smaller than 0.1 in magnitude are zeroed, which halts slow
            // drifting instead of shrinking it further.
            if ((nv.getX() < 0.1D) && (nv.getX() > -0.1D)) {
              nv.setX(0);
            }
            if ((nv.getZ() < 0.1D) && (nv.getZ() > -0.1D)) {
              nv.setZ(0);
            }
            player.setVelocity(nv);
          }
        }
      }
    }
  @EventHandler(priority=EventPriority.NORMAL)
  public void onPJoin(PlayerJoinEvent e)
  {
    Player p = e.getPlayer();
    newValue(p);
  }
  @EventHandler(priority=EventPriority.NORMAL)
  public void onPortal(PlayerPortalEvent e)
  {
    Player player = e.getPlayer();
    // The weight is recomputed without the general warning; travel is cancelled with the Portal
    // message when over the limit.
    this.playerWeights.put(player.getName(), calcWeight(player));
    double currentWeight = this.playerWeights.get(player.getName());
    if (currentWeight > this.MaxItemWeight) {
      player.sendMessage(this.Portal + ": " + this.MaxItemWeight + "/" + currentWeight);
      e.setCancelled(true);
    }
  }
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onPlayerDropItem(PlayerDropItemEvent e)
  {
    Player p = e.getPlayer();
    newValue(p);
  }
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onPlayerPickupItem(PlayerPickupItemEvent e)
  {
    Player p = e.getPlayer();
    // Deferred to the next tick because the picked-up item is not yet in the inventory while the
    // event is being handled.
    getServer().getScheduler().scheduleSyncDelayedTask(this, () -> newValue(p));
  }
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onPlayerToggleSprint(PlayerToggleSprintEvent e)
  {
    Player player = e.getPlayer();
    // The cache refreshes on every toggle, but only starting a sprint is cancelled; stopping is
    // always allowed.
    this.playerWeights.put(player.getName(), calcWeight(player));
    double currentWeight = this.playerWeights.get(player.getName());
    if (e.isSprinting() && currentWeight > this.MaxItemWeight) {
      player.sendMessage(this.Sprint + ": " + this.MaxItemWeight + " /" + currentWeight);
      e.setCancelled(true);
    }
  }
  @EventHandler(priority=EventPriority.HIGHEST)
  public void onInventoryClose(InventoryCloseEvent e)
  {
    // Closing a Spout inventory view refreshes the cache after items may have moved in or out.
    Player p = e.getPlayer();
    newValue(p);
  }
}
