// Stand-in for the game server: loads the plug-in as the server would and turns typed lines into
// player commands, chat, clicks and ticks.
package host;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.io.File;
import java.util.*;
import javax.imageio.ImageIO;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.*;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.*;
import org.bukkit.inventory.meta.*;
import org.bukkit.map.MapCanvas;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ConsoleHost {
    private final Server server = new Server();
    private final JavaPlugin plugin;
    private final Map<String, Player> known = new HashMap<>();

    public ConsoleHost(File root) throws Exception {
        Bukkit.setServer(server);
        Map<String, Object> desc = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        plugin = (JavaPlugin) Class.forName((String) desc.get("main")).getConstructor().newInstance();
        plugin.server = server;
        plugin.name = (String) desc.get("name");
        plugin.dataFolder = new File(root, "plugins/" + plugin.name);
        ((Map<String, ?>) desc.get("commands")).keySet().forEach(c -> plugin.commands.put(c, new Command(c)));
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%n");
        ConsoleHost host = new ConsoleHost(new File(args.length > 0 ? args[0] : "run"));
        for (Scanner in = new Scanner(System.in); in.hasNextLine() && host.run(in.nextLine()); ) { }
    }

    // One typed line; false after stop.
    public boolean run(String line) throws Exception {
        String[] w = line.split(" ", -1);
        String arg = w.length > 2 ? w[2] : "";
        if (w[0].equals("stop")) server.getPluginManager().disablePlugin(plugin);
        else if (w[0].equals("tick")) server.getScheduler().tick(Long.parseLong(w[1]));
        if (w[0].matches("stop|tick") || w.length < 2) return !w[0].equals("stop");
        Player p = known.computeIfAbsent(w[0], n -> new Player(n, new Location(server.getWorlds().get(0), 100 * known.size(), 64, 0)));
        if (server.players.put(p.getUniqueId(), p) == null) server.getPluginManager().callEvent(new PlayerJoinEvent(p));
        Inventory top = p.getOpenInventory().getTopInventory();
        Command c = plugin.getCommand((w[1].equals("tab") ? arg : w[1]).substring(1));
        switch (w[1]) {
            case "tab" -> System.out.println("[tab] " + String.join(", ", c.completer.onTabComplete(p, c, c.getName(), Arrays.copyOfRange(w, 3, w.length))));
            case "chat" -> {
                AsyncChatEvent e = new AsyncChatEvent(p, Component.text(line.substring(w[0].length() + 6)));
                server.getPluginManager().callEvent(e);
                if (!e.isCancelled()) System.out.println("<" + p.getName() + "> " + plain(e.message()));
            }
            case "click" -> server.getPluginManager().callEvent(new InventoryClickEvent(p, Integer.parseInt(arg)));
            case "give" -> p.getInventory().addItem(new ItemStack(Material.valueOf(arg.toUpperCase()), w.length > 3 ? Integer.parseInt(w[3]) : 1));
            case "inv" -> print(p.getInventory());
            case "gui" -> print(top == p.getInventory() ? new Inventory(null, 0) : top);
            case "where" -> System.out.println(p.getWorld() + " " + p.getWorld().getDifficulty() + " " + p.getLocation());
            // Removes the player without a quit event, unlike Paper, which fires PlayerQuitEvent.
            case "quit" -> server.players.remove(p.getUniqueId());
            case "map" -> {
                MapCanvas canvas = new MapCanvas();
                for (ItemStack i : p.getInventory().getContents()) {
                    if (i != null && i.getItemMeta() instanceof MapMeta m) m.getMapView().getRenderers().forEach(r -> r.render(null, canvas, p));
                }
                ImageIO.write(canvas.image, "png", new File(arg));
            }
            default -> c.executor.onCommand(p, c, c.getName(), Arrays.copyOfRange(w, 2, w.length));
        }
        server.getScheduler().runDue();
        return true;
    }

    private static void print(Inventory inv) {
        if (inv.getSize() == 0) System.out.println("(no GUI open)");
        for (int s = 0; s < inv.getSize(); s++) {
            ItemMeta m = inv.getItem(s) == null ? null : inv.getItem(s).getItemMeta();
            if (m == null) continue;
            StringBuilder sb = new StringBuilder("  " + s + ": " + inv.getItem(s).getType() + " x" + inv.getItem(s).getAmount());
            if (m.displayName() != null) sb.append(" \"").append(plain(m.displayName())).append('"');
            if (m.lore() != null) m.lore().forEach(l -> sb.append(" | ").append(plain(l)));
            System.out.println(sb);
        }
    }

    private static String plain(Component c) { return PlainTextComponentSerializer.plainText().serialize(c); }
}
