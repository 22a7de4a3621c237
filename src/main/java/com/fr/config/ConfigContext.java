/*
 * Builds and caches configuration objects and fills their settings from the properties file.
 * getConfigInstance creates the object once, reads the file, then fill walks the class and its
 * superclasses up to DefaultConfiguration, and convert turns each text into a value shaped like
 * the field's current default. Later calls return the cached object, so the file is read once per
 * class.
 */
package com.fr.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.impl.ColConf;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One instance per configuration class. Each @Identifier setting is read from config.properties
 * in the resource home under "SimpleClassName.identifier" (lists comma-separated); a setting not
 * in the file keeps its default.
 */
public class ConfigContext {

    public static final String SETTINGS_FILE = "config.properties";

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<Class<?>, Object>();

    public static synchronized <T> T getConfigInstance(Class<T> clazz) {
        Object instance = INSTANCES.get(clazz);
        if (instance == null) {
            try {
                // Needs an accessible no-argument constructor; any failure here or in fill is
                // wrapped, nothing is cached, and the next call tries again.
                instance = clazz.newInstance();
                fill(instance, readSettings());
            } catch (Exception e) {
                throw new IllegalStateException("cannot create configuration " + clazz.getName(), e);
            }
            INSTANCES.put(clazz, instance);
        }
        return clazz.cast(instance);
    }

    private static Properties readSettings() throws IOException {
        Properties properties = new Properties();
        byte[] bytes = ResourceIOUtils.readBytes(SETTINGS_FILE);
        // When no bytes come back, the properties stay empty and every setting keeps its default.
        if (bytes != null) {
            properties.load(new ByteArrayInputStream(bytes));
        }
        return properties;
    }

    private static void fill(Object instance, Properties settings) throws IllegalAccessException {
        // The key uses the concrete class's simple name, also for fields declared in superclasses.
        String prefix = instance.getClass().getSimpleName() + ".";
        for (Class<?> c = instance.getClass(); c != DefaultConfiguration.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Identifier identifier = field.getAnnotation(Identifier.class);
                String text = identifier == null ? null : settings.getProperty(prefix + identifier.value());
                // Fields without @Identifier, without a value in the file, or not of a Conf type
                // are skipped.
                if (text == null || !Conf.class.isAssignableFrom(field.getType())) {
                    continue;
                }
                field.setAccessible(true);
                Conf conf = (Conf) field.get(instance);
                conf.set(convert(conf, text.trim()));
                FineLoggerFactory.getLogger().debug("setting {}{} = {}", prefix, identifier.value(), text);
            }
        }
    }

    private static Object convert(Conf conf, String text) {
        if (conf instanceof ColConf) {
            List<String> list = new ArrayList<String>();
            // E.g. "a, ,b" gives [a, b]: items are trimmed and blank ones dropped.
            for (String item : text.split(",")) {
                if (!item.trim().isEmpty()) {
                    list.add(item.trim());
                }
            }
            return list;
        }
        Object value = conf.get();
        // The type follows the default's runtime class: with a default of 30000L, "60000" becomes
        // Long 60000; a String or null default keeps the text; bad text throws, e.g.
        // NumberFormatException.
        if (value instanceof Integer) {
            return Integer.valueOf(text);
        } else if (value instanceof Long) {
            return Long.valueOf(text);
        } else if (value instanceof Boolean) {
            return Boolean.valueOf(text);
        } else if (value instanceof Enum) {
            return Enum.valueOf(((Enum) value).getDeclaringClass(), text);
        }
        return text;
    }
}
