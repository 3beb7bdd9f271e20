/*
 * Runs a chat-moderation plugin for a Bukkit server. It loads four YAML stores when enabled,
 * filters and blocks chat through event listeners, and sets the server-list message. It also
 * handles the motd, mute, ban and chat commands. The static configuration fields are shared state:
 * onEnable must run before any listener or command touches them, and each change is written back
 * through the matching save method. Muting is the "muted" UUID list in other.yml, which onChat
 * reads on every message, while mutes.yml and bans.yml keep per-UUID counters that only grow.
 */
package me.gal0511.chat;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R4.entity.CraftPlayer;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * One instance serves as both the plugin and the listener for the chat and ping handlers.
 */
public class Main extends JavaPlugin implements Listener {

	/**
	 * File and loaded-configuration pairs for warnings.yml, other.yml, mutes.yml and bans.yml in
	 * the data folder; they are static so the save helpers and the anonymous timer tasks can reach
	 * them, and they stay null until onEnable assigns them.
	 */
	public static File warningFile;
	public static FileConfiguration Warnings;
	public static File otherFile;
	public static FileConfiguration other;
	public static File mutesFile;
	public static FileConfiguration mutes;
	public static File bansFile;
	public static FileConfiguration bans;
	@Override
	public void onEnable(){
		Bukkit.getPluginManager().registerEvents(this, this);
		Bukkit.getLogger().info(ChatColor.RED + "iChat+");
		Bukkit.getLogger().info(ChatColor.GREEN + "By exampledev");
		Bukkit.getLogger().info(ChatColor.RED + "Has been enabled!");
		// Copying defaults and then saving writes config.yml to the data folder, filling in any
		// default keys it lacks.
		getConfig().options().copyDefaults(true);
		saveConfig();
		
		warningFile = new File(getDataFolder(), "warnings.yml");
		// loadConfiguration gives an empty configuration when the file does not exist yet, so the
		// save right after creates the file on first start; the same load-then-save step repeats
		// for the other three files.
		Warnings = YamlConfiguration.loadConfiguration(warningFile); 
		Warnings.options().copyDefaults(true);
		saveWarnings();
		
		otherFile = new File(getDataFolder(), "other.yml");
		other = YamlConfiguration.loadConfiguration(otherFile);
		other.options().copyDefaults(true);
		saveOther();
		
		mutesFile = new File(getDataFolder(), "mutes.yml");
		mutes = YamlConfiguration.loadConfiguration(mutesFile);
		mutes.options().copyDefaults(true);
		saveMutes();
		
		bansFile = new File(getDataFolder(), "bans.yml");
		bans = YamlConfiguration.loadConfiguration(bansFile);
		bans.options().copyDefaults(true);
		saveBans();
	}
	
