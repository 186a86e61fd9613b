// Stand-in for the server API's PluginManager: only the permissions that plug-ins register.
package org.bukkit.plugin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.permissions.Permission;

public class PluginManager {

	private final Set<String> permissions = new HashSet<>();

	public void addPermission(Permission permission) {
		permissions.add(permission.getName());
	}
}
