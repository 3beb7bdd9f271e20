// Stand-in for the Bukkit API: a YAML file's top-level values, with defaults behind them.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<>();
	private final Map<String, Object> defaults = new LinkedHashMap<>();

	public FileConfiguration options(){
		return this;
	}
	// Copies the defaults that the file lacks into it, so that the next save writes them.
	public void copyDefaults(boolean copy){
		if (copy){
			defaults.forEach(values::putIfAbsent);
		}
	}
	public void addDefaults(Map<String, Object> defaults){
		this.defaults.putAll(defaults);
	}
	/**
	 * Keys are whole top-level names in this stub, whereas Bukkit splits a path at dots into
	 * nested sections.
	 */
	private Object get(String path){
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}
	public String getString(String path){
		Object value = get(path);
		return value == null ? null : value.toString();
	}
	public List<String> getStringList(String path){
		List<String> list = new ArrayList<>();
		Object values = get(path);
		if (values instanceof List){
			for (Object value : (List<?>) values){
				list.add(String.valueOf(value));
			}
		}
		return list;
	}
	public int getInt(String path){
		return getInt(path, 0);
	}
	public int getInt(String path, int def){
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : def;
	}
	public void set(String path, Object value){
		values.put(path, value);
	}
	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)){
			new Yaml(options).dump(values, writer);
		}
	}
}
