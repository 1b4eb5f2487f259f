// Stand-in for the game server: loads the plug-in as the server would and turns typed lines into
// player commands, chat, clicks and ticks, printing what players are told.
package host;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.MapMeta;
import org.bukkit.map.MapCanvas;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleHost {
    public final Server server = new Server();
    public final JavaPlugin plugin;
    private final Map<String, Player> known = new HashMap<>();

    public ConsoleHost(File root) throws Exception {
        Bukkit.setServer(server);
        Map<String, Object> desc = new Yaml().load(ConsoleHost.class.getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) desc.get("main")).getDeclaredConstructor().newInstance();
        Logger log = Logger.getLogger((String) desc.get("name"));
        for (Handler h : log.getHandlers()) log.removeHandler(h);
        log.setUseParentHandlers(false);
        log.addHandler(new Handler() {
            @Override public void publish(LogRecord r) { System.out.println("[" + r.getLevel() + "] " + r.getMessage()); }
            @Override public void flush() {}
            @Override public void close() {}
        });
        plugin.init(server, new File(root, "plugins/" + desc.get("name")), desc);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        ConsoleHost host = new ConsoleHost(new File(args.length > 0 ? args[0] : "run"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && host.run(line.trim()); ) { }
    }

    /** Runs one typed line; false after stop. */
    public boolean run(String line) throws Exception {
        String[] w = line.split(" ", -1);
        if (line.isEmpty() || line.startsWith("#")) return true;
        if (w[0].equals("stop")) {
            server.getPluginManager().disablePlugin(plugin);
            return false;
        }
        if (w[0].equals("tick")) {
            server.getScheduler().tick(Long.parseLong(w[1]));
            return true;
        }
        Player p = Bukkit.getPlayer(w[0]);
        if (p == null) {
            p = known.computeIfAbsent(w[0], n -> new Player(n, new Location(server.getWorlds().get(0), 100 * known.size(), 64, 0)));
            server.players.put(p.getUniqueId(), p);
            server.getPluginManager().callEvent(new PlayerJoinEvent(p));
        }
        String rest = line.substring(w[0].length()).trim();
        String arg = w.length > 2 ? w[2] : "";
        switch (w.length > 1 ? w[1] : "") {
            case "tab" -> {
                String[] cmd = rest.substring(4).split(" ", -1);
                PluginCommand c = plugin.getCommand(cmd[0].substring(1));
                System.out.println("[tab] " + String.join(", ", c.getTabCompleter().onTabComplete(p, c, cmd[0].substring(1), Arrays.copyOfRange(cmd, 1, cmd.length))));
            }
            case "chat" -> {
                AsyncChatEvent e = new AsyncChatEvent(p, Component.text(rest.substring(4).trim()));
                server.getPluginManager().callEvent(e);
                if (!e.isCancelled()) System.out.println("<" + p.getName() + "> " + rest.substring(4).trim());
            }
            case "click" -> server.getPluginManager().callEvent(new InventoryClickEvent(p, Integer.parseInt(arg)));
            case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(arg.toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1))
                    .values().forEach(i -> System.out.println("(no room for " + i.getAmount() + " " + i.getType() + ")"));
            case "inv" -> print(p.getInventory());
            case "gui" -> {
                Inventory top = p.getOpenInventory().getTopInventory();
                if (top == p.getInventory()) System.out.println("(no GUI open)"); else print(top);
            }
            case "where" -> System.out.printf("%s %s %.1f %.1f %.1f%n", p.getWorld().getName(), p.getWorld().getDifficulty(),
                    p.getLocation().getX(), p.getLocation().getY(), p.getLocation().getZ());
            case "map" -> {
                for (ItemStack i : p.getInventory().getContents()) {
                    if (i == null || i.getType() != Material.FILLED_MAP) continue;
                    MapMeta meta = (MapMeta) i.getItemMeta();
                    MapCanvas canvas = new MapCanvas();
                    for (var r : meta.getMapView().getRenderers()) r.render(meta.getMapView(), canvas, p);
                    ImageIO.write(canvas.image, "png", new File(arg));
                    System.out.println("(map written to " + arg + ")");
                    break;
                }
            }
            case "quit" -> server.players.remove(p.getUniqueId());
            default -> {
                PluginCommand c = w[1].startsWith("/") ? plugin.getCommand(w[1].substring(1)) : null;
                if (c == null) System.out.println("Unknown command or action: " + rest);
                else c.getExecutor().onCommand(p, c, w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
            }
        }
        server.getScheduler().runDue();
        return true;
    }

    private static void print(Inventory inv) {
        for (int s = 0; s < inv.getSize(); s++) {
            ItemStack i = inv.getItem(s);
            if (i == null || i.getType() == Material.AIR) continue;
            var m = i.getItemMeta();
            StringBuilder sb = new StringBuilder(String.format("  %2d: %s x%d", s, i.getType(), i.getAmount()));
            if (i.hasItemMeta() && m.displayName() != null) sb.append(" \"").append(plain(m.displayName())).append('"');
            if (i.hasItemMeta() && m.lore() != null) m.lore().forEach(l -> sb.append(" | ").append(plain(l)));
            System.out.println(sb);
        }
    }

    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }
}