	/**
	 * Each save helper writes its whole configuration to its file and drops any exception, so a
	 * failed write shows no message while the in-memory values stay as set.
	 */
	public static void saveOther() {  
	    try {
	        other.save(otherFile);
	    } catch (Exception e){}
	 
	}
	public static void saveMutes() {  
	    try {
	        mutes.save(mutesFile);
	    } catch (Exception e){}
	 
	}
	public static void saveBans() {  
	    try {
	        bans.save(bansFile);
	    } catch (Exception e){}
	 
	}
	public static void saveWarnings() {  
	    try {
	        Warnings.save(warningFile);
	    } catch (Exception e){}
	 
	}
	// Turns '&' color codes into section-sign color codes
	public String colorize(String msg){
		// Builds the result one character at a time; every '&' becomes '§', even one not followed
		// by a color code, so "&aHi & bye" becomes "§aHi § bye".
		String coloredMsg = "";
		for (int i = 0; i < msg.length(); i++){
			if (msg.charAt(i) == '&'){
				coloredMsg = (coloredMsg + '§');
			}else{
				coloredMsg = (coloredMsg + msg.charAt(i));
			}
		}
		return coloredMsg;
	}
	@EventHandler
	public void ServerPing(ServerListPingEvent e){
		// The key is read on every ping, so a value saved by /motd shows on the next list refresh
		// without a restart.
		String motd = getConfig().getString("motd");
		e.setMotd(colorize(motd));
	}
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e){
		Player p = e.getPlayer();
		// The list is read fresh for each message, so a mute or unmute saved by a command or timer
		// applies to the very next message.
		List<String> muted = other.getStringList("muted");
		List<String> filter = getConfig().getStringList("chat-filter");
		if (muted.contains(p.getUniqueId().toString())){
			e.setCancelled(true);
			p.sendMessage("§6You cannot speak while muted!");
			return;
		}
		// Words are split on single spaces and compared whole and case-sensitively; with a filter
		// of ["bad"], "bad day" is caught but "Bad" or "bad!" is not.
		for (String word : e.getMessage().split(" ")){
			if (filter.contains(word)){
				// This check repeats for each filtered word, so a player without chatplus.filter
				// gets the warning once per match; a player with it keeps the message uncancelled.
				if (e.getPlayer().hasPermission("chatplus.filter")){
					e.setCancelled(false);
				}else{
					p.sendMessage("§cPlease do not try to pass the chat filter!");
					e.setCancelled(true);
				}
			}
		}
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String commandLable, String [] args){
		if (cmd.getName().equalsIgnoreCase("motd")){
			if (sender.hasPermission("chatplus.motd") && args.length == 0){
				sender.sendMessage("§6Motd> §e/motd set {motd}");
				return true;
			}else{
				// Only the set subcommand is handled here; any other first argument falls through
				// to the final return false.
				if (sender.hasPermission("chatplus.motd") && args[0].equalsIgnoreCase("set")){
					if (args.length == 0){
						sender.sendMessage("§6Motd> §e/motd set {motd}");
						return true;
					}else{
						if (args.length == 1){
							sender.sendMessage("§6Motd> §e/motd set {motd}");
							return true;
						}else{
							// Arguments after "set" are joined with single spaces and trimmed, so
							// /motd set &aHello World stores "&aHello World" with the raw '&', and
							// colorize runs only when it is shown.
							StringBuilder builder = new StringBuilder();
							for (int i = 1; i < args.length; i++){
								builder.append(args[i] + " ");
							}
							String motd = builder.toString().trim();
							// Saving and then reloading keeps the in-memory config equal to the
							// file that ServerPing reads.
							getConfig().set("motd", motd);
							saveConfig();
							reloadConfig();
							sender.sendMessage("§6Motd> §bThe motd has been set as: §r" + colorize(motd));
							return true;
						}
					}
				}
			}
		}
		if (cmd.getName().equalsIgnoreCase("mute")){
			if (sender.hasPermission("chatplus.mute")){
				// A local copy of the list; changes reach the store only through the set and
				// saveOther calls below.
				List<String> muted = other.getStringList("muted");
				if (args.length == 0){
					sender.sendMessage("§6/mute {Player} {Seconds}");
					return true;
				}else{
					final Player target = Bukkit.getPlayer(args[0]);
					// The online player that the name picks, else the record of that exact name
					final OfflinePlayer t = target != null ? target : Bukkit.getOfflinePlayer(args[0]);
					// With only a name, /mute toggles: a listed UUID is removed, otherwise it is
					// added and the mute counter rises by one, so unmuting never lowers the count.
					if (args.length == 1){
						if (muted.contains(t.getUniqueId().toString())){
							sender.sendMessage("§6Mutes> The player §c" + t.getName() + " §6has been unmuted!");
							if (target != null){
								target.sendMessage("§6You have been unmuted!");
							}
							muted.remove(t.getUniqueId().toString());
							other.set("muted", muted);
							saveOther();
						}else{
							sender.sendMessage("§6Mutes> The player §c" + t.getName() + " §6has been muted!");
							if (target != null){
								target.sendMessage("§6You have been muted!");
							}
							muted.add(t.getUniqueId().toString());
							other.set("muted", muted);
							saveOther();
							// getInt returns 0 for a UUID with no entry, so a first mute stores 1.
							int Current = mutes.getInt(t.getUniqueId().toString(), 0);
							mutes.set(t.getUniqueId().toString(), (Current + 1));
							saveMutes();
						}
						return true;
					}else{
						// A non-numeric second argument gets the usage text before anything is saved.
						final int time;
						try {
							time = Integer.parseInt(args[1]);
						} catch (NumberFormatException e){
							return false;
						}
						// A timed mute always adds one to the counter, even for a player already
						// muted; the contains check keeps the UUID from being listed twice.
						int Current = mutes.getInt(t.getUniqueId().toString(), 0);
						mutes.set(t.getUniqueId().toString(), (Current +1));
						saveMutes();
						if (!muted.contains(t.getUniqueId().toString())){
							muted.add(t.getUniqueId().toString());
						}
						other.set("muted", muted);
						saveOther();
						if (target != null){
							target.sendMessage("§6You have been muted for " +  time + " seconds!");
						}
						sender.sendMessage("§6"+ t.getName() + " has been muted for " + time + " seconds.");						
						// The task takes the target out of the "muted" list as it stands when it runs.
						Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
							public void run(){
								// Reading the list again keeps changes made during the delay; the
								// delay is time * 20 ticks, so /mute Name 30 waits 600 ticks, 30
								// seconds at 20 ticks per second.
								List<String> muted = other.getStringList("muted");
								muted.remove(t.getUniqueId().toString());	
								other.set("muted", muted);
								saveOther();
								if (target != null){
									target.sendMessage("§6You have been unmuted!");
								}
							}
						}, time * 20);
						return true;
					}
				}
			}else{
				sender.sendMessage("§cYou do not have permission to run that command!");
			}
		}
		if (cmd.getName().equalsIgnoreCase("ban")){
			if (sender.hasPermission("chatplus.ban")){
				if (args.length == 0){
					sender.sendMessage("/ban {Player} {Seconds}");
					return true;
				}else{
					// Looked up by name, so the player need not be online; with one argument the
					// ban flag toggles, and only banning adds one to the bans.yml counter.
					final OfflinePlayer target = Bukkit.getOfflinePlayer(args[0]);
					if (args.length == 1){
						if (target.isBanned()){
							target.setBanned(false);
							sender.sendMessage("§6Bans> §c" + target.getName() + " has been unbanned!");
						}else{
							target.setBanned(true);
							sender.sendMessage("§6Bans> §c" + target.getName() + " has been banned!");
							if (target.isOnline()){
								((CraftPlayer) target).kickPlayer("§cYou have been banned");
							}
							int Current = bans.getInt(target.getUniqueId().toString(), 0);
							bans.set(target.getUniqueId().toString(), (Current + 1));
							saveBans();
						}
						return true;
					}else{
						// A non-numeric duration returns false before any kick, counter change or
						// ban.
						final int time;
						try {
							time = Integer.parseInt(args[1]);
						} catch (NumberFormatException e){
							return false;
						}
						if (target.isOnline()){
							target.getPlayer().kickPlayer("§cYou have been banned for §7" + time + " §cseconds!");
						}
						int Current = bans.getInt(target.getUniqueId().toString(), 0);
						bans.set(target.getUniqueId().toString(), (Current + 1));
						saveBans();
						target.setBanned(true);
						// After time * 20 ticks the flag is cleared, so /ban Name 60 lifts the ban
						// after 1200 ticks, even if the ban was changed by hand meanwhile.
						Bukkit.getScheduler().scheduleSyncDelayedTask(this, new Runnable(){
							public void run(){
								target.setBanned(false);
							}
						}, time * 20);
						return true;
					}
				}
			}else{
				sender.sendMessage("§cYou do not have permission to run that command!");
			}
		}
		if (cmd.getName().equalsIgnoreCase("chat")){
			if (sender.hasPermission("chatplus.use")){
				// With no subcommand the help list is shown; an unknown subcommand reaches the
				// final return false.
				if (args.length == 0){
					sender.sendMessage("§7§m----------§ciChat+ Admin Commands§7§m----------");
					sender.sendMessage("§c/ban - Ban's a Player");
					sender.sendMessage("§c/mute - Mute's a Player");
					sender.sendMessage("§c/motd - Changes the server MOTD");
					sender.sendMessage("§c/chat kickall - Kicks all players including you!");
					sender.sendMessage("§c/chat spawn - Sends all players to spawn!");
					sender.sendMessage("§c/chat clearchat - Clears Chat");
					sender.sendMessage("§c/chat ui - User Info's a player");
					sender.sendMessage("§7§m----------§ciChat+ Admin Commands§7§m----------");
					return true;
				}else{
					if (args[0].equalsIgnoreCase("clearchat")){
						// Pushes old messages out of view with blank lines
						for (int i = 0; i < 140; i++){
							Bukkit.broadcastMessage(" ");
						}
						return true;
					}
					if (args[0].equalsIgnoreCase("kickall")){
						sender.sendMessage("§4Kicked all players!");
						// The loop covers every online player, so a sender who is an online player
						// is kicked too.
						for (Player all : Bukkit.getOnlinePlayers()){
							all.kickPlayer("§4An admin has kicked all players!");
						}
						return true;
					}
					if (args[0].equalsIgnoreCase("spawn")){
						sender.sendMessage("§bAll players spawned!");
						for (Player all : Bukkit.getOnlinePlayers()){
							// Each player runs "spawn" as its own command, so the result depends
							// on whatever provides that command and on each player's permission
							// for it.
							all.performCommand("spawn");
							all.sendMessage("§4An admin spawned all players!");
						}
						return true;
					}
					if (args[0].equalsIgnoreCase("ui")){
						// args[0] is "ui" here, so the name must come in args[1]; the shorter
						// forms print the usage.
						if (args.length == 0){
							sender.sendMessage("§9/chat ui {Player}");
							return true;
						}else{
							if (args.length == 1){
								sender.sendMessage("§9/chat ui {Player}");
								return true;
							}else{
								@SuppressWarnings("deprecation")
								final OfflinePlayer target = Bukkit.getOfflinePlayer(args[1]);
								@SuppressWarnings("deprecation")
								final Player t = Bukkit.getPlayer(args[1]);
								List<String> muted = other.getStringList("muted");
								// Times use the server's default time zone; Calendar.MONTH counts
								// from 0, hence the +1, so a first join in March prints month 3.
								GregorianCalendar gc = new GregorianCalendar();
								gc.setTimeInMillis(target.getFirstPlayed());
								int day = gc.get(Calendar.DATE);
								int month = gc.get(Calendar.MONTH) +1;
								int year = gc.get(Calendar.YEAR);
								int hour = gc.get(Calendar.HOUR_OF_DAY);
								int min = gc.get(Calendar.MINUTE);
								
								GregorianCalendar gcl = new GregorianCalendar();
								gcl.setTimeInMillis(target.getLastPlayed());
								int dayl = gcl.get(Calendar.DATE);
								int monthl = gcl.get(Calendar.MONTH) +1;
								int yearl = gcl.get(Calendar.YEAR);
								
								sender.sendMessage("§6---- Info about §b" + target.getName() + " §6----");	
								if (target.isOnline()){
									sender.sendMessage("§6Online: §aTrue");
								}else{
									sender.sendMessage("§6Online: §4False");
								}
								// One hard-coded name gets a fixed text instead of an address, and
								// the rank line below matches that name case-sensitively.
								if (args[1].equalsIgnoreCase("exampledev")){
									sender.sendMessage("§6IP: §fThe Developers IP is blocked!");
								}else{
									if (t != null && t.isOnline()){
										sender.sendMessage("§6IP: " + t.getAddress().getAddress().toString());
									}else{
										sender.sendMessage("§cPlayer is not online!");
									}
								}
								if (args[1].equals("exampledev")){
									sender.sendMessage("§6Rank:  §0[§bDeveloper§0]");
								}
								// Minutes are zero-padded but hours are not, so a join at 09:05
								// prints as "9:05".
								sender.sendMessage("§6First Joined: §f" + day + "-" + month + "-" + year + "  " + hour + ":" + String.format("%02d", min));
								if (target.isOnline()){
									sender.sendMessage("§6Last Joined: §f" + target.getName() + " is currently Online!");
								}else{
									sender.sendMessage("§6Last Joined: §f" + dayl + "-" + monthl + "-" + yearl);
								}
								if (muted.contains(target.getUniqueId().toString())){
									sender.sendMessage("§6Muted: §aTrue");
								}else{
									sender.sendMessage("§6Muted: §4False");
								}
								if (target.isBanned()){
									sender.sendMessage("§6Banned: §aTrue");
								}else{
									sender.sendMessage("§6Banned: §4False");
								}
								
								// getInt gives 0 for a UUID with no entry, so a player never muted
								// or banned shows 0.
								sender.sendMessage("§6Mutes: " + mutes.getInt(target.getUniqueId().toString()));
								sender.sendMessage("§6Bans: " + bans.getInt(target.getUniqueId().toString()));
								
								// Each gamemode is checked on its own, so an online player in a
								// mode other than these three gets no gamemode line.
								if (t != null && t.isOnline()){
									if(t.getGameMode().equals(GameMode.SURVIVAL)){
										sender.sendMessage("§6Gamemode: §aSurvival");
								}}else{
									sender.sendMessage("§6Gamemode:§f Player offline");
								}
								if (t != null && t.isOnline()){
									if(t.getGameMode().equals(GameMode.CREATIVE)){
										sender.sendMessage("§6Gamemode: §cCreative");
								}}
								if (target.isOnline()){
									if (((HumanEntity) target).getGameMode().equals(GameMode.ADVENTURE)){
										sender.sendMessage("§6Gamemode: §6Adventure");
									}
								}
								// Reports whether flight is allowed, not whether the player is
								// flying now.
								if (target.isOnline()){
									if (target.getPlayer().getAllowFlight()){
										sender.sendMessage("§6Fly: §aTrue");
									}else{
										sender.sendMessage("§6Fly: §4False");
									}
								}else{
									sender.sendMessage("§6Fly: §fPlayer offline!");
								}
								
								sender.sendMessage("§6---- Info about §b" + target.getName() + " §6----");
								return true;
							}
						}
					}
				}
			}else{
				sender.sendMessage("§cYou do not have permission to run that command!");
			}
		}
		// Returning false makes Bukkit show the command's usage text; a mistyped form and a refused
		// one reach this line.
		return false;
	}

}
