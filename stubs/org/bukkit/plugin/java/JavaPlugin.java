// Stand-in for the Bukkit API: a plug-in's main class, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private File dataFolder;
	private FileConfiguration config;

	// Set by the server that loads the plug-in.
	public void setDataFolder(File dataFolder){
		this.dataFolder = dataFolder;
	}
	public File getDataFolder(){
		return dataFolder;
	}
	public FileConfiguration getConfig(){
		if (config == null){
			reloadConfig();
		}
		return config;
	}
	// Reads config.yml again, with the plug-in's own config.yml behind it as defaults.
	public void reloadConfig(){
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		config.addDefaults(new Yaml().load(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("config.yml"), StandardCharsets.UTF_8)));
	}
	public void saveConfig(){
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e){
			e.printStackTrace();
		}
	}
	public void onEnable(){
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}
}
