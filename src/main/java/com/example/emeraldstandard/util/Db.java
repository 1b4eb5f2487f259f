/*
 * Keeps one static SQLite connection to data.db in the plugin's data folder and runs statements on
 * it. open must come first; later calls share the connection under the class lock, and close shuts
 * it for every service at once.
 */
package com.example.emeraldstandard.util;

import java.io.File;
import java.sql.*;
import java.util.*;

import org.bukkit.plugin.Plugin;

/** data.db, one connection for all services; values go in as parameters, a UUID as text. */
public final class Db {
    private static Connection db;

    private Db() {}

    public interface Row<T> {
        T map(ResultSet rs) throws SQLException;
    }

    public static synchronized void open(Plugin plugin, String... tables) throws SQLException {
        plugin.getDataFolder().mkdirs();
        // A later open from another service reuses the live connection and only adds its own
        // tables.
        if (db == null || db.isClosed()) db = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "data.db"));
        for (String table : tables) update("CREATE TABLE IF NOT EXISTS " + table);
    }

    public static synchronized void close() throws SQLException {
        db.close();
    }

    public static void update(String sql, Object... args) {
        query(sql, null, args);
    }

    /** The rows mapped; with no mapping, the statement is an update. */
    public static synchronized <T> List<T> query(String sql, Row<T> row, Object... args) {
        List<T> rows = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            // JDBC parameter indexes start at 1, so argument i binds to index i + 1.
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i] instanceof UUID ? args[i].toString() : args[i]);
            if (row == null) ps.executeUpdate();
            else for (ResultSet rs = ps.executeQuery(); rs.next(); ) rows.add(row.map(rs));
        } catch (SQLException e) {
            // SQL failures become unchecked exceptions, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
