// Stand-in server: loads the plug-in that plugin.yml names into plugins/<name>/, then takes console
// lines that act as the console, as players joining, chatting and running commands, and as a
// client pinging the server list.
package org.bukkit.craftbukkit.v1_7_R4;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer {
	public final PrintStream out;
	public final PluginManager pluginManager = new PluginManager();
	public final Map<String, CraftPlayer> players = new LinkedHashMap<>();
	public final CommandSender console = new CommandSender(){
		public boolean hasPermission(String permission){
			return true;
		}
		public void sendMessage(String message){
			out.println(message);
		}
	};
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("plugins"), System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;){
			server.console(line);
		}
	}
	@SuppressWarnings("unchecked")
	public CraftServer(File pluginsFolder, PrintStream out) throws Exception {
		this.out = out;
		Bukkit.server = this;
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.setDataFolder(new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
	}
	// The record kept for a name, made on first use.
	public CraftPlayer record(String name){
		return players.computeIfAbsent(name.toLowerCase(), key -> new CraftPlayer(name));
	}
	// join NAME, quit NAME, op NAME, NAME: TEXT (chat, or /COMMAND), ping, or a console command; a
	// scheduled task never runs at the same time.
	public synchronized void console(String line){
		line = line.trim();
		String[] words = line.split(" ", 2);
		if (words[0].endsWith(":")){
			String name = words[0].substring(0, words[0].length() - 1);
			CraftPlayer player = (CraftPlayer) Bukkit.getPlayer(name);
			if (player == null || words.length < 2){
				out.println(name + " is not online");
			}else if (words[1].startsWith("/")){
				dispatch(player, words[1].substring(1));
			}else{
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, words[1]);
				pluginManager.callEvent(event);
				if (!event.isCancelled()){
					Bukkit.broadcastMessage("<" + player.getName() + "> " + words[1]);
				}
			}
		}else if (words[0].equals("join") && words.length == 2){
			CraftPlayer player = record(words[1]);
			out.println(player.getName() + (player.join() ? " joined the game" : " is banned and can't join"));
		}else if (words[0].equals("quit") && words.length == 2 && record(words[1]).isOnline()){
			record(words[1]).quit();
			out.println(words[1] + " left the game");
		}else if (words[0].equals("op") && words.length == 2){
			record(words[1]).op = true;
			out.println("Made " + words[1] + " a server operator");
		}else if (line.equals("ping")){
			ServerListPingEvent event = new ServerListPingEvent("A Minecraft Server");
			pluginManager.callEvent(event);
			out.println("MOTD: " + event.getMotd());
		}else{
			dispatch(console, line);
		}
	}
	// A command that plugin.yml names goes to the plug-in, and its usage to the sender when that
	// returns false.
	public void dispatch(CommandSender sender, String line){
		String[] words = line.split(" ");
		String name = words[0].toLowerCase();
		// Aliases in plugin.yml are not looked up here, unlike Bukkit.
		if (!commands.containsKey(name)){
			sender.sendMessage("Unknown command");
			return;
		}
		try {
			if (!plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length))){
				// The usage is sent as written, unlike Bukkit, which puts the label in place of
				// <command>.
				sender.sendMessage((String) commands.get(name).get("usage"));
			}
		} catch (RuntimeException e){
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			e.printStackTrace();
		}
	}
}
