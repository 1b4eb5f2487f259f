package com.example.emeraldstandard.util;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

/** data.db in the plug-in's folder, with parameterised statements; a UUID is stored as text. */
public final class Db {
    private Db() {}

    public interface Row<T> {
        T map(ResultSet rs) throws SQLException;
    }

    public static Connection open(Plugin plugin) throws SQLException {
        plugin.getDataFolder().mkdirs();
        return DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "data.db"));
    }

    public static int update(Connection db, String sql, Object... args) {
        try (PreparedStatement ps = prepare(db, sql, args)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> List<T> query(Connection db, String sql, Row<T> row, Object... args) {
        try (PreparedStatement ps = prepare(db, sql, args); ResultSet rs = ps.executeQuery()) {
            List<T> out = new ArrayList<>();
            while (rs.next()) out.add(row.map(rs));
            return out;
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PreparedStatement prepare(Connection db, String sql, Object... args) throws SQLException {
        PreparedStatement ps = db.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i] instanceof UUID ? args[i].toString() : args[i]);
        return ps;
    }
}
