package me.gal0511.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// The plug-in loaded through the stand-in server from plugin.yml, driven with console lines.
public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private CraftServer server;

	@Before
	public void start() throws Exception {
		// The stream is UTF-8 with autoflush, so section signs survive and each println reaches
		// the buffer at once.
		server = new CraftServer(folder.getRoot(), new PrintStream(out, true, "UTF-8"));
	}
	private String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines){
			server.console(line);
		}
		return out.toString("UTF-8");
	}
	private String file(String name) throws Exception {
		return new String(Files.readAllBytes(new File(folder.getRoot(), "ChatPlus/" + name).toPath()), "UTF-8");
	}
	private String uuid(String name){
		return Bukkit.getOfflinePlayer(name).getUniqueId().toString();
	}

	@Test
	public void enable() throws Exception {
		// Enabling alone must save the bundled defaults as config.yml and create the four data
		// files.
		assertEquals("motd: '&6Welcome to the server!'\nchat-filter:\n- badword\n", file("config.yml"));
		for (String name : new String[]{"warnings.yml", "other.yml", "mutes.yml", "bans.yml"}){
			assertTrue(name, new File(folder.getRoot(), "ChatPlus/" + name).isFile());
		}
	}
	@Test
	public void ping() throws Exception {
		assertEquals("MOTD: §6Welcome to the server!\n", run("ping"));
	}
	@Test
	public void motd() throws Exception {
		assertEquals("§6Motd> §e/motd set {motd}\n", run("motd"));
		assertEquals("§6Motd> §e/motd set {motd}\n", run("motd set"));
		// The reply turns & codes into § codes, while config.yml keeps the & form.
		assertEquals("§6Motd> §bThe motd has been set as: §r§aHello world\n", run("motd set &aHello world"));
		assertTrue(file("config.yml").startsWith("motd: '&aHello world'\n"));
		assertEquals("MOTD: §aHello world\n", run("ping"));
	}
	@Test
	public void chat() throws Exception {
		run("join Steve", "join Alex", "op Alex");
		// A message reaches each online player in join order, then the console.
		assertEquals("[Steve] <Steve> hi\n[Alex] <Steve> hi\n<Steve> hi\n", run("Steve: hi"));
		assertEquals("[Steve] §cPlease do not try to pass the chat filter!\n", run("Steve: a badword"));
		// Alex, an operator, gets past the filter, so the message is broadcast.
		assertTrue(run("Alex: a badword").endsWith("\n<Alex> a badword\n"));
		// Ste resolves to Steve through the shortest-prefix lookup, and the operator Alex can be
		// muted too.
		run("mute Ste", "mute Alex");
		assertEquals("[Steve] §6You cannot speak while muted!\n", run("Steve: hi"));
		assertEquals("[Alex] §6You cannot speak while muted!\n", run("Alex: a badword"));
	}
	@Test
	public void mute() throws Exception {
		run("join Steve", "join Alex");
		assertTrue(run("Steve: /mute Alex").startsWith("[Steve] §cYou do not have permission"));
		assertEquals("§6Mutes> The player §cSteve §6has been muted!\n[Steve] §6You have been muted!\n", run("mute Steve"));
		assertEquals("muted:\n- " + uuid("Steve") + "\n", file("other.yml"));
		// A second mute of the same player lifts it, leaving an empty list.
		run("mute Steve");
		assertEquals("muted: []\n", file("other.yml"));
		assertEquals("[Alex] §6You have been muted for 1 seconds!\n§6Alex has been muted for 1 seconds.\n", run("mute Alex 1"));
		// Bob has never joined, so only the console line appears.
		assertEquals("§6Bob has been muted for 1 seconds.\n", run("mute Bob 1"));
		run("mute Steve");
		Thread.sleep(1500);
		// Once the one-second mutes run out, only Steve's permanent mute is listed. mutes.yml
		// counts mutes given, not lifts: Steve has two (the first and third mute), and Alex and
		// Bob one each.
		assertEquals("muted:\n- " + uuid("Steve") + "\n", file("other.yml"));
		assertEquals(uuid("Steve") + ": 2\n" + uuid("Alex") + ": 1\n" + uuid("Bob") + ": 1\n", file("mutes.yml"));
	}
	@Test
	public void ban() throws Exception {
		run("join Steve");
		assertEquals("§6Bans> §cSteve has been banned!\nSteve was kicked: §cYou have been banned\n", run("ban Steve"));
		assertEquals("Steve is banned and can't join\n", run("join Steve"));
		// Banning a banned player unbans them.
		assertEquals("§6Bans> §cSteve has been unbanned!\n", run("ban Steve"));
		run("join Steve");
		assertEquals("Steve was kicked: §cYou have been banned for §71 §cseconds!\n", run("ban Steve 1"));
		assertEquals("Steve is banned and can't join\n", run("join Steve"));
		Thread.sleep(1500);
		// The one-second ban has run out, and bans.yml counts both bans, giving 2.
		assertEquals("Steve joined the game\n", run("join Steve"));
		assertEquals(uuid("Steve") + ": 2\n", file("bans.yml"));
	}
	@Test
	public void chatCommand() throws Exception {
		run("join Steve", "join Alex", "mute Alex");
		assertTrue(run("chat").contains("§c/chat ui - User Info's a player\n"));
		// clearchat broadcasts a single space 140 times, and each one reaches Steve, Alex and then
		// the console.
		assertEquals(String.join("", Collections.nCopies(140, "[Steve]  \n[Alex]  \n \n")), run("chat clearchat"));
		// spawn has each player run a command that plugin.yml does not name, hence the Unknown
		// command line.
		assertEquals("§bAll players spawned!\n[Steve] Unknown command\n[Steve] §4An admin spawned all players!\n"
				+ "[Alex] Unknown command\n[Alex] §4An admin spawned all players!\n", run("chat spawn"));
		// A time zone that puts the first join at minute 5 of the hour
		long minute = Bukkit.getOfflinePlayer("Steve").getFirstPlayed() / 60000 % 60;
		TimeZone zone = TimeZone.getDefault();
		// minute is the UTC minute of the first join, and an offset of (65 - minute) % 60 minutes
		// moves it to 5. For example, minute 50 gives an offset of 15 minutes, and 50 + 15 = 65,
		// which shows as :05.
		TimeZone.setDefault(new SimpleTimeZone((int) (65 - minute) % 60 * 60000, "test"));
		String ui;
		try {
			ui = run("chat ui Steve");
		} finally {
			// The default zone is restored even on failure, so later tests see the real one.
			TimeZone.setDefault(zone);
		}
		assertTrue(ui, ui.matches("§6---- Info about §bSteve §6----\n§6Online: §aTrue\n§6IP: /127.0.0.1\n"
				+ "§6First Joined: §f\\d+-\\d+-\\d+  \\d+:05\n§6Last Joined: §fSteve is currently Online!\n§6Muted: §4False\n"
				+ "§6Banned: §4False\n§6Mutes: 0\n§6Bans: 0\n§6Gamemode: §aSurvival\n§6Fly: §4False\n§6---- Info about §bSteve §6----\n"));
		assertTrue(run("chat ui Ste").contains("§6Gamemode: §aSurvival\n"));
		// Kicking goes in join order and takes both players offline.
		assertEquals("§4Kicked all players!\nSteve was kicked: §4An admin has kicked all players!\n"
				+ "Alex was kicked: §4An admin has kicked all players!\n", run("chat kickall"));
		ui = run("chat ui Alex");
		// Alex is now offline yet still muted, with the one mute counted.
		assertTrue(ui, ui.contains("Online: §4False\n§cPlayer is not online!\n") && ui.contains("Muted: §aTrue\n")
				&& ui.contains("Mutes: 1\n") && ui.contains("Gamemode:§f Player offline\n§6Fly: §fPlayer offline!\n"));
	}
}
