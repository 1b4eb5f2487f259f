package com.example.emeraldstandard.util;

import java.io.File;
import java.sql.*;
import java.util.*;

import org.bukkit.plugin.Plugin;

public final class Db {
    private Db() {}

    public interface Row<T> {
        T map(ResultSet rs) throws SQLException;
    }

    public static Connection open(Plugin plugin, String... tables) throws SQLException {
        plugin.getDataFolder().mkdirs();
        Connection db = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "data.db"));
        for (String table : tables) db.createStatement().execute("CREATE TABLE IF NOT EXISTS " + table);
        return db;
    }

    public static void update(Connection db, String sql, Object... args) {
        query(db, sql, null, args);
    }

    public static <T> List<T> query(Connection db, String sql, Row<T> row, Object... args) {
        List<T> rows = new ArrayList<>();
        try (PreparedStatement ps = db.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i] instanceof UUID ? args[i].toString() : args[i]);
            if (row == null) ps.executeUpdate();
            else for (ResultSet rs = ps.executeQuery(); rs.next(); ) rows.add(row.map(rs));
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
