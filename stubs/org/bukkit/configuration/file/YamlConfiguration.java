// Stand-in for the Bukkit API: loads a FileConfiguration from a YAML file through snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	// A missing or unreadable file loads empty.
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)){
			Map<String, Object> values = new Yaml().load(reader);
			if (values != null){
				config.values.putAll(values);
			}
		} catch (IOException e){}
		return config;
	}
}
